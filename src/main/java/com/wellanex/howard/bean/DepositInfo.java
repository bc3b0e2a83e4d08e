/*
 * Reply model for the deposit page. returnMsg lists the prices that DepositAdapter shows, and
 * lotteryList lists the coupons that CouponSelectAdapter shows; each bean carries a selected flag
 * that the screens set to mark one choice. The remaining fields describe a picture and labels and
 * are kept as strings.
 */
package com.wellanex.howard.bean;

import java.util.List;

/**
 * 充值价格列表 from findPayPriceNew, parsed by fastjson.
 */
public class DepositInfo {

    /**
     * Null when the reply lacks it; a null list handed to DepositAdapter shows no cells.
     */
    private List<ReturnMsgBean> returnMsg;
    /**
     * A null list likewise yields no rows in CouponSelectAdapter, through CommonAdapter.getCount.
     */
    private List<LotteryListBean> lotteryList;
    private String pictureUrl;
    /**
     * Width and height are strings, so code sizing the picture from them must parse them first.
     */
    private String pictureWidth;
    private String pictureHeight;
    private String usableRedPacket;
    private String buttonName;

    public List<ReturnMsgBean> getReturnMsg() {
        return returnMsg;
    }

    public void setReturnMsg(List<ReturnMsgBean> returnMsg) {
        this.returnMsg = returnMsg;
    }

    public List<LotteryListBean> getLotteryList() {
        return lotteryList;
    }

    public void setLotteryList(List<LotteryListBean> lotteryList) {
        this.lotteryList = lotteryList;
    }

    public String getPictureUrl() {
        return pictureUrl;
    }

    public void setPictureUrl(String pictureUrl) {
        this.pictureUrl = pictureUrl;
    }

    public String getPictureWidth() {
        return pictureWidth;
    }

    public void setPictureWidth(String pictureWidth) {
        this.pictureWidth = pictureWidth;
    }

    public String getPictureHeight() {
        return pictureHeight;
    }

    public void setPictureHeight(String pictureHeight) {
        this.pictureHeight = pictureHeight;
    }

    public String getUsableRedPacket() {
        return usableRedPacket;
    }

    public void setUsableRedPacket(String usableRedPacket) {
        this.usableRedPacket = usableRedPacket;
    }

    public String getButtonName() {
        return buttonName;
    }

    public void setButtonName(String buttonName) {
        this.buttonName = buttonName;
    }

    /**
     * One price; selected marks the one chosen in the grid.
     */
    public static class ReturnMsgBean {
        private int priceId;
        private String specName;
        /**
         * DepositAdapter shows only discountPrice; specPrice is carried along but not displayed by
         * that grid.
         */
        private float specPrice;
        private float discountPrice;
        /**
         * Defaults to false for every parsed bean. Nothing here keeps a single bean selected, so
         * the code that sets one must clear the others.
         */
        private boolean selected;

        public int getPriceId() {
            return priceId;
        }

        public void setPriceId(int priceId) {
            this.priceId = priceId;
        }

        public String getSpecName() {
            return specName;
        }

        public void setSpecName(String specName) {
            this.specName = specName;
        }

        public float getSpecPrice() {
            return specPrice;
        }

        public void setSpecPrice(float specPrice) {
            this.specPrice = specPrice;
        }

        public float getDiscountPrice() {
            return discountPrice;
        }

        public void setDiscountPrice(float discountPrice) {
            this.discountPrice = discountPrice;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }

    /**
     * One coupon; selected marks the one chosen in the coupon dialog.
     */
    public static class LotteryListBean {
        /**
         * Numeric id of this coupon; it is 0 when the reply omits it.
         */
        private int lotteryId;
        private String productName;
        /**
         * Defaults to false. CouponSelectAdapter draws the tick from it, and clearing the other
         * coupons' flags is left to the caller.
         */
        private boolean selected;

        public int getLotteryId() {
            return lotteryId;
        }

        public void setLotteryId(int lotteryId) {
            this.lotteryId = lotteryId;
        }

        public String getProductName() {
            return productName;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public boolean isSelected() {
            return selected;
        }

        public void setSelected(boolean selected) {
            this.selected = selected;
        }
    }
}
