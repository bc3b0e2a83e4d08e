/*
 * Wraps one image address together with a row type, which is passed to ParentBean through setType.
 */
package com.wellanex.howard.bean;

/**
 * 图文详情 row: one picture address.
 */
public class ImgBean extends ParentBean {

    private String imgUrl;

    public ImgBean(String imgUrl, int type) {
        this.imgUrl = imgUrl;
        setType(type);
    }

    public String getImgUrl() {
        return imgUrl;
    }
}
