/*
 * Stand-in for the portable WiFi (MiFi) device's web admin that AlterWifiPassActivity and
 * SafetySettingActivity talk to (its address is Constant.MIFI_HOST). Written from what those
 * screens send and read: index.html hands out a session cookie "session=mifi-<id>" and lists
 * the admin menu in ul#nav_status (more than three li once that session is logged in);
 * /Forms/config logs a session in (token + session.password) and changes wifi.SSID /
 * wifi.passPhrase, answering with a redirect to ok_redirect or err_redirect; security.html
 * holds the current SSID and passphrase; success.json / error.json. Serves 127.0.0.1 only.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class MifiServer {

    private final HttpServer server;
    private String ssid = "MIFI_5G01";
    private String passPhrase = "12345678";
    private final String adminPassword = "admin";
    private final Map<String, Boolean> sessions = new HashMap<>(); // session id -> logged in

    private MifiServer(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public static MifiServer start(int port) throws IOException {
        MifiServer mifi = new MifiServer(port);
        mifi.server.start();
        return mifi;
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public synchronized String getSsid() {
        return ssid;
    }

    public synchronized String getPassPhrase() {
        return passPhrase;
    }

    private synchronized void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String sid = sessionOf(ex);
        boolean loggedIn = sid != null && sessions.get(sid);
        switch (path) {
            case "/index.html":
                if (sid == null) {
                    sid = UUID.randomUUID().toString().replace("-", "");
                    sessions.put(sid, false);
                    ex.getResponseHeaders().add("Set-Cookie", "session=mifi-" + sid + "; Path=/");
                }
                send(ex, 200, "text/html", indexPage(sessions.get(sid)));
                break;
            case "/Forms/config":
                boolean ok = sid != null && sid.equals(q.get("token"));
                if (ok && q.containsKey("session.password")) {
                    ok = adminPassword.equals(q.get("session.password"));
                    if (ok) {
                        sessions.put(sid, true);
                    }
                } else if (ok && loggedIn) {
                    String newSsid = q.get("wifi.SSID");
                    String newPass = q.get("wifi.passPhrase");
                    ok = (newSsid == null || newSsid.length() >= 1 && newSsid.length() <= 32)
                            && (newPass == null || newPass.length() >= 8 && newPass.length() <= 63);
                    if (ok && newSsid != null) {
                        ssid = newSsid;
                    }
                    if (ok && newPass != null) {
                        passPhrase = newPass;
                    }
                } else {
                    ok = false;
                }
                String target = q.get(ok ? "ok_redirect" : "err_redirect");
                ex.getResponseHeaders().add("Location", target == null ? "/index.html" : target);
                send(ex, 302, "text/html", "");
                break;
            case "/security.html":
                if (!loggedIn) {
                    ex.getResponseHeaders().add("Location", "/index.html");
                    send(ex, 302, "text/html", "");
                    break;
                }
                send(ex, 200, "text/html", "<html><body><form action=\"/Forms/config\">\n"
                        + "<input type=\"text\" name=\"wifi.SSID\" value=\"" + escape(ssid) + "\">\n"
                        + "<input type=\"password\" name=\"wifi.passPhrase\" value=\"" + escape(passPhrase) + "\">\n"
                        + "</form></body></html>");
                break;
            case "/success.json":
                send(ex, 200, "application/json", "{\"success\":true}");
                break;
            case "/error.json":
                send(ex, 200, "application/json", "{\"success\":false}");
                break;
            default:
                send(ex, 404, "text/html", "<html><body>Not Found</body></html>");
        }
    }

    private static String indexPage(boolean loggedIn) {
        StringBuilder sb = new StringBuilder("<html><body>\n<ul id=\"nav_status\">\n");
        sb.append("<li><a href=\"/index.html\">Status</a></li>\n");
        if (loggedIn) {
            sb.append("<li><a href=\"/security.html\">WiFi</a></li>\n");
            sb.append("<li><a href=\"/index.html\">Settings</a></li>\n");
            sb.append("<li><a href=\"/index.html\">About</a></li>\n");
        } else {
            sb.append("<li><form action=\"/Forms/config\"><input type=\"password\" name=\"session.password\"></form></li>\n");
        }
        return sb.append("</ul>\n</body></html>").toString();
    }

    // The session id after "mifi-" in the request's cookie, if the device knows it.
    private String sessionOf(HttpExchange ex) {
        String cookie = ex.getRequestHeaders().getFirst("Cookie");
        if (cookie == null) {
            return null;
        }
        for (String part : cookie.split(";")) {
            String p = part.trim();
            if (p.startsWith("session=mifi-") && sessions.containsKey(p.substring(13))) {
                return p.substring(13);
            }
        }
        return null;
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> map = new HashMap<>();
        if (raw != null) {
            for (String pair : raw.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) {
                    map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                            URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
                }
            }
        }
        return map;
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;").replace(">", "&gt;");
    }

    private static void send(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        MifiServer mifi = start(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println("MiFi stand-in at " + mifi.url());
    }
}
