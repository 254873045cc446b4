// Stand-in for the Baidu location SDK (com.baidu.location): one position fix as LocationClient
// hands it to the app, made from an android.location.Location the device reported.
// Coordinates are passed on as the device gives them (no datum conversion). The address is
// filled only when the option asks for an address and Android's Geocoder knows one; else null.
package com.baidu.location;

public class BDLocation {

    private final double latitude;
    private final double longitude;
    private final float radius;
    private final String addrStr;

    BDLocation(double latitude, double longitude, float radius, String addrStr) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.radius = radius;
        this.addrStr = addrStr;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /** Accuracy in metres. */
    public float getRadius() {
        return radius;
    }

    /** Full address, or null when unknown. */
    public String getAddrStr() {
        return addrStr;
    }
}
