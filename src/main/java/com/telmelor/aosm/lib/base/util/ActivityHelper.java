package com.telmelor.aosm.lib.base.util;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.lang.reflect.Field;

/**
 * Clean-up when a screen is destroyed.
 */
public class ActivityHelper {

    /**
     * Clears the views of a destroyed activity that the InputMethodManager still holds, so the
     * activity can be collected. Fields a platform version lacks are skipped.
     */
    public static void release(Activity activity) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm == null) {
            return;
        }
        for (String name : new String[]{"mCurRootView", "mServedView", "mNextServedView"}) {
            try {
                Field field = InputMethodManager.class.getDeclaredField(name);
                field.setAccessible(true);
                Object value = field.get(imm);
                if (value instanceof View && ((View) value).getContext() == activity) {
                    field.set(imm, null);
                }
            } catch (Exception | LinkageError e) {
                // not present on this platform version
            }
        }
    }
}
