/*
 * Measures with an unlimited height so the grid lays out all its rows in a scrolling parent.
 */
package com.wellanex.howard.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * 放在ListView/ScrollView中的GridView，按全部内容的高度显示，不自己滚动
 */
public class IGridView extends GridView {

    public IGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Shifting by 2 leaves room for the two mode bits a MeasureSpec keeps at its top; AT_MOST
        // lets the grid take the height of all its rows.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }
}
