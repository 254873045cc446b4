/*
 * Exercises the pedometer screens and StepService under Robolectric. An accelerometer is added to
 * the shadow SensorManager, StepService is set up and registered for bindService, and walk feeds
 * it up-and-down readings that it counts as steps. The count lives in the state SharedPreferences
 * under steps, and the stepTime preference names its day, so a screen opened on a later day zeroes
 * it. Tapping the rank layout sends today's count to the server. The count helper searches the
 * server's steps records, and the ranking lists and the weekly chart read their values back from
 * the server.
 */
package com.mobile.traffic.step;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.step.StepMainActivity;
import com.mobile.traffic.ui.step.StepNewHomeActivity;
import com.mobile.traffic.ui.step.StepNewMainActivity;
import com.mobile.traffic.ui.step.StepRankDetailsActivity;
import com.mobile.traffic.ui.step.pedometer.StepService;
import com.mobile.traffic.utils.DateUtils;
import com.mobile.traffic.widget.LineChart;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowCanvas;
import org.robolectric.shadows.ShadowSensor;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StepTest extends AppTestSupport {
    /**
     * Stays false until the first walk call, so that call sends one extra swing to start the
     * detector. JUnit creates a new instance for each test, so every test begins with it false.
     */
    private boolean walking;

    @Test
    public void walkThenSubmitPutsTheCountInTodaysRankingAndTheWeek() {
        passStartGates();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // drain discards what MainActivity started during setup, so that nextStarted after the tap
        // returns the tap's own intent.
        drain(main);
        // Before login, the person layout must lead to LoginActivity.
        main.findViewById(R.id.layout_person).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(main).getComponent().getClassName());

        logIn("3", "13700000003", "王五");
        // startCounting registers the running service for bindService before the step screen is
        // built.
        StepService service = startCounting();
        // Once the user is logged in, the same tap opens StepNewMainActivity.
        main.findViewById(R.id.layout_person).performClick();
        StepNewMainActivity screen = Robolectric.buildActivity(StepNewMainActivity.class, nextStarted(main)).setup().get();
        TextView count = screen.findViewById(R.id.text);
        // walking is still false here, so walk sends six swings. The first only starts the
        // detector, leaving 5 counted steps.
        walk(service, 5);
        waitFor("the walked steps on screen", () -> count.getText().toString().equals("5"));

        // Tapping the rank layout submits today's count, and the server should then hold "5" for
        // user 3 under today's date.
        screen.findViewById(R.id.layout_step_rank).performClick();
        String today = DateUtils.getDateYyyyMMdd();
        waitFor("the count in the server", () -> "5".equals(count("3", today)));
        ListView week = screen.findViewById(R.id.listview);
        // The week list has seven rows, oldest first, with today last at position 6.
        waitFor("today's row with the count", () -> week.getAdapter() != null && week.getAdapter().getCount() == 7
                && rowText(week, 6, R.id.text_step).equals("5"));
        assertEquals("2", rowText(week, 6, R.id.text_rank)); // behind 李四's 4000

        // Clicking today's row opens StepRankDetailsActivity with that day, in yyyyMMdd form, in
        // the time extra.
        shadowOf(week).performItemClick(6);
        Intent day = nextStarted(screen);
        assertEquals(StepRankDetailsActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(today, day.getStringExtra("time"));
    }

    @Test
    public void dayRankingListsTheDayWithTheUsersOwnRank() {
        logIn("1", "13800000001", "张三");
        // The details screen gets yesterday's date. The server's ranking for that day lists three
        // users, highest count first, and the header shows the logged-in user's own rank and
        // count.
        StepRankDetailsActivity ranking = Robolectric.buildActivity(StepRankDetailsActivity.class,
                new Intent(context(), StepRankDetailsActivity.class).putExtra("time", day(-1))).setup().get();
        ListView list = ranking.findViewById(R.id.listview);
        waitFor("the day's ranking", () -> list.getAdapter() != null);

        assertEquals(3, list.getAdapter().getCount());
        // row joins a row's name and step text with one space.
        assertEquals(Arrays.asList("李四 9000", "张三 8000", "王五 3000"), Arrays.asList(
                row(list, 0), row(list, 1), row(list, 2)));
        assertEquals("张三", ((TextView) ranking.findViewById(R.id.text_my_phone)).getText().toString());
        assertEquals("第2名", ((TextView) ranking.findViewById(R.id.text_my_rank)).getText().toString());
        assertEquals("8000", ((TextView) ranking.findViewById(R.id.text_my_count)).getText().toString());
    }

    @Test
    public void chartDrawsTheWeekAndAReopenedChartOnlyTheNewWeek() {
        logIn("1", "13800000001", "张三");
        // The home chart draws one value label per point. There are seven points, oldest first:
        // index 5 is yesterday and index 6 is today.
        LineChart first = Robolectric.buildActivity(StepNewHomeActivity.class).setup().get().findViewById(R.id.lineChart);
        List<String> week1 = Arrays.asList("0.0", "0.0", "0.0", "0.0", "6500.0", "8000.0", "0.0");
        waitFor("user 1's week", () -> drawnValues(first).equals(week1));

        // Another account opens the chart: it first draws the week held from before, then the reply.
        logIn("3", "13700000003", "王五");
        LineChart second = Robolectric.buildActivity(StepNewHomeActivity.class).setup().get().findViewById(R.id.lineChart);
        List<String> week3 = Arrays.asList("0.0", "0.0", "0.0", "0.0", "0.0", "3000.0", "0.0");
        // The wait passes only once the reply is drawn, so the week held over from user 1 must be
        // replaced, not merged in.
        waitFor("user 3's week alone", () -> drawnValues(second).equals(week3));
        // Its highest value stands at the top position, not scaled by the former 8000.
        Canvas canvas = draw(second);
        // The chart places its highest value at height - height / 3 * 2 with integer division; for
        // a height of 300 that is 300 - 200 = 100. Circle 5 is yesterday's 3000, the maximum, so
        // it must land there; an old maximum of 8000 would put it lower.
        assertEquals(second.getHeight() - second.getHeight() / 3 * 2, shadowOf(canvas).getDrawnCircle(5).centerY, 0.01f);
    }

    @Test
    public void tabbedScreenShowsTheWeekAndSubmitsTheStoredCount() {
        logIn("1", "13800000001", "张三");
        // Without any walking, the stored 1234 is both what the screen shows and what the rank tap
        // submits.
        context().getSharedPreferences("state", 0).edit().putInt("steps", 1234).commit();
        startCounting();
        StepMainActivity screen = Robolectric.buildActivity(StepMainActivity.class).setup().get();
        ListView week = screen.findViewById(R.id.listview);
        waitFor("the week list", () -> week.getAdapter() != null && week.getAdapter().getCount() == 7);
        // Row 5 is yesterday, where user 1's 8000 is recorded.
        assertEquals("8000", rowText(week, 5, R.id.text_step));
        assertEquals("1234", ((TextView) screen.findViewById(R.id.text)).getText().toString());

        screen.findViewById(R.id.layout_step_rank).performClick();
        waitFor("the stored count in the server", () -> "1234".equals(count("1", DateUtils.getDateYyyyMMdd())));
        waitFor("the answer", () -> "获取成功!".equals(lastToast()));

        // Clicking row 5 passes yesterday's date on to the details screen.
        shadowOf(week).performItemClick(5);
        Intent day = nextStarted(screen);
        assertEquals(StepRankDetailsActivity.class.getName(), day.getComponent().getClassName());
        assertEquals(day(-1), day.getStringExtra("time"));
    }

    @Test
    public void aStepRaisesTheCountAndDistanceAndCaloriesFollowTheSettings() {
        // Sets a 75 cm stride and a body weight of 80 in the default preferences for the service's
        // distance and calorie figures. The stored count of 10 is the starting point.
        PreferenceManager.getDefaultSharedPreferences(context()).edit()
                .putFloat("pedometer_stride", 75f).putFloat("pedometer_body_weight", 80f).commit();
        context().getSharedPreferences("state", 0).edit().putInt("steps", 10).commit();
        StepService service = startCounting();
        float[] last = new float[3];
        // The listener keeps the latest steps, distance and calories in last, and ignores pace and
        // speed.
        service.registerCallback(new StepService.StepListener() {
            public void onStepsChanged(int steps) { last[0] = steps; }
            public void onPaceChanged(float pace) { }
            public void onDistanceChanged(float distance) { last[1] = distance; }
            public void onSpeedChanged(float speed) { }
            public void onCaloriesChanged(int calories) { last[2] = calories; }
        });

        walk(service, 100);
        // 100 steps on top of the stored 10 give 110, both in the callback and in the state
        // preferences.
        assertEquals(110, last[0], 0);
        assertEquals(110, context().getSharedPreferences("state", 0).getInt("steps", 0));
        assertEquals(100 * 75 / 100000f, last[1], 1e-4f); // km: 100 strides of 75 cm
        assertEquals(6, last[2], 0); // 100 x 75 x 1.02784823 x 80 / 100000 = 6.17
    }

    @Test
    public void mainScreenZeroesTheCountOnANewDay() {
        passStartGates();
        // With stepTime set to yesterday, MainActivity's setup treats the stored 500 as an old
        // day's count and zeroes it.
        PreferenceUtils.putString("stepTime", day(-1));
        context().getSharedPreferences("state", 0).edit().putInt("steps", 500).commit();
        StepService service = startCounting();

        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(0, context().getSharedPreferences("state", 0).getInt("steps", -1));
        // Steps walked after the reset count up from 0.
        walk(service, 1);
        assertEquals(1, context().getSharedPreferences("state", 0).getInt("steps", -1));

        // With stepTime set to today, a second MainActivity leaves the count as it is.
        PreferenceUtils.putString("stepTime", DateUtils.getDateYyyyMMdd());
        Robolectric.buildActivity(MainActivity.class).setup();
        assertEquals(1, context().getSharedPreferences("state", 0).getInt("steps", -1));
    }

    @Test
    public void walkScreenOpenedOnANewDaySendsAndShowsZero() {
        logIn("3", "13700000003", "王五");
        // The stale day is the same, but here the walk screen opens first. It zeroes the stored
        // count, submits 0 for today and shows 0 both in today's row and in the main count.
        PreferenceUtils.putString("stepTime", day(-1));
        context().getSharedPreferences("state", 0).edit().putInt("steps", 500).commit();
        startCounting();
        StepNewMainActivity screen = Robolectric.buildActivity(StepNewMainActivity.class).setup().get();
        ListView week = screen.findViewById(R.id.listview);
        waitFor("the week", () -> week.getAdapter() != null && week.getAdapter().getCount() == 7);
        assertEquals("0", count("3", DateUtils.getDateYyyyMMdd()));
        assertEquals("0", rowText(week, 6, R.id.text_step));
        assertEquals(0, context().getSharedPreferences("state", 0).getInt("steps", -1));
        assertEquals("0", ((TextView) screen.findViewById(R.id.text)).getText().toString());
    }

    private static void logIn(String id, String phone, String name) {
        logIn(id, phone, name, "");
    }

    /** The device gets an accelerometer; the step service runs and answers the screens' binding. */
    private static StepService startCounting() {
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        // Adding an accelerometer gives StepService a default sensor to listen to once it is set
        // up.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        StepService service = Robolectric.setupService(StepService.class);
        // Binding by component name returns this service's own binder, so a screen binding to
        // StepService reaches this running instance.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(context(), StepService.class), service.onBind(null));
        return service;
    }

    /** One up-and-down swing of the accelerometer per step (the first swing only sets the detector going). */
    private void walk(StepService service, int steps) {
        SensorManager sensors = (SensorManager) context().getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        // On the first call i starts at -1 to add the swing that only starts the detector. For
        // example, walk(service, 5) first sends six swings, and later calls send exactly 5.
        for (int i = walking ? 0 : -1; i < steps; i++) {
            // Each swing is a reading of 0 on all three axes followed by 10 on all three,
            // timestamped with the current nanoTime.
            for (float g : new float[]{0f, 10f}) {
                shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                        .setSensor(accelerometer).setValues(new float[]{g, g, g}).setTimestamp(System.nanoTime()).build());
            }
        }
        walking = true;
    }

    /**
     * Returns the count of the server's steps record for that user and yyyyMMdd day as a string,
     * or null if none is stored yet. Callers compare it as "5".equals(...), so a null result just
     * keeps the wait going.
     */
    private static String count(String userId, String day) {
        for (JsonElement e : StandInServer.records("steps")) {
            JsonObject o = e.getAsJsonObject();
            if (o.get("id").getAsString().equals(userId) && o.get("time").getAsString().equals(day)) {
                return o.get("count").getAsString();
            }
        }
        return null;
    }

    /**
     * Today's date shifted by offset days, formatted as yyyyMMdd the way the screens pass it and
     * the server stores it. Calendar.add carries the shift across month and year ends, so day(-1)
     * on the first of a month gives the last day of the previous month.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** Forgets what the activity has started so far. */
    private static void drain(Activity activity) {
        // Calls nextStarted until it returns null, consuming each queued intent.
        while (nextStarted(activity) != null) {
        }
    }

    private static String rowText(ListView list, int position, int viewId) {
        // Asks the adapter for a freshly inflated row instead of reading the list's children, so
        // rows can be read before layout or when they are off screen.
        return ((TextView) list.getAdapter().getView(position, null, list).findViewById(viewId)).getText().toString();
    }

    private static String row(ListView list, int position) {
        return rowText(list, position, R.id.text_name) + " " + rowText(list, position, R.id.text_step);
    }

    private static Canvas draw(LineChart chart) {
        // The bitmap is at least 1x1 because createBitmap rejects a zero size, which a chart that
        // has not been laid out reports.
        Canvas canvas = new Canvas(Bitmap.createBitmap(Math.max(1, chart.getWidth()), Math.max(1, chart.getHeight()), Bitmap.Config.ARGB_8888));
        chart.draw(canvas);
        return canvas;
    }

    /** The value labels the chart draws, one above each point. */
    private static List<String> drawnValues(LineChart chart) {
        ShadowCanvas canvas = shadowOf(draw(chart));
        List<String> values = new ArrayList<>();
        // Reads as many text events as circles were drawn, which relies on the chart drawing one
        // label per point in the same order.
        for (int i = 0; i < canvas.getCirclePaintHistoryCount(); i++) {
            values.add(canvas.getDrawnTextEvent(i).text);
        }
        return values;
    }
}
