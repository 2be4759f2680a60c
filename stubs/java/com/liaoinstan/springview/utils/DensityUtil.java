/*
 * Stand-in for SpringView (com.liaoinstan.springview), which Maven Central does not serve:
 * utils.DensityUtil, dp to pixels by the screen's density.
 */
package com.liaoinstan.springview.utils;

import android.content.Context;

public class DensityUtil {
    public static int dp2px(Context context, float dpValue) {
        return (int) (dpValue * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
