/*
 * Holds the user's device orders as a list of ReturnInfoBean rows whose values are all strings, so
 * dates and sums must be parsed by whoever needs them as times or numbers.
 */
package com.wellanex.howard.bean;

import java.util.List;

/**
 * 设备订单 list of the user.
 */
public class DeviceOrderInfo {

    private List<ReturnInfoBean> returnInfo;

    /**
     * Null when the reply lacks the list, so callers must check it before iterating.
     */
    public List<ReturnInfoBean> getReturnInfo() {
        return returnInfo;
    }

    public void setReturnInfo(List<ReturnInfoBean> returnInfo) {
        this.returnInfo = returnInfo;
    }

    /**
     * One order. The implicit no-arg constructor and the setters let it be filled field by field
     * from JSON.
     */
    public static class ReturnInfoBean {
        private String createDate;
        private String waybillNo;
        private String specName;
        private String remark;
        /**
         * The order total is text, not a number.
         */
        private String orderSum;
        private String portraitUrl;

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getWaybillNo() {
            return waybillNo;
        }

        public void setWaybillNo(String waybillNo) {
            this.waybillNo = waybillNo;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public String getRemark() {
            return remark;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getOrderSum() {
            return orderSum;
        }

        public void setOrderSum(String orderSum) {
            this.orderSum = orderSum;
        }

        public String getPortraitUrl() {
            return portraitUrl;
        }

        public void setPortraitUrl(String portraitUrl) {
            this.portraitUrl = portraitUrl;
        }
    }
}
