/*
 * Keeps the application handed over at start-up in a static field and converts dp to whole pixels
 * for a context's screen.
 */
package com.telmelor.aosm.lib.base.util;

import android.app.Activity;
import android.content.Context;

import com.telmelor.aosm.lib.base.mvpbase.BaseApplication;

/**
 * Holds the application; converts dp to pixels.
 */
public class AppHelper {
    private static BaseApplication application;

    /**
     * Called by BaseActivity.onCreate before anything else.
     */
    public static void init(Activity activity, BaseApplication app) {
        // A null app leaves the earlier one in place.
        if (app != null) {
            application = app;
        }
    }

    public static int dip2px(Context context, float dp) {
        // Adding 0.5 before the cast rounds to nearest: 10 dp at density 2.75 is 27.5, giving 28.
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    public static int dpToPx(Context context, int dp) {
        return dip2px(context, dp);
    }
}
