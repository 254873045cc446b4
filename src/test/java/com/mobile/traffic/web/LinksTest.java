/*
 * Runs the same two-link check on four web screens, each started with one page URL. A tel: link
 * must be taken over by the screen's WebViewClient: it starts a dial intent for the same number
 * and reloads the page exactly once, leaving the loaded URL on the original page. Any other link
 * must also be taken over, but be loaded into the same WebView with no screen started.
 */
package com.mobile.traffic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.WebView;

import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.bus.H5NoTitleActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5TravelActivity;
import com.mobile.traffic.ui.stu.love.StuH5Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** A link in a page goes through the screen's own WebViewClient, as the host's WebView hands it on. */
@RunWith(RobolectricTestRunner.class)
public class LinksTest extends AppTestSupport {

    @Test
    public void eachWebScreenDialsTelLinksAndLoadsOtherLinksInPlace() {
        // A raw Class array, as Java allows no generic array creation; each entry must still be an
        // Activity for buildActivity.
        for (Class<? extends Activity> screen : new Class[]{Html5Activity.class, Html5TravelActivity.class,
                H5NoTitleActivity.class, StuH5Activity.class}) {
            String page = "https://www.trip-service.example/html5/page.html";
            Activity a = Robolectric.buildActivity(screen, new Intent(context(), screen)
                    .putExtra("title", "页面").putExtra("url", page)).setup().get();
            WebView web = a.findViewById(R.id.webview);
            // Taken before the tel link so the later check counts only the reload the link causes,
            // whatever setup did.
            int reloads = shadowOf(web).getReloadInvocations();

            // The screen's simple name is the assertion message, so a failure says which of the
            // four screens broke.
            assertTrue(screen.getSimpleName(), shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "tel:051987000000"));
            Intent dial = nextStarted(a);
            assertEquals(screen.getSimpleName(), Intent.ACTION_DIAL, dial.getAction());
            assertEquals("tel:051987000000", dial.getDataString());
            assertEquals(reloads + 1, shadowOf(web).getReloadInvocations());
            assertEquals(page, shadowOf(web).getLastLoadedUrl());

            // true here means the client loaded the link itself rather than letting the WebView go
            // on.
            assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "https://www.trip-service.example/html5/next.html"));
            assertEquals(screen.getSimpleName(), "https://www.trip-service.example/html5/next.html", shadowOf(web).getLastLoadedUrl());
            assertNull(nextStarted(a));
        }
    }
}
