/*
 * Image carousel whose items are image addresses used as they are. A click opens ShowImageActivity
 * with a one-element array holding the clicked page's address, at position 0.
 */
package com.wellanex.howard.view.myviewpager;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;

import com.wellanex.howard.R;
import com.wellanex.howard.activity.ShowImageActivity;

/**
 * 抽奖详情顶部的商品图片轮播，数据为图片地址；点击看大图
 */
public class DrawImgScroll extends BaseImgScroll<String> {

    public DrawImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public OnClickListener createListener() {
        return new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(v.getContext(), ShowImageActivity.class);
                // The tag under R.id.selected_view must be a String, or the cast throws
                // ClassCastException.
                intent.putExtra("imageUrls", new String[]{(String) v.getTag(R.id.selected_view)});
                intent.putExtra("image_position", 0);
                v.getContext().startActivity(intent);
            }
        };
    }

    @Override
    public MyPagerAdapter createPagerAdapter() {
        return new MyPagerAdapter() {
            @Override
            public String getUrl(String entity) {
                // The item is already the address, so it is returned unchanged.
                return entity;
            }
        };
    }
}
