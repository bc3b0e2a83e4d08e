/*
 * Auto-scrolling ViewPager of ad images: pages wrap around through an Integer.MAX_VALUE page
 * count, indicator dots follow the selected ad, and a tap opens a screen chosen from the ad's type
 * and the login state. start() stores the list, rebuilds the dots and installs a fresh adapter.
 * For two or more ads with a nonzero interval it also starts the timer, and for two or more ads it
 * jumps to a middle page. The timer is a self-reposting Runnable on mHandler guarded by isSlide;
 * touch and detach pause it, and release or reattach resume it while isSlide holds.
 */
package com.wellanex.howard.view.myviewpager;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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

import com.wellanex.howard.R;
import com.wellanex.howard.activity.DepositActivity;
import com.wellanex.howard.activity.LoginActivity;
import com.wellanex.howard.activity.MainActivity;
import com.wellanex.howard.activity.MyOpenDetailActivity;
import com.wellanex.howard.activity.WantFlowcardActivity;
import com.wellanex.howard.activity.WebViewActivity;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.bean.home.HomeAdInfo;
import com.wellanex.howard.bitmap.BitmapManager;
import com.wellanex.howard.utils.PreferenceUtils;

import java.util.List;

public class MyImgScroll extends ViewPager {
	Context mContext;
	/**
	 * Set only by start(); the adapter, the dot listener and the click handler all read it, so
	 * start() must run before any page is built.
	 */
	List<HomeAdInfo.ReturnMsgBean> entitys;
	private FixedSpeedScroller mScroller;
	private boolean isSlide;//是否允许轮播，默认为禁止
	/**
	 * Milliseconds between automatic page changes; start() overwrites this default.
	 */
	int mScrollTime = 7000;
	int oldIndex = 0;
	int curIndex = 0;
	
	private static final Interpolator sInterpolator = new Interpolator() {
		// Same ease-out curve (t-1)^5+1; e.g. 0.2 maps to 1 - 0.8^5 = 0.67232.
		public float getInterpolation(float t) {
			t -= 1.0f;
			return t * t * t * t * t + 1.0f;
		}
	};

	private Handler mHandler = new Handler();
	
	private Runnable mRunnable = new Runnable() {
		
		@Override
		public void run() {
			if(isSlide){
				// Steps one page forward and reposts, so the loop lives on as one pending
				// runnable.
				MyImgScroll.this.setCurrentItem(MyImgScroll.this.getCurrentItem() + 1);
				mHandler.postDelayed(mRunnable,mScrollTime);
			}
		}
	};
	private boolean isAttached = false;
	private OnPageChangeListener dotListener;
	private PreferenceUtils preferenceUtils;

