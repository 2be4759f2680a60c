/*
 * Stand-in for the AMap location SDK (com.amap.api.location.AMapLocationClient). The real SDK
 * fixes a position through AMap's network location service, which this host lacks (see
 * GUIDE.md). Written from the app's callers: startLocation takes the device's last known
 * location from android.location.LocationManager and its address from android.location.Geocoder
 * on a background thread, and hands one AMapLocation to the listener on the main thread; with
 * no known location (or no permission) the AMapLocation carries an error code instead.
 */
package com.amap.api.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

public class AMapLocationClient {
    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private AMapLocationListener listener;
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private volatile boolean destroyed;

    public AMapLocationClient(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void startLocation() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final AMapLocation result = locate();
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!destroyed && listener != null) {
                            listener.onLocationChanged(result);
                        }
                    }
                });
            }
        }, "AMapLocationClient").start();
    }

    public void onDestroy() {
        destroyed = true;
        listener = null;
    }

    private AMapLocation locate() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        Location best = null;
        try {
            for (String provider : manager.getAllProviders()) {
                Location l = manager.getLastKnownLocation(provider);
                if (l != null && (best == null || l.getTime() > best.getTime())) {
                    best = l;
                }
            }
        } catch (SecurityException e) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_LOCATION_PERMISSION, "no location permission");
            return failed;
        }
        if (best == null) {
            AMapLocation failed = new AMapLocation("lbs");
            failed.setError(AMapLocation.ERROR_CODE_FAILURE_NOENOUGHSATELLITES, "no location available");
            return failed;
        }
        AMapLocation fix = new AMapLocation(best);
        try {
            List<Address> addresses = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(best.getLatitude(), best.getLongitude(), 1);
            if (addresses != null && !addresses.isEmpty()) {
                Address a = addresses.get(0);
                fix.setAddress(a.getAdminArea(), a.getLocality() != null ? a.getLocality() : a.getSubAdminArea(),
                        a.getSubLocality(), a.getThoroughfare(), a.getSubThoroughfare());
            }
        } catch (IOException | IllegalArgumentException e) {
            // no address: the fix keeps empty address parts
        }
        return fix;
    }
}
