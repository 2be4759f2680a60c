/*
 * Single shared helper that takes one location fix through the AMap client and uploads the address
 * parts with the stored username, the local IPv4 address and the device model. It keeps the record
 * id the server returns. startLocation must run first: its listener fills the address fields and
 * calls uploadLocation. stopLocation and release later close that record with the server and
 * destroy the client. These steps share the same fields, so a later fix overwrites the values of
 * an earlier one.
 */
package com.telmelor.aosm.app.location;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.telmelor.aosm.app.index.ApiClient;
import com.telmelor.aosm.app.index.SpeechResultParser;
import com.telmelor.aosm.lib.base.util.LogUtils;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

import rx.Subscriber;

public class LocationHelper {
    private static LocationHelper instance;
    private Context context;
    private AMapLocationClient locationClient;
    private AMapLocationClientOption clientOption;
    private AMapLocationListener locationListener;
    /**
     * Filled only by a successful fix in startLocation's listener and read by uploadLocation.
     */
    private String province, city, district, street, streetNum, deviceModel, username;
    /**
     * Set from the upload reply and emptied after a successful stop. stopLocation does nothing
     * while it is empty.
     */
    private String recordId;
    public SharedPreferences preferences = null;
    public SharedPreferences.Editor preferencesEditor = null;

    private LocationHelper(Context context) {
        this.context = context;
        preferences = this.context.getSharedPreferences("userinfo", Context.MODE_PRIVATE);
        clientOption = new AMapLocationClientOption();
        // Battery-saving mode with a single fix per start, so each startLocation call delivers at
        // most one result to the listener.
        clientOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        clientOption.setOnceLocation(true);
        clientOption.setOnceLocationLatest(true);
    }

    /**
     * Only the first call's context is kept; later calls get the same instance whatever context
     * they pass. The null check is repeated inside the lock so that two threads cannot both
     * construct an instance.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            synchronized (LocationHelper.class) {
                if (instance == null) {
                    instance = new LocationHelper(context);
                }
            }
        }
        return instance;
    }

    public void startLocation() {
        // Each call builds a new listener and client and overwrites locationClient, so
        // stopLocation and release act only on the newest client.
        locationListener = new AMapLocationListener() {
            @Override
            public void onLocationChanged(AMapLocation amapLocation) {
                if (null != amapLocation) {
                    // Only error code 0 copies the address and uploads it. Any other code is
                    // logged and nothing is sent.
                    if (amapLocation.getErrorCode() == 0) {
                        province = amapLocation.getProvince();
                        city = amapLocation.getCity();
                        district = amapLocation.getDistrict();
                        street = amapLocation.getStreet();
                        streetNum = amapLocation.getStreetNum();
                        deviceModel = Build.MODEL;
                        uploadLocation();
                    } else {
                        Log.e("AmapError", "location Error, ErrCode:"
                                + amapLocation.getErrorCode() + ", errInfo:"
                                + amapLocation.getErrorInfo());
                    }
                }
            }
        };
        // 初始化定位
        locationClient = new AMapLocationClient(context.getApplicationContext());
        // 设置定位回调监听
        locationClient.setLocationListener(locationListener);
        //设置定位参数
        locationClient.setLocationOption(clientOption);
        // 启动定位
        locationClient.startLocation();
    }

    /**
     * Returns the first non-loopback IPv4 address, in the order the system lists interfaces and
     * their addresses, skipping IPv6. It returns null when no such address exists or the listing
     * fails.
     */
    public String getIpAddress() {
        try {
            for (Enumeration<NetworkInterface> en = NetworkInterface
                    .getNetworkInterfaces(); en.hasMoreElements(); ) {
                NetworkInterface intf = en.nextElement();
                for (Enumeration<InetAddress> enumIpAddr = intf
                        .getInetAddresses(); enumIpAddr.hasMoreElements(); ) {
                    InetAddress inetAddress = enumIpAddr.nextElement();
                    if (!inetAddress.isLoopbackAddress()
                            && inetAddress instanceof Inet4Address) {
                        return inetAddress.getHostAddress();
                    }
                }
            }
        } catch (SocketException ex) {
            ex.printStackTrace();
        }
        return null;
    }

    public void uploadLocation() {
        // Read again on each call so the name currently stored is used; an empty name skips the
        // upload.
        username = preferences.getString("username", "");
        // province stays null until a fix has come in
        if (!TextUtils.isEmpty(username) && province != null) {
            // The third argument joins district, street and street number with no separator.
            // Example: district A, street B and number 3 give AB3.
            ApiClient.getInstance().uploadLocation(username, province, city, district + street + streetNum, getIpAddress(), deviceModel
                    , new Subscriber() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable e) {

                        }

                        @Override
                        public void onNext(Object o) {
                            handleUploadResponse((String) o);
                        }

                        public void handleUploadResponse(String response) {
                            LogUtils.log(response);
                            // The parsed reply becomes recordId, which stopLocation needs later to
                            // close the record.
                            recordId = SpeechResultParser.parseResult(response);
                        }
                    });
        }
    }

    public void stopLocation() {
        // Nothing is sent while there is no open record.
        if (!TextUtils.isEmpty(recordId)) {
            ApiClient.getInstance().stopLocation(recordId, new Subscriber() {
                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // On failure the client is destroyed but recordId stays set, so a later call
                    // tries again to close the record.
                    locationClient.onDestroy();
                }

                @Override
                public void onNext(Object o) {
                    handleStopResponse((String) o);
                }

                public void handleStopResponse(String response) {
                    LogUtils.log(response);
                    // Emptying recordId keeps a repeated call from closing the same record twice.
                    recordId = "";
                    locationClient.onDestroy();
                }
            });
        }
    }

    /**
     * At sign-out: closes the open location record, or ends the location client when there is none.
     */
    public void release() {
        // With no record to close, the client is destroyed here directly. The null check covers
        // release being called before startLocation ever ran.
        if (TextUtils.isEmpty(recordId) && locationClient != null) {
            locationClient.onDestroy();
        }
        // With an empty recordId this returns at once, so the client is not destroyed twice.
        // Otherwise the client is destroyed in the callbacks for the stop reply.
        stopLocation();
    }

}