	public MyImgScroll(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Kept for the click handler, which checks the stored login object on every tap.
		preferenceUtils = new PreferenceUtils(context);
	}
	/**
	 * 初始化
	 */
	public void start(Context context, List<HomeAdInfo.ReturnMsgBean> entitys, int scrollTime,
			LinearLayout ovalLayout, int layoutId, int imgId,
			final int selectfigure, final int unselect){
		this.mContext = context;
		this.entitys = entitys;
		this.mScrollTime = scrollTime;
		stopTimer();
		setOvalLayout(ovalLayout, layoutId, imgId, selectfigure, unselect);//初始化指示器
		// A new adapter is made on each start(), so pages are built from the new list.
		setAdapter(new MyPagerAdapter());// 初始化滑动adapter
		if(mScrollTime != 0&&entitys.size()>1){
			mScroller = new FixedSpeedScroller(context,sInterpolator);
			mScroller.setDuration(this, 1000);
			startTimer();
		}
		if(this.entitys.size()>1){
			// 1073741823 is Integer.MAX_VALUE / 2; subtracting the remainder lands on a page that
			// maps to ad 0, e.g. for 4 ads 1073741823 % 4 = 3 gives page 1073741820.
			setCurrentItem(1073741823 - 1073741823%this.entitys.size());
		}
	}
	public boolean onTouchEvent(MotionEvent event){
		// Any action but ACTION_UP and ACTION_CANCEL pauses auto-scroll; those two restart it, but
		// only when it was on (isSlide), so a pager that start() left still stays still.
		if(event.getAction() != MotionEvent.ACTION_UP && event.getAction() != MotionEvent.ACTION_CANCEL){
			mHandler.removeCallbacksAndMessages(null);
		}else if(isSlide){
			startTimer();
		}
		return super.onTouchEvent(event);
	}
	private void setOvalLayout(final LinearLayout ovalLayout,int layoutId,final int imgId,final int selectfigure,final int unselect) {
		// The dot listener of an earlier start() is replaced, not kept beside the new one.
		removeOnPageChangeListener(dotListener);
		if(ovalLayout != null){
			// With one ad or none, the row is emptied and left without dots.
			ovalLayout.removeAllViews();
			LayoutInflater inflater = LayoutInflater.from(mContext);
			if(entitys.size()>1){
				for (int i = 0; i < entitys.size(); i++) {
					ovalLayout.addView(inflater.inflate(layoutId, null));
				}
				ovalLayout.getChildAt(0).findViewById(imgId).setBackgroundResource(selectfigure);
				oldIndex = 0;
			}
			dotListener = new OnPageChangeListener() {
				@Override
				public void onPageSelected(int position) {
					try {
						if (ovalLayout != null) {
							// The modulo maps the huge page index back to an ad, e.g. page
							// 1073741821 with 4 ads is ad 1; an empty list or an empty dot row
							// throws here or just below, and the catch absorbs it.
							curIndex = position % entitys.size();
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
			this.addOnPageChangeListener(dotListener);
		}
	}
	/**
	 * Changed only by the dot listener, so it keeps 0 or its last value when no dot layout was
	 * passed.
	 */
	public int getCurIndex(){
		return curIndex;
	}
	public void stopTimer(){
		isSlide = false;
		// Clears every pending callback, which in this class is only ever mRunnable.
		mHandler.removeCallbacksAndMessages(null);
	}
	public void startTimer(){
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
		if(isSlide){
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
	/**
	 * Reads the ad from the tapped view's tag; whether a login object is stored decides which
	 * branch runs.
	 */
	class MyClickListen implements OnClickListener{

		@Override
		public void onClick(View v) {
			HomeAdInfo.ReturnMsgBean homeTopicInfo = (HomeAdInfo.ReturnMsgBean) v.getTag(R.id.selected_view);
			// A null stored login object counts as logged out: type 0 still opens the ad link,
			// while types 1 to 5 open the login screen.
			if(preferenceUtils.readObject(Constant.ShareConstant.LOGIN_KEY)==null){
				if(homeTopicInfo.getAdType()==0){
					intent.setClass(mContext, WebViewActivity.class );
					intent.putExtra("url",homeTopicInfo.getAdHref());
				}else if(homeTopicInfo.getAdType()==1){
					intent.setClass(mContext,LoginActivity.class);
				}else if(homeTopicInfo.getAdType()==2){
					intent.setClass(mContext,LoginActivity.class);
				}else if(homeTopicInfo.getAdType()==3){
					intent.setClass(mContext,LoginActivity.class);
				}else if(homeTopicInfo.getAdType()==4){
					intent.setClass(mContext,LoginActivity.class);
				}else if(homeTopicInfo.getAdType()==5){
					intent.setClass(mContext,LoginActivity.class);
				}
				mContext.startActivity(intent);
			}else {
				// Logged in: types 0 and 3 open the ad link passed as "url", and each other type
				// opens its own screen.
				if(homeTopicInfo.getAdType()==0){
					intent.setClass(mContext, WebViewActivity.class );
					intent.putExtra("url",homeTopicInfo.getAdHref());
					mContext.startActivity(intent);
				}
				// Type 1 opens no activity and casts mContext to MainActivity, so the pager must
				// have been started with that activity as its context.
				if(homeTopicInfo.getAdType()==1){
					((MainActivity)mContext).setSelectedWillOpen();
				}else if(homeTopicInfo.getAdType()==2){
					intent.setClass(mContext,WantFlowcardActivity.class);
					mContext.startActivity(intent);
				}else if(homeTopicInfo.getAdType()==3){
					intent.setClass(mContext,WebViewActivity.class);
					intent.putExtra("url",homeTopicInfo.getAdHref());
					mContext.startActivity(intent);
				}else if(homeTopicInfo.getAdType()==4){
					intent.setClass(mContext, MyOpenDetailActivity.class );
					// The detail screen gets both ids in a bundle, under activityId and
					// commodityId.
					Bundle bundle=new Bundle();
					bundle.putInt("activityId",homeTopicInfo.getActivityId());
					bundle.putInt("commodityId",homeTopicInfo.getCommodityId());
					intent.putExtras(bundle);
					mContext.startActivity(intent);
				}else if(homeTopicInfo.getAdType()==5){
					intent.setClass(mContext,DepositActivity.class);
					// requestCode 0 travels as a plain extra; the screen is still opened with
					// startActivity.
					intent.putExtra("requestCode",0);
					mContext.startActivity(intent);
				}
			}
		}
	}
	private MyClickListen listen = new MyClickListen();
	/**
	 * One Intent is shared by all clicks; setClass and putExtra change it in place, so extras set
	 * by an earlier click stay on it.
	 */
	private Intent intent = new Intent();

	private class MyPagerAdapter extends PagerAdapter {
		
		@Override
		public void notifyDataSetChanged() {
			super.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			// One ad gives one page with no wrap; two or more report Integer.MAX_VALUE pages so
			// swiping seems endless.
			if(entitys.size()==1){
				return entitys.size();
			}else if(entitys.size()==0){
				return 0;
			}else{
				return Integer.MAX_VALUE;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			HomeAdInfo.ReturnMsgBean entity = entitys.get(position % entitys.size());
			ImageView imageView = new ImageView(mContext);
			imageView.setOnClickListener(listen);
			imageView.setTag(R.id.selected_view,entity);
			// Ads are scaled to fill the page, keeping their aspect ratio and cropping the
			// overflow.
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			int imgWidth = 0;
			int imgHeight = 0;
			// Width and height come from the pager's layout params and may hold MATCH_PARENT or
			// WRAP_CONTENT constants; both stay 0 when no params are set.
			if( getLayoutParams()!=null){
				imgWidth =getLayoutParams().width;
			    imgHeight =getLayoutParams().height;
			}
			// Images are requested only while the pager is attached.
			if (isAttached) {
				BitmapManager.get().display(imageView, entity.getAdUrl(), imgWidth, imgHeight);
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
			// The imgview_cancel tag marks the view as released before its bitmap is cleared and
			// it is removed from the container.
			imgView.setTag(R.id.imgview_cancel, true);
			imgView.setImageBitmap(null);
			container.removeView((View) object);
		}

	}
}
