package com.wellanex.howard.callback;

/**
 * 抽奖详情列表滚动时，控制回到顶部按钮的显示隐藏
 */
public interface DrawDetailMoveTopListener {

    /**
     * @param isVisibility View.VISIBLE 或 View.GONE
     */
    void isVisible(int isVisibility);
}
