/*
 * Scroller that ignores any requested duration and always scrolls for mDuration ms. setDuration
 * stores the length and then puts this scroller into a ViewPager's private mScroller field through
 * reflection.
 */
package com.wellanex.howard.view.myviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.animation.Interpolator;
import android.widget.Scroller;

import java.lang.reflect.Field;

/**
 * 固定时长的Scroller，替换ViewPager内部的mScroller，使翻页动画时长固定
 */
public class FixedSpeedScroller extends Scroller {

    /**
     * Default length in ms, used until setDuration changes it.
     */
    private int mDuration = 1000;

    public FixedSpeedScroller(Context context, Interpolator interpolator) {
        super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
        // The duration argument is ignored, so ViewPager's own speed-based durations never apply.
        super.startScroll(startX, startY, dx, dy, mDuration);
    }

    /**
     * 设置翻页时长(毫秒)，并把自己装进viewPager
     */
    public void setDuration(ViewPager viewPager, int duration) {
        mDuration = duration;
        try {
            // If the field is not found under this name, the exception is only logged; the pager
            // keeps its own scroller, but mDuration is still updated.
            Field field = ViewPager.class.getDeclaredField("mScroller");
            field.setAccessible(true);
            field.set(viewPager, this);
        } catch (Exception e) {
            Log.d("TAG", "set scroller error: " + e.getMessage());
        }
    }
}
