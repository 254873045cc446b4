// Stand-in for the Baidu push SDK (com.baidu.android.pushservice): PushSettings (plain; nothing to
// debug here).
package com.baidu.android.pushservice;

import android.content.Context;

public class PushSettings {

    public static void enableDebugMode(Context context, boolean debugEnabled) {
    }
}
