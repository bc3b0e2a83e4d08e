/*
 * Holds the newest-activity reply as a list; each entry pairs an activity's id with the id of its
 * commodity.
 */
package com.wellanex.howard.bean.flow;

import java.util.List;

/**
 * Newest activity of a commodity, from activity_searchNewActivity, parsed by fastjson.
 */
public class NewDrawInfo {

    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public void setData(List<DataBean> data) {
        this.data = data;
    }

    /**
     * Both ids are ints, so a missing key leaves 0.
     */
    public static class DataBean {
        private int id;
        private int commodityId;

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
    }
}
