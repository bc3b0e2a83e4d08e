/*
 * Holds the home banner reply: a list of ads, each with a type, an image address, a link and the
 * ids a draw-detail ad needs.
 */
package com.wellanex.howard.bean.home;

import java.util.List;

/**
 * 首页广告 from getHomeAd.
 */
public class HomeAdInfo {

    /**
     * Null when the reply has no returnMsg key.
     */
    private List<ReturnMsgBean> returnMsg;

    public List<ReturnMsgBean> getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(List<ReturnMsgBean> returnMsg) {
        this.returnMsg = returnMsg;
    }

    /**
     * One banner ad. adType: 0 link (adHref), 1 will-open list, 2 flow card, 3 web page,
     * 4 draw detail (activityId, commodityId), 5 deposit.
     */
    public static class ReturnMsgBean {
        private int adType;
        private String adUrl;
        private String adHref;
        /**
         * Both ids are ints, so an ad that does not carry them, such as a link ad, reads 0 rather
         * than null.
         */
        private int activityId;
        private int commodityId;

        public int getAdType() {
            return adType;
        }

        public void setAdType(int adType) {
            this.adType = adType;
        }

        public String getAdUrl() {
            return adUrl;
        }

        public void setAdUrl(String adUrl) {
            this.adUrl = adUrl;
        }

        public String getAdHref() {
            return adHref;
        }

        public void setAdHref(String adHref) {
            this.adHref = adHref;
        }

        public int getActivityId() {
            return activityId;
        }

        public void setActivityId(int activityId) {
            this.activityId = activityId;
        }

        public int getCommodityId() {
            return commodityId;
        }

        public void setCommodityId(int commodityId) {
            this.commodityId = commodityId;
        }
    }
}
