/*
 * Robolectric tests, each of which builds one ticket screen from the extras the previous screen
 * would send. The query, addPassenger and orderDetails helpers rebuild those extras, with shift
 * supplying tomorrow's seed shift. Logging in goes through logIn. The assertions then check views,
 * toasts, dialogs and the records StandInServer keeps. resetPayAnswer puts the UnionPay test
 * answer back to "cancel" after each test. Dates are computed relative to today with day(offset),
 * so the tests don't depend on the calendar.
 */
package com.mobile.traffic.tickets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.bean.LongBusPassengerInfo;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CustomAlertDialog;
import com.mobile.traffic.dialog.NoDataDialog;
import com.mobile.traffic.dialog.StringListDialog;
import com.mobile.traffic.ui.buy.tickets.AddPassenger;
import com.mobile.traffic.ui.buy.tickets.BuyTicketActivity;
import com.mobile.traffic.ui.buy.tickets.MyBuyOrderActivity;
import com.mobile.traffic.ui.buy.tickets.OrderConfirmActivity;
import com.mobile.traffic.ui.buy.tickets.OrderDetailsActivity;
import com.mobile.traffic.ui.buy.tickets.QueryYicketActivity;
import com.mobile.traffic.ui.buy.tickets.TicketEndActivity;
import com.mobile.traffic.ui.buy.tickets.TicketRemarkActivity;
import com.mobile.traffic.ui.center.Html5NoTitleActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Calendar;

import standin.StandInServer;

/** Long-distance bus tickets: trip, shifts, passengers, order, cashier, my orders and refund. */
@RunWith(RobolectricTestRunner.class)
public class TicketsTest extends AppTestSupport {

    /**
     * Runs after every test; unpaidOrderFromMyOrdersGoesToTheCashierAndPays switches the answer to
     * "success", and resetting it keeps "cancel" as the answer every test starts from.
     */
    @After
    public void resetPayAnswer() {
        UPPayAssistEx.setPayResultForTest("cancel");
    }

    @Test
    public void chooseStartEndAndDateThenQuery() {
        AppDataStore.clearTicketEnd = true; // as the home grid sets it before opening the screen
        ActivityController<BuyTicketActivity> c = Robolectric.buildActivity(BuyTicketActivity.class).setup();
        BuyTicketActivity trip = c.get();
        // Querying before any end is chosen only shows a toast.
        trip.findViewById(R.id.query_layout).performClick();
        assertEquals("请输入终点！", lastToast());
        trip.findViewById(R.id.text_start).performClick();
        // The start is picked from the first row of the station list dialog.
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(0);
        assertEquals("溧阳总站", text(trip, R.id.text_start));

        trip.findViewById(R.id.text_end).performClick();
        TicketEndActivity end = Robolectric.buildActivity(TicketEndActivity.class, nextStarted(trip)).setup().get();
        // The trip screen is paused and stopped, as it would be while covered by the end screen.
        c.pause().stop();
        ((EditText) end.findViewById(R.id.edit)).setText("北京");
        end.findViewById(R.id.text).performClick();
        waitFor("no-match toast", () -> "没有搜到相关城市！".equals(lastToast()));
        // What was typed reaches the server whole: a space, then an ampersand.
        ((EditText) end.findViewById(R.id.edit)).setText("南京 ");
        end.findViewById(R.id.text).performClick();
        ListView found = end.findViewById(R.id.listview);
        // The trailing space still matches one station, because the text reaches the server whole.
        waitFor("stations", () -> found.getAdapter() != null && found.getAdapter().getCount() == 1);
        // Clearing the toasts stops the next wait from passing on the earlier no-match toast.
        ShadowToast.reset();
        ((EditText) end.findViewById(R.id.edit)).setText("南&");
        end.findViewById(R.id.text).performClick();
        waitFor("no-match toast", () -> "没有搜到相关城市！".equals(lastToast()));
        // The click selects the station still listed from the earlier successful search; the
        // failed search did not clear that list.
        shadowOf(found).performItemClick(0);

        // The manifest makes the trip screen singleTask, so the system brings the existing one back
        // with the picked end, and the start chosen on it stays.
        Intent back = nextStarted(end);
        assertEquals(ActivityInfo.LAUNCH_SINGLE_TASK, activityInfo(back).launchMode);
        // restart, newIntent and resume reproduce how a singleTask screen gets the new Intent
        // instead of a new instance being made.
        c.restart().newIntent(back).resume();
        assertEquals("南京", text(trip, R.id.text_end));
        assertEquals("溧阳总站", text(trip, R.id.text_start));
        pickTomorrow(trip, R.id.text_time);
        trip.findViewById(R.id.query_layout).performClick();

        Intent query = nextStarted(trip);
        assertEquals(QueryYicketActivity.class.getName(), query.getComponent().getClassName());
        assertEquals("溧阳总站", query.getStringExtra("start"));
        assertEquals("南京", query.getStringExtra("end"));
        // The date extra is in yyyyMMdd form, the same form day() produces.
        assertEquals(day(1), query.getStringExtra("date"));
    }

