// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): thrown when the Baidu Map app, which
// does the navigation, is not on the device.
package com.baidu.mapapi.navi;

public class BaiduMapAppNotSupportNaviException extends RuntimeException {

    public BaiduMapAppNotSupportNaviException(String message) {
        super(message);
    }
}
