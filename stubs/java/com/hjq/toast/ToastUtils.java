/*
 * Stand-in for hjq Toast (com.hjq.toast.ToastUtils), which no Maven repository serves.
 * Written from the app's callers: init(Application) once, then show(text) from any thread,
 * shown as a short android.widget.Toast on the main thread.
 */
package com.hjq.toast;

import android.app.Application;
import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

public final class ToastUtils {
    private static Application application;

    private ToastUtils() {
    }

    public static void init(Application app) {
        application = app;
    }

    public static void show(final CharSequence text) {
        if (application == null) {
            throw new IllegalStateException("ToastUtils.init has not been called");
        }
        if (text == null || text.length() == 0) {
            return;
        }
        Runnable showIt = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(application, text, Toast.LENGTH_SHORT).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            showIt.run();
        } else {
            new Handler(Looper.getMainLooper()).post(showIt);
        }
    }
}
