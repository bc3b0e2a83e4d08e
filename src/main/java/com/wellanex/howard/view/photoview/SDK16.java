/*
 * Wraps View.postOnAnimation in a static method marked for API 16, so the runnable runs on the
 * next animation frame.
 */
package com.wellanex.howard.view.photoview;

import android.annotation.TargetApi;
import android.view.View;

/**
 * Static library version of {@link android.view.View#postOnAnimation(Runnable)}.
 */
@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable runnable) {
        view.postOnAnimation(runnable);
    }
}
