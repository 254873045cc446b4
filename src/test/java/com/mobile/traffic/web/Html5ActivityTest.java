/*
 * Tests Html5Activity, the titled web screen. It takes its title and URL from intent extras and
 * has share and settings buttons. Back is handled through the WebView history. The robot, tel,
 * travel and address JavaScript interfaces drive the rest. Each test builds the activity with open
 * and reads its WebView with web. Bridge calls go through Page.call under the interface names the
 * page uses. The payment test checks the server's recorded payments.
 */
package com.mobile.traffic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.NavigationActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.stu.love.StuLoveSettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class Html5ActivityTest extends AppTestSupport {

    /**
     * The icNo in this URL matches the icNo extra that the settings intent must carry.
     */
    private static final String CARD_URL = "http://www.card-service.example/html5/studentLoveQuery.html?accountId=x&icNo=20190001";

    private static Html5Activity open(Intent intent) {
        // setup runs the create, start and resume steps, so the page has been loaded before any
        // assertion.
        return Robolectric.buildActivity(Html5Activity.class, intent).setup().get();
    }

    private static WebView web(Html5Activity a) {
        return a.findViewById(R.id.webview);
    }

    @Test
    public void cardPageWithShareSettingsAndBack() {
        Html5Activity a = open(new Intent(context(), Html5Activity.class).putExtra("title", "学生关爱")
                .putExtra("url", CARD_URL).putExtra("canShare", true)
                .putExtra("accountFlag", "1").putExtra("icNo", "20190001"));
        assertEquals("学生关爱", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals(CARD_URL, shadowOf(web(a)).getLastLoadedUrl());

        // With canShare true, the right button opens a share dialog listing two entries.
        a.findViewById(R.id.btn_right).performClick();
        AlertDialog board = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(board.isShowing());
        assertEquals(2, board.getListView().getAdapter().getCount());

        // The settings button passes the icNo extra through to StuLoveSettingActivity.
        a.findViewById(R.id.right).performClick();
        Intent settings = nextStarted(a);
        assertEquals(StuLoveSettingActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals("20190001", settings.getStringExtra("icNo"));

        // Back steps through WebView history while there is any. With history it calls goBack once
        // and stays open; without history it finishes.
        shadowOf(web(a)).setCanGoBack(true);
        a.findViewById(R.id.back).performClick();
        assertEquals(1, shadowOf(web(a)).getGoBackInvocations());
        assertFalse(a.isFinishing());
        shadowOf(web(a)).setCanGoBack(false);
        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }

    @Test
    public void pageBridges() throws Exception {
        Html5Activity a = open(new Intent(context(), Html5Activity.class).putExtra("title", "出行").putExtra("url", CARD_URL));
        Object robot = shadowOf(web(a)).getJavascriptInterface("robot");

        // openWindow starts nothing immediately. Only after the main looper advances 500 ms is an
        // Html5Activity started with the given URL and title.
        Page.call(robot, "openWindow", "https://www.trip-service.example/html5/a.html", "详情");
        assertNull(nextStarted(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Html5Activity opened = open(nextStarted(a));
        assertEquals("详情", ((TextView) opened.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.trip-service.example/html5/a.html", shadowOf(web(opened)).getLastLoadedUrl());
        // The new window gets no canShare or icNo extras, so both right-hand buttons stay hidden.
        assertEquals(View.GONE, opened.findViewById(R.id.right).getVisibility());
        assertEquals(View.GONE, opened.findViewById(R.id.btn_right).getVisibility());

        // All four interfaces expose toast, and each shows its text unchanged.
        for (String name : new String[]{"robot", "tel", "travel", "address"}) {
            Page.call(shadowOf(web(a)).getJavascriptInterface(name), "toast", "来自" + name);
            assertEquals("来自" + name, lastToast());
        }

        // openTel opens the dialer with a "tel:" URI rather than placing a call.
        Page.call(shadowOf(web(a)).getJavascriptInterface("tel"), "openTel", "051987000000");
        Intent dial = nextStarted(a);
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:051987000000", dial.getDataString());

        // point takes longitude then latitude and opens navigation with index "0".
        Page.call(shadowOf(web(a)).getJavascriptInterface("address"), "point", "119.4845", "31.4167");
        Intent navi = nextStarted(a);
        assertEquals(NavigationActivity.class.getName(), navi.getComponent().getClassName());
        assertEquals("0", navi.getStringExtra("index"));
        assertEquals("119.4845", navi.getStringExtra("lon"));
        assertEquals("31.4167", navi.getStringExtra("lat"));
    }

    @Test
    public void travelPayAnswersUnpaidAndShowsFailureReplies() throws Exception {
        Html5Activity a = open(new Intent(context(), Html5Activity.class).putExtra("title", "旅游").putExtra("url", CARD_URL));
        Object travel = shadowOf(web(a)).getJavascriptInterface("travel");

        // The amount is recorded as 100 times the given value, so "38" becomes 3800. The test
        // waits because the cancel toast only arrives after the payment round trip.
        Page.call(travel, "pay", "TR0001", "38", "{}");
        waitFor("the cancel toast", () -> "您已取消了支付".equals(lastToast()));
        // The last record is read because the list may hold payments from earlier calls.
        JsonObject payment = StandInServer.records("payments").get(StandInServer.records("payments").size() - 1).getAsJsonObject();
        assertEquals("TR0001", payment.get("orderNo").getAsString());
        assertEquals(3800, payment.get("money").getAsLong());
        assertEquals(StandInServer.tradeNoOf("TR0001"), payment.get("tn").getAsString());

        // A zero amount gets a failure reply, and its message is shown as a toast.
        Page.call(travel, "pay", "TR0002", "0", "{}");
        waitFor("the failure toast", () -> "订单号或金额不正确".equals(lastToast()));
    }
}
