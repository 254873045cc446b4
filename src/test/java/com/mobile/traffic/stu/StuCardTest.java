/*
 * Covers the student card screens against the server, whose cards records the card helper looks up
 * by icNo. Each test logs in through login and drives a screen by clicks or filled-in alert
 * dialogs. It then checks the toast, the next started intent with its extras, and the state of the
 * card record on the server. Some tests stop the shared server to reach a failure path and call
 * restartServer before going on. The scanner test feeds a Code 128 barcode through the shadow
 * camera's preview callback, and the H5 test calls the WebView's JavaScript bridge by reflection.
 */
package com.mobile.traffic.stu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.media.AudioManager;
import android.os.Looper;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.view.SurfaceView;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.oned.Code128Writer;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.stu.love.ScanCardActivity;
import com.mobile.traffic.ui.stu.love.StuAssistActivity;
import com.mobile.traffic.ui.stu.love.StuCardLossActivity;
import com.mobile.traffic.ui.stu.love.StuCardManagerActivity;
import com.mobile.traffic.ui.stu.love.StuCardOperateSuccessActivity;
import com.mobile.traffic.ui.stu.love.StuH5Activity;
import com.mobile.traffic.ui.stu.love.StuLoveActivity;
import com.mobile.traffic.ui.stu.love.StuLoveAddCardActivity;
import com.mobile.traffic.ui.stu.love.StuLoveSettingActivity;
import com.mobile.traffic.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StuCardTest extends AppTestSupport {

    /** What LoginActivity stores for a signed-in user. */
    private static void login(String phone, String id) {
        // Stores the signed-in user with an empty name and an empty fourth field; these screens
        // use only the phone and the id.
        logIn(id, phone, "", "");
    }

    /**
     * Returns the server's card record with the given icNo, or null if none matches. Tests read
     * mainPhone, vicePhones and lossFlag from it.
     */
    private static JsonObject card(String icNo) {
        for (JsonElement c : StandInServer.records("cards")) {
            if (c.getAsJsonObject().get("icNo").getAsString().equals(icNo)) return c.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void addCardByNumberEachAnswer() {
        login("13800000001", "1");
        StuLoveAddCardActivity a = Robolectric.buildActivity(StuLoveAddCardActivity.class).setup().get();
        // Each pair is a card number and the toast it should produce: an empty entry, an unknown
        // number, a card already bound to this phone, and a card reported lost.
        String[][] answers = {{"", "卡号不能为空！"}, {"99999999", "卡片不存在！"}, {"20190001", "该卡与手机号已经绑定！"},
                {"20190004", "卡片已挂失！"}};
        // The four expected toasts differ from one another, so each wait needs the toast produced
        // by this entry and cannot be satisfied by the previous one.
        for (String[] ans : answers) {
            enterCardNo(a, ans[0]);
            waitFor(ans[1], () -> ans[1].equals(lastToast()));
        }
        // An unbound card leads to StuH5Activity with &icNo=<number> at the end of its url.
        enterCardNo(a, "20190003");
        Intent h5 = waitStarted(a);
        assertEquals(StuH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url").endsWith("&icNo=20190003"));
        // A card that already has another main phone leads to StuAssistActivity instead. The
        // logged-in phone is passed as secondaryPhone, to be added alongside that main phone.
        enterCardNo(a, "20190002");
        Intent assist = waitStarted(a);
        assertEquals(StuAssistActivity.class.getName(), assist.getComponent().getClassName());
        assertEquals("13900000002", assist.getStringExtra("phone"));
        assertEquals("13800000001", assist.getStringExtra("secondaryPhone"));
        assertEquals("20190002", assist.getStringExtra("icNo"));
    }

    private static Intent waitStarted(android.app.Activity a) {
        // nextStarted consumes the intent it returns, so the one-element array lets the lambda
        // hand back the intent it took.
        Intent[] i = new Intent[1];
        waitFor("next screen", () -> (i[0] = nextStarted(a)) != null);
        return i[0];
    }

    private static void enterCardNo(StuLoveAddCardActivity a, String no) {
        // Tapping the add layout opens a list dialog. Its row 0 opens an alert whose view is the
        // number field, and the positive button submits the entry.
        a.findViewById(R.id.add_main_layout).performClick();
        ListView options = ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        options.performItemClick(null, 0, 0);
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(no);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void scannerDecodesFedBarcode() throws Exception {
        login("13700000003", "3");
        // A phone on silent: the scanner vibrates instead of beeping.
        ((AudioManager) context().getSystemService(Context.AUDIO_SERVICE)).setRingerMode(AudioManager.RINGER_MODE_SILENT);
        // The controller is kept so the scanner can be paused at the end.
        ActivityController<ScanCardActivity> scanner = Robolectric.buildActivity(ScanCardActivity.class).setup();
        ScanCardActivity a = scanner.get();
        SurfaceView preview = a.findViewById(R.id.preview_view);
        // surfaceCreated is called by hand because no real surface is created here. The camera
        // field is read only after this call.
        a.surfaceCreated(preview.getHolder());
        // The camera the scanner opened (its shadow takes the preview frame).
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The barcode is rendered at the preview's full width and height, so each matrix cell maps
        // to exactly one frame pixel.
        BitMatrix m = new Code128Writer().encode("20190003", BarcodeFormat.CODE_128, size.width, size.height);
        // An NV21 frame of the preview size: the barcode as its luminance plane.
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        // Decoding 20190003 opens the same StuH5Activity url as typing the number, and the scanner
        // finishes.
        Intent h5 = waitStarted(a);
        assertEquals(StuH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url").endsWith("&icNo=20190003"));
        assertTrue(a.isFinishing());
        // Pausing the scanner must release the camera.
        scanner.pause();
        assertTrue("the camera is freed while the scanner is paused", shadowOf(camera).isReleased());
    }

    @Test
    public void myCardsLostRowToastsOtherRowOpensItsPage() {
        login("13700000003", "3");
        // User 3's list begins with a lost card. Tapping it only shows the needs-activation toast
        // and starts nothing.
        StuLoveAddCardActivity lost = Robolectric.buildActivity(StuLoveAddCardActivity.class).setup().get();
        ListView lostList = lost.findViewById(R.id.listView);
        waitFor("card list", () -> lostList.getAdapter() != null);
        lostList.performItemClick(null, 0, 0);
        assertEquals("该卡已挂失，需要激活", lastToast());
        assertNull(nextStarted(lost));

        login("13900000002", "2");
        StuLoveAddCardActivity a = Robolectric.buildActivity(StuLoveAddCardActivity.class).setup().get();
        ListView list = a.findViewById(R.id.listView);
        waitFor("card list", () -> list.getAdapter() != null);
        // User 2 sees two cards. Row 0 is drawn in the card_assistant color and opens
        // Html5Activity with accountFlag "0" and that card's icNo.
        assertEquals(2, list.getAdapter().getCount());
        android.view.View row = list.getAdapter().getView(0, null, list);
        assertEquals("张小明", ((TextView) row.findViewById(R.id.text_name)).getText().toString());
        assertEquals(context().getColor(R.color.card_assistant),
                ((ColorDrawable) row.findViewById(R.id.layout).getBackground()).getColor());
        list.performItemClick(null, 0, 0);
        Intent page = nextStarted(a);
        assertEquals(Html5Activity.class.getName(), page.getComponent().getClassName());
        assertTrue(page.getStringExtra("url").startsWith("https://www.card-service.example/"));
        assertEquals("0", page.getStringExtra("accountFlag"));
        assertEquals("20190001", page.getStringExtra("icNo"));
    }

    @Test
    public void bindSecondaryPhoneWithTheCodeSentToTheMainPhone() {
        login("13700000003", "3");
        // The assist screen gets the main phone, the phone to add and the card from its extras. It
        // shows the main phone with its middle four digits masked.
        Intent extras = new Intent(context(), StuAssistActivity.class).putExtra("phone", "13800000001")
                .putExtra("secondaryPhone", "13700000003").putExtra("icNo", "20190001");
        StuAssistActivity a = Robolectric.buildActivity(StuAssistActivity.class, extras).setup().get();
        assertEquals("主绑定手机号 138****0001", ((TextView) a.findViewById(R.id.text_phone)).getText().toString());
        TextView send = a.findViewById(R.id.text_phone_code);
        // A successful send turns the button into a 90-tick countdown, and the button stays
        // unclickable until the countdown ends.
        send.performClick();
        waitFor("code sent", () -> "请求成功!".equals(lastToast()));
        assertEquals("90", send.getText().toString());
        assertFalse(send.isClickable());
        // After 80 s the countdown is still running.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        assertFalse(send.isClickable());
        // Under Robolectric each one-second tick runs a frame late, so the 90 ticks end after about 91 s.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("获取验证码", send.getText().toString());
        assertTrue(send.isClickable());
        // lastSmsCode gives the code the server sent to the main phone.
        String code = StandInServer.lastSmsCode("13800000001");

        EditText codeEdit = a.findViewById(R.id.edit_code);
        // Choosing 111111 when the code is 000000, and 000000 otherwise, guarantees a wrong code.
        codeEdit.setText(code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.next).performClick();
        waitFor("wrong code", () -> "验证码不正确".equals(lastToast()));
        codeEdit.setText(code);
        a.findViewById(R.id.next).performClick();
        Intent list = waitStarted(a);
        // After binding, the screen returns to StuLoveAddCardActivity and finishes. The card's
        // vicePhones then lists the earlier secondary phone first and the new one second.
        assertEquals("绑定成功!", lastToast());
        assertEquals(StuLoveAddCardActivity.class.getName(), list.getComponent().getClassName());
        assertTrue(a.isFinishing());
        assertEquals("[\"13900000002\",\"13700000003\"]", card("20190001").get("vicePhones").toString());
    }

    @Test
    public void settingsOpenPageManagerAndCancel() {
        login("13800000001", "1");
        // Opens Html5Activity the way a card row would, with title, url, accountFlag and icNo. The
        // right button passes the icNo on to the settings screen.
        Intent row = new Intent(context(), Html5Activity.class).putExtra("title", "学生关爱")
                .putExtra("url", "http://www.card-service.example/html5/studentLoveQuery.html?icNo=20190001")
                .putExtra("accountFlag", "1").putExtra("icNo", "20190001");
        Html5Activity page = Robolectric.buildActivity(Html5Activity.class, row).setup().get();
        page.findViewById(R.id.right).performClick();
        Intent settings = nextStarted(page);
        assertEquals("20190001", settings.getStringExtra("icNo"));
        // Each of the four settings rows starts one screen with the icNo: the H5 page, the
        // manager, and StuCardLossActivity with status "1" for loss or "2" for cancel.
        StuLoveSettingActivity s = Robolectric.buildActivity(StuLoveSettingActivity.class, settings).setup().get();
        s.findViewById(R.id.layout_one).performClick();
        Intent h5 = nextStarted(s);
        assertEquals(StuH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url").startsWith("https://www.card-service.example/"));
        assertTrue(h5.getStringExtra("url").endsWith("&icNo=20190001"));
        s.findViewById(R.id.layout_two).performClick();
        Intent manager = nextStarted(s);
        assertEquals(StuCardManagerActivity.class.getName(), manager.getComponent().getClassName());
        assertEquals("20190001", manager.getStringExtra("icNo"));
        assertTrue(s.findViewById(R.id.layout_three).isShown());
        s.findViewById(R.id.layout_three).performClick();
        Intent loss = nextStarted(s);
        assertEquals(StuCardLossActivity.class.getName(), loss.getComponent().getClassName());
        assertEquals("1", loss.getStringExtra("status"));
        assertEquals("20190001", loss.getStringExtra("icNo"));
        s.findViewById(R.id.layout_four).performClick();
        Intent cancel = nextStarted(s);
        assertEquals(StuCardLossActivity.class.getName(), cancel.getComponent().getClassName());
        assertEquals("2", cancel.getStringExtra("status"));
        assertEquals("20190001", cancel.getStringExtra("icNo"));
    }

    @Test
    public void managerListsDeletesAndAddsSecondaryPhones() {
        login("13800000001", "1");
        Intent extras = new Intent(context(), StuCardManagerActivity.class).putExtra("icNo", "20190001");
        StuCardManagerActivity a = Robolectric.buildActivity(StuCardManagerActivity.class, extras).setup().get();
        ListView list = a.findViewById(R.id.listview);
        waitFor("bound phones", () -> list.getAdapter() != null);
        // text_icNo shows the card's main phone, and the list holds its secondary phones.
        assertEquals("13800000001", ((TextView) a.findViewById(R.id.text_icNo)).getText().toString());
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("13900000002", ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.icNo)).getText().toString());
        // With the server stopped, confirming a delete shows the failure toast and the list keeps
        // its row.
        server.stop();
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor("failed delete", () -> ShadowToast.showedToast("删除失败!"));
        assertEquals(1, list.getAdapter().getCount());
        restartServer();
        // After the restart the same delete succeeds, and both the list and the server's
        // vicePhones become empty.
        list.performItemClick(null, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_positive).performClick();
        waitFor("deleted", () -> "删除成功!".equals(lastToast()));
        assertEquals(0, list.getAdapter().getCount());
        assertEquals(0, card("20190001").getAsJsonArray("vicePhones").size());

        // Each pair is a phone entry and its expected toast: an empty entry, then two unregistered
        // numbers.
        String[][] answers = {{"", "手机号不能为空！"}, {"13600000000", "您输入的手机号尚未注册，请先注册！"},
                {"17700000000", "您输入的手机号尚未注册，请先注册！"}};
        for (String[] ans : answers) {
            addSecondary(a, ans[0]);
            waitFor(ans[1], () -> ans[1].equals(lastToast()));
        }
        // A registered phone leads to StuAssistActivity, where the main phone's code confirms the
        // addition.
        addSecondary(a, "13700000003");
        Intent assist = waitStarted(a);
        assertEquals(StuAssistActivity.class.getName(), assist.getComponent().getClassName());
        assertEquals("13800000001", assist.getStringExtra("phone"));
        assertEquals("13700000003", assist.getStringExtra("secondaryPhone"));
        assertEquals("20190001", assist.getStringExtra("icNo"));
    }

    private static void addSecondary(StuCardManagerActivity a, String phone) {
        // The add button opens an alert whose view is the phone field, and the positive button
        // submits it.
        a.findViewById(R.id.add_secondary_icNo).performClick();
        AlertDialog input = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(input).getView()).setText(phone);
        input.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
    }

    @Test
    public void cancelAndReportLossNeedTheCodeSentToTheOwnPhone() {
        login("13800000001", "1");
        // The card list is built and then paused. Resuming it later must reload the list, which
        // shows that the cancel removed the card.
        ActivityController<StuLoveAddCardActivity> cards = Robolectric.buildActivity(StuLoveAddCardActivity.class).setup();
        ListView cardList = cards.get().findViewById(R.id.listView);
        waitFor("the one card", () -> cardList.getAdapter() != null && cardList.getAdapter().getCount() == 1);
        cards.pause();
        // Status "2" opens the cancel form, and the code goes to the card's own main phone, shown
        // masked.
        StuCardLossActivity a = openLoss("20190001", "2");
        assertEquals("卡片注销", ((TextView) a.findViewById(R.id.title)).getText().toString());
        assertEquals("138****0001", ((TextView) a.findViewById(R.id.text_phone)).getText().toString());
        String code = sendCode(a, "13800000001");
        ((EditText) a.findViewById(R.id.edit_code)).setText(code.equals("000000") ? "111111" : "000000");
        a.findViewById(R.id.next).performClick();
        waitFor("wrong code", () -> "操作失败!".equals(lastToast()));
        assertEquals("13800000001", card("20190001").get("mainPhone").getAsString());
        ((EditText) a.findViewById(R.id.edit_code)).setText(code);
        a.findViewById(R.id.next).performClick();
        waitFor("cancelled", () -> "操作成功!".equals(lastToast()));
        assertTrue(a.isFinishing());
        // Cancelling clears the card's mainPhone to an empty string.
        assertEquals("", card("20190001").get("mainPhone").getAsString());
        cards.resume();
        waitFor("no card left", () -> cardList.getAdapter().getCount() == 0);

        login("13900000002", "2");
        // Status "1" opens the loss form. With the right code the screen finishes and the card's
        // lossFlag becomes "0".
        StuCardLossActivity loss = openLoss("20190002", "1");
        assertEquals("卡片挂失", ((TextView) loss.findViewById(R.id.title)).getText().toString());
        ((EditText) loss.findViewById(R.id.edit_code)).setText(sendCode(loss, "13900000002"));
        loss.findViewById(R.id.next).performClick();
        waitFor("reported lost", () -> loss.isFinishing());
        assertEquals("0", card("20190002").get("lossFlag").getAsString());

        // With the server stopped, asking for a code shows the request-failed toast. restartServer
        // follows so later tests find the server running.
        server.stop();
        openLoss("20190002", "2").findViewById(R.id.text_phone_code).performClick();
        waitFor("no reply", () -> ShadowToast.showedToast("请求失败!"));
        restartServer();
    }

    private static StuCardLossActivity openLoss(String icNo, String status) {
        Intent extras = new Intent(context(), StuCardLossActivity.class).putExtra("status", status).putExtra("icNo", icNo);
        return Robolectric.buildActivity(StuCardLossActivity.class, extras).setup().get();
    }

    private static String sendCode(StuCardLossActivity a, String phone) {
        // Clearing earlier toasts means the wait needs the success toast from this send, not one
        // left over from an earlier send.
        ShadowToast.reset();
        a.findViewById(R.id.text_phone_code).performClick();
        waitFor("code sent", () -> "请求成功!".equals(lastToast()));
        return StandInServer.lastSmsCode(phone);
    }

    @Test
    public void h5PageBridgeAndTheScreensNothingStarts() throws Exception {
        Intent extras = new Intent(context(), StuH5Activity.class).putExtra("title", "学生关爱")
                .putExtra("url", "https://www.service.example/html5/studentLove2.html?icNo=20190003");
        StuH5Activity h5 = Robolectric.buildActivity(StuH5Activity.class, extras).setup().get();
        WebView web = h5.findViewById(R.id.webview);
        // The H5 screen loads its url extra unchanged and exposes a JavaScript interface named
        // stu.
        assertEquals(extras.getStringExtra("url"), shadowOf(web).getLastLoadedUrl());
        Object stu = shadowOf(web).getJavascriptInterface("stu");
        // The interface is held as a plain Object, so its toast and close methods are found and
        // invoked by reflection. toast shows the given text, and close finishes the screen.
        Method toast = stu.getClass().getMethod("toast", String.class);
        toast.setAccessible(true);
        toast.invoke(stu, "已绑定");
        assertEquals("已绑定", lastToast());
        Method close = stu.getClass().getMethod("close");
        close.setAccessible(true);
        close.invoke(stu);
        assertTrue(h5.isFinishing());

        // The right button of StuLoveActivity opens the settings screen and its add layout opens
        // the scanner. StuCardOperateSuccessActivity only has to build without finishing.
        StuLoveActivity love = Robolectric.buildActivity(StuLoveActivity.class).setup().get();
        love.findViewById(R.id.right).performClick();
        assertEquals(StuLoveSettingActivity.class.getName(), nextStarted(love).getComponent().getClassName());
        love.findViewById(R.id.add_main_layout).performClick();
        assertEquals(ScanCardActivity.class.getName(), nextStarted(love).getComponent().getClassName());
        assertFalse(Robolectric.buildActivity(StuCardOperateSuccessActivity.class).setup().get().isFinishing());
    }
}
