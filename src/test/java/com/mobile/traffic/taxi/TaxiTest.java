/*
 * Robolectric tests that drive the taxi screens against the records kept by StandInServer.
 * Simulated GPS fixes and map moves load nearby cars and fill the pickup address, and the place
 * screen sends typed or spoken places back. Calling a taxi creates an order, the trip screen shows
 * the driver and takes a rating, and the history screen lists past orders. Each test builds an
 * activity, passes the Intent that screen started to the next screen's builder, and polls with
 * waitFor for asynchronous answers before asserting on views, toasts and server records. fresh
 * resets the static place fields in AppDataStore so places chosen in one test don't carry into the
 * next.
 */
package com.mobile.traffic.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.speech.SpeechRecognizer;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.baidu.location.LocationClient;
import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.Overlay;
import com.baidu.mapapi.model.LatLng;
import com.baidu.speech.RecognizeSpeechActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CallTaxiDialog;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.rent.car.TaxiActivity;
import com.mobile.traffic.ui.rent.car.TaxiHistoryOrderActivity;
import com.mobile.traffic.ui.rent.car.TaxiHistoryOrderDetails;
import com.mobile.traffic.ui.rent.car.TaxiPlaceActivity;
import com.mobile.traffic.ui.rent.car.TaxiRouteActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSpeechRecognizer;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class TaxiTest extends AppTestSupport {
    /**
     * Set only by taxiWithDestination, so a test that used that helper can later cycle the same
     * screen through pause and resume.
     */
    private ActivityController<TaxiActivity> taxiScreen;

    /**
     * Runs before every test; the AppDataStore fields are reached through the class, so they are
     * static and would otherwise keep the previous test's pickup and destination.
     */
    @Before
    public void fresh() {
        // The privacy flag is set before any screen of the test is built, since every test builds
        // its screens after this method.
        LocationClient.setAgreePrivacy(true);
        AppDataStore.taxiStart = "";
        AppDataStore.taxiEnd = "";
    }

    /**
     * Writes the account into the preferences file the screens check for a logged-in user; commit
     * writes synchronously, so the very next click already sees the account, and the stored phone
     * and name come back as the order's phone and caller name.
     */
    private static void login() {
        context().getSharedPreferences("liyangxing", Context.MODE_PRIVATE).edit().putString("phone", "13800000001")
                .putString("name", "张三").putString("id", "1").putString("id_card", "320481199001011234").commit();
    }

    /**
     * Hands one fix to the shadow LocationManager, stamped with the current time; tests call it
     * after building a screen so that screen's location listener receives the fix.
     */
    private static void deviceAt(double lat, double lon) {
        Location l = new Location(LocationManager.GPS_PROVIDER);
        l.setLatitude(lat);
        l.setLongitude(lon);
        l.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) context().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
    }

    /**
     * Both the taxi screen and the trip screen hold their map in a MapView with the same id, so
     * this one helper serves both.
     */
    private static BaiduMap map(Activity a) {
        return ((MapView) a.findViewById(R.id.bmapView)).getMap();
    }

    /**
     * Iterates a copy of the overlay list so overlays added or removed while the map updates don't
     * disturb the loop; every overlay is cast to Marker, so any other kind of overlay would throw
     * ClassCastException.
     */
    private static List<String> markerTitles(BaiduMap map) {
        List<String> titles = new ArrayList<>();
        for (Overlay o : new ArrayList<>(map.getOverlays())) titles.add(((Marker) o).getTitle());
        return titles;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** The taxi screen at the device's position, its pickup address filled, with a destination typed on the place screen. */
    private TaxiActivity taxiWithDestination(String destination) {
        // The controller is kept in taxiScreen so the caller can later pause and resume the same
        // instance.
        ActivityController<TaxiActivity> c = taxiScreen = Robolectric.buildActivity(TaxiActivity.class).setup();
        TaxiActivity taxi = c.get();
        // The fix comes after setup so the screen is already listening; the wait below depends on
        // it, because the pickup text only changes once an address is found for this point.
        deviceAt(31.4167, 119.4845);
        waitFor("address", () -> text(taxi, R.id.text_start).startsWith("江苏省"));
        taxi.findViewById(R.id.text_end).performClick();
        // Passing the started Intent gives the place screen the same extras the taxi screen sent,
        // including which end of the trip is being chosen.
        TaxiPlaceActivity place = Robolectric.buildActivity(TaxiPlaceActivity.class, nextStarted(taxi)).setup().get();
        ((EditText) place.findViewById(R.id.edit_content)).setText(destination);
        place.findViewById(R.id.next).performClick();
        // The chosen place only appears on the taxi screen after a pause and resume, as
        // placesTypedComeBackAndVoiceFindsNothing shows, so this step is what makes the
        // destination visible.
        c.pause().resume();
        return taxi;
    }

    /**
     * Returns the newest taxiOrders record; with no records, get(-1) throws
     * IndexOutOfBoundsException.
     */
    private static JsonObject lastOrder() {
        JsonArray orders = StandInServer.records("taxiOrders");
        return orders.get(orders.size() - 1).getAsJsonObject();
    }

    @Test
    public void nearbyCarsAtTheDeviceAndWhereTheMapMoves() {
        TaxiActivity taxi = Robolectric.buildActivity(TaxiActivity.class).setup().get();
        deviceAt(31.4167, 119.4845);
        BaiduMap map = map(taxi);
        // The wait needs both the five car markers and a full address, because the two arrive
        // independently and asserting on either alone could race the other.
        waitFor("cars", () -> map.getOverlays().size() == 5 && text(taxi, R.id.text_start).startsWith("江苏省常州市溧阳市"));
        assertEquals(List.of("苏DT0001", "苏DT0002", "苏DT0003", "苏DT0004", "苏DT0005"), markerTitles(map));
        // The delta of 0 demands exactly 90 degrees of rotation on the first car's marker.
        assertEquals(90f, ((Marker) map.getOverlays().get(0)).getRotate(), 0f);
        assertEquals("5", ((TextView) map.getInfoWindow().getView().findViewById(R.id.text_car_count)).getText().toString());
        String firstAddress = text(taxi, R.id.text_start);

        // Moving the map centre triggers a new car query and a new address for the centre point,
        // not for the device.
        map.animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.33, 119.4)));
        // Requiring a changed address as well as one marker stops the wait from passing on stale
        // state left from the first query.
        waitFor("cars there", () -> map.getOverlays().size() == 1 && !text(taxi, R.id.text_start).equals(firstAddress));
        assertEquals(List.of("苏DT0006"), markerTitles(map));
        assertTrue(text(taxi, R.id.text_start).startsWith("江苏省常州市溧阳市"));
    }

    @Test
    public void placesTypedComeBackAndVoiceFindsNothing() {
        ActivityController<TaxiActivity> c = Robolectric.buildActivity(TaxiActivity.class).setup();
        TaxiActivity taxi = c.get();
        taxi.findViewById(R.id.text_start).performClick();
        Intent startPlace = nextStarted(taxi);
        // The "content" extra tells the shared place screen which end it is editing.
        assertEquals("起点", startPlace.getStringExtra("content"));
        TaxiPlaceActivity place = Robolectric.buildActivity(TaxiPlaceActivity.class, startPlace).setup().get();
        ((EditText) place.findViewById(R.id.edit_content)).setText("溧阳汽车总站");
        place.findViewById(R.id.next).performClick();
        // Tapping next makes the place screen finish itself once it has handed the text back.
        assertTrue(place.isFinishing());
        c.pause().resume();
        assertEquals("溧阳汽车总站", text(taxi, R.id.text_start));
        // The call button stays hidden while only one end is set; it becomes visible once both are
        // filled.
        assertEquals(View.GONE, taxi.findViewById(R.id.rent_layout).getVisibility());

        taxi.findViewById(R.id.text_end).performClick();
        place = Robolectric.buildActivity(TaxiPlaceActivity.class, nextStarted(taxi)).setup().get();
        // The end field starts empty and does not inherit the start text typed a moment ago.
        assertEquals("", ((EditText) place.findViewById(R.id.edit_content)).getText().toString());
        ((EditText) place.findViewById(R.id.edit_content)).setText("天目湖");
        place.findViewById(R.id.next).performClick();
        c.pause().resume();
        assertEquals("天目湖", text(taxi, R.id.text_end));
        assertEquals("溧阳汽车总站", text(taxi, R.id.text_start));
        assertEquals(View.VISIBLE, taxi.findViewById(R.id.rent_layout).getVisibility());

        // Voice input needs these permissions; without them the tap would not start the
        // recogniser.
        shadowOf(taxi.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        taxi.findViewById(R.id.image_voice_two).performClick();
        // With the default preference, voice input starts an external recogniser activity for a
        // result instead of using an in-process recogniser.
        Intent voice = shadowOf(taxi).getNextStartedActivityForResult().intent;
        ResolveInfo recogniser = taxi.getPackageManager().resolveActivity(voice, 0);
        Activity speech = Robolectric.buildActivity(RecognizeSpeechActivity.class, new Intent(voice)).setup().get();
        assertEquals(RecognizeSpeechActivity.class.getName(), recogniser.activityInfo.name);
        assertTrue(speech.isFinishing());
        // The recogniser activity finished without recognising anything, and its result code and
        // Intent are fed back; the destination that was already set must survive that empty
        // result.
        shadowOf(taxi).receiveResult(voice, shadowOf(speech).getResultCode(), shadowOf(speech).getResultIntent());
        assertEquals("天目湖", text(taxi, R.id.text_end));
    }

    @Test
    public void inProcessRecognizerFillsThePlaceWithTheSpokenText() {
        // Setting the default preference "api" to true makes the voice tap use the in-process
        // SpeechRecognizer instead of starting an activity.
        PreferenceManager.getDefaultSharedPreferences(context()).edit().putBoolean("api", true).commit();
        TaxiActivity taxi = Robolectric.buildActivity(TaxiActivity.class).setup().get();
        shadowOf(taxi.getApplication()).grantPermissions(Manifest.permission.RECORD_AUDIO,
                Manifest.permission.READ_PHONE_STATE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        taxi.findViewById(R.id.image_voice_two).performClick();
        ShadowSpeechRecognizer recognizer = shadowOf(ShadowSpeechRecognizer.getLatestSpeechRecognizer());
        // End of speech is signalled before the results, in the order a real recognizer reports
        // them.
        recognizer.triggerOnEndOfSpeech();
        Bundle results = new Bundle();
        results.putStringArrayList(SpeechRecognizer.RESULTS_RECOGNITION, new ArrayList<>(List.of("天目湖")));
        recognizer.triggerOnResults(results);
        // The recognised text reaches the view through work posted to the main looper, so the
        // looper is idled before the assertion.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("天目湖", text(taxi, R.id.text_end));
    }

    @Test
    public void callAcceptRideCallDriverAndRate() {
        login();
        // The destination holds a space and an ampersand, so the destAddr check below proves the
        // address reached the server unaltered.
        TaxiActivity taxi = taxiWithDestination("南山竹海 东门&停车场");
        String pickup = text(taxi, R.id.text_start);
        taxi.findViewById(R.id.rent_layout).performClick();
        waitFor("waiting dialog", () -> ShadowDialog.getLatestDialog() instanceof CallTaxiDialog && ShadowDialog.getLatestDialog().isShowing());
        taxiScreen.pause().resume(); // left a moment before the first status poll
        // Polling the order status eventually starts the trip screen once the server reports a
        // driver.
        waitFor("route screen", () -> shadowOf(taxi).peekNextStartedActivity() != null);
        JsonObject order = lastOrder();
        assertEquals("13800000001", order.get("phone").getAsString());
        assertEquals(pickup, order.get("srcAddr").getAsString());
        assertEquals("南山竹海 东门&停车场", order.get("destAddr").getAsString());
        assertEquals("张三", order.get("callInName").getAsString());
        // A new order is recorded with status "1"; rating it later sets "2".
        assertEquals("1", order.get("status").getAsString());
        Intent routeIntent = nextStarted(taxi);
        assertEquals(TaxiRouteActivity.class.getName(), routeIntent.getComponent().getClassName());
        // The trip screen receives the car's plate as driverNo, and that plate is also the title
        // of the car marker checked below.
        assertEquals(order.get("successNo").getAsString(), routeIntent.getStringExtra("driverNo"));

        TaxiRouteActivity route = Robolectric.buildActivity(TaxiRouteActivity.class, routeIntent).setup().get();
        assertEquals("车载电话:" + order.get("successPhone").getAsString(), text(route, R.id.text_phone));
        assertEquals("车牌号:" + order.get("successNo").getAsString(), text(route, R.id.text_car_number));
        BaiduMap map = map(route);
        waitFor("car on the map", () -> markerTitles(map).equals(List.of(order.get("successNo").getAsString())));

        route.findViewById(R.id.top_layout).performClick();
        // Without the CALL_PHONE permission the first tap only asks for it, and the next assertion
        // shows that no dial Intent followed.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", nextStarted(route).getAction());
        assertNull(nextStarted(route));
        shadowOf(route.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        route.findViewById(R.id.top_layout).performClick();
        Intent dial = nextStarted(route);
        assertEquals(Intent.ACTION_CALL, dial.getAction());
        assertEquals("tel:" + order.get("successPhone").getAsString(), dial.getDataString());

        // button_left hides the driver panel, and button_right then opens the rating, which
        // ok_layout submits.
        route.findViewById(R.id.button_left).performClick();
        assertEquals(View.GONE, route.findViewById(R.id.top_layout).getVisibility());
        route.findViewById(R.id.button_right).performClick();
        ((RatingBar) route.findViewById(R.id.ratingbar)).setRating(3f);
        route.findViewById(R.id.ok_layout).performClick();
        waitFor("rated", () -> route.isFinishing());
        assertEquals("评价成功！", lastToast());
        // After the rating the trip screen finishes and starts the taxi screen again.
        assertEquals(TaxiActivity.class.getName(), nextStarted(route).getComponent().getClassName());
        assertEquals("2", lastOrder().get("status").getAsString());
        // The rating bar value of 3 is stored as evaluateScore "3".
        assertEquals("3", lastOrder().get("evaluateScore").getAsString());
    }

    @Test
    public void callNeedsLoginAndIsRefusedByTheServer() {
        TaxiActivity taxi = taxiWithDestination("天目湖");
        taxi.findViewById(R.id.rent_layout).performClick();
        // Without an account the call tap goes to the login screen instead of sending a call.
        assertEquals(LoginActivity.class.getName(), nextStarted(taxi).getComponent().getClassName());

        login();
        int before = StandInServer.records("taxiOrders").size();
        String pickup = text(taxi, R.id.text_start);
        // Moving the map to a distant point changes the pickup to a place with no car nearby,
        // which produces the no-car toast.
        map(taxi).animateMapStatus(MapStatusUpdateFactory.newLatLng(new LatLng(31.5, 119.6)));
        waitFor("far away", () -> !text(taxi, R.id.text_start).equals(pickup));
        taxi.findViewById(R.id.rent_layout).performClick();
        waitFor("no car", () -> "附近无车!".equals(lastToast()));
        ((TextView) taxi.findViewById(R.id.text_start)).setText("");
        taxi.findViewById(R.id.rent_layout).performClick();
        waitFor("refusal", () -> "请输入上车地点".equals(lastToast()));
        // Neither refusal added an order, so the server's order count is unchanged.
        assertEquals(before, StandInServer.records("taxiOrders").size());
    }

    @Test
    public void cancelWhileWaitingByButtonOrBack() {
        login();
        TaxiActivity taxi = taxiWithDestination("天目湖");
        taxi.findViewById(R.id.rent_layout).performClick();
        // A second tap while the first call is still in flight must not send a second order; the
        // last assertion checks that.
        taxi.findViewById(R.id.rent_layout).performClick(); // a second tap while the call is sent
        waitFor("waiting dialog", () -> ShadowDialog.getLatestDialog() instanceof CallTaxiDialog && ShadowDialog.getLatestDialog().isShowing());
        Dialog waiting = ShadowDialog.getLatestDialog();
        // The cancel button only asks for confirmation; the negative answer leaves the waiting
        // dialog open.
        waiting.findViewById(R.id.cancelOrderButton).performClick();
        click(DialogInterface.BUTTON_NEGATIVE);
        assertTrue(waiting.isShowing());
        // The back key asks the same question, and the positive answer dismisses the dialog and
        // cancels the order.
        waiting.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        click(DialogInterface.BUTTON_POSITIVE);
        assertFalse(waiting.isShowing());
        waitFor("cancelled", () -> "已取消召车！".equals(lastToast()));
        // A cancelled order is recorded with status "4".
        assertEquals("4", lastOrder().get("status").getAsString());
        assertFalse(ShadowToast.showedToast("您还有未完成的订单")); // no second call was sent
    }

    @Test
    public void leavingTheTripScreenStopsTheCarPollingAndTheLocation() throws InterruptedException {
        deviceAt(31.4167, 119.4845);
        ActivityController<TaxiRouteActivity> c = Robolectric.buildActivity(TaxiRouteActivity.class,
                new Intent(context(), TaxiRouteActivity.class).putExtra("driverNo", "苏DT0001")).setup();
        BaiduMap map = map(c.get());
        // Both the car marker and the device location must be on the map before leaving, otherwise
        // the later comparisons would test nothing.
        waitFor("the car and the device", () -> markerTitles(map).equals(List.of("苏DT0001")) && map.getLocationData() != null);
        c.get().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(c.get().isFinishing());
        // Runs the rest of the teardown that finishing started, so the screen has stopped its car
        // polling and location updates before the checks.
        c.pause().stop().destroy();
        // Reads the last answer time before the wait; if polling were still running after destroy,
        // this value would change.
        String polled = carPolledAt("苏DT0001");
        deviceAt(31.5, 119.6);
        Thread.sleep(5500); // longer than the polling period
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(polled, carPolledAt("苏DT0001"));
        // The map keeps the old fix even though a new one was sent after destroy, showing that
        // location updates no longer reach it.
        assertEquals(31.4167, map.getLocationData().latitude, 1e-9);
        assertTrue(map.getOverlays().isEmpty());
    }

    /** When the stand-in last answered the gps poll for this car. */
    private static String carPolledAt(String entityId) {
        // Scans the cars records for the first matching entityId and returns its movedAt, or null
        // if none matches; a record without entityId would throw NullPointerException.
        for (JsonElement e : StandInServer.records("cars")) {
            if (e.getAsJsonObject().get("entityId").getAsString().equals(entityId)) {
                return e.getAsJsonObject().get("movedAt").getAsString();
            }
        }
        return null;
    }

    /** Clicks a button of the confirm dialog shown last; its listener and dismissal run on the main looper. */
    private static void click(int button) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void historyListsTheAccountsOrders() {
        // The history entry works like the call button: without an account it opens the login
        // screen.
        TaxiActivity taxi = Robolectric.buildActivity(TaxiActivity.class).setup().get();
        taxi.findViewById(R.id.order_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(taxi).getComponent().getClassName());
        login();
        taxi.findViewById(R.id.order_layout).performClick();
        TaxiHistoryOrderActivity history = Robolectric.buildActivity(TaxiHistoryOrderActivity.class, nextStarted(taxi)).setup().get();
        ListView list = history.findViewById(R.id.listview);
        waitFor("orders", () -> list.getAdapter() != null);
        // The server holds exactly one order for this account.
        assertEquals(1, list.getAdapter().getCount());
        // Passing null as convertView makes the adapter inflate a fresh row for position 0.
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("订单完成", ((TextView) row.findViewById(R.id.text_state)).getText().toString());
        assertEquals("溧阳汽车总站", ((TextView) row.findViewById(R.id.text_start)).getText().toString());
        assertEquals("天目湖", ((TextView) row.findViewById(R.id.text_end)).getText().toString());
        // Only the minute prefix is compared, so the seconds or other suffix of the formatted time
        // can vary.
        assertTrue(((TextView) row.findViewById(R.id.text_time)).getText().toString().startsWith("2025-01-05 08:30"));

        // The details screen is built without extras and still shows its title.
        TaxiHistoryOrderDetails details = Robolectric.buildActivity(TaxiHistoryOrderDetails.class).setup().get();
        assertEquals("行程详情", text(details, R.id.title));
    }
}
