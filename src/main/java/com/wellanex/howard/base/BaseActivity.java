package com.wellanex.howard.base;

import android.app.Activity;
import android.content.ComponentCallbacks2;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.View;

import com.wellanex.howard.utils.ToastUtil;
import com.wellanex.howard.view.dialog.ProgressCustomDialog;

/**
 * Base of every screen: onCreate calls setRootView, initData, then initWidget; clicks of views
 * that take this activity as their listener reach widgetClick.
 */
public abstract class BaseActivity extends Activity implements View.OnClickListener {

    private ProgressCustomDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRootView();
        initData();
        initWidget();
    }

    public abstract void setRootView();

    public void initData() {
    }

    public void initWidget() {
    }

    public void widgetClick(View v) {
    }

    @Override
    public void onClick(View v) {
        widgetClick(v);
    }

    public String getPageTitle() {
        return getClass().getSimpleName();
    }

    /** True when a network is connected; otherwise toasts and returns false. */
    public boolean isNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        if (info != null && info.isConnected()) {
            return true;
        }
        ToastUtil.showToast(context, "网络连接不可用");
        return false;
    }

    public void showProgressDialog(String message) {
        if (progressDialog == null) {
            progressDialog = new ProgressCustomDialog(this);
        }
        progressDialog.showProgressDialog(message);
    }

    public void cancelProgressDialog() {
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
    }

    /** Memory is low enough that held pictures should be let go. */
    public boolean isLevelRelease(int level) {
        return level >= ComponentCallbacks2.TRIM_MEMORY_RUNNING_LOW;
    }
}
