/*
 * Holds the share-order list reply: a code, a message and a list of share orders. Each order
 * carries the poster's picture and name, dates, a commodity name, a description and its own list
 * of pictures. Setters let the JSON parser fill the nested lists, and ReturnInfoBean extends
 * ParentBean so orders can share one list with other row kinds.
 */
package com.wellanex.howard.bean;

import java.util.List;

/**
 * 晒单分享 from getUserLuckDrawList, parsed by fastjson.
 */
public class ShareOrderInfo {

    private int code;
    private String msg;
    /**
     * Null when the reply has no returnInfo key, so callers must check before iterating.
     */
    private List<ReturnInfoBean> returnInfo;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public List<ReturnInfoBean> getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(List<ReturnInfoBean> returnInfo) {
        this.returnInfo = returnInfo;
    }

    /** One share order (row type 4). */
    public static class ReturnInfoBean extends ParentBean {
        private String userImg;
        private String niceName;
        private String createDate;
        private String showName;
        private String commodityName;
        private String shareDesc;
        /**
         * Pictures of this order in reply order; each entry holds one picture address.
         */
        private List<SorListBean> sorList;

        public String getUserImg() {
            return userImg;
        }

        public void setUserImg(String userImg) {
            this.userImg = userImg;
        }

        public String getNiceName() {
            return niceName;
        }

        public void setNiceName(String niceName) {
            this.niceName = niceName;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public String getCommodityName() {
            return commodityName;
        }

        public void setCommodityName(String commodityName) {
            this.commodityName = commodityName;
        }

        public String getShareDesc() {
            return shareDesc;
        }

        public void setShareDesc(String shareDesc) {
            this.shareDesc = shareDesc;
        }

        public List<SorListBean> getSorList() {
            return sorList;
        }

        public void setSorList(List<SorListBean> sorList) {
            this.sorList = sorList;
        }

        /** One shared picture. */
        public static class SorListBean {
            private String shareImg;

            public String getShareImg() {
                return shareImg;
            }

            public void setShareImg(String shareImg) {
                this.shareImg = shareImg;
            }
        }
    }
}
