/*
 * Robolectric tests call app helpers directly: ObjectDbHelper stores plain objects by their public
 * fields and rebuilds them from rows, CoordinateUtils converts gcj points to WGS, PayParamsUtils
 * builds Alipay app-pay parameters and a URL-encoded query string, and TextColorUtils reads the
 * notification title colour. Other tests cover ErrorToastUtils' exception toast and StatusBarUtils
 * on a started TestkotlinActivity. The database tests use the database named objects.db, insert
 * objects, filter with raw SQL where clauses and check the fields that come back.
 */
package com.mobile.traffic.helpers;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.TextView;

import com.belvafen.walker.circlerefresh.TestkotlinActivity;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mobile.auth.gatewayauth.utils.StatusBarUtils;
import com.mobile.traffic.utils.CoordinateUtils;
import com.mobile.traffic.utils.ErrorToastUtils;
import com.mobile.traffic.utils.PayParamsUtils;
import com.mobile.traffic.utils.TextColorUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.database.ObjectDbHelper;

/** The public helpers nothing in the app reaches yet, called as a new caller would. */
@RunWith(RobolectricTestRunner.class)
public class HelpersTest {

    /**
     * Its public fields become columns; the where clauses below filter on name, seats and child,
     * matching the boolean as the text 'true'.
     */
    public static class Passenger {
        public String name = "";
        public int seats;
        public boolean child;
        public double fare;
    }

    private static Passenger passenger(String name, int seats, boolean child, double fare) {
        Passenger p = new Passenger();
        p.name = name;
        p.seats = seats;
        p.child = child;
        p.fare = fare;
        return p;
    }

    @Test
    public void objectsRoundTripThroughTheirTable() {
        ObjectDbHelper db = new ObjectDbHelper(RuntimeEnvironment.getApplication(), "objects.db", null, 1);
        // Querying before anything is stored returns null rather than an empty list.
        assertNull(db.query(new Passenger(), null));
        // The apostrophe in the name checks that inserted text is quoted correctly.
        db.insert(passenger("O'Brien", 2, false, 45.5));
        db.insert(passenger("小明", 1, true, 23));

        // Booleans are stored as text, so the filter compares child with 'true' in quotes.
        List<Object> children = db.query(new Passenger(), "child = 'true'");
        assertEquals(1, children.size());
        Passenger child = (Passenger) children.get(0);
        assertEquals("小明", child.name);
        // The int 23 passed as the fare comes back as the double 23.0.
        assertEquals(23.0, child.fare, 0);

        // Inside the where clause the apostrophe is doubled, as SQL string literals require; the
        // update rewrites seats, fare and child of the matching row.
        db.update(passenger("O'Brien", 3, false, 50), "name = 'O''Brien'");
        Passenger adult = (Passenger) db.query(new Passenger(), "seats = 3").get(0);
        assertEquals("O'Brien", adult.name);
        assertFalse(adult.child);
        assertEquals(50.0, adult.fare, 0);

        // Deleting by seats = 3 leaves only the child's row.
        db.delete(new Passenger(), "seats = 3");
        assertEquals(1, db.query(new Passenger(), null).size());
    }

    /**
     * The boxed Integer seat is a field type that Passenger does not use.
     */
    public static class Ticket {
        public String line;
        public Integer seat;
    }

    public static class Stop {
        public String name;
        /**
         * Having no no-arg constructor, Stop cannot be rebuilt from a row.
         */
        public Stop(String name) { this.name = name; }
    }

    @Test
    public void nullTextOtherFieldTypesAndClassesWithoutANoArgConstructor() {
        ObjectDbHelper db = new ObjectDbHelper(RuntimeEnvironment.getApplication(), "objects.db", null, 1);
        db.insert(passenger(null, 2, false, 45.5));
        // A null name is stored as null and read back as null, not as the text null.
        assertNull(((Passenger) db.query(new Passenger(), "seats = 2").get(0)).name);
        db.update(passenger("小明", 2, true, 23), "seats = 2");
        // Updating with a null name sets the column back to null instead of keeping 小明.
        db.update(passenger(null, 3, false, 50), "seats = 2");
        Passenger updated = (Passenger) db.query(new Passenger(), null).get(0);
        assertNull(updated.name);
        assertEquals(3, updated.seats);

        Ticket ticket = new Ticket();
        ticket.line = "溧阳-南京";
        ticket.seat = 12;
        // The Ticket is stored with its Integer field, and its line reads back unchanged.
        db.insert(ticket);
        assertEquals("溧阳-南京", ((Ticket) db.query(new Ticket(), null).get(0)).line);

        db.insert(new Stop("溧阳汽车总站"));
        // Rows of Stop cannot be rebuilt, so the query returns an empty list instead of throwing.
        assertTrue(db.query(new Stop("x"), null).isEmpty());
    }

