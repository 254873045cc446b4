/*
 * Robolectric tests drive the custom-bus screens from the first tap to the stored result: the
 * route list's opened and proposal tabs, proposing a route through the place picker, booking dates
 * and reaching the cashier, cancelling paid reservations, the screens' input checks, row recycling
 * in the list adapters, and serializing an order. Each test builds an activity with Robolectric,
 * takes the Intent that screen started via nextStarted, and builds the next screen from it. It
 * then checks what the views show and what StandInServer.records holds for a named collection. The
 * @Before method stores user 1's login and clears toasts before any test body runs. Counts such as
 * 2 customRoutes and 2 reserveOrders are the records already present when a test begins, as the
 * refusal checks assert.
 */
package com.mobile.traffic.custom;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.reflect.TypeToken;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.adapter.PublicBusAdapter;
import com.mobile.traffic.adapter.PublicBusTwoLineAdapter;
import com.mobile.traffic.bean.OpenedRTimeBean;
import com.mobile.traffic.bean.ReserveOrder;
import com.mobile.traffic.bean.ReserveRouteTime;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.custom.AddNewRoundActivity;
import com.mobile.traffic.ui.custom.CustomPublicActivity;
import com.mobile.traffic.ui.custom.MyCustomActivity;
import com.mobile.traffic.ui.custom.MyOrderActivity;
import com.mobile.traffic.ui.custom.MyPublicActivity;
import com.mobile.traffic.ui.custom.PlaceActivity;
import com.mobile.traffic.ui.custom.PublicOrderActivity;
import com.mobile.traffic.ui.custom.PublicPayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import standin.CustomBusApi;
import standin.StandInServer;

