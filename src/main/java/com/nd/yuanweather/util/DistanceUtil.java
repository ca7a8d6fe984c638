/*
 * Computes the great-circle distance between two latitude/longitude points with the haversine
 * formula and formats it as a kilometre string, wrapping it in an HTML font tag when the points
 * are close. Both formatters parse and round the same way and return null for any empty or
 * unparsable coordinate.
 */
package com.nd.yuanweather.util;

import android.text.TextUtils;

public final class DistanceUtil {
    
    private static double toRadians(double degrees) {
        return degrees * Math.PI / 180;
    }
    
    /**
     * 计算两个经纬度纬度之间的距离。有一定误差，可以满足要求
     */
    public static double distanceKm(double lat1, double lng1, double lat2, double lng2) {
        double a, b, c;
        double radlat1 = toRadians(lat1);
        double radlat2 = toRadians(lat2);
        double radlng1 = toRadians(lng1);
        double radlng2 = toRadians(lng2);

        a = radlat1 - radlat2;
        b = radlng1 - radlng2;

        double v1 = Math.pow(Math.sin(a / 2), 2);
        double v2 = Math.sin(b / 2);
        v2 = Math.pow(v2, 2);

        // The haversine central angle is multiplied by a radius of 6378.137 km; e.g. from (0,0) to
        // (0,1), b is about 0.017453 rad and the result is about 111.32 km.
        c = 2 * Math.asin(Math.sqrt(v1 + Math.cos(radlat1) * Math.cos(radlat2) * v2));
        c = c * 6378.137;
        return c;
    }
    
    public static String formatDistance(String lat1Str, String lng1Str, String lat2Str, String lng2Str) {
        String distanceStr = null;
        if (!TextUtils.isEmpty(lat1Str) && !TextUtils.isEmpty(lng1Str) 
                && !TextUtils.isEmpty(lng2Str) && !TextUtils.isEmpty(lat2Str)) {
            try {
                double distance = distanceKm(Double.parseDouble(lat1Str), Double.parseDouble(lng1Str), 
                        Double.parseDouble(lat2Str), Double.parseDouble(lng2Str));//计算距离
    
                // Distances from 0.01 up to but not including 10 keep two decimals, e.g. 3.456
                // becomes "3.46km"; anything else is truncated toward zero, so 12.7 becomes "12km"
                // and 0.005 becomes "0km". The lower bound is a float literal, widened to double
                // for the comparison.
                if (!(distance >= 10.0) && !(distance < 0.01f)) {
                    distanceStr = String.format("%.2fkm", distance);
                } else {
                    distanceStr = String.format("%dkm", (int) distance);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return distanceStr;
    }
    
    public static String formatDistanceColored(String lat1Str, String lng1Str, String lat2Str, String lng2Str, int highlightColor) {
        int colorVal = 0xffffff;
        String distanceStr = null;
        if (!TextUtils.isEmpty(lat1Str) && !TextUtils.isEmpty(lng1Str) 
                && !TextUtils.isEmpty(lng2Str) && !TextUtils.isEmpty(lat2Str)) {
            try {
                double distance = distanceKm(Double.parseDouble(lat1Str), Double.parseDouble(lng1Str), 
                        Double.parseDouble(lat2Str), Double.parseDouble(lng2Str));//计算距离
    
                if (!(distance >= 10.0) && !(distance < 0.01f)) {
                    distanceStr = String.format("%.2fkm", distance);
                } else {
                    distanceStr = String.format("%dkm", (int) distance);
                }
                // At 0.2 km or less the text is wrapped in a font tag whose colour is the low 24
                // bits of highlightColor as six hex digits; e.g. 0xFFFF0000 with "0.15km" gives
                // <font color="#FF0000">0.15km</font>.
                if (distance <= 0.2f) {
                    distanceStr = String.format("<font color=\"#%06X\">%s</font>", colorVal & highlightColor, distanceStr);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return distanceStr;
        
    }
}
