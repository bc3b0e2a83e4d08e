/*
 * Serializable data holder for a flow-usage response: a result code, a message and a list of
 * ReturnInfoBean entries, each describing one user's current plan, its flow counters, dates, two
 * SpecListBean references and a list of BuyFlowListBean purchases. Both classes only store what
 * setters or a mapper put in and hand it back through getters, with no validation, defaults or
 * derived values. toString walks the whole tree, so printing a FlowInfo also prints every nested
 * entry, spec and purchase through their own toString.
 */
package com.wellanex.howard.bean.flow;

import java.io.Serializable;
import java.util.List;

/**
 * Implementing Serializable lets a FlowInfo be passed as an extra or saved by Java serialization;
 * the nested types must also be serializable for that to succeed at runtime.
 */
public class FlowInfo implements Serializable {

    /**
     * Primitive int, so an absent value reads as 0 rather than null.
     */
    private int code;
    private String msg;
    /**
     * Stays null until set; callers iterating it must check for null.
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

    /**
     * Quotes string fields but not numbers or the list, so a null msg prints as 'null' inside
     * quotes.
     */
    @Override
    public String toString() {
        return "FlowInfo{" +
                "code=" + code +
                ", msg='" + msg + '\'' +
                ", returnInfo=" + returnInfo +
                '}';
    }

    /**
     * Static nested class, so instances exist on their own without an enclosing FlowInfo.
     */
    public static class ReturnInfoBean {
        private String startDate;
        /**
         * Flow counters are plain ints with no unit or range enforced here; unset ones read as 0.
         */
        private int flowAlready;
        private int flowLeft; //当前流量余额[剩余流量]
        private String specName;// 套餐名称[目前使用套餐名称]
        private int userId;
        private int specId;//当前使用套餐编号
        private String endDate;
        private int flowTotal;//当前流量总量[当前时间包含流量]
        /**
         * Dates are kept as raw strings and never parsed, so any format passes through unchanged.
         */
        private String createDate;
        private String updateDate;
        /**
         * The field names SpecList and SpecListY start with a capital letter, and toString prints
         * them under those exact names.
         */
        private SpecListBean SpecList;
        private SpecListBean SpecListY;
        /**
         * Purchase list stays null unless set, like the other reference fields.
         */
        private List<BuyFlowListBean> buyFlowList;

        /**
         * Nested specs and purchases print through their own toString.
         */
        @Override
        public String toString() {
            return "ReturnInfoBean{" +
                    "startDate='" + startDate + '\'' +
                    ", flowAlready=" + flowAlready +
                    ", flowLeft=" + flowLeft +
                    ", specName='" + specName + '\'' +
                    ", userId=" + userId +
                    ", specId=" + specId +
                    ", endDate='" + endDate + '\'' +
                    ", flowTotal=" + flowTotal +
                    ", createDate='" + createDate + '\'' +
                    ", updateDate='" + updateDate + '\'' +
                    ", SpecList=" + SpecList +
                    ", SpecListY=" + SpecListY +
                    ", buyFlowList=" + buyFlowList +
                    '}';
        }

        public String getStartDate() {
            return startDate;
        }

        public void setStartDate(String startDate) {
            this.startDate = startDate;
        }

        public int getFlowAlready() {
            return flowAlready;
        }

        public void setFlowAlready(int flowAlready) {
            this.flowAlready = flowAlready;
        }

        public int getFlowLeft() {
            return flowLeft;
        }

        public void setFlowLeft(int flowLeft) {
            this.flowLeft = flowLeft;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public int getSpecId() {
            return specId;
        }

        public void setSpecId(int specId) {
            this.specId = specId;
        }

        public String getEndDate() {
            return endDate;
        }

        public void setEndDate(String endDate) {
            this.endDate = endDate;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public int getFlowTotal() {
            return flowTotal;
        }

        public void setFlowTotal(int flowTotal) {
            this.flowTotal = flowTotal;
        }

        public String getUpdateDate() {
            return updateDate;
        }

        public void setUpdateDate(String updateDate) {
            this.updateDate = updateDate;
        }

        public SpecListBean getSpecList() {
            return SpecList;
        }

        public void setSpecList(SpecListBean SpecList) {
            this.SpecList = SpecList;
        }

        public List<BuyFlowListBean> getBuyFlowList() {
            return buyFlowList;
        }

        public void setBuyFlowList(List<BuyFlowListBean> buyFlowList) {
            this.buyFlowList = buyFlowList;
        }

        public SpecListBean getSpecListY() {
            return SpecListY;
        }

        public void setSpecListY(SpecListBean SpecListY) {
            this.SpecListY = SpecListY;
        }
    }
}
