// Stand-in for the Baidu map SDK (com.baidu.mapapi.navi): hands a navigation to the Baidu Map app
// through its baidumap:// link. When no such app can take the link (always, unless a test
// installs one), it throws BaiduMapAppNotSupportNaviException.
package com.baidu.mapapi.navi;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

public class BaiduMapNavigation {

    static final String BAIDU_MAP_PACKAGE = "com.baidu.BaiduMap";

    public static void openBaiduMapNavi(NaviParaOption option, Context context) throws BaiduMapAppNotSupportNaviException {
        if (option == null || option.endPoint == null) {
            throw new IllegalArgumentException("navigation needs an end point");
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("baidumap://map/navi?location="
                + option.endPoint.latitude + "," + option.endPoint.longitude));
        intent.setPackage(BAIDU_MAP_PACKAGE);
        if (context.getPackageManager().resolveActivity(intent, 0) == null) {
            throw new BaiduMapAppNotSupportNaviException("the Baidu Map app is not installed");
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }
}