    @Test
    public void gcjPointsConvertBackToWgs() {
        CoordinateUtils.LatLng beijing = CoordinateUtils.gcjToWgs(39.91334545536069, 116.38404722455657);
        // The point in Beijing converts to WGS within 2e-5 degrees.
        assertEquals(39.911954, beijing.getLat(), 2e-5);
        assertEquals(116.377817, beijing.getLng(), 2e-5);
        CoordinateUtils.LatLng paris = CoordinateUtils.gcjToWgs(48.8566, 2.3522);
        // The point in Paris lies outside China, so it comes back unchanged and the delta is 0.
        assertEquals(48.8566, paris.getLat(), 0);
        assertEquals(2.3522, paris.getLng(), 0);
    }

    @Test
    public void payParamsAndTheirQueryString() {
        Map<String, String> params = PayParamsUtils.buildPayParams("车票 \"溧阳\"", "plan1", "LS0002", "38.00");
        JsonObject biz = JsonParser.parseString(params.get("biz_content")).getAsJsonObject();
        // The quotes and space in the subject survive JSON escaping in biz_content.
        assertEquals("车票 \"溧阳\"", biz.get("subject").getAsString());
        assertEquals("38.00", biz.get("total_amount").getAsString());
        assertEquals("LS0002", biz.get("out_trade_no").getAsString());
        // The timestamp uses the form yyyy-MM-dd HH:mm:ss.
        assertTrue(params.get("timestamp").matches("\\d{4}-\\d{2}-\\d{2} \\d{2}:\\d{2}:\\d{2}"));
        assertEquals("alipay.trade.app.pay", params.get("method"));

        // The LinkedHashMap keeps insertion order, so the expected query string has a fixed key
        // order.
        Map<String, String> ordered = new LinkedHashMap<>();
        ordered.put("subject", "车票 A&B");
        ordered.put("charset", "utf-8");
        // Values are UTF-8 form-encoded: the space becomes +, & becomes %26 and each Chinese
        // character becomes three percent-escaped bytes.
        assertEquals("subject=%E8%BD%A6%E7%A5%A8+A%26B&charset=utf-8", PayParamsUtils.buildQueryString(ordered));
    }

    @Test
    public void notificationTitleColourItsVerdictAndTheExceptionToast() {
        Context app = RuntimeEnvironment.getApplication();
        // The title colour of the platform's default notification layout.
        int base = Resources.getSystem().getIdentifier("notification_template_material_base", "layout", "android");
        View template = LayoutInflater.from(app).inflate(base, null, false);
        int title = ((TextView) template.findViewById(android.R.id.title)).getCurrentTextColor();
        assertEquals(title, TextColorUtils.getTextColor(app));
        // The colour's distance from black in RGB space; isNotBlackText must agree with a cut-off
        // of 180.
        double distance = Math.sqrt(Math.pow(Color.red(title), 2) + Math.pow(Color.green(title), 2) + Math.pow(Color.blue(title), 2));
        assertEquals(distance >= 180, TextColorUtils.isNotBlackText(app));

        ErrorToastUtils.showException(app, new IllegalStateException("网络异常"));
        // The toast shows the exception's stack trace text: its toString, then the frames, the
        // first of them in this test class.
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("java.lang.IllegalStateException: 网络异常\n\tat com.mobile.traffic.helpers.HelpersTest."));
    }

    @Test
    public void statusBarCallsChangeTheWindowAndTestkotlinActivityStarts() {
        Activity activity = Robolectric.buildActivity(TestkotlinActivity.class).setup().get();
        // The content view holds one child, the layout the activity set.
        assertEquals(1, ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildCount());

        StatusBarUtils.setStatusBarColor(activity, Color.RED);
        assertEquals(Color.RED, activity.getWindow().getStatusBarColor());
        // isTransparent looks at the alpha byte alone: 0x00 alpha counts as transparent, 0x01 does
        // not.
        assertTrue(StatusBarUtils.isTransparent(0x00FFFFFF));
        assertFalse(StatusBarUtils.isTransparent(0x01000000));

        StatusBarUtils.setFullScreen(activity);
        int flags = activity.getWindow().getAttributes().flags;
        assertTrue((flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        // Going full screen sets FLAG_FULLSCREEN and leaves FLAG_TRANSLUCENT_STATUS unset.
        assertEquals(0, flags & WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }
}
