/*
 * Checks the 我的 tab by hosting CenterFragment alone in a bare FragmentActivity and tapping its
 * list rows by label. tap finds a row by its adapter item, clicks it, drains the main looper and
 * returns whatever intent was started. Rows that show a dialog or do nothing therefore yield null.
 * The stored account is set before showTab, and the welcome text and row targets follow it.
 * countText and row read text back from the view tree and list rows.
 */
package com.mobile.traffic.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.google.gson.JsonArray;
import com.mobile.traffic.R;
import com.mobile.traffic.bean.AppMyMenu;
import com.mobile.traffic.ui.License2Activity;
import com.mobile.traffic.ui.center.CenterFragment;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.center.Html5NoTitleActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.center.MyCenterActivity;
import com.mobile.traffic.ui.center.MyCustomeFirstActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

/** The "我的" tab: welcome text and what each row opens; the student card list; the privacy policy. */
@RunWith(RobolectricTestRunner.class)
public class CenterTabTest extends CenterTestSupport {

    @Test
    public void loggedOutTabSendsAccountRowsToLoginAndOpensTheOthers() {
        FragmentActivity host = showTab();
        assertEquals("我的溧阳行", text(host, R.id.text_content));
        assertEquals("溧阳,欢迎您", text(host, R.id.text_tips));
        for (String row : new String[]{"我的消息", "我的定制", "个人中心"}) {
            // While logged out, each account row leads to LoginActivity instead of its own screen.
            assertEquals(LoginActivity.class.getName(), tap(host, row).getComponent().getClassName());
        }

        Intent help = tap(host, "帮助中心");
        assertEquals(Html5NoTitleActivity.class.getName(), help.getComponent().getClassName());
        assertEquals("http://203.0.113.10:9401/#/assistance", help.getStringExtra("url"));
        Intent about = tap(host, "关于我们");
        assertEquals(Html5Activity.class.getName(), about.getComponent().getClassName());
        assertEquals("关于我们", about.getStringExtra("title"));
        assertEquals("https://www.transit-app.example/html5/aboutusAndriod.html", about.getStringExtra("url"));

        Intent privacy = tap(host, "隐私政策");
        assertEquals(License2Activity.class.getName(), privacy.getComponent().getClassName());
        License2Activity policy = Robolectric.buildActivity(License2Activity.class, privacy).setup().get();
        assertEquals("隐私政策", text(policy, R.id.title));
        // Counts matching TextViews across the whole window, so the policy text must appear
        // exactly once.
        assertEquals(1, countText(policy.getWindow().getDecorView(), policy.getString(R.string.privacy_policy_text)));

        // Share starts no screen: it copies the app link to the clipboard and shows an alert,
        // whose title and message are checked next.
        assertNull(tap(host, "分享"));
        ClipboardManager cm = (ClipboardManager) context().getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("http://www.transit-app.example/app/", cm.getPrimaryClip().getItemAt(0).getText().toString());
        assertEquals("分享APP", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
        assertEquals(context().getString(R.string.share_app), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void loggedInTabOpensMessagesCentreAndTheStudentCardList() {
        loggedInAs("13900000002", "32048119850202567X", "李四", "2");
        FragmentActivity host = showTab();
        assertEquals("欢迎您,李四", text(host, R.id.text_tips));
        Intent messages = tap(host, "我的消息");
        assertEquals(Html5NoTitleActivity.class.getName(), messages.getComponent().getClassName());
        // The message page URL ends with the stored user id, 2 here.
        assertEquals("http://203.0.113.10:9401/#/message/2", messages.getStringExtra("url"));
        assertEquals(MyCenterActivity.class.getName(), tap(host, "个人中心").getComponent().getClassName());

        // "我的定制" opens once the tab has the server's menu list
        Intent[] custom = new Intent[1];
        // The row's target depends on the menu list the fragment fetches, so tapping is retried
        // until a tap starts a screen. The one-element array lets the lambda hand that intent out.
        waitFor("my menus", () -> (custom[0] = tap(host, "我的定制")) != null);
        assertEquals(MyCustomeFirstActivity.class.getName(), custom[0].getComponent().getClassName());

        MyCustomeFirstActivity cards = Robolectric.buildActivity(MyCustomeFirstActivity.class, custom[0]).setup().get();
        assertEquals("学生列表", text(cards, R.id.title));
        ListView list = cards.findViewById(R.id.listView);
        // The card list is filled from a server reply, so the adapter stays null until the reply
        // arrives.
        waitFor("card list", () -> list.getAdapter() != null);
        assertEquals(2, list.getAdapter().getCount());
        // Each row joins the name and card-number TextViews with a single space.
        assertEquals("张小明 20190001", row(list, 0));
        assertEquals("李小红 20190002", row(list, 1));
    }

    @Test
    public void customRowDoesNothingWhenTheServerListsOnlyMessages() throws Exception {
        JsonArray menus = StandInServer.records("myMenus");
        // Drops the second server menu entry before the tab loads, so the list the tab fetches
        // lacks the entry the 我的定制 row needs.
        menus.remove(1);
        StandInServer.setRecords("myMenus", menus);
        loggedInAsZhangSan();
        FragmentActivity host = showTab();
        // Reads the private messageMenu field to tell when the menu reply has been applied. Once
        // its href is set, the custom row can be tapped without racing the request.
        Field field = CenterFragment.class.getDeclaredField("messageMenu");
        field.setAccessible(true);
        AppMyMenu message = (AppMyMenu) field.get(host.getSupportFragmentManager().findFragmentById(android.R.id.content));
        waitFor("my menus", () -> message.getHref() != null);
        assertNull(tap(host, "我的定制"));
    }

    private static FragmentActivity showTab() {
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        // commitNow attaches the fragment synchronously, so its views exist when this method
        // returns.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, new CenterFragment()).commitNow();
        host.getSupportFragmentManager().executePendingTransactions();
        return host;
    }

    /** Taps the row with this label; returns the screen it starts (null if none). */
    private static Intent tap(FragmentActivity host, String label) {
        ListView list = host.findViewById(R.id.listview);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            if (label.equals(list.getAdapter().getItem(i))) {
                // performItemClick gets a freshly built row view; both position and id are passed
                // as i.
                list.performItemClick(list.getAdapter().getView(i, null, list), i, i);
                // Idling the main looper runs any work posted by the click before the started
                // intent is read.
                shadowOf(android.os.Looper.getMainLooper()).idle();
                return nextStarted(host);
            }
        }
        // A missing label fails the test, unlike a row that exists but starts nothing.
        throw new AssertionError("no row " + label);
    }

    private static String row(ListView list, int position) {
        View v = list.getAdapter().getView(position, null, list);
        return ((TextView) v.findViewById(R.id.text_name)).getText() + " " + ((TextView) v.findViewById(R.id.text_icNo)).getText();
    }

    private static int countText(View v, String text) {
        // Counts this view if it is a TextView with exactly this text, then recurses into the
        // children of a ViewGroup. For example, a window with one matching label anywhere yields
        // 1.
        int n = v instanceof TextView && text.equals(((TextView) v).getText().toString()) ? 1 : 0;
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                n += countText(((ViewGroup) v).getChildAt(i), text);
            }
        }
        return n;
    }
}
