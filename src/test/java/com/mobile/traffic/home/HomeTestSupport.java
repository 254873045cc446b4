/*
 * Base for the home-screen tests: before each test it empties the cached app data, passes the
 * start gates and grants both location permissions. Tests then log in, start MainActivity and
 * reach the home tab's view through its helpers.
 */
package com.mobile.traffic.home;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.MainActivity;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** A fresh process for each test (the app keeps its lists in statics), past the start gates. */
abstract class HomeTestSupport extends AppTestSupport {

    @Before
    public void freshStart() {
        AppDataStore.clearCache();
        passStartGates();
        // Granted up front, so screens that check location permission find it already given.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
    }

    static void logIn(String id, String phone, String name) {
        // Passes an empty fourth argument to the inherited four-argument logIn.
        logIn(id, phone, name, "");
    }

    static MainActivity startMain() {
        // setup() takes the activity through create, start and resume before returning it.
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The home tab's view. */
    static View home(MainActivity main) {
        // The fragment must already be attached, so call this after startMain.
        return main.getSupportFragmentManager().findFragmentById(R.id.fragement_main).getView();
    }
}
