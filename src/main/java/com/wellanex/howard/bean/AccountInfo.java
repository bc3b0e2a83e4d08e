/*
 * Holds the account's seven values, all as strings and set once in the constructor; only
 * mifiDeposit can be read back.
 */
package com.wellanex.howard.bean;

/**
 * 用户账户: one record of getUserAccount's returnInfo.
 */
public class AccountInfo {

    private String wallet;
    private String redPacket;
    private String integral;
    private String cardholder;
    private String depositBank;
    private String bankCard;
    private String mifiDeposit;

    /**
     * Arguments are assigned in declaration order, and all are strings, so swapping two at a call
     * site still compiles.
     */
    public AccountInfo(String wallet, String redPacket, String integral, String cardholder,
                       String depositBank, String bankCard, String mifiDeposit) {
        this.wallet = wallet;
        this.redPacket = redPacket;
        this.integral = integral;
        this.cardholder = cardholder;
        this.depositBank = depositBank;
        this.bankCard = bankCard;
        this.mifiDeposit = mifiDeposit;
    }

    public String getMifiDeposit() {
        return mifiDeposit;
    }
}
