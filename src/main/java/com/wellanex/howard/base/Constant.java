package com.wellanex.howard.base;

/**
 * 常量
 */
public class Constant {

    /** 微信 appId, set from getNewPayType's wxAppId. */
    public static String APP_ID = "";

    /** Which payment WXPayEntryActivity reports on: 1 account deposit, 2 buy deposit, 3 phone deposit. */
    public static int PAY_TYPE = 0;

    /** Base addresses of the hosts the app calls; tests and the start point them at loopback. */
    public static String SERVICE_HOST = "http://www.service.example";
    public static String SERVICE_HOST_SSL = "https://www.service.example";
    public static String SERVER_HOST = "http://www.server.example";
    public static String SERVER_HOST_SSL = "https://www.server.example";
    public static String API_HOST = "http://api.example";
    public static String API_HOST_SSL = "https://api.example";
    public static String MIFI_HOST = "http://192.168.1.1";

    public static class ShareConstant {
        public static final String LOGIN_KEY = "login_info";
    }
}