/**
 * The tall 1600dp screen lets long lists such as the seven booking dates lay out every row as a
 * child, which the getChildCount waits and getChildAt lookups below depend on.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1600dp")
public class CustomBusTest extends AppTestSupport {

    /** User 1 (张三) as LoginActivity stores a login. */
    @Before
    public void logIn() {
        passStartGates();
        logIn("1", "13800000001", "张三", "320481199001011234");
        // Cleared after the login steps so that lastToast in a test only returns a toast raised by
        // that test's own actions.
        ShadowToast.reset();
    }

    @Test
    public void routesTabsListOpenedRoutesAndProposals() {
        CustomPublicActivity routes = Robolectric.buildActivity(CustomPublicActivity.class).setup().get();
        ListView list = routes.findViewById(R.id.listview);
        // The rows come after the screen's request is answered, so the test waits for the count
        // instead of asserting right after setup.
        waitFor("opened routes", () -> list.getChildCount() == 3);
        assertEquals("溧阳东站", text(list.getChildAt(0), R.id.text_start));
        // The price is shown with the yuan sign and one decimal place, here 9.9 yuan for the first
        // route.
        assertEquals("￥9.9", text(list.getChildAt(0), R.id.text_price));
        // Each route row nests its own GridView of departure times; the third route's second time
        // cell reads 13:00.
        GridView times = list.getChildAt(2).findViewById(R.id.gridview);
        assertEquals("13:00", text(times.getChildAt(1), R.id.text));

        routes.findViewById(R.id.no_open_layout).performClick();
        // The same ListView is reused for proposals, so the wait checks the first start point as
        // well as the count; a count of 1 alone could still be the old list.
        waitFor("proposals", () -> list.getChildCount() == 1 && "昆仑广场".equals(text(list.getChildAt(0), R.id.text_start)));

        // Once no proposal awaits review, that tab shows none of the other tab's routes.
        CustomBusApi.review(server, "1", 20);
        // Switching to the opened tab and back makes the proposal tab load again after the review.
        routes.findViewById(R.id.open_layout).performClick();
        waitFor("opened routes", () -> list.getChildCount() == 3);
        routes.findViewById(R.id.no_open_layout).performClick();
        // A count of 0 shows the empty proposal tab does not fall back to the three opened routes.
        waitFor("no proposals", () -> list.getChildCount() == 0);
    }

    @Test
    public void proposeRouteWithPickedPlacesThenSeeItInMyRoutes() {
        CustomPublicActivity routes = Robolectric.buildActivity(CustomPublicActivity.class).setup().get();
        routes.findViewById(R.id.layout_launch).performClick();
        // The controller is kept so the screen can be paused and resumed after each place pick.
        ActivityController<AddNewRoundActivity> propose = Robolectric.buildActivity(AddNewRoundActivity.class, nextStarted(routes)).setup();
        AddNewRoundActivity screen = propose.get();

        screen.findViewById(R.id.text_time).performClick();
        // The time row opens a TimePickerDialog; setting 7:05 and pressing the positive button
        // writes the zero-padded text 07:05.
        TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateTime(7, 5);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertEquals("07:05", text(screen, R.id.text_time));

        // start: searched and picked from the list; end: typed and confirmed
        screen.findViewById(R.id.text_start).performClick();
        // placeScreen also asserts the Intent's place extra, which tells the picker whether it
        // fills the start or the end.
        PlaceActivity place = placeScreen(screen, "start");
        ((TextView) place.findViewById(R.id.edit)).setText("南");
        place.findViewById(R.id.text).performClick();
        ListView found = place.findViewById(R.id.listview);
        waitFor("stations", () -> found.getChildCount() > 0);
        // Picking the first search result for 南 finishes the picker, as the next assert checks.
        found.performItemClick(found.getChildAt(0), 0, 0);
        assertTrue(place.isFinishing());
        // The pause and resume cycle is what lets the proposal screen show the picked place; the
        // checks on start and end come after the second cycle.
        propose.pause().resume();
        screen.findViewById(R.id.text_end).performClick();
        place = placeScreen(screen, "end");
        ((TextView) place.findViewById(R.id.edit)).setText("天目湖");
        // The next button takes the typed name as it stands, without a search.
        place.findViewById(R.id.next).performClick();
        propose.pause().resume();
        assertEquals("南京", text(screen, R.id.text_start));
        assertEquals("天目湖", text(screen, R.id.text_end));

        screen.findViewById(R.id.next).performClick();
        // The proposal is sent to the server, and the screen finishes only once it is stored, so
        // the test waits on isFinishing.
        waitFor("proposal stored", screen::isFinishing);
        assertEquals("发起成功！", lastToast());
        JsonArray stored = StandInServer.records("customRoutes");
        JsonObject mine = stored.get(stored.size() - 1).getAsJsonObject();
        // The stored time drops the colon, so 07:05 becomes 0705, and account 1 is the logged-in
        // user.
        assertEquals("0705 南京 天目湖 1", mine.get("time").getAsString() + " " + mine.get("startPoint").getAsString()
                + " " + mine.get("endPoint").getAsString() + " " + mine.get("account").getAsString());

        MyPublicActivity myBus = Robolectric.buildActivity(MyPublicActivity.class).setup().get();
        myBus.findViewById(R.id.text_my_custom).performClick();
        Activity myRoutes = Robolectric.buildActivity(MyCustomActivity.class, nextStarted(myBus)).setup().get();
        ListView list = myRoutes.findViewById(R.id.listview);
        // Two rows: an earlier route of user 1 and, last, the proposal just made.
        waitFor("my routes", () -> list.getChildCount() == 2);
        assertEquals("南京", text(list.getChildAt(1), R.id.text_start));
    }

    @Test
    public void bookTwoDatesThenPayAnswersUnpaid() {
        CustomPublicActivity routes = Robolectric.buildActivity(CustomPublicActivity.class).setup().get();
        ListView list = routes.findViewById(R.id.listview);
        waitFor("opened routes", () -> list.getChildCount() == 3);
        GridView times = list.getChildAt(0).findViewById(R.id.gridview);
        times.performItemClick(times.getChildAt(0), 0, 0);
        Intent book = nextStarted(routes);
        // The booking Intent carries the first time of the first route without its colon, 09:00 as
        // 0900.
        assertEquals("0900", book.getStringExtra("departureTime"));

        PublicOrderActivity order = Robolectric.buildActivity(PublicOrderActivity.class, book).setup().get();
        ListView dates = order.findViewById(R.id.listview);
        // The booking screen lists seven dates.
        waitFor("dates", () -> dates.getChildCount() == 7);
        ((CheckBox) dates.getChildAt(0).findViewById(R.id.checkBox)).setChecked(true);
        ((CheckBox) dates.getChildAt(1).findViewById(R.id.checkBox)).setChecked(true);
        // Two checked dates go into one order.
        order.findViewById(R.id.next).performClick();
        // The pay screen is started only after the order is stored, so the test waits for the
        // started Intent.
        waitFor("pay screen", () -> shadowOf(order).peekNextStartedActivity() != null);
        Intent pay = nextStarted(order);
        assertEquals(PublicPayActivity.class.getName(), pay.getComponent().getClassName());
        // Index 2 is the new order, after the two orders that reserveOrders already held.
        JsonObject stored = StandInServer.records("reserveOrders").get(2).getAsJsonObject();
        assertEquals(pay.getStringExtra("orderNo"), stored.get("orderNo").getAsString());
        // timeList holds one entry per checked date.
        assertEquals(2, stored.getAsJsonArray("timeList").size());

        PublicPayActivity cashier = Robolectric.buildActivity(PublicPayActivity.class, pay).setup().get();
        // Two dates at 9.9 yuan each give 19.8 yuan.
        assertEquals("￥19.8", text(cashier, R.id.price));
        assertEquals("溧阳东站-南山竹海", text(cashier, R.id.route));
        // The wait ends once the countdown text contains 179秒, which shows the timer is counting
        // down.
        waitFor("countdown", () -> text(cashier, R.id.text_cancel_time).contains("179秒"));
        cashier.findViewById(R.id.pay_layout).performClick();
        // The payment is answered as not paid, and the toast carries the user-cancelled text.
        waitFor("unpaid answer", () -> "用户取消了支付".equals(lastToast()));
        JsonObject payment = StandInServer.records("payments").get(0).getAsJsonObject();
        // The amount is stored in fen: 19.8 yuan is 1980.
        assertEquals(1980, payment.get("money").getAsInt());

        ListView mine = myList(R.id.text_my_order, 5);
        // The new order's row, the fifth, shows as unpaid and hides its next button.
        assertEquals("未支付", text(mine.getChildAt(4), R.id.text_state));
        assertEquals(View.GONE, mine.getChildAt(4).findViewById(R.id.next).getVisibility());
    }

    @Test
    public void cancelTwoPaidReservationsRefundsEachInWholeFen() {
        ListView orders = myList(R.id.text_my_order, 3);
        // Of the three rows in my orders, the first is already paid.
        assertEquals("已支付", text(orders.getChildAt(0), R.id.text_state));
        // The second tap comes before the first reply: each reply removes its own row.
        orders.getChildAt(0).findViewById(R.id.next).performClick(); // 9.9 yuan: 990 fen
        orders.getChildAt(1).findViewById(R.id.next).performClick();
        // The adapter count, not the child count, is waited on, since it only drops to 1 once both
        // cancel replies have been applied.
        waitFor("refunds", () -> orders.getAdapter().getCount() == 1);
        assertEquals("取消成功！", lastToast());
        // The remaining row is rendered straight from the adapter, so the check does not depend on
        // layout having run.
        assertEquals("燕山公园", text(orders.getAdapter().getView(0, null, orders), R.id.text_start));
        JsonArray stored = StandInServer.records("reserveOrders");
        for (int i = 0; i < 2; i++) { // the first row of each order: 9.9 and 10 yuan
            JsonObject refunded = stored.get(i).getAsJsonObject().getAsJsonArray("timeList").get(0).getAsJsonObject();
            // Each order's first date row is stored with reserveStatus 30 once its cancel is done.
            assertEquals("30", refunded.get("reserveStatus").getAsString());
        }

        // The ticket list then holds one row, the order left uncancelled.
        ListView tickets = myList(R.id.text_my_car, 1);
        assertEquals("燕山公园", text(tickets.getChildAt(0), R.id.text_start));
    }

    @Test
    public void proposalAndBookingScreenChecks() {
        // Built without extras, the proposal screen has no time picked, so next is refused.
        AddNewRoundActivity propose = Robolectric.buildActivity(AddNewRoundActivity.class).setup().get();
        propose.findViewById(R.id.next).performClick();
        waitFor("refusal", () -> lastToast() != null);
        assertEquals("发起失败！请选择上车时间", lastToast());
        // The count stays at 2, so the refused proposal was not stored.
        assertEquals(2, StandInServer.records("customRoutes").size());

        // booking builds the Intent the route list would send for route 2 at 13:00.
        ActivityController<PublicOrderActivity> booking = Robolectric.buildActivity(PublicOrderActivity.class, booking("2", "1300")).setup();
        PublicOrderActivity order = booking.get();
        ListView dates = order.findViewById(R.id.listview);
        waitFor("dates", () -> dates.getChildCount() == 7);
        order.findViewById(R.id.next).performClick();
        // With no date checked, next is refused with a toast and no order is made.
        assertEquals("请选择乘车日期!", lastToast());
        order.findViewById(R.id.text_end).performClick();
        PlaceActivity place = placeScreen(order, "end");
        ((TextView) place.findViewById(R.id.edit)).setText("南山竹海");
        place.findViewById(R.id.next).performClick();
        booking.pause().resume();
        // The end picked on the booking screen replaces the 天目湖 passed in the Intent.
        assertEquals("燕山公园-南山竹海", text(order, R.id.text_start) + "-" + text(order, R.id.text_end));

        ShadowToast.reset();
        order = Robolectric.buildActivity(PublicOrderActivity.class, booking("2", "1200")).setup().get();
        // Departure time 12:00 has no dates, and the screen raises a toast while loading.
        waitFor("empty date list", () -> lastToast() != null);
        // Cleared so the next assert compares the toast from the click, not the one from loading.
        ShadowToast.reset();
        order.findViewById(R.id.next).performClick();
        assertEquals("您选择的日期没有乘车相关信息，请选择其他发车时间点！", lastToast());
        // No order is added when the date list is empty.
        assertEquals(2, StandInServer.records("reserveOrders").size());
    }

    @Test
    public void recycledRowsShowOnlyTheirOwnRoute() {
        PublicOrderActivity order = Robolectric.buildActivity(PublicOrderActivity.class, booking("2", "1300")).setup().get();
        ListView dates = order.findViewById(R.id.listview);
        waitFor("dates", () -> dates.getChildCount() == 7);
        View row = dates.getChildAt(0);
        CheckBox box = row.findViewById(R.id.checkBox);
        box.setChecked(true);
        // Binding row 0's view to the unchosen second date must clear its checkbox; rebinding to
        // date 0 checks it again, so the checked state follows the position, not the view.
        dates.getAdapter().getView(1, row, dates); // the second date is not chosen
        assertFalse(box.isChecked());
        dates.getAdapter().getView(0, row, dates);
        assertTrue(box.isChecked());
        // AppDataStore.openRouteTimes holds exactly one entry after this booking screen has
        // loaded.
        assertEquals(1, AppDataStore.openRouteTimes.size());

        // A route with times, then one without, bound to the same row.
        List<OpenedRTimeBean> routes = new Gson().fromJson("[{\"departureTimeList\":[\"08:00\"]},{}]",
                new TypeToken<List<OpenedRTimeBean>>() { }.getType());
        PublicBusAdapter bus = new PublicBusAdapter(order, routes);
        // Row 0's view, bound to a route with one time, is handed back for the route with no
        // departureTimeList.
        View busRow = bus.getView(1, bus.getView(0, null, null), null);
        // The time grid loses its adapter instead of keeping the 08:00 of the route shown before.
        assertNull(((GridView) busRow.findViewById(R.id.gridview)).getAdapter());
        busRow.findViewById(R.id.text_more).performClick();
        // Tapping more on the route with no times still leaves the grid without an adapter.
        assertNull(((GridView) busRow.findViewById(R.id.gridview)).getAdapter());
        PublicBusTwoLineAdapter line = new PublicBusTwoLineAdapter(order, routes);
        View lineRow = line.getView(1, line.getView(0, null, null), null);
        // The two-line adapter likewise empties time_layout when the reused row shows a route with
        // no times.
        assertEquals(0, ((ViewGroup) lineRow.findViewById(R.id.time_layout)).getChildCount());
    }

    @Test
    public void anOrderWithItsDatesSerializes() throws Exception {
        ReserveRouteTime time = new ReserveRouteTime();
        time.setDepartureDate("20250105");
        ReserveOrder order = new ReserveOrder();
        order.setTimeList(new ArrayList<>(Arrays.asList(time)));
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException unless ReserveOrder, its list and each
        // ReserveRouteTime can be serialized.
        new ObjectOutputStream(bytes).writeObject(order);
        ReserveOrder read = (ReserveOrder) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
        // The date read back shows the list survived the round trip with its element's field
        // intact.
        assertEquals("20250105", read.getTimeList().get(0).getDepartureDate());
    }

    private static Intent booking(String openId, String departureTime) {
        // openId chooses the route and departureTime its time; start and end fill the place fields
        // of the booking screen.
        return new Intent(context(), PublicOrderActivity.class).putExtra("departureTime", departureTime)
                .putExtra("openId", openId).putExtra("start", "燕山公园").putExtra("end", "天目湖");
    }

    /** Opens 我的公交 and one of its lists, and waits for the given number of rows. */
    private static ListView myList(int entry, int rows) {
        // entry is the view clicked on 我的公交; both text_my_order and text_my_car start
        // MyOrderActivity, which shows the list that entry asks for.
        MyPublicActivity myBus = Robolectric.buildActivity(MyPublicActivity.class).setup().get();
        myBus.findViewById(entry).performClick();
        MyOrderActivity screen = Robolectric.buildActivity(MyOrderActivity.class, nextStarted(myBus)).setup().get();
        ListView list = screen.findViewById(R.id.listview);
        waitFor("my list", () -> list.getChildCount() == rows);
        return list;
    }

    private static String text(Activity screen, int id) {
        // Searching from the decor view finds a view anywhere in the screen's window.
        return text(screen.getWindow().getDecorView(), id);
    }

    private static String text(View parent, int id) {
        // The cast throws ClassCastException when the id is not a TextView, and findViewById
        // yields null when the id is absent.
        return ((TextView) parent.findViewById(id)).getText().toString();
    }

    private static PlaceActivity placeScreen(Activity from, String place) {
        // The picker is built from the Intent the given screen started, after its place extra is
        // checked to be start or end.
        Intent intent = nextStarted(from);
        assertEquals(place, intent.getStringExtra("place"));
        return Robolectric.buildActivity(PlaceActivity.class, intent).setup().get();
    }
}
