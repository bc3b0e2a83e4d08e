/*
 * Holds the swap or return state of a device: a code, a message and a list of shipment records
 * with express firm, express number, dates and a confirmation flag. The outer class and
 * ReturnInfoBean both implement Serializable, because Java serialization writes the whole object
 * graph when the object is put in an Intent; if either class lacked the interface, writing it
 * would throw NotSerializableException. The list itself must also be of a serializable
 * implementation.
 */
package com.wellanex.howard.bean.templet;

import java.io.Serializable;
import java.util.List;

/**
 * 设备换货/退还 state from findEquipmentSwop / findEquipmentReturn, parsed by fastjson and put
 * in an Intent under "deviceReturnInfo". code: 600 under way, 610 none yet, 620 express number
 * awaited.
 */
public class DeviceReturnInfo implements Serializable {

    private int code;
    private String msg;
    /**
     * Null when the reply has no returnInfo key, which can happen for code 610 where there is
     * nothing to show.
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
     * One swap or return shipment; any field added here must also be serializable or the Intent
     * transfer fails.
     */
    public static class ReturnInfoBean implements Serializable {
        private int status;
        private String expressFirm;
        private String createDate;
        private String expressNo;
        private String affirmDate;
        /** "Y" once receipt is confirmed. */
        private String affirmFlag;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        public String getExpressFirm() {
            return expressFirm;
        }

        public void setExpressFirm(String expressFirm) {
            this.expressFirm = expressFirm;
        }

        public String getCreateDate() {
            return createDate;
        }

        public void setCreateDate(String createDate) {
            this.createDate = createDate;
        }

        public String getExpressNo() {
            return expressNo;
        }

        public void setExpressNo(String expressNo) {
            this.expressNo = expressNo;
        }

        public String getAffirmDate() {
            return affirmDate;
        }

        public void setAffirmDate(String affirmDate) {
            this.affirmDate = affirmDate;
        }

        public String getAffirmFlag() {
            return affirmFlag;
        }

        public void setAffirmFlag(String affirmFlag) {
            this.affirmFlag = affirmFlag;
        }
    }
}
