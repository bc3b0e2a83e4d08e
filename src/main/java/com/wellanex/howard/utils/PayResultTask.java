/*
 * Polling runs on the main looper. The constructor schedules the first query, and each error or
 * unpaid answer schedules the next one, so at most one request is in flight at a time.
 */
package com.wellanex.howard.utils;

import android.os.Handler;
import android.os.Looper;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;

import org.json.JSONObject;

import okhttp3.Call;

/**
 * Polls a pay result address until the server answers code 100 (paid), then tells the listener.
 * Starts on construction; asks every 3 s and gives up after 100 tries (5 minutes).
 */
public class PayResultTask {

    private static final String TAG = PayResultTask.class.getSimpleName();
    private static final long QUERY_DELAY = 3000;
    private static final int MAX_TIMES = 100;

    private PayResultListenner listenner;
    private String resultUrl;
    /**
     * Counts queries started; it rises before each request, so the limit check sees the request
     * just made.
     */
    private int times = 0;
    /**
     * A Handler on the main looper, so queryRunnable and its rescheduling run on the UI thread
     * whatever thread creates the task.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    private Runnable queryRunnable = new Runnable() {
        @Override
        public void run() {
            queryResult();
        }
    };

    public interface PayResultListenner {
        void success();
    }

    public PayResultTask(PayResultListenner listenner, String resultUrl) {
        this.listenner = listenner;
        this.resultUrl = resultUrl;
        handler.postDelayed(queryRunnable, QUERY_DELAY);
    }

    private void queryResult() {
        times++;
        OkHttpUtils.post().url(resultUrl).build().execute(new StringCallback() {
            @Override
            public void onError(Call call, Exception e, int id) {
                OLog.d(TAG, "onError:" + e.getMessage());
                queryLater();
            }

            @Override
            public void onResponse(String response, int id) {
                OLog.d(TAG, "onResponse:" + response);
                try {
                    String code = new JSONObject(response).optString("code");
                    // optString gives "" for a missing code, and parseInt then throws; that
                    // failure is caught and treated like an unpaid answer.
                    if (Integer.parseInt(code) == 100) {
                        listenner.success();
                        // Returning here skips queryLater, so polling stops after the first
                        // success.
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                queryLater();
            }
        });
    }

    private void queryLater() {
        // Once the 100th query has answered without success, polling stops and the listener is
        // never called; that query is sent about 300 s after construction, plus request time.
        if (times < MAX_TIMES) {
            handler.postDelayed(queryRunnable, QUERY_DELAY);
        }
    }
}
