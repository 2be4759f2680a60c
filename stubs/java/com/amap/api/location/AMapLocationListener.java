/*
 * Stand-in for the AMap location SDK (com.amap.api.location). See AMapLocationClient.
 */
package com.amap.api.location;

public interface AMapLocationListener {
    void onLocationChanged(AMapLocation location);
}
