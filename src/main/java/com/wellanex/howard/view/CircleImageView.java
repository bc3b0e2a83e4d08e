/*
 * Clips drawing to the largest circle that fits in the view, then lets ImageView draw the image
 * inside it.
 */
package com.wellanex.howard.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * 圆形图片：只画出视图内切圆里的部分
 */
public class CircleImageView extends ImageView {

    private final Path mPath = new Path();

    public CircleImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        // The path is reused on every draw, so it must be cleared first.
        mPath.reset();
        // Half the shorter side keeps the circle inside a view that is not square.
        mPath.addCircle(cx, cy, Math.min(cx, cy), Path.Direction.CW);
        canvas.save();
        // save and restore keep the clip from affecting drawing after this view.
        canvas.clipPath(mPath);
        super.onDraw(canvas);
        canvas.restore();
    }
}