    @Test
    public void hotCityEndIsLookedUpTwoSecondsLater() {
        AppDataStore.clearTicketEnd = false; // as the end screen leaves it when the user comes back
        AppDataStore.ticketEnd = ""; // without an end
        BuyTicketActivity trip = Robolectric.buildActivity(BuyTicketActivity.class).setup().get();
        // The placeholder set on resume is looked up first and matches no station.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        Dialog loading = ShadowDialog.getLatestDialog();
        // The loading dialog closes once the lookup finds no station.
        waitFor("no arrivals for the placeholder", () -> !loading.isShowing());
        GridView hot = trip.findViewById(R.id.gridview);
        // The first hot city sets the end text at once; its station lookup starts only after
        // another two seconds.
        hot.performItemClick(hot.getChildAt(0), 0, 0);
        assertEquals("南京", text(trip, R.id.text_end));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // The arrivals appear in a StringListDialog, here with the single station for the city.
        waitFor("arrivals", () -> ShadowDialog.getLatestDialog() instanceof StringListDialog);
        ListView arrivals = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        assertEquals(1, arrivals.getAdapter().getCount());
        shadowOf(arrivals).performItemClick(0);
        assertEquals("南京", text(trip, R.id.text_end));
    }

    /**
     * Calendar.add carries into the next month or year, so on the last day of a month the picker
     * gets the first day of the next one. Calendar months are 0-based, as updateDate expects, so
     * no conversion is needed.
     */
    private static void pickTomorrow(Activity screen, int dateView) {
        screen.findViewById(dateView).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, 1);
        picker.updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The positive button's listener updates the screen through the main looper, so it is
        // idled before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static ActivityInfo activityInfo(Intent intent) {
        try {
            // A missing activity is turned into AssertionError, so the test fails with the cause
            // instead of needing a checked exception.
            return context().getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    @Test
    public void shiftsOfTheRouteAndDayOpenAddPassenger() {
        login();
        QueryYicketActivity query = Robolectric.buildActivity(QueryYicketActivity.class, query("南京")).setup().get();
        ListView shifts = query.findViewById(R.id.listview);
        waitFor("shifts", () -> shifts.getAdapter() != null);
        // The route has two shifts for tomorrow, and the second row is LY002.
        assertEquals(2, shifts.getAdapter().getCount());
        shadowOf(shifts).performItemClick(1);
        Intent add = nextStarted(query);
        assertEquals(AddPassenger.class.getName(), add.getComponent().getClassName());
        assertEquals("LY002", ((LongBusBean) add.getSerializableExtra("bean")).getCarTrip());
        // QueryYicketActivity passes 0x100 (256) as REQUEST_CODE, the value the addPassenger
        // helper rebuilds.
        assertEquals(0x100, add.getIntExtra("REQUEST_CODE", 0));
    }

    @Test
    public void noShiftShowsNoDataAndLoggedOutGoesToLogin() {
        QueryYicketActivity loggedOut = Robolectric.buildActivity(QueryYicketActivity.class, query("南京")).setup().get();
        // Without an account the screen goes to login right at start-up.
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());
        // Picking a date while still logged out goes to login again instead of querying.
        pickTomorrow(loggedOut, R.id.text_today);
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());
        // Back from logging in, the next date picked is queried.
        login();
        pickTomorrow(loggedOut, R.id.text_today);
        ListView shifts = loggedOut.findViewById(R.id.listview);
        waitFor("shifts", () -> shifts.getAdapter() != null && shifts.getAdapter().getCount() == 2);

