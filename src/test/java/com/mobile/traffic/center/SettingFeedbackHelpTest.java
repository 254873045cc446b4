/*
 * Covers the settings screen's update check, the complaint form and the native help grid. The
 * update check compares the installed versionName with the version the server offers.
 * updateDialogs counts every 版本升级 alert shown so far, so each check can be seen to add either one
 * dialog or none. The complaint form needs a type picked through ComplaintTypeDialog (opened by
 * chooseType) and a text before it submits to the server's complaint records.
 */
package com.mobile.traffic.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.widget.GridView;
import android.widget.ListView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.traffic.R;
import com.mobile.traffic.dialog.ComplaintTypeDialog;
import com.mobile.traffic.ui.center.CarHelpActivity;
import com.mobile.traffic.ui.center.FeedbackActivity;
import com.mobile.traffic.ui.center.HelpActivity;
import com.mobile.traffic.ui.center.SettingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.util.HashSet;
import java.util.Set;

import standin.HomeApi;
import standin.StandInServer;

/** Settings (version, check update), feedback, the native help centre. */
@RunWith(RobolectricTestRunner.class)
public class SettingFeedbackHelpTest extends CenterTestSupport {

    @Test
    public void settingsShowTheVersionAndOfferOnlyANewerOne() {
        SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
        // The installed versionName starts as 1.0 and the server offers 1.1, so the first check
        // shows an update dialog.
        assertEquals("当前版本号:1.0", text(setting, R.id.text_version));
        click(setting, R.id.text_uplate);
        waitFor("update dialog", () -> updateDialogs() == 1);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("1.1版本：优化汽车购票和出租车电召体验。", shadowOf(dialog).getMessage().toString());
        dialog.dismiss();

        // Making the installed version equal to the offered one gives the up-to-date toast, and
        // the dialog count stays at 1.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.1";
        click(setting, R.id.text_uplate);
        waitToast("当前是最新版本!");
        assertEquals(1, updateDialogs());

        // versions compare by their numbered parts (1.10 is above 1.1); one that is no number
        // offers nothing, and the screen goes on working
        HomeApi.setAppVersion(server, "1.10");
        click(setting, R.id.text_uplate);
        waitFor("update dialog", () -> updateDialogs() == 2);
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        HomeApi.setAppVersion(server, "1.x");
        click(setting, R.id.text_uplate);
        // No toast or dialog marks the 1.x outcome, so the test waits for the latest dialog to
        // stop showing as the sign that the reply was handled.
        waitFor("reply", () -> !ShadowDialog.getLatestDialog().isShowing());
        HomeApi.setAppVersion(server, "1.2.1");
        click(setting, R.id.text_uplate);
        // 1.2.1 has three parts and is above the installed 1.1, giving the third dialog. It also
        // shows the screen still works after the 1.x reply.
        waitFor("update dialog", () -> updateDialogs() == 3);
    }

    private static long updateDialogs() {
        return ShadowDialog.getShownDialogs().stream()
                .filter(d -> d instanceof AlertDialog && "版本升级".equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))).count();
    }

    @Test
    public void feedbackIsSentWithTheChosenType() {
        loggedInAsZhangSan();
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        click(feedback, R.id.next);
        assertEquals("请选择投诉类型！", lastToast());
        chooseType(feedback, 1);
        // Picking position 1 shows its type name in the field; the same pick is sent to the server
        // as typeId 2.
        assertEquals("车辆卫生", text(feedback, R.id.text_feedback));
        click(feedback, R.id.next);
        assertEquals("请填写投诉内容！", lastToast());

        type(feedback, R.id.edit_content, "车厢 地面有垃圾&纸屑");
        click(feedback, R.id.next);
        waitFor("submit", feedback::isFinishing);
        assertEquals("提交成功!", lastToast());
        JsonArray complaints = StandInServer.records("complaints");
        assertEquals(1, complaints.size());
        JsonObject c = complaints.get(0).getAsJsonObject();
        assertEquals("13800000001", c.get("phone").getAsString());
        assertEquals("2", c.get("typeId").getAsString());
        assertEquals("车厢 地面有垃圾&纸屑", c.get("question").getAsString());
    }

    @Test
    public void feedbackRefusedByTheServerSaysSoAndCloses() {
        // No user is stored here and the server refuses the complaint. The screen still closes
        // with the failure toast, and no record is added.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        chooseType(feedback, 0);
        type(feedback, R.id.edit_content, "无人登录");
        click(feedback, R.id.next);
        waitFor("submit", feedback::isFinishing);
        assertEquals("提交失败！", lastToast());
        assertEquals(0, StandInServer.records("complaints").size());
    }

    @Test
    public void helpGridOpensEachServicesHelpText() {
        HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
        GridView grid = help.findViewById(R.id.gridview);
        assertEquals(5, grid.getAdapter().getCount());
        String[] titles = {"出租车电召帮助中心", "旅游包车帮助中心", "汽车购票帮助中心", "定制公交帮助中心", "学生关爱帮助中心"};
        Set<String> texts = new HashSet<>();
        for (int i = 0; i < titles.length; i++) {
            grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
            Intent next = nextStarted(help);
            assertEquals(CarHelpActivity.class.getName(), next.getComponent().getClassName());
            CarHelpActivity carHelp = Robolectric.buildActivity(CarHelpActivity.class, next).setup().get();
            assertEquals(titles[i], text(carHelp, R.id.title));
            assertFalse(text(carHelp, R.id.text_content).isEmpty());
            texts.add(text(carHelp, R.id.text_content));
        }
        // Five distinct texts show that each grid item opens its own help text rather than a
        // shared one.
        assertEquals(5, texts.size());
    }

    /** Opens the complaint type list (from the server) and picks one. */
    private static void chooseType(FeedbackActivity feedback, int position) {
        click(feedback, R.id.text_feedback);
        // The type list is fetched from the server, so the dialog appears only after the reply.
        waitFor("type dialog", () -> ShadowDialog.getLatestDialog() instanceof ComplaintTypeDialog);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        ListView list = dialog.findViewById(R.id.dialog_list);
        assertEquals(5, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
        // Picking an item closes the dialog straight away, with no wait.
        assertFalse(dialog.isShowing());
    }
}
