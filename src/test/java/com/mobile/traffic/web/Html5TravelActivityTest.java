/*
 * Drives the tour-charter web screen in Robolectric, from its header and first page load through
 * its page bridges to its header buttons. It stores an account, opens the screen with title,
 * right-button text and a URL carrying the encrypted id, then checks the header texts and the
 * loaded URL. Next it calls the page's "travel" and "robot" script objects through Page.call, as
 * the page's script would. Last it clicks the right and back buttons.
 */
package com.mobile.traffic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.TextView;

import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5TravelActivity;
import com.unionpay.UPPayAssistEx;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class Html5TravelActivityTest extends AppTestSupport {

    @Test
    public void tourPageWithMyTravelButtonAndBridges() throws Exception {
        // commit writes synchronously, so the phone and id are stored before the URL and the
        // screen are built from them.
        context().getSharedPreferences("liyangxing", Context.MODE_PRIVATE).edit()
                .putString("phone", "13800000001").putString("id", "1").commit();
        String url = "https://www.citybus.example/html5/tour.html?accountId=" + AppDataStore.getEncryptedId(context());
        // setup() takes the activity through create, start and resume, so the header is filled and
        // the first page is requested before the checks run.
        Html5TravelActivity a = Robolectric.buildActivity(Html5TravelActivity.class, new Intent(context(), Html5TravelActivity.class)
                .putExtra("title", "旅游包车").putExtra("right", "我的定制").putExtra("url", url)).setup().get();
        assertEquals("旅游包车", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("我的定制", ((TextView) a.findViewById(R.id.right)).getText().toString());
        WebView web = a.findViewById(R.id.webview);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());

        Object travel = shadowOf(web).getJavascriptInterface("travel");
        Page.call(travel, "toast", "已下单");
        assertEquals("已下单", lastToast());
        // The payment answer arrives later, so the test polls until the toast shows the
        // user-cancelled text, then checks that UnionPay was given trade number TR0001.
        Page.call(travel, "pay", "TR0001", "1", "38");
        waitFor("the unpaid answer", () -> "用户取消了支付".equals(lastToast()));
        assertEquals("TR0001", UPPayAssistEx.lastTnForTest());

        Page.call(shadowOf(web).getJavascriptInterface("robot"), "openWindow", "https://www.citybus.example/html5/tour/1.html", "线路详情");
        // No screen is started by openWindow itself; the launch comes only once the main looper
        // has run 500 ms further, hence the idle before looking again.
        assertNull(nextStarted(a));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        Intent opened = nextStarted(a);
        assertEquals(Html5Activity.class.getName(), opened.getComponent().getClassName());
        assertEquals("线路详情", opened.getStringExtra("title"));
        assertEquals("https://www.citybus.example/html5/tour/1.html", opened.getStringExtra("url"));

        // The right button opens a plain web screen titled with the "right" extra, on the
        // my-travel page keyed by the stored phone in encoded form.
        a.findViewById(R.id.right).performClick();
        Intent mine = nextStarted(a);
        assertEquals(Html5Activity.class.getName(), mine.getComponent().getClassName());
        assertEquals("我的定制", mine.getStringExtra("title"));
        assertEquals("https://www.citybus.example/html5/myTravelBus.html?account=" + AppDataStore.getEncodedPhone(a),
                mine.getStringExtra("url"));

        a.findViewById(R.id.back).performClick();
        assertTrue(a.isFinishing());
    }
}
