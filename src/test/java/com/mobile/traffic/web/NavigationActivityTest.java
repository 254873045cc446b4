/*
 * Checks the navigation map screen in three cases, using fixes pushed through Robolectric's
 * location manager. With "index" "0" and a lon/lat point, the screen either shows a dialog or
 * toasts and closes when no position is stored yet; either way it starts nothing. With no extras,
 * the first device fix is stored as strings in AppDataStore and centres the map. Later fixes only
 * move the location marker. Destroying the screen must unregister its SDKReceiver and stop further
 * fixes from reaching the map. The stored latitude and longitude are static, so each test that
 * depends on them sets them first.
 */
package com.mobile.traffic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.os.SystemClock;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapView;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.NavigationActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class NavigationActivityTest extends AppTestSupport {

    @Before
    public void agreePrivacy() {
        // The stubbed LocationClient throws from its constructor until privacy is agreed, so this
        // must run before any screen is built.
        LocationClient.setAgreePrivacy(true);
    }

    @Test
    public void pointFromAPageFallsBackWhenTheBaiduMapAppIsMissing() {
        AppDataStore.latitude = "31.4167";
        AppDataStore.longitude = "119.4845";
        NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class, new Intent(context(), NavigationActivity.class)
                .putExtra("index", "0").putExtra("lon", "119.5").putExtra("lat", "31.43")).setup().get();
        // Robolectric has no Baidu map app installed, so opening the point ends in a dialog
        // instead of a started activity.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNull(nextStarted(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void pointBeforeTheFirstFixSaysSoAndCloses() {
        // Empty strings stand for no fix yet; the screen must toast and finish instead of
        // navigating.
        AppDataStore.latitude = "";
        AppDataStore.longitude = "";
        NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class, new Intent(context(), NavigationActivity.class)
                .putExtra("index", "0").putExtra("lon", "119.5").putExtra("lat", "31.43")).setup().get();
        assertEquals("暂未获取到当前位置，请稍后再试", lastToast());
        assertNull(nextStarted(a));
        assertTrue(a.isFinishing());
    }

    @Test
    public void closingTheMapReleasesItsReceiverAndStopsFollowingTheDevice() {
        ActivityController<NavigationActivity> screen = Robolectric.buildActivity(NavigationActivity.class).setup();
        BaiduMap map = ((MapView) screen.get().findViewById(R.id.bmapView)).getMap();
        LocationManager lm = screen.get().getSystemService(LocationManager.class);
        shadowOf(lm).simulateLocation(fix(31.4167, 119.4845));
        // The first fix is delivered on the main thread, so the test waits until the map holds
        // location data before closing the screen.
        waitFor("the first fix", () -> map.getLocationData() != null);

        screen.pause().stop().destroy();
        for (ShadowApplication.Wrapper w : shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers()) {
            assertFalse(w.getBroadcastReceiver() instanceof NavigationActivity.SDKReceiver);
        }
        // Moves the clock a full second, the shortest interval the stubbed LocationClient asks the
        // device for, so the second fix is spaced far enough in time to be delivered if anything
        // still listened.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(lm).simulateLocation(fix(31.43, 119.5));
        shadowOf(Looper.getMainLooper()).idle();
        // A delta of 0 demands the exact first latitude: the later fix at 31.43 must not have
        // reached the map.
        assertEquals(31.4167, map.getLocationData().latitude, 0);
    }

    private static Location fix(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setAccuracy(10f);
        // A current time and elapsed-realtime stamp make the fix count as fresh; the stubbed
        // client also picks the newest last-known fix by getTime.
        l.setTime(System.currentTimeMillis());
        l.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return l;
    }

    @Test
    public void mapFollowsTheDeviceAndStoresTheFirstPosition() {
        AppDataStore.latitude = "";
        AppDataStore.longitude = "";
        NavigationActivity a = Robolectric.buildActivity(NavigationActivity.class).setup().get();
        assertFalse(a.isFinishing());
        BaiduMap map = ((MapView) a.findViewById(R.id.bmapView)).getMap();
        LocationManager lm = a.getSystemService(LocationManager.class);

        shadowOf(lm).simulateLocation(fix(31.4167, 119.4845));
        waitFor("the first fix", () -> map.getLocationData() != null);
        // The first fix is stored as text, so 31.4167 becomes "31.4167".
        assertEquals("31.4167", AppDataStore.latitude);
        assertEquals("119.4845", AppDataStore.longitude);
        waitFor("the map to centre", () -> map.getMapStatus().target != null && map.getMapStatus().target.latitude == 31.4167);

        // Same one-second spacing as above, so the second fix is passed on.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        shadowOf(lm).simulateLocation(fix(31.43, 119.5));
        waitFor("the marker to follow", () -> map.getLocationData().latitude == 31.43);
        // After the second fix, the marker is at 31.43 while the stored position and the map
        // centre both stay at the first fix, 31.4167.
        assertEquals("31.4167", AppDataStore.latitude);
        assertEquals(31.4167, map.getMapStatus().target.latitude, 0);
    }
}