        // No shifts for this end make the screen show NoDataDialog.
        Robolectric.buildActivity(QueryYicketActivity.class, query("宜兴")).setup();
        waitFor("no-data dialog", () -> ShadowDialog.getLatestDialog() instanceof NoDataDialog
                && ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void addedPassengerIsStoredAndGoesOnToTheOrder() {
        login();
        AddPassenger add = Robolectric.buildActivity(AddPassenger.class, addPassenger()).setup().get();
        add.findViewById(R.id.cardType).performClick();
        Dialog types = ShadowDialog.getLatestDialog();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // lays the rows out
        // The third card type, at index 2, is stored as type code "05".
        shadowOf((ListView) types.findViewById(R.id.card_type_list)).performItemClick(2);
        types.findViewById(R.id.select_confim).performClick();
        assertEquals("护照", text(add, R.id.cardType));
        fill(add, "李四", "G12345678", "13900000002");
        add.findViewById(R.id.right).performClick();

        // A successful save finishes AddPassenger and opens the order screen with request code 16.
        waitFor("order details", () -> add.isFinishing());
        Intent order = nextStarted(add);
        assertEquals(OrderDetailsActivity.class.getName(), order.getComponent().getClassName());
        assertEquals(16, order.getIntExtra("REQUEST_CODE", 0));
        assertEquals("LY001", ((LongBusBean) order.getSerializableExtra("bean")).getCarTrip());
        assertEquals("李四", ((LongBusPassengerInfo) order.getSerializableExtra("passengerInfoBean")).getPassengerName());
        JsonObject stored = StandInServer.records("passengers").get(0).getAsJsonObject();
        assertEquals("05", stored.get("passengerIdCardType").getAsString());
        // The passenger is stored under the account holder's phone.
        assertEquals("13800000001", stored.get("account").getAsString());
    }

    @Test
    public void passengerChecks() {
        login();
        AddPassenger add = Robolectric.buildActivity(AddPassenger.class, addPassenger()).setup().get();
        // An empty name is refused locally with a toast before anything is sent.
        fill(add, "", "320481199001011234", "13800000001");
        add.findViewById(R.id.right).performClick();
        assertEquals("姓名不能为空", lastToast());
        // A name and ID number that match the logged-in account are refused locally.
        fill(add, "张三", "320481199001011234", "13800000001");
        add.findViewById(R.id.right).performClick();
        assertEquals("您输入姓名和证件号码均与本人信息相同，请重新输入", lastToast());

        // A three-digit phone passes the local checks but is refused by the server, whose reason
        // appears in a CustomAlertDialog.
        fill(add, "李四", "32048119850202567X", "139");
        add.findViewById(R.id.right).performClick();
        waitFor("refusal", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        assertEquals("操作失败，失败原因为：手机号码格式不正确",
                text(ShadowDialog.getLatestDialog().findViewById(R.id.alert_message)));
        // None of the three attempts stored a passenger.
        assertEquals(0, StandInServer.records("passengers").size());
    }

    @Test
    public void twoPassengersOrderedThenTheCashierOpens() {
        login();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, orderDetails()).setup().get();
        details.findViewById(R.id.add_passenger).performClick();
        // The add screen is started for a result, so the new passenger comes back through
        // receiveResult.
        Intent addIntent = shadowOf(details).getNextStartedActivityForResult().intent;
        AddPassenger add = Robolectric.buildActivity(AddPassenger.class, addIntent).setup().get();
        fill(add, "王五", "320481200001013456", "13700000003");
        add.findViewById(R.id.right).performClick();
        waitFor("passenger back", () -> add.isFinishing());
        shadowOf(details).receiveResult(addIntent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
        // The list now holds the passenger from the extras plus the one just added.
        assertEquals(2, ((ListView) details.findViewById(R.id.select_passenger_list)).getAdapter().getCount());

        details.findViewById(R.id.text_all).performClick();
        shadowOf((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list)).performItemClick(1);
        // The shift's full price is 45, so ￥90.0 is the total for two full fares after the second
        // choice in the count dialog.
        assertEquals("￥90.0", text(details, R.id.text_total));
        details.findViewById(R.id.pay_layout).performClick();

        // The order screen finishes once the server has created the order and the cashier has been
        // started.
        waitFor("cashier", () -> details.isFinishing());
        Intent cashier = nextStarted(details);
        assertEquals(OrderConfirmActivity.class.getName(), cashier.getComponent().getClassName());
        JsonObject order = last("longBusOrders");
        assertEquals(order.get("orderNo").getAsString(), cashier.getStringExtra("order"));
        assertEquals("90.0", cashier.getStringExtra("total"));
        assertEquals(2, order.getAsJsonArray("passengers").size());
        // A new, unpaid order is recorded with orderStatus "1".
        assertEquals("1", order.get("orderStatus").getAsString());
        assertNoPassengerLogged();
    }

    /** The order screen's log names none of the passengers' names or ID card numbers. */
    private static void assertNoPassengerLogged() {
        // Every log line under the order screen's tag is checked against both passengers' names
        // and ID numbers; the line itself is the failure message, so a failure shows what was
        // logged.
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("OrderDetailsActivity")) {
            for (String secret : new String[] {"李四", "32048119850202567X", "王五", "320481200001013456"}) {
                assertFalse(item.msg, item.msg.contains(secret));
            }
        }
    }

    @Test
    public void orderChecksLoginAndPassengerCountAndShowsFareNotes() {
        OrderDetailsActivity loggedOut = Robolectric.buildActivity(OrderDetailsActivity.class, orderDetails()).setup().get();
        // Paying without an account goes to login.
        loggedOut.findViewById(R.id.pay_layout).performClick();
        assertEquals(LoginActivity.class.getName(), nextStarted(loggedOut).getComponent().getClassName());

        login();
        OrderDetailsActivity details = Robolectric.buildActivity(OrderDetailsActivity.class, orderDetails()).setup().get();
        ListView passengers = details.findViewById(R.id.select_passenger_list);
        // Deleting the only passenger leaves the list empty, which the pay check below relies on.
        passengers.getAdapter().getView(0, null, passengers).findViewById(R.id.delete_passenger).performClick();
        assertEquals(0, passengers.getAdapter().getCount());
        assertNoPassengerLogged();
        details.findViewById(R.id.text_remark).performClick();
        assertEquals(TicketRemarkActivity.class.getName(), nextStarted(details).getComponent().getClassName());
        // With no passengers, pay only shows an alert that the ticket counts must equal the
        // passenger count.
        details.findViewById(R.id.pay_layout).performClick();
        AlertDialog alert = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("全票数 + 童票数 = 选择的乘客数！免票儿童无需添加乘客信息。", shadowOf(alert).getMessage().toString());
        assertEquals(null, nextStarted(details));
        // No order was created, so the records stay at the four already held.
        assertEquals(4, StandInServer.records("longBusOrders").size());
    }

    @Test
    public void unpaidOrderFromMyOrdersGoesToTheCashierAndPays() {
        login();
        MyBuyOrderActivity mine = Robolectric.buildActivity(MyBuyOrderActivity.class).setup().get();
        mine.findViewById(R.id.no_buy_layout).performClick();
        ListView orders = mine.findViewById(R.id.listview);
        // The unpaid tab lists exactly one order.
        waitFor("unpaid orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 1);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.pay_layout).performClick();

        OrderConfirmActivity cashier = Robolectric.buildActivity(OrderConfirmActivity.class, nextStarted(mine)).setup().get();
        assertEquals("溧阳总站 - 无锡", text(cashier, R.id.route));
        assertEquals("LS0002", text(cashier, R.id.text_order));
        assertEquals("￥38", text(cashier, R.id.price));
        // With the "cancel" answer the payment is reported as cancelled.
        cashier.findViewById(R.id.pay_layout).performClick();
        waitFor("unpaid answer", () -> "您已取消了支付".equals(lastToast()));
        // A trade number for the order was obtained even though payment was cancelled.
        assertNotNull(StandInServer.tradeNoOf("LS0002"));

        // With the "success" answer, paying again reports success.
        UPPayAssistEx.setPayResultForTest("success");
        cashier.findViewById(R.id.pay_layout).performClick();
        waitFor("paid answer", () -> "支付成功！".equals(lastToast()));
    }

    @Test
    public void paidOrderRefundedWithItsFeeAndHelperOpens() {
        login();
        MyBuyOrderActivity mine = Robolectric.buildActivity(MyBuyOrderActivity.class).setup().get();
        mine.findViewById(R.id.buy_layout).performClick();
        ListView orders = mine.findViewById(R.id.listview);
        // The paid tab lists two orders.
        waitFor("paid orders", () -> orders.getAdapter() != null && orders.getAdapter().getCount() == 2);
        orders.getAdapter().getView(0, null, orders).findViewById(R.id.helper_layout).performClick();
        Intent helper = nextStarted(mine);
        assertEquals(Html5NoTitleActivity.class.getName(), helper.getComponent().getClassName());
        // The helper page URL ends with the order number of the first paid order.
        assertTrue(helper.getStringExtra("url").endsWith("/helper/LS0001"));

        orders.getAdapter().getView(1, null, orders).findViewById(R.id.button_refund).performClick();
        // The second paid order is past its refund period and is refused.
        waitFor("refund refused", () -> "退票失败！已过有效期".equals(lastToast()));

        orders.getAdapter().getView(0, null, orders).findViewById(R.id.button_refund).performClick();
        waitFor("fee dialog", () -> ShadowDialog.getLatestDialog() instanceof CustomAlertDialog);
        Dialog fee = ShadowDialog.getLatestDialog();
        // The refund and fee shown add up to 45, the full fare: 40.5 back plus a 4.5 fee.
        assertEquals("应退金额：￥40.5\n退票手续费:￥4.5", text(fee.findViewById(R.id.alert_message)));
        fee.findViewById(R.id.alert_positive).performClick();
        waitFor("refunded", () -> "退票成功！".equals(lastToast()));
        // The refunded order leaves the paid list.
        assertEquals(1, orders.getAdapter().getCount());
        // A refunded order is recorded with orderStatus "3".
        assertEquals("3", StandInServer.records("longBusOrders").get(0).getAsJsonObject().get("orderStatus").getAsString());
    }

    /** What LoginActivity stores for the seed user 张三. */
    private static void login() {
        logIn("1", "13800000001", "张三", "320481199001011234");
    }

    /**
     * Formats today plus offset days as yyyyMMdd using the default time zone; Calendar.add rolls
     * months and years over.
     */
    private static String day(int offset) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, offset);
        return new SimpleDateFormat("yyyyMMdd").format(c.getTime());
    }

