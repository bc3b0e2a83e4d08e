/*
 * Holds the list of draws about to be announced; each entry pairs two image strings with the
 * activity object that the detail reply uses.
 */
package com.wellanex.howard.bean;

import java.util.List;

/**
 * 即将揭晓 list from activity_searchWillOpen.
 */
public class WillOpenInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * One upcoming draw; urlPrefix and introduceImg1 are kept apart exactly as the reply gives
     * them.
     */
    public static class DataBean {
        private String urlPrefix;
        private String introduceImg1;
        /** The same activity object as the detail reply's. */
        private DrawDetailInfo.DataBean.CommodityBean.ActivityBean activity;

        public String getUrlPrefix() {
            return urlPrefix;
        }

        public void setUrlPrefix(String urlPrefix) {
            this.urlPrefix = urlPrefix;
        }

        public String getIntroduceImg1() {
            return introduceImg1;
        }

        public void setIntroduceImg1(String introduceImg1) {
            this.introduceImg1 = introduceImg1;
        }

        public DrawDetailInfo.DataBean.CommodityBean.ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(DrawDetailInfo.DataBean.CommodityBean.ActivityBean activity) {
            this.activity = activity;
        }
    }
}
