/*
 * Stand-in for the AMap location SDK (com.amap.api.location). See AMapLocationClient.
 * A fix with its address parts; an error code other than 0 means there is no fix.
 */
package com.amap.api.location;

import android.location.Location;

/**
 * In this stub the error and address setters are package-private, so only code in this package
 * fills them, unlike AMap's own class, whose setters are public; setAddress stores any null part
 * as an empty string.
 */
public class AMapLocation extends Location {
    public static final int LOCATION_SUCCESS = 0;
    /** no location permission */
    public static final int ERROR_CODE_FAILURE_LOCATION_PERMISSION = 12;
    /** no position could be found */
    public static final int ERROR_CODE_FAILURE_NOENOUGHSATELLITES = 13;

    private int errorCode = LOCATION_SUCCESS;
    private String errorInfo = "success";
    private String province = "";
    private String city = "";
    private String district = "";
    private String street = "";
    private String streetNum = "";

    public AMapLocation(String provider) {
        super(provider);
    }

    AMapLocation(Location location) {
        super(location);
    }

    void setError(int code, String info) {
        errorCode = code;
        errorInfo = info;
    }

    void setAddress(String province, String city, String district, String street, String streetNum) {
        this.province = orEmpty(province);
        this.city = orEmpty(city);
        this.district = orEmpty(district);
        this.street = orEmpty(street);
        this.streetNum = orEmpty(streetNum);
    }

    private static String orEmpty(String s) {
        return s == null ? "" : s;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getErrorInfo() {
        return errorInfo;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getDistrict() {
        return district;
    }

    public String getStreet() {
        return street;
    }

    public String getStreetNum() {
        return streetNum;
    }
}
