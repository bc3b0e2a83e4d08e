/*
 * Wraps the list of past draws. Each DataBean is a list row whose type lives in ParentBean and
 * whose winner reuses DrawDetailInfo's UserBean.
 */
package com.wellanex.howard.bean;

import java.util.List;

/**
 * 往期揭晓 from activity_searchOne, parsed by fastjson.
 */
public class OldDrawInfo {

    /**
     * Null when the reply lacks data, so callers must check it before iterating.
     */
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /** One past draw (row type 3). */
    public static class DataBean extends ParentBean {
        /** The same user object as the detail reply's. */
        private DrawDetailInfo.DataBean.UserBean user;
        /**
         * showName, wishingNo and updateTime are kept as text; none of them is parsed here.
         */
        private String showName;
        /**
         * An int that defaults to 0 when absent, unlike wishingNo, which stays a string.
         */
        private int winBuyNumber;
        private String wishingNo;
        private String updateTime;

        public DrawDetailInfo.DataBean.UserBean getUser() {
            return user;
        }

        public void setUser(DrawDetailInfo.DataBean.UserBean user) {
            this.user = user;
        }

        public String getShowName() {
            return showName;
        }

        public void setShowName(String showName) {
            this.showName = showName;
        }

        public int getWinBuyNumber() {
            return winBuyNumber;
        }

        public void setWinBuyNumber(int winBuyNumber) {
            this.winBuyNumber = winBuyNumber;
        }

        public String getWishingNo() {
            return wishingNo;
        }

        public void setWishingNo(String wishingNo) {
            this.wishingNo = wishingNo;
        }

        public String getUpdateTime() {
            return updateTime;
        }

        public void setUpdateTime(String updateTime) {
            this.updateTime = updateTime;
        }
    }
}
