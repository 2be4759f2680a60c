/*
 * Reads the signed-in user's fields from the private "userinfo" preferences and reports facts
 * about the device and the installed app. Every user field goes through getString, so a missing
 * key gives "" rather than null. getSecretKey joins the current millisecond clock with the stored
 * token and passes the result to CryptoUtil.encrypt, so its input is built anew on each call.
 */
package com.telmelor.aosm.lib.base.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;

import com.telmelor.aosm.lib.base.crypto.CryptoUtil;

/**
 * The signed-in user (prefs "userinfo", written by LoginActivity) and the device.
 */
public class DeviceUtils {
    private static final String PREFS = "userinfo";

    public static SharedPreferences getPreferences(Context context) {
        // MODE_PRIVATE limits the file to this app; every preference getter here reads through
        // this method.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static SharedPreferences getSharedPreferences(Context context) {
        return getPreferences(context);
    }

    /**
     * The stored value of key, "" when none.
     */
    public static String getString(Context context, String key) {
        return getPreferences(context).getString(key, "");
    }

    public static String getPref(Context context, String key) {
        return getString(context, key);
    }

    public static String getToken(Context context) {
        return getString(context, "token");
    }

    public static String getDeviceToken(Context context) {
        return getToken(context);
    }

    public static String getUserId(Context context) {
        return getString(context, "userid");
    }

    public static String getUsername(Context context) {
        return getString(context, "username");
    }

    public static String getUserName(Context context) {
        return getUsername(context);
    }

    /**
     * The key sent beside the token: CryptoUtil.encrypt(timestamp + token).
     */
    public static String getSecretKey(Context context) {
        // The timestamp comes first, with no separator; with no token stored, only the timestamp
        // is encrypted.
        return CryptoUtil.encrypt(DateUtils.getTimestamp() + getToken(context));
    }

    public static String getDeviceId(Context context) {
        String id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // ANDROID_ID may be null and is mapped to "", like missing preferences.
        return id == null ? "" : id;
    }

    public static String getDeviceModel(Context context) {
        return Build.MODEL;
    }

    public static String getDeviceInfo(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }

    /**
     * The installed version name, "" when unknown.
     */
    public static String getAppVersion(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName is null when the manifest sets none; that case, like a missing package,
            // gives "".
            return name == null ? "" : name;
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }
}
