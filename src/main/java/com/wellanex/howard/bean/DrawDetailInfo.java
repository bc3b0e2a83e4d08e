/*
 * Model of a draw's detail reply, nested as data, then commodity, then activity, plus the winner
 * and a page of participation rows. Only CommodityBean and ActivityBean are Serializable, so only
 * the commodity subtree can be written as a Serializable; DataBean, WinOrdBean, UserBean and
 * ListBean cannot. UserBean is shared by the winner, the participation rows and OldDrawInfo's past
 * draws.
 */
package com.wellanex.howard.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 抽奖详情 from orders_searchDetailList, parsed by fastjson. The commodity is handed to
 * RightNowDrawActivity in a Bundle, so it and its activity are Serializable.
 */
public class DrawDetailInfo {

    /**
     * Null if the reply lacks data, so getData must be checked before reaching commodity.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Not Serializable; only its commodity field can be handed on whole.
     */
    public static class DataBean {
        /**
         * Carries the images and the activity; this is the subtree that can travel in a Bundle.
         */
        private CommodityBean commodity;
        /** The winning order; null until the draw is made. */
        private WinOrdBean winOrd;
        /** This page of participation records. */
        private List<ListBean> list;

        public CommodityBean getCommodity() {
            return commodity;
        }

        public void setCommodity(CommodityBean commodity) {
            this.commodity = commodity;
        }

        public WinOrdBean getWinOrd() {
            return winOrd;
        }

        public void setWinOrd(WinOrdBean winOrd) {
            this.winOrd = winOrd;
        }

        public List<ListBean> getList() {
            return list;
        }

        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Every field is either a String or the Serializable ActivityBean. A new field of a
         * non-Serializable type would make serializing the commodity fail.
         */
        public static class CommodityBean implements Serializable {
            /**
             * Kept apart from the image fields; nothing in this class joins the prefix to them.
             */
            private String urlPrefix;
            /**
             * There are three introduction image fields and five detail image fields. Each is null
             * when absent from the reply, so code walking through them must skip nulls.
             */
            private String introduceImg1;
            private String introduceImg2;
            private String introduceImg3;
            private String detailImg1;
            private String detailImg2;
            private String detailImg3;
            private String detailImg4;
            private String detailImg5;
            /**
             * Must stay Serializable for the commodity to serialize.
             */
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

            public String getIntroduceImg2() {
                return introduceImg2;
            }

            public void setIntroduceImg2(String introduceImg2) {
                this.introduceImg2 = introduceImg2;
            }

            public String getIntroduceImg3() {
                return introduceImg3;
            }

            public void setIntroduceImg3(String introduceImg3) {
                this.introduceImg3 = introduceImg3;
            }

            public String getDetailImg1() {
                return detailImg1;
            }

            public void setDetailImg1(String detailImg1) {
                this.detailImg1 = detailImg1;
            }

            public String getDetailImg2() {
                return detailImg2;
            }

            public void setDetailImg2(String detailImg2) {
                this.detailImg2 = detailImg2;
            }

            public String getDetailImg3() {
                return detailImg3;
            }

            public void setDetailImg3(String detailImg3) {
                this.detailImg3 = detailImg3;
            }

            public String getDetailImg4() {
                return detailImg4;
            }

            public void setDetailImg4(String detailImg4) {
                this.detailImg4 = detailImg4;
            }

            public String getDetailImg5() {
                return detailImg5;
            }

            public void setDetailImg5(String detailImg5) {
                this.detailImg5 = detailImg5;
            }

            public ActivityBean getActivity() {
                return activity;
            }

            public void setActivity(ActivityBean activity) {
                this.activity = activity;
            }

            /**
             * Serializable because it travels inside CommodityBean.
             */
            public static class ActivityBean implements Serializable {
                /**
                 * Both ids are ints and default to 0 when the reply omits them.
                 */
                private int id;
                private int commodityId;
                private String commodityName;
                private String showName;
                /**
                 * maxJoinPeople and remaineWishingNo are ints that default to 0 when absent, so a
                 * missing value reads as zero, not as unknown.
                 */
                private int maxJoinPeople;
                private int remaineWishingNo;
                /**
                 * The state is kept as text and must be compared as a string.
                 */
                private String targetState;
                /** "yyyy-MM-dd HH:mm:ss" */
                private String finishTime;
                /**
                 * wishingNo is a string while remaineWishingNo is an int, so the two cannot be
                 * compared without parsing.
                 */
                private String wishingNo;
                /**
                 * Kept as received text; no format is enforced here.
                 */
                private String updateTime;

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

                public String getTargetState() {
                    return targetState;
                }

                public void setTargetState(String targetState) {
                    this.targetState = targetState;
                }

                public String getFinishTime() {
                    return finishTime;
                }

                public void setFinishTime(String finishTime) {
                    this.finishTime = finishTime;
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

        /**
         * Not Serializable. It is shared by WinOrdBean, ListBean and OldDrawInfo.DataBean, so a
         * change here reaches all three.
         */
        public static class UserBean {
            /**
             * Either field is null when the reply omits it, so display code must handle a missing
             * picture or name.
             */
            private String img;
            private String niceName;

            public String getImg() {
                return img;
            }

            public void setImg(String img) {
                this.img = img;
            }

            public String getNiceName() {
                return niceName;
            }

            public void setNiceName(String niceName) {
                this.niceName = niceName;
            }
        }

        /**
         * Carries only user and buyNumber from the winning order.
         */
        public static class WinOrdBean {
            private UserBean user;
            /**
             * An int, so it reads 0 when absent.
             */
            private int buyNumber;

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public int getBuyNumber() {
                return buyNumber;
            }

            public void setBuyNumber(int buyNumber) {
                this.buyNumber = buyNumber;
            }
        }

        /** 参与记录 row (type 1). */
        public static class ListBean extends ParentBean {
            /**
             * The row type is held in ParentBean, not here. user may be null when the record omits
             * it.
             */
            private UserBean user;
            /**
             * The payment time is text, not a parsed time.
             */
            private String payTime;
            /**
             * An int, so it reads 0 when absent.
             */
            private int buyNumber;

            public UserBean getUser() {
                return user;
            }

            public void setUser(UserBean user) {
                this.user = user;
            }

            public String getPayTime() {
                return payTime;
            }

            public void setPayTime(String payTime) {
                this.payTime = payTime;
            }

            public int getBuyNumber() {
                return buyNumber;
            }

            public void setBuyNumber(int buyNumber) {
                this.buyNumber = buyNumber;
            }
        }
    }
}
