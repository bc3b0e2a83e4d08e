/*
 * Shows the images at the URLs in "imageUrls", one per swipeable page, starting on the page given
 * by "image_position". initData reads both extras. initWidget builds a pager adapter that creates
 * one ImageView per page on demand and removes it when the page is destroyed. The back button
 * closes the screen.
 */
package com.wellanex.howard.activity;

import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.wellanex.howard.R;
import com.wellanex.howard.base.BaseActivity;
import com.wellanex.howard.bitmap.BitmapManager;

/**
 * 看大图界面："imageUrls"中的图片逐页显示，打开时显示第"image_position"张
 */
public class ShowImageActivity extends BaseActivity {

    private ImageView image_back;
    private TextView center_title_tv;
    private ViewPager view_pager;

    /**
     * Never null after initData; a missing extra becomes an empty array, which gives a pager with
     * zero pages.
     */
    private String[] imageUrls;
    /**
     * The page to open on; 0 when the extra is missing.
     */
    private int position;

    @Override
    public void setRootView() {
        setContentView(R.layout.activity_show_image);
    }

    @Override
    public void initData() {
        imageUrls = getIntent().getStringArrayExtra("imageUrls");
        if (imageUrls == null) {
            imageUrls = new String[0];
        }
        position = getIntent().getIntExtra("image_position", 0);
    }

    @Override
    public void initWidget() {
        super.initWidget();
        image_back = (ImageView) findViewById(R.id.image_back);
        center_title_tv = (TextView) findViewById(R.id.center_title_tv);
        view_pager = (ViewPager) findViewById(R.id.view_pager);

        center_title_tv.setText("查看大图");
        image_back.setOnClickListener(this);

        // Pages are plain ImageViews, created when the pager asks for them and dropped when it
        // destroys them.
        view_pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.length;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the view itself as the page key, so an identity check
                // matches a page to its view.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView imageView = new ImageView(ShowImageActivity.this);
                imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
                // BitmapManager loads the URL into the view; the page is added to the pager right
                // away.
                BitmapManager.get().display(imageView, imageUrls[position]);
                container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                return imageView;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removing the view frees the page; the pager asks for a new one if the user
                // swipes back.
                container.removeView((View) object);
            }
        });
        // Set after the adapter, so the page count is known. ViewPager clamps an out-of-range
        // start index to a valid page.
        view_pager.setCurrentItem(position);
    }

    @Override
    public String getPageTitle() {
        return center_title_tv.getText().toString();
    }

    @Override
    public void widgetClick(View v) {
        if (v.getId() == R.id.image_back) {
            finish();
        }
    }
}