    /** The extras BuyTicketActivity sends for tomorrow. */
    private static Intent query(String end) {
        // From the yyyyMMdd string, substring(4, 6) is the month and substring(6) the day, joined
        // as MM-dd for dateshow, and the first four characters are the year.
        String date = day(1);
        return new Intent(context(), QueryYicketActivity.class).putExtra("start", "溧阳总站").putExtra("end", end)
                .putExtra("date", date).putExtra("dateshow", date.substring(4, 6) + "-" + date.substring(6))
                .putExtra("year", date.substring(0, 4));
    }

    /** Tomorrow's LY001 as getLongBusShift serves it. */
    private static LongBusBean shift() {
        LongBusBean bean = new LongBusBean();
        bean.setCarTrip("LY001");
        bean.setDate(day(1));
        bean.setTime("07:30");
        bean.setSetOutStation("溧阳总站");
        bean.setArriveStation("南京");
        bean.setStartStation("溧阳");
        bean.setEndStation("南京");
        bean.setArrStationCode("NJ01");
        // The price of 45 is the fare behind the ￥90.0 total and the 40.5 + 4.5 refund split.
        bean.setPrice("45");
        bean.setHalfPrice("23");
        bean.setRemainChildNum("3");
        bean.setLeftTicket("45");
        return bean;
    }

