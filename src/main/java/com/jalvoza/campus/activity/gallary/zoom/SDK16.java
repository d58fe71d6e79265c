package com.jalvoza.campus.activity.gallary.zoom;

import android.annotation.TargetApi;
import android.view.View;

/**
 * This {@link SDK16} provides a version of {@link SDK16#postOnAnimation(View, Runnable)} that is only available as an API on API
 * 16 (Jelly Bean) and later. See the documentation of {@link View#postOnAnimation(Runnable)}.
 * 
 */
@TargetApi(16)
public class SDK16 {

    /**
     * This helper function handles calling {@link View#postOnAnimation(Runnable)}.
     * 
     * @param view the {@link View} on which {@link View#postOnAnimation(Runnable)} is to be called.
     * 
     * @param action The {@link Runnable} that will execute.
     */
    public static void postOnAnimation(View view, Runnable action) {
        // View.postOnAnimation does not exist below API 16. Calling this on older devices fails,
        // so callers must check SDK_INT first.
        view.postOnAnimation(action);
    }
}
