/*
 * Walks from the trip tab's public transport tile to the bus web page and checks that page. The
 * test saves account values and static coordinates, sets up MainActivity, waits for the menus,
 * then clicks the tab and the tile. The intent MainActivity tried to start is used to build
 * H5NoTitleActivity. The test then checks the loaded URL and the file-access setting, and drives
 * the page's nativeApi bridge.
 */
package com.mobile.traffic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.webkit.WebView;

import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.bus.H5NoTitleActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class H5NoTitleActivityTest extends AppTestSupport {

    @Test
    public void tripTabBusTileOpensTheBusPageWithItsBridge() throws Exception {
        passStartGates();
        // The phone saved here is what getEncodedPhone turns into the URL's phone parameter.
        context().getSharedPreferences("liyangxing", Context.MODE_PRIVATE).edit()
                .putString("phone", "13800000001").putString("id", "1").commit();
        // These static values feed the page URL, which lists longitude before latitude.
        AppDataStore.latitude = "31.4167";
        AppDataStore.longitude = "119.4845";
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // waitFor polls until the menu list is filled; the tab and tile are only clicked once
        // menus exist.
        waitFor("the menus", () -> !AppDataStore.appMenus.isEmpty());
        main.findViewById(R.id.navi_item_trip).performClick();
        main.findViewById(R.id.public_transpor_query).performClick();
        // Reusing the captured intent builds the web activity with exactly the extras MainActivity
        // set.
        Intent intent = nextStarted(main);
        assertEquals(H5NoTitleActivity.class.getName(), intent.getComponent().getClassName());

        H5NoTitleActivity a = Robolectric.buildActivity(H5NoTitleActivity.class, intent).setup().get();
        WebView web = a.findViewById(R.id.webview);
        assertEquals("https://www.traffic-app.example/html5/bus.html?longitude=119.4845&latitude=31.4167&phone="
                + AppDataStore.getEncodedPhone(a), shadowOf(web).getLastLoadedUrl());
        // file pages loaded here may not read other origins
        assertFalse(web.getSettings().getAllowUniversalAccessFromFileURLs());

        // Page.call invokes bridge methods by name, as the web page would.
        Object nativeApi = shadowOf(web).getJavascriptInterface("nativeApi");
        NotificationManager notifications = a.getSystemService(NotificationManager.class);
        // A badge of 5 posts one notification whose number is 5, and "0" removes it, leaving the
        // manager empty.
        Page.call(nativeApi, "setBadge", "5");
        assertEquals(5, shadowOf(notifications).getAllNotifications().get(0).number);
        Page.call(nativeApi, "setBadge", "0");
        assertEquals(0, shadowOf(notifications).size());
        // close finishes the activity.
        Page.call(nativeApi, "close");
        assertTrue(a.isFinishing());
    }
}
