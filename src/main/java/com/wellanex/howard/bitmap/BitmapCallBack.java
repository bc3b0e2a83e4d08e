/*
 * Image-load listener whose hooks are all empty, so a subclass overrides only the events it cares
 * about; BitmapManager invokes them as a request starts, fails, succeeds and ends.
 */
package com.wellanex.howard.bitmap;

import android.graphics.Bitmap;

/**
 * 加载回调
 */
public abstract class BitmapCallBack {

    /**
     * 下载之前
     */
    public void onPreLoad() {
    }

    /**
     * 开启网络请求
     */
    public void onDoHttp() {
    }

    /**
     * 下载失败
     *
     * @param e
     */
    public void onFailure(Exception e) {
    }

    /**
     * 下载成功
     *
     * @param bitmap
     */
    public void onSuccess(Bitmap bitmap) {
    }

    /**
     * BitmapManager's URL-only load calls this right after the one-argument onSuccess, passing the
     * requested URL.
     */
    public void onSuccess(Bitmap bitmap, String url) {
    }

    /**
     * 下载完成
     */
    public void onFinish() {
    }

}
