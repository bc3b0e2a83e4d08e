/*
 * Builds and shows a titleless dialog. The Builder creates the dialog at once, so setContentView
 * must come before setText, because setText finds its view inside the inflated layout. Width,
 * gravity and animation are only stored by the Builder and are applied to the window in show, just
 * before the dialog appears.
 */
package com.wellanex.howard.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

/**
 * 自定义布局的对话框，由Builder设置布局、文字、宽度、位置和动画后显示
 */
public class AlertDialog extends Dialog {

    public AlertDialog(Context context) {
        super(context);
        // Android only accepts window feature requests before content is added, so this must stay
        // in the constructor ahead of any setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public View getView(int viewId) {
        return findViewById(viewId);
    }

    public void setOnClickListener(int viewId, View.OnClickListener listener) {
        // getView returns null when the layout has no such id, which makes this throw a
        // NullPointerException.
        getView(viewId).setOnClickListener(listener);
    }

    public static class Builder {

        private AlertDialog mDialog;
        private int mWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
        private int mGravity = Gravity.CENTER;
        /**
         * 0 means no custom animation; show skips setWindowAnimations in that case.
         */
        private int mAnimation = 0;

        public Builder(Context context) {
            mDialog = new AlertDialog(context);
        }

        public Builder setContentView(int layoutId) {
            mDialog.setContentView(layoutId);
            return this;
        }

        public Builder setText(int viewId, CharSequence text) {
            ((TextView) mDialog.getView(viewId)).setText(text);
            return this;
        }

        /**
         * 宽度铺满屏幕
         */
        public Builder fullWith() {
            mWidth = ViewGroup.LayoutParams.MATCH_PARENT;
            return this;
        }

        /**
         * 从底部弹出
         *
         * @param isAnimation 是否带从底部滑入的动画
         */
        public Builder fromBottom(boolean isAnimation) {
            mGravity = Gravity.BOTTOM;
            if (isAnimation) {
                // Both this and addDefaultAnimation write mAnimation, so the last call wins:
                // fromBottom(true) followed by addDefaultAnimation() ends with Animation_Dialog.
                mAnimation = android.R.style.Animation_InputMethod;
            }
            return this;
        }

        /**
         * 默认的对话框进出动画
         */
        public Builder addDefaultAnimation() {
            mAnimation = android.R.style.Animation_Dialog;
            return this;
        }

        public AlertDialog show() {
            Window window = mDialog.getWindow();
            // A white background replaces the default dialog frame; height always wraps the
            // content, only width can become full screen.
            window.setBackgroundDrawable(new ColorDrawable(Color.WHITE));
            window.setLayout(mWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
            window.setGravity(mGravity);
            if (mAnimation != 0) {
                window.setWindowAnimations(mAnimation);
            }
            mDialog.show();
            return mDialog;
        }
    }
}
