/*
 * Keeps one callback per request code in a static map between asking and the answer.
 * requestPermission either calls onGranted at once or stores the callback and asks the system.
 * handlePermissionResult later removes the callback and calls onGranted or onDenied, so each
 * stored callback runs at most once.
 */
package com.telmelor.aosm.lib.base.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.util.HashMap;
import java.util.Map;

/**
 * Runtime permissions: the callback is called at once when everything is granted already, else
 * after the user answers (the activity passes the answer on through handlePermissionResult).
 */
public class PermissionUtils {
    /**
     * A second request with the same code before the answer replaces the first callback, which
     * then never runs.
     */
    private static final Map<Integer, PermissionCallback> callbacks = new HashMap<>();

    public interface PermissionCallback {
        void onGranted();

        void onDenied();
    }

    public static void requestPermission(Activity activity, int requestCode, String[] permissions, PermissionCallback callback) {
        boolean granted = true;
        // Below Android 6.0, permissions are granted at install, so granted stays true.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            for (String permission : permissions) {
                // One missing permission is enough for the whole array to be requested again.
                if (ContextCompat.checkSelfPermission(activity, permission) != PackageManager.PERMISSION_GRANTED) {
                    granted = false;
                }
            }
        }
        if (granted) {
            callback.onGranted();
            return;
        }
        callbacks.put(requestCode, callback);
        ActivityCompat.requestPermissions(activity, permissions, requestCode);
    }

    public static void handlePermissionResult(int requestCode, String[] permissions, int[] grantResults) {
        PermissionCallback callback = callbacks.remove(requestCode);
        if (callback == null) {
            return;
        }
        // An empty result, as when the request is interrupted, counts as denied; unknown or
        // repeated codes were already dropped above.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            if (result != PackageManager.PERMISSION_GRANTED) {
                granted = false;
            }
        }
        if (granted) {
            callback.onGranted();
        } else {
            callback.onDenied();
        }
    }

    /**
     * Opens this app's page in the system settings.
     */
    public static void openAppSettings(Context context) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", context.getPackageName(), null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
