/*
 * Drives the app's start-up path under Robolectric. The first MainActivity hands off to
 * LoadActivity, and tapping enter there stores the first-run flag. The next MainActivity hands off
 * to LicenseActivity, and agreeing there lets a third MainActivity stay open with its home
 * fragment shown. Each screen is built from the intent the previous one started, so the steps must
 * run in this order. The second test checks that refusing consent closes the licence screen and
 * starts nothing.
 */
package com.mobile.traffic;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.LicenseActivity;
import com.mobile.traffic.ui.LoadActivity;
import com.mobile.traffic.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class StartTest extends AppTestSupport {

    @Test
    public void firstRunThenConsentThenFourTabs() {
        MainActivity first = Robolectric.buildActivity(MainActivity.class).setup().get();
        // On a first run MainActivity closes at once; the screen it hands off to is read from the
        // intent it started.
        assertTrue(first.isFinishing());
        Intent load = nextStarted(first);
        assertEquals(LoadActivity.class.getName(), load.getComponent().getClassName());

        LoadActivity loadActivity = Robolectric.buildActivity(LoadActivity.class, load).setup().get();
        loadActivity.findViewById(R.id.enter).performClick();
        assertEquals("1", AppDataStore.getFirstFlag(context()));

        MainActivity second = Robolectric.buildActivity(MainActivity.class, nextStarted(loadActivity)).setup().get();
        Intent license = nextStarted(second);
        assertEquals(LicenseActivity.class.getName(), license.getComponent().getClassName());

        LicenseActivity licenseActivity = Robolectric.buildActivity(LicenseActivity.class, license).setup().get();
        licenseActivity.findViewById(R.id.agree).performClick();
        assertTrue(context().getSharedPreferences("ly-app", Context.MODE_PRIVATE).getBoolean("license", false));

        // Fine-location permission is granted before the main screen is built, and the fix below
        // is simulated on that screen's own LocationManager.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, nextStarted(licenseActivity)).setup().get();
        assertFalse(main.isFinishing());
        assertShown(main, R.id.fragement_main);

        Location here = new Location(LocationManager.GPS_PROVIDER);
        here.setLatitude(31.4167);
        here.setLongitude(119.4845);
        shadowOf(main.getSystemService(LocationManager.class)).simulateLocation(here);
        // The fix arrives asynchronously, so the test polls until AppDataStore.longitude holds the
        // string form of the number. For example, 119.4845 becomes "119.4845". Latitude is then
        // checked once.
        waitFor("the position", () -> "119.4845".equals(AppDataStore.longitude));
        assertEquals("31.4167", AppDataStore.latitude);

        // Each row holds the bottom-bar item to tap, the fragment that must then be the only one
        // shown, and the label whose colour marks the active tab. Home comes last, so the loop
        // ends on the tab it started from.
        int[][] tabs = {{R.id.navi_item_trip, R.id.fragement_trip, R.id.text_trip},
                {R.id.navi_item_affairs, R.id.fragement_search, R.id.text_affairs},
                {R.id.navi_item_center, R.id.fragement_setting, R.id.text_center},
                {R.id.navi_item_home, R.id.fragement_main, R.id.text_home}};
        int pressed = main.getResources().getColor(R.color.text_press);
        for (int[] tab : tabs) {
            main.findViewById(tab[0]).performClick();
            waitFor("tab", () -> !main.getSupportFragmentManager().findFragmentById(tab[1]).isHidden());
            assertShown(main, tab[1]);
            for (int[] other : tabs) {
                // Only the tapped tab's label may have the pressed colour. The check `other ==
                // tab` compares array identity, which is true for exactly one row.
                assertEquals(other == tab, ((TextView) main.findViewById(other[2])).getCurrentTextColor() == pressed);
            }
        }
    }

    @Test
    public void refusedConsentLeavesTheAppClosed() {
        // Stores the first-run flag as LoadActivity does, so the licence screen can be opened
        // directly, as on a later launch.
        AppDataStore.setFirstFlag(context(), "1");
        LicenseActivity licenseActivity = Robolectric.buildActivity(LicenseActivity.class).setup().get();
        licenseActivity.findViewById(R.id.disagree).performClick();
        assertTrue(licenseActivity.isFinishing());
        assertFalse(context().getSharedPreferences("ly-app", Context.MODE_PRIVATE).getBoolean("license", false));
        // Refusing must neither store consent nor start any screen, so nextStarted yields null.
        assertEquals(null, nextStarted(licenseActivity));
    }

    private static void assertShown(MainActivity main, int fragmentId) {
        for (int id : new int[]{R.id.fragement_main, R.id.fragement_trip, R.id.fragement_search, R.id.fragement_setting}) {
            Fragment fragment = main.getSupportFragmentManager().findFragmentById(id);
            // The fragment's hidden flag and its root view's visibility must both agree: shown for
            // fragmentId, hidden for the other three.
            assertEquals(id == fragmentId, !fragment.isHidden());
            assertEquals(id == fragmentId, fragment.getView().getVisibility() == View.VISIBLE);
        }
    }
}
