/*
 * Parses the device page with jsoup and reads the value of the first elements named wifi.SSID and
 * wifi.passPhrase.
 */
package com.wellanex.howard.jsonparse;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.select.Elements;

/**
 * 解析MiFi设备页面
 */
public class ParseMifiUtil {

    /**
     * 从security.html中取出WiFi名称和密码
     *
     * @return {名称, 密码}，页面中没有时返回null
     */
    public static String[] parseWifiInfo(String html) {
        if (html == null) {
            return null;
        }
        Document doc = Jsoup.parse(html);
        Elements ssid = doc.getElementsByAttributeValue("name", "wifi.SSID");
        Elements pass = doc.getElementsByAttributeValue("name", "wifi.passPhrase");
        if (ssid.isEmpty() || pass.isEmpty()) {
            return null;
        }
        // When several elements share a name, only the first in document order is used; val()
        // gives its value attribute.
        return new String[]{ssid.first().val(), pass.first().val()};
    }
}
