// Stand-in for the Baidu map SDK (com.baidu.mapapi.map): a marker image, here the drawable
// resource it was made from.
package com.baidu.mapapi.map;

public class BitmapDescriptor {

    private final int resourceId;

    BitmapDescriptor(int resourceId) {
        this.resourceId = resourceId;
    }

    /** The drawable resource id of the image. */
    public int getResourceId() {
        return resourceId;
    }
}
