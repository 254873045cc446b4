package com.mobile.traffic.home;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.ui.news.NewsDetailsActivity;
import com.mobile.traffic.ui.news.RealtimeNewsActivity;
import com.mobile.traffic.ui.news.TrafficNewsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class NewsTest extends HomeTestSupport {

    @Test
    public void realtimeNewsLoadsMoreAndReopensWithoutRepeatsThenOpensAnArticle() {
        Intent open = new Intent(context(), RealtimeNewsActivity.class).putExtra("title", "时空快讯");
        RealtimeNewsActivity first = Robolectric.buildActivity(RealtimeNewsActivity.class, open).setup().get();
        ListView list = first.findViewById(R.id.listview);
        // The first realtime page has ten rows, and the footer click adds two more, giving 12.
        waitFor("first page", () -> rows(list) == 10);
        footer(list).performClick();
        waitFor("second page", () -> rows(list) == 12);
        // Finishing before reopening checks that the new screen starts from page one rather than
        // adding to rows kept from this one.
        first.finish();

        RealtimeNewsActivity again = Robolectric.buildActivity(RealtimeNewsActivity.class, open).setup().get();
        ListView list2 = again.findViewById(R.id.listview);
        waitFor("reopened", () -> rows(list2) > 0);
        // Exactly 10, not 12 or 22: the reopened screen must hold only the first page.
        assertEquals(10, rows(list2));

        // Position getHeaderViewsCount() is the first data row, past any header view.
        View row = list2.getAdapter().getView(list2.getHeaderViewsCount(), null, list2);
        assertEquals("溧阳至南京城际公交下月开通", ((TextView) row.findViewById(R.id.text_title)).getText().toString());
        row.findViewById(R.id.layout).performClick();
        // The click only records the started intent, so the details screen is built from that
        // intent here.
        Intent article = nextStarted(again);
        NewsDetailsActivity details = Robolectric.buildActivity(NewsDetailsActivity.class, article).setup().get();
        assertEquals("溧阳至南京城际公交下月开通", ((TextView) details.findViewById(R.id.title)).getText().toString());
        assertEquals("https://www.traffic-app.example/html5/news/1-1.html",
                shadowOf((android.webkit.WebView) details.findViewById(R.id.webview)).getLastLoadedUrl());
        // The top-right button opens the share board as an alert dialog whose list has two
        // entries.
        details.findViewById(R.id.btn_right).performClick();
        AlertDialog board = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(2, board.getListView().getAdapter().getCount());
    }

    @Test
    public void trafficNewsLoadMoreKeepsThePlaceAtTheNewPage() {
        Intent open = new Intent(context(), TrafficNewsActivity.class).putExtra("title", "路况资讯");
        TrafficNewsActivity news = Robolectric.buildActivity(TrafficNewsActivity.class, open).setup().get();
        ListView list = news.findViewById(R.id.listview);
        // Traffic news pages hold twenty rows here, and the second page adds five, giving 25.
        waitFor("first page", () -> rows(list) == 20);
        View row = list.getAdapter().getView(list.getHeaderViewsCount(), null, list);
        assertEquals("路况信息第1期：城区主要道路通行情况", ((TextView) row.findViewById(R.id.tv_title)).getText().toString());
        footer(list).performClick();
        waitFor("second page", () -> rows(list) == 25);
        // After loading, the selection is left at position 20, where the first page ends, instead
        // of going back to the top.
        assertEquals(20, list.getSelectedItemPosition());
    }

    /** A news server that refuses a page ({"code":1} / {"retCode":1}): load-more ends with a message. */
    @Test
    public void aRefusedPageEndsTheLoadingAndSaysSo() throws Exception {
        // Port 0 lets the system pick a free port, which is read back below for the property.
        HttpServer refusing = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        refusing.createContext("/", ex -> {
            // Both code and retCode are 1, so the reply reads as a refusal to either screen.
            byte[] body = "{\"code\":1,\"retCode\":1,\"message\":\"系统繁忙\"}".getBytes(StandardCharsets.UTF_8);
            ex.sendResponseHeaders(200, body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
        refusing.start();
        try {
            for (Class<? extends Activity> screen : Arrays.asList(TrafficNewsActivity.class, RealtimeNewsActivity.class)) {
                System.setProperty("traffic.server", server.baseUrl());
                Activity news = Robolectric.buildActivity(screen, new Intent(context(), screen).putExtra("title", "时空快讯")).setup().get();
                ListView list = news.findViewById(R.id.listview);
                waitFor("first page", () -> rows(list) > 0);
                // Switched only after the first page shows, so the refusal meets the load-more
                // request.
                System.setProperty("traffic.server", "http://127.0.0.1:" + refusing.getAddress().getPort());
                // Cleared so the wait below can't match a toast left from earlier.
                ShadowToast.reset();
                footer(list).performClick();
                waitFor("refusal", () -> ShadowToast.showedToast("暂无数据，请稍后重试"));
                TextView hint = footer(list).findViewById(R.id.xlistview_footer_hint);
                // The footer hint is back to its normal text, so the loading state has ended.
                assertEquals(news.getString(R.string.xlistview_footer_hint_normal), hint.getText().toString());
            }
        } finally {
            // Stopped with no delay, even when an assertion failed, which frees the port.
            refusing.stop(0);
        }
    }

    private static int rows(ListView list) {
        ListAdapter a = list.getAdapter();
        // Null before a reply sets an adapter. Otherwise it counts data rows only: for example, 12
        // adapter entries with one header and one footer give 10.
        return a == null ? 0 : a.getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount();
    }

    private static View footer(ListView list) {
        // For a footer position the header/footer adapter hands back the footer view itself, so
        // clicking it reaches the real footer.
        return list.getAdapter().getView(list.getAdapter().getCount() - 1, null, list);
    }
}