    /** The extras QueryYicketActivity sends on a shift tap. */
    private static Intent addPassenger() {
        // The 0x100 request code matches what the shift tap sends, so AddPassenger behaves as if
        // opened from the shift list.
        return new Intent(context(), AddPassenger.class).putExtra("bean", shift()).putExtra("title", "添加乘客")
                .putExtra("right", "完成").putExtra("REQUEST_CODE", 0x100);
    }

    /** The extras AddPassenger sends on to OrderDetailsActivity for 李四. */
    private static Intent orderDetails() {
        LongBusPassengerInfo p = new LongBusPassengerInfo();
        p.setPassengerName("李四");
        p.setPassengerIdCardNo("32048119850202567X");
        // Type "01" differs from the "05" that the third card type stores.
        p.setPassengerIdCardType("01");
        p.setPassengerPhone("13900000002");
        return new Intent(context(), OrderDetailsActivity.class).putExtra("bean", shift())
                .putExtra("passengerInfoBean", p).putExtra("REQUEST_CODE", 16);
    }

    /**
     * All three fields are set on every call, so values typed earlier are always replaced.
     */
    private static void fill(Activity add, String name, String idCard, String phone) {
        ((EditText) add.findViewById(R.id.passengerName)).setText(name);
        ((EditText) add.findViewById(R.id.passengerIdCardNo)).setText(idCard);
        ((EditText) add.findViewById(R.id.passengerPhone)).setText(phone);
    }

    private static JsonObject last(String kind) {
        // Returns the newest record of the given kind; with no records the index is -1 and get
        // throws.
        return StandInServer.records(kind).get(StandInServer.records(kind).size() - 1).getAsJsonObject();
    }

    private static String text(Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(Object view) {
        // The cast throws ClassCastException if the view is not a TextView.
        return ((TextView) view).getText().toString();
    }
}
