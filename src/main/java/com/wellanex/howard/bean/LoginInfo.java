/*
 * Serializable holder of the logged-in user's ids, token and phone, all strings, with setters and
 * a no-arg constructor.
 */
package com.wellanex.howard.bean;

import java.io.Serializable;

/**
 * The logged-in user, saved with PreferenceUtils under Constant.ShareConstant.LOGIN_KEY.
 */
public class LoginInfo implements Serializable {

    private String userId;
    /**
     * The token is kept as plain text in this object.
     */
    private String token;
    private String userPhone;
    private String hydbUserId;

    /**
     * The explicit no-arg constructor lets the object be created empty and then filled through the
     * setters.
     */
    public LoginInfo() {
    }

    public String getUserId() {
        return userId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getUserPhone() {
        return userPhone;
    }

    public void setUserPhone(String userPhone) {
        this.userPhone = userPhone;
    }

    public String getHydbUserId() {
        return hydbUserId;
    }

    public void setHydbUserId(String hydbUserId) {
        this.hydbUserId = hydbUserId;
    }
}
