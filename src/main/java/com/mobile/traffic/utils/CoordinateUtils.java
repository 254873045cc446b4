/*
 * Converts coordinates from the offset system back toward the standard one. gcjToWgs runs the
 * forward conversion wgsToGcj on its input and mirrors the shift it produces. wgsToGcj leaves
 * points outside a fixed latitude/longitude box unchanged. Inside the box it adds shifts from
 * transformLat and transformLng, turned into degrees with the earthRadius and eccentricitySq
 * constants.
 */
package com.mobile.traffic.utils;

/**
 * 坐标系工具类
 */
public class CoordinateUtils {
    static private double pi = 3.14159265358979324;
    static private double earthRadius = 6378245.0;
    static private double eccentricitySq = 0.00669342162296594323;

    /**
     * 坐标类
     */
    public static class LatLng {
        private double lat;
        private double lng;

        public LatLng(double lat, double lng) {
            this.lat = lat;
            this.lng = lng;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }
    }

    /**
     * 高德坐标系转国际坐标系
     */
    public static LatLng gcjToWgs(double lat, double lng) {
        // Treats the input as if it were the standard point and subtracts its forward shift once:
        // result = 2·input − forward(input). If latitude 30.0 maps forward to 30.002, the result
        // is 29.998. Outside the box forward returns the input, so it comes back unchanged.
        LatLng gcjLatLng = wgsToGcj(lat, lng);

        double offLat = lat * 2 - gcjLatLng.getLat();
        double offLng = lng * 2 - gcjLatLng.getLng();

        return new LatLng(offLat, offLng);
    }

    /**
     * 国际标准码转火星坐标系
     */
    private static LatLng wgsToGcj(double wgLat, double wgLon) {
        if (isOutOfChina(wgLat, wgLon)) {
            return new LatLng(wgLat, wgLon);
        }

        // Both series take offsets from 105° east and 35° north, with the longitude offset as the
        // first argument and the latitude offset as the second.
        double dLat = transformLat(wgLon - 105.0, wgLat - 35.0);
        double dLon = transformLng(wgLon - 105.0, wgLat - 35.0);

        double radLat = wgLat / 180.0 * pi;
        double magic = Math.sin(radLat);
        // magic = 1 − e²·sin²(lat). The next two steps divide the shifts by the meridian radius
        // a(1−e²)/magic^1.5 and the parallel radius a·cos(lat)/√magic, scaled from radians to
        // degrees.
        magic = 1 - eccentricitySq * magic * magic;

        double sqrtMagic = Math.sqrt(magic);

        dLat = dLat * 180.0 / ((earthRadius * (1 - eccentricitySq)) /
            (magic * sqrtMagic) * pi);
        dLon = dLon * 180.0 / (earthRadius / sqrtMagic * Math.cos(radLat) * pi);

        double gLat = wgLat + dLat;
        double gLon = wgLon + dLon;

        return new LatLng(gLat, gLon);
    }

    /**
     * 纬度偏移量
     */
    private static double transformLat(double wgLon, double wgLat) {
        double lat = -100.0 + 2.0 * wgLon + 3.0 * wgLat + 0.2 * wgLat * wgLat + 0.1 * wgLon *
            wgLat + 0.2 * Math.sqrt(Math.abs(wgLon));

        lat += (20.0 * Math.sin(6.0 * wgLon * pi) + 20.0 * Math.sin(2.0 * wgLon * pi)) *
            2.0 / 3.0;
        lat += (20.0 * Math.sin(wgLat * pi) + 40.0 * Math.sin(wgLat / 3.0 * pi)) *
            2.0 / 3.0;
        lat += (160.0 * Math.sin(wgLat / 12.0 * pi) + 320 * Math.sin(wgLat * pi /
            30.0)) * 2.0 / 3.0;

        return lat;
    }

    /**
     * 经度偏移量
     */
    private static double transformLng(double wgLon, double wgLat) {
        double lng = 300.0 + wgLon + 2.0 * wgLat + 0.1 * wgLon * wgLon + 0.1 * wgLon *
            wgLat + 0.1 * Math.sqrt(Math.abs(wgLon));

        lng += (20.0 * Math.sin(6.0 * wgLon * pi) + 20.0 * Math.sin(2.0 * wgLon *
            pi)) * 2.0 / 3.0;
        lng += (20.0 * Math.sin(wgLon * pi) + 40.0 * Math.sin(wgLon / 3.0 * pi)) *
            2.0 / 3.0;
        lng += (150.0 * Math.sin(wgLon / 12.0 * pi) + 300 * Math.sin(wgLon / 30.0 *
            pi)) * 2.0 / 3.0;

        return lng;
    }

    /**
     * GPS坐标是否在中国境内
     */
    private static boolean isOutOfChina(double lat, double lng) {
        // True when longitude is outside 72.004–137.8347 or latitude is outside 0.8293–55.8271.
        // Values exactly on an edge count as inside.
        return (lng < 72.004 || lng > 137.8347 || lat < 0.8293 || lat > 55.8271);
    }
}
