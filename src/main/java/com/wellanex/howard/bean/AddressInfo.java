/*
 * Serializable so that a chosen address can travel in an Intent extra; it carries only the
 * detailed address text.
 */
package com.wellanex.howard.bean;

import java.io.Serializable;

/**
 * 收货地址, handed back by AddressManageActivity under "AddressInfo".
 */
public class AddressInfo implements Serializable {

    private String detailsAddress;

    public String getDetailsAddress() {
        return detailsAddress;
    }

    public void setDetailsAddress(String detailsAddress) {
        this.detailsAddress = detailsAddress;
    }
}
