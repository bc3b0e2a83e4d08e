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

    public static class DataBean {
        private String urlPrefix;
        private String introduceImg1;
        private ActivityBean activity;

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

        public ActivityBean getActivity() {
            return activity;
        }

        public void setActivity(ActivityBean activity) {
            this.activity = activity;
        }

        public static class ActivityBean {
            private int id;
            private int commodityId;
            private String commodityName;
            private String showName;
            private int maxJoinPeople;
            private int remaineWishingNo;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public int getCommodityId() {
                return commodityId;
            }

            public void setCommodityId(int commodityId) {
                this.commodityId = commodityId;
            }

            public String getCommodityName() {
                return commodityName;
            }

            public void setCommodityName(String commodityName) {
                this.commodityName = commodityName;
            }

            public String getShowName() {
                return showName;
            }

            public void setShowName(String showName) {
                this.showName = showName;
            }

            public int getMaxJoinPeople() {
                return maxJoinPeople;
            }

            public void setMaxJoinPeople(int maxJoinPeople) {
                this.maxJoinPeople = maxJoinPeople;
            }

            public int getRemaineWishingNo() {
                return remaineWishingNo;
            }

            public void setRemaineWishingNo(int remaineWishingNo) {
                this.remaineWishingNo = remaineWishingNo;
            }
        }
    }
}
