/*
 * Draws a rounded bar as the background and, over it, a second rounded bar whose width is the
 * progress share of the full width.
 */
package com.wellanex.howard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.wellanex.howard.R;

/**
 * 参与进度条：圆角底条上画出progress/max的已参与部分
 */
public class SaleProgeress extends View {

    /**
     * The setters do not check their values; onDraw handles zero, negative and oversized values.
     */
    private int max = 100;
    private int progress = 0;
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF mRect = new RectF();

    public SaleProgeress(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setMax(int max) {
        this.max = max;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth();
        float radius = getHeight() / 2f;
        mRect.set(0, 0, width, getHeight());
        mPaint.setColor(getResources().getColor(R.color.sale_progress_bg));
        canvas.drawRoundRect(mRect, radius, radius, mPaint);
        // The guard avoids dividing by zero and skips the foreground when there is nothing to
        // show.
        if (max > 0 && progress > 0) {
            // Progress is capped at max: width 200, progress 30 and max 60 give a 100 px bar, and
            // progress 90 fills all 200.
            mRect.right = width * Math.min(progress, max) / max;
            mPaint.setColor(getResources().getColor(R.color.sale_progress_fg));
            canvas.drawRoundRect(mRect, radius, radius, mPaint);
        }
    }
}
