/*
 * Keeps the running Application in a static field, set in onCreate, for global access.
 */
package com.wellanex.howard.base;

import android.app.Application;

public class BaseApplication extends Application {

    private static BaseApplication application;

    @Override
    public void onCreate() {
        super.onCreate();
        application = this;
    }

    /**
     * Returns null if called before onCreate has run.
     */
    public static BaseApplication getApplication() {
        return application;
    }
}
