/*
 * Wraps one themed progress dialog that shows a message, and keeps at most one live instance. Each
 * show method cancels the dialog it holds before it builds and shows a new one. cancel() also
 * drops the reference, while dismiss() keeps it. Text given to setContent is used only by show();
 * the other two show methods take their message as an argument. When a Handler was given, update()
 * posts the text change through it; otherwise the text is set on the calling thread. The inner
 * dialog closes itself when its window loses focus, unless setContent(String, true) was called.
 */
package com.wellanex.howard.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellanex.howard.R;

/**
 * 进度框
 */
public class ProgressCustomDialog {

	/**
	 * The dialog currently held; it is null before the first show and after cancel().
	 */
	private CustomProgressDialog mCustomProgressDialog;
	// true:失去焦点时 不消失
	private boolean enableFocus;
	private String mContent;
	private Context mContext;
	private Handler mHandler;
	private ImageView loadingProcessView;

	/**
	 * Returns the held dialog, which may be null or already dismissed.
	 */
	public CustomProgressDialog dialog() {
		return mCustomProgressDialog;
	}

	// 不带Handler, 直接在当前线程更新dialog 内容
	public ProgressCustomDialog(Context context) {
		this.mContext = context;
	}

	// 带有Handler, 通过Handler 更新dialog 内容
	public ProgressCustomDialog(Context context, Handler mHandler) {
		this.mContext = context;
		this.mHandler = mHandler;
	}

	public ProgressCustomDialog setContent(String string) {
		this.mContent = string;
		return this;
	}

	/**
	 * The inner dialog reads this flag each time its window loses focus, so it also affects a
	 * dialog that is already showing.
	 */
	public ProgressCustomDialog setContent(String string, boolean enableFocus) {
		this.mContent = string;
		this.enableFocus = enableFocus;
		return this;
	}

	/**
	 * Cancels any earlier dialog first so two never stack, then shows the new one with outside
	 * touches ignored; values from setContent are not used here.
	 */
	public ProgressCustomDialog showProgressDialog(String message) {
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.cancel();
		}
		mCustomProgressDialog = new CustomProgressDialog(mContext, message);
		mCustomProgressDialog.setCanceledOnTouchOutside(false);
		mCustomProgressDialog.show();

		return this;
	}

	public ProgressCustomDialog showDelayProgressDialog(String message) {
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.cancel();
		}
		mCustomProgressDialog = new CustomProgressDialog(mContext, message);
		mCustomProgressDialog.setCanceledOnTouchOutside(false);
		mCustomProgressDialog.show();

		return this;
	}
	
	/**
	 * 显示
	 */
	public void show() {
		// Any exception thrown while building or showing is caught and dropped, so the caller gets
		// no error and may be left with no dialog.
		try {
			if (mCustomProgressDialog != null) {
				mCustomProgressDialog.cancel();
			}
			// mContent is passed as is, so it is null when setContent was never called.
			mCustomProgressDialog = new CustomProgressDialog(mContext, mContent);
			mCustomProgressDialog.show();
		} catch (Exception e) {
		}
	}

	/**
	 * 更新显示正在加载的文字框
	 * @param content 新的文字
	 */
	public void update(String content) {
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.updateContent(content);
		}
	}
	
	/**
	 * 关闭对话框
	 */
	public void dismiss() {
		// Hides the dialog but keeps the reference, so update() can still change its text and
		// isShow() then reports false.
		if (mCustomProgressDialog != null) {
			mCustomProgressDialog.dismiss();
		}
	}

	/**
	 * 销毁一个活动的对话框
	 */
	public void cancel() {
		if (mCustomProgressDialog != null) {
			// Once the reference is cleared, later update() and dismiss() calls do nothing until a
			// new show.
			mCustomProgressDialog.cancel();
			mCustomProgressDialog = null;
		}
	}

	/**
	 * 判断是否是在显示中
	 */
	public boolean isShow() {
		return mCustomProgressDialog != null && mCustomProgressDialog.isShowing();
	}


	/**
	 * 等待进度条
	 *
	 * @param type true 显示并开始动画, false 停止动画并隐藏
	 */
	private void showLoadingProgress(boolean type) {
		if (type) {
			loadingProcessView.setVisibility(View.VISIBLE);
			((AnimationDrawable) loadingProcessView.getDrawable()).start();
		} else {
			((AnimationDrawable) loadingProcessView.getDrawable()).stop();
			loadingProcessView.setVisibility(View.GONE);
		}
	}
	/**
	 * 内部的dialog类
	 *
	 */

	public class CustomProgressDialog extends Dialog {
		private TextView tvMsg;

		/**
		 * Applies the Custom_Progress style.
		 */
		public CustomProgressDialog(Context context, String strMessage) {
			this(context, R.style.Custom_Progress, strMessage);
		}

		public CustomProgressDialog(Context context, int theme, String strMessage) {
			super(context, theme);
			this.setContentView(R.layout.public_dialog_progress_lay1);
			getWindow().getAttributes().gravity = Gravity.CENTER;
			tvMsg = (TextView) findViewById(R.id.progress_content1);
			
			// Writes the outer class's loadingProcessView, so that field always points at the view
			// of the most recently built dialog.
			loadingProcessView = (ImageView) findViewById(R.id.loading_progress);
			ProgressBar loadingimg = (ProgressBar) findViewById(R.id.progress_loadingimg1);
			if (tvMsg != null) {
				tvMsg.setText(strMessage);
			}
			setCanceledOnTouchOutside(false);
		}

		public void updateContent(final String txt) {
			// With a Handler, the text is set when that Handler runs the posted task, so the
			// caller's thread need not be the Handler's thread.
			if (mHandler != null) {
				mHandler.post(new Runnable() {

					@Override
					public void run() {
						if (tvMsg != null) {
							tvMsg.setText(txt);
						}
					}
				});
			} else {
				if (tvMsg != null) {
					tvMsg.setText(txt);
				}
			}
		}

		@Override
		public void onWindowFocusChanged(boolean hasFocus) {
			// Dismisses whenever focus is lost, unless enableFocus was set through setContent.
			if (!hasFocus && !enableFocus) {
				dismiss();
			}
		}
	}
}
