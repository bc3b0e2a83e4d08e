/*
 * Generic ViewPager that shows one image per list entity, wraps around so scrolling seems endless,
 * advances on a timer and keeps a row of indicator dots in step. A subclass supplies the click
 * listener and an adapter subclass that turns each entity into an image URL. start() stores the
 * list, builds the dots and sets the adapter. For two or more entities with a nonzero interval it
 * also starts the timer, and for two or more entities it jumps to a middle page. The timer is a
 * self-reposting Runnable on mHandler, guarded by isSlide. Touch, detach and stopTimer clear the
 * queue; touch release and reattach repost the Runnable while isSlide is still set.
 */
package com.wellanex.howard.view.myviewpager;

import android.content.Context;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Interpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.wellanex.howard.R;
import com.wellanex.howard.bitmap.BitmapManager;

import java.util.List;

/**
 * 可自动轮播的图片ViewPager,可以自定义指示器layout
 */

public abstract class BaseImgScroll<T> extends ViewPager {

    /*********************内部变量***********************/
    protected Context mContext;
    private List<T> entitys;
    private FixedSpeedScroller mScroller;
    private boolean isSlide;//是否允许轮播，默认为禁止
    private int mScrollTime = 7000;
    private int oldIndex = 0;
    private int curIndex = 0;
    /**
     * The page count the adapter reports for two or more entities; setTotalCount must run before
     * start() so the starting page is computed from it.
     */
    private int mTotalCount = 60;
    /**
     * Set by the attach and detach callbacks; instantiateItem loads images only while this is
     * true.
     */
    private boolean isAttached = false;

