/*
 * Sets its own height from its width and a width-to-height ratio.
 */
package com.wellanex.howard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * 按宽高比定高的FrameLayout：宽度确定时，高 = 宽 / ratio
 */
public class RatioLayout extends FrameLayout {

    /**
     * 0 until setRatio is called, and then measuring works as in FrameLayout.
     */
    private float ratio;

    public RatioLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * @param ratio 宽/高
     */
    public void setRatio(float ratio) {
        this.ratio = ratio;
        // requestLayout runs onMeasure again so the new ratio takes effect.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.EXACTLY && ratio > 0) {
            // Width 1080 with ratio 1.5 gives 720 + 0.5, truncated to 720; the 0.5 rounds to the
            // nearest pixel.
            int height = (int) (MeasureSpec.getSize(widthMeasureSpec) / ratio + 0.5f);
            heightMeasureSpec = MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY);
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
}
