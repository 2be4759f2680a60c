package com.telmelor.aosm.lib.base.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class DateUtils {

    /**
     * A date as yyyy-MM-dd.
     */
    public static String formatDate(Date date) {
        return new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(date);
    }

    /**
     * A yyyyMMdd date (as patents give it) as yyyy-MM-dd; anything else comes back unchanged.
     */
    public static String formatDate(String yyyymmdd) {
        if (yyyymmdd == null || !yyyymmdd.matches("\\d{8}")) {
            return yyyymmdd;
        }
        try {
            SimpleDateFormat in = new SimpleDateFormat("yyyyMMdd", Locale.CHINA);
            in.setLenient(false);
            return formatDate(in.parse(yyyymmdd));
        } catch (ParseException e) {
            return yyyymmdd;
        }
    }

    /**
     * Today as yyyyMMdd, the upper bound of a date range query.
     */
    public static String getCurrentDate() {
        return new SimpleDateFormat("yyyyMMdd", Locale.CHINA).format(new Date());
    }

    public static String getToday() {
        return getCurrentDate();
    }

    /**
     * Milliseconds since the epoch, prefixed to the token for the secret key.
     */
    public static String getTimestamp() {
        return String.valueOf(System.currentTimeMillis());
    }

    public static String getDateStamp() {
        return getTimestamp();
    }
}
