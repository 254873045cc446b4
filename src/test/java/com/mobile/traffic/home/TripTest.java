/*
 * Clicks every tile of the trip tab twice, logged out and then logged in. Each click is checked to
 * open the expected screen or link, or, for a switched-off tile, to open nothing and show a
 * not-open toast. Each table row holds a tile id followed by the expectation for pass 1 and pass
 * 2, so tile[pass] picks the column. Finally it switches the bus menu off in the cached menus and
 * checks that its tile then behaves like the train's.
 */
package com.mobile.traffic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Intent;
import android.view.View;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.bus.H5NoTitleActivity;
import com.mobile.traffic.ui.buy.tickets.BuyTicketActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5TravelActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.custom.CustomPublicActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.ui.step.StepNewMainActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.widget.DragGridViewOlder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class TripTest extends HomeTestSupport {

    @Test
    public void tilesOpenTheirScreensAndAskForLoginWhereTheCodeDoes() {
        MainActivity main = startMain();
        DragGridViewOlder grid = home(main).findViewById(R.id.gridView);
        // The tiles follow the server's menu list, so an adapter on the home grid marks the menus
        // as loaded.
        waitFor("menus", () -> grid.getAdapter() != null);
        main.findViewById(R.id.navi_item_trip).performClick();
        View trip = main.getSupportFragmentManager().findFragmentById(R.id.fragement_trip).getView();
        // Drains the intents queued during start, so the first tile's check sees only its own.
        while (nextStarted(main) != null) {
            // what the start itself opened (the permission request)
        }
        // tile, screen when logged out, screen when logged in (a String: an ACTION_VIEW of that link;
        // null: switched off, nothing opens)
        Object[][] tiles = {
                {R.id.taxi, TaxiActivity.class, TaxiActivity.class},
                {R.id.custom_made, CustomPublicActivity.class, CustomPublicActivity.class},
                {R.id.travel, LoginActivity.class, Html5TravelActivity.class},
                {R.id.layout_travel_line, "https://www.traffic-app.example/html5/tour.html", "https://www.traffic-app.example/html5/tour.html"},
                {R.id.layout_train, null, null},
                {R.id.layout_driving, Html5Activity.class, Html5Activity.class},
                {R.id.layout_interest, Html5Activity.class, Html5Activity.class},
                {R.id.layout_repair, Html5Activity.class, Html5Activity.class},
                {R.id.layout_car, BuyTicketActivity.class, BuyTicketActivity.class},
                {R.id.public_transpor_query, LoginActivity.class, H5NoTitleActivity.class},
                {R.id.layout_person, LoginActivity.class, StepNewMainActivity.class},
        };
        // Pass 1 reads column 1 and pass 2 reads column 2 after logging in; for example, travel
        // gives LoginActivity and then Html5TravelActivity.
        for (int pass = 1; pass <= 2; pass++) {
            if (pass == 2) {
                logIn("1", "13800000001", "张三");
            }
            for (Object[] tile : tiles) {
                // Reset so that lastToast reflects only this tile's click.
                ShadowToast.reset();
                trip.findViewById((Integer) tile[0]).performClick();
                Intent next = nextStarted(main);
                // The resource name labels each assertion, so a failure names the tile.
                String tileName = main.getResources().getResourceEntryName((Integer) tile[0]);
                if (tile[pass] == null) {
                    assertNull(tileName, next);
                    assertEquals(tileName, "暂未开通！", lastToast());
                } else if (tile[pass] instanceof String) {
                    // A String expects an ACTION_VIEW intent with exactly that link as its data.
                    assertEquals(tileName, Intent.ACTION_VIEW, next.getAction());
                    assertEquals(tileName, tile[pass], next.getDataString());
                } else {
                    // A Class is compared by name with the explicit component the intent targets.
                    assertEquals(tileName, ((Class<?>) tile[pass]).getName(), next.getComponent().getClassName());
                }
            }
        }

        // The server switches the bus menu off (href "0"), as it does the train's.
        AppUtils.findMenuByModuleId(AppDataStore.appMenus, main.getString(R.string.bus_id)).setHref("0");
        ShadowToast.reset();
        trip.findViewById(R.id.public_transpor_query).performClick();
        // The tile that opened H5NoTitleActivity when logged in now opens nothing.
        assertNull(nextStarted(main));
        assertEquals("暂未开通！", lastToast());
    }
}