    /*********************初始化一些用值***********************/
    private static final Interpolator sInterpolator = new Interpolator() {
        // Ease-out curve (t-1)^5+1 maps 0 to 0 and 1 to 1, but 0.5 already to 0.96875, so most of
        // the motion happens early.
        public float getInterpolation(float t) {
            t -= 1.0f;
            return t * t * t * t * t + 1.0f;
        }
    };
    private Handler mHandler = new Handler();
    private Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            if (isSlide) {
                // Moves one page forward and reposts itself, so a single pending runnable keeps
                // the loop going every mScrollTime ms until isSlide is cleared or the queue is
                // emptied.
                BaseImgScroll.this.setCurrentItem(BaseImgScroll.this.getCurrentItem() + 1);
                mHandler.postDelayed(mRunnable, mScrollTime);
            }
        }
    };

    /****************需要实现的方法***********************/

    public abstract OnClickListener createListener();

    /**
     * 适配器的类一定要为内部类
     */
    public abstract MyPagerAdapter createPagerAdapter();
    /**
     * Being inner, the adapter reads the outer entitys, listener, isAttached and layout params
     * directly; entitys must be set by start() before the pager asks for a count.
     */
    public abstract class MyPagerAdapter extends PagerAdapter{
        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
        }

        @Override
        public int getCount() {
            // One entity gives a single page with no wrap; two or more give mTotalCount pages, 60
            // by default, that cycle through the list.
            if (entitys.size() == 1) {
                return entitys.size();
            } else if (entitys.size() == 0) {
                return 0;
            } else {
                return mTotalCount;
            }
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The page index wraps by modulo, e.g. page 29 of a 4-entity list shows entity 1.
            T entity = entitys.get(position % entitys.size());
            ImageView imageView = new ImageView(mContext);
            // The entity is stored on the view's tag so the subclass's click listener can find
            // which item was tapped.
            imageView.setTag(R.id.selected_view, entity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            imageView.setOnClickListener(listener);
            int imgWidth = 0;
            int imgHeight = 0;
            // The size is taken from the pager's own layout params and may be a negative
            // MATCH_PARENT or WRAP_CONTENT constant rather than pixels; it stays 0 when no params
            // are set.
            ViewGroup.LayoutParams layoutParams = getLayoutParams();
            if (layoutParams != null) {
                imgWidth = layoutParams.width;
                imgHeight = layoutParams.height;
            }

            // A page created while the pager is detached gets no image load.
            if (isAttached) {
                BitmapManager.get().display(imageView, getUrl(entity),
                        imgWidth, imgHeight);
            }
            container.addView(imageView, 0);
            return imageView;
        }

        @Override
        public void finishUpdate(View arg0) {
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            ImageView imgView = (ImageView) object;
            // Marks the view as released through the imgview_cancel tag and clears its Glide
            // request before the bitmap reference is dropped and the view removed.
            imgView.setTag(R.id.imgview_cancel, true);
            Glide.clear(imgView);
            imgView.setImageBitmap(null);
            container.removeView((View) object);
        }
        /**
         * 将对象转化为url
         * @param entity 对应的数据类
         * @return 返回的数据图片的url
         */
        public abstract String getUrl(T entity);
    }


    private OnClickListener listener;
    private MyPagerAdapter adapter;
    private OnPageChangeListener dotListener;


    public BaseImgScroll(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Both factory methods run inside this constructor, before the subclass's own field
        // initializers and constructor body, so their code cannot rely on subclass fields yet.
        listener = createListener();
        adapter = createPagerAdapter();
    }

    /**
     * 初始化total Count
     * @param totalCount 轮播的总页数
     */
    public void setTotalCount(int totalCount) {
        this.mTotalCount = totalCount;
    }

    /**
     * 初始化
     *
     * @param context      上下文对象
     * @param entities     数据集
     * @param scrollTime   轮播时间
     * @param ovalLayout   下面指示的小圆点
     * @param layoutId     指示器itemLayout的Id
     * @param imgId        指示器item的imgId
     * @param selectfigure 选择效果
     * @param unselect     未选择效果
     */
    public void start(Context context, List<T> entities, int scrollTime, LinearLayout ovalLayout, int layoutId, int imgId, final int selectfigure, final int unselect) {
        this.mContext = context;
        this.entitys = entities;
        this.mScrollTime = scrollTime;
        // Clears any timer left by an earlier start() before the new list is installed.
        stopTimer();
        //初始化指示器
        setOvalLayout(ovalLayout, layoutId, imgId, selectfigure, unselect);
        // 初始化滑动adapter
        setAdapter(adapter);
        // 初始化切换用的FixedSpeedScroller
        if (mScrollTime != 0&&entities.size()>1) {
            // The scroller is built only when auto-scroll will run; a scroll time of 0 or a single
            // entity leaves the pager still.
            mScroller = new FixedSpeedScroller(context, sInterpolator);
            mScroller.setDuration(this, 1000);
            startTimer();
        }
        if (this.entitys.size() > 1) {
            // Starts near the middle on a page that maps to entity 0, so the user can swipe both
            // ways: with 60 pages and 4 entities, 30 - 30 % 4 = 28, and 28 % 4 = 0.
            setCurrentItem(mTotalCount / 2 - mTotalCount / 2 % this.entitys.size());
        }
    }

    public boolean onTouchEvent(MotionEvent event) {
        // Any action other than ACTION_UP and ACTION_CANCEL pauses auto-scroll; those two restart
        // it, but only when it was on (isSlide), so a pager that start() left still stays still.
        if (event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL) {
            mHandler.removeCallbacksAndMessages(null);
        } else if (isSlide) {
            startTimer();
        }
        return super.onTouchEvent(event);
    }

    /**
     * 初始化小圆点
     */
    private void setOvalLayout(final LinearLayout ovalLayout, int layoutId,
                               final int imgId, final int selectfigure, final int unselect) {
        // The dot listener of an earlier start() is replaced, not kept beside the new one.
        removeOnPageChangeListener(dotListener);
        if (ovalLayout != null) {
            // Dots are rebuilt from scratch each time; with one entity or none the row stays
            // empty.
            ovalLayout.removeAllViews();
            LayoutInflater inflater = LayoutInflater.from(mContext);
            if (entitys.size() > 1) {
                for (int i = 0; i < entitys.size(); i++) {
                    ovalLayout.addView(inflater.inflate(layoutId, null));
                }
                ovalLayout.getChildAt(0).findViewById(imgId)
                        .setBackgroundResource(selectfigure);
                oldIndex = 0;
            }
            dotListener = new OnPageChangeListener() {
                @Override
                public void onPageSelected(int position) {
                    try {
                        if (ovalLayout != null) {
                            // oldIndex is set to 0 when the dots are built, matching the dot
                            // selected then.
                            curIndex = position % entitys.size();
                            // With an empty dot row, as for one entity, getChildAt returns null
                            // and the exception this causes is caught and logged below; with no
                            // entities the modulo itself throws and is caught the same way.
                            ovalLayout.getChildAt(oldIndex).findViewById(imgId)
                                    .setBackgroundResource(unselect);
                            ovalLayout.getChildAt(curIndex).findViewById(imgId)
                                    .setBackgroundResource(selectfigure);
                            oldIndex = curIndex;
                        }
                    } catch (Exception e) {
                        Log.d("TAG", "ovalLayout is error!!!");
                    }
                }

                @Override
                public void onPageScrolled(int arg0, float arg1, int arg2) {

                }

                @Override
                public void onPageScrollStateChanged(int arg0) {

                }
            };
            // The listener is registered even when the row is empty, so each start() given a
            // layout leaves exactly one dot listener attached.
            this.addOnPageChangeListener(dotListener);
        }
    }

    public int getCurIndex() {
        // Updated only by the dot listener, so without an ovalLayout it keeps its last value, 0 at
        // first.
        return curIndex;
    }

    /**
     * 停止滚动
     */

    public void stopTimer() {
        isSlide = false;
        // Removes every pending callback on mHandler, which here only ever holds mRunnable.
        mHandler.removeCallbacksAndMessages(null);
    }

    /**
     * 开始定时切换到下一张图片
     */
    public void startTimer() {
        // The queue is cleared first, so a call made while sliding still leaves one runnable.
        stopTimer();
        isSlide = true;
        mHandler.postDelayed(mRunnable, mScrollTime);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        isAttached = true;
        // Auto-scroll paused at detach goes on again.
        if (isSlide) {
            startTimer();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        isAttached = false;
        // Pauses auto-scroll, keeping isSlide, so the handler holds no view while detached.
        mHandler.removeCallbacksAndMessages(null);
    }

}
