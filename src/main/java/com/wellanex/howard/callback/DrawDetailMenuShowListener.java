package com.wellanex.howard.callback;

/**
 * 抽奖详情列表滚动时，控制悬浮菜单的显示隐藏
 */
public interface DrawDetailMenuShowListener {

    /**
     * @param isVisibility View.VISIBLE 或 View.GONE
     */
    void isVisible(int isVisibility);
}
