// Stand-in for the Baidu mobile statistics SDK (com.baidu.mobstat): StatService. Plain: nothing is
// counted or sent.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {

    public static void start(Context context) {
    }

    public static void setAppChannel(Context context, String channel, boolean withCache) {
    }

    public static void onPageStart(Context context, String pageName) {
    }
}
