/*
 * Carries the fields of a WeChat pay order as one fixed value: all nine are given once to the
 * constructor and some are read back through getters.
 */
package com.wellanex.howard.bean;

/**
 * 微信支付订单 from getNewOrderMessage (payFlag weChat).
 */
public class WechatPayInfo {

    private int retcode;
    private String partnerId;
    private String prepayId;
    private String nonceStr;
    private String timestamp;
    private String appId;
    private String packageValue;
    private String sign;
    private String retmsg;

    /**
     * Arguments follow the field order; with no setters, nothing can change after construction.
     */
    public WechatPayInfo(int retcode, String partnerId, String prepayId, String nonceStr, String timestamp,
                         String appId, String packageValue, String sign, String retmsg) {
        this.retcode = retcode;
        this.partnerId = partnerId;
        this.prepayId = prepayId;
        this.nonceStr = nonceStr;
        this.timestamp = timestamp;
        this.appId = appId;
        this.packageValue = packageValue;
        this.sign = sign;
        this.retmsg = retmsg;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getPackageValue() {
        return packageValue;
    }

    public String getSign() {
        return sign;
    }
}
