/*
 * Sends one click report per start request. startSubmitService puts the event and user id in an
 * Intent and starts the service from the application context, so any caller can use it without a
 * context of its own. onStartCommand posts both values as form parameters, and each request's
 * callback stops the service with its own start id.
 */
package com.wellanex.howard.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.StringCallback;
import com.wellanex.howard.base.BaseApplication;
import com.wellanex.howard.base.Constant;
import com.wellanex.howard.utils.OLog;

import okhttp3.Call;

/**
 * Reports a click event (event name and user id) to the server.
 */
public class SubmitService extends Service {

    private static final String TAG = SubmitService.class.getSimpleName();

    public static void startSubmitService(String event, String userId) {
        Context context = BaseApplication.getApplication();
        Intent intent = new Intent(context, SubmitService.class);
        intent.putExtra("event", event);
        intent.putExtra("userId", userId);
        context.startService(intent);
    }

    @Override
    public IBinder onBind(Intent intent) {
        // The service can only be started, not bound.
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, final int startId) {
        OkHttpUtils.post()
                .url(Constant.SERVER_HOST + "/api/appVisit/saveClickEvent")
                .addParams("event", intent.getStringExtra("event"))
                .addParams("userId", intent.getStringExtra("userId"))
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        OLog.d(TAG, "onError:" + e.getMessage());
                        // stopSelf(startId) stops the service only when startId is the latest
                        // start, so a report that finishes early does not end the service while a
                        // later one is still in flight.
                        stopSelf(startId);
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        OLog.d(TAG, "onResponse:" + response);
                        stopSelf(startId);
                    }
                });
        // After the process is killed, the system does not restart the service with a null intent,
        // so a lost report is not sent again.
        return START_NOT_STICKY;
    }
}
