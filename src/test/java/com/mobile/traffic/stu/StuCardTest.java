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
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceView;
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
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.ui.stu.love.ScanCardActivity;
import com.mobile.traffic.ui.stu.love.StuAssistActivity;
import com.mobile.traffic.ui.stu.love.StuCardLossActivity;
import com.mobile.traffic.ui.stu.love.StuCardManagerActivity;
import com.mobile.traffic.ui.stu.love.StuH5Activity;
import com.mobile.traffic.ui.stu.love.StuLoveAddCardActivity;
import com.mobile.traffic.ui.stu.love.StuLoveSettingActivity;
import com.mobile.traffic.zxing.camera.CameraManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import java.lang.reflect.Field;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class StuCardTest extends AppTestSupport {

    /** What LoginActivity stores for a signed-in user. */
    private static void login(String phone, String id) {
        AppDataStore.getPrefs(context()).putString2("phone", phone);
        AppDataStore.getPrefs(context()).putString2("id", id);
    }

    private static JsonObject card(String icNo) {
        for (JsonElement c : StandInServer.records("cards")) {
            if (c.getAsJsonObject().get("icNo").getAsString().equals(icNo)) return c.getAsJsonObject();
        }
        return null;
    }

    @Test
    public void addCardByNumber() {
        login("13700000003", "3");
        StuLoveAddCardActivity a = Robolectric.buildActivity(StuLoveAddCardActivity.class).setup().get();
        String[][] answers = {{"", "卡号不能为空！"}, {"99999999", "卡片不存在！"}, {"20190004", "卡片已挂失！"}};
        for (String[] ans : answers) {
            enterCardNo(a, ans[0]);
            waitFor(ans[1], () -> ans[1].equals(lastToast()));
        }
        enterCardNo(a, "20190003");
        Intent h5 = waitStarted(a);
        assertEquals(StuH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url").endsWith("&icNo=20190003"));
        enterCardNo(a, "20190001");
        Intent assist = waitStarted(a);
        assertEquals(StuAssistActivity.class.getName(), assist.getComponent().getClassName());
        assertEquals("13800000001", assist.getStringExtra("phone"));
        assertEquals("13700000003", assist.getStringExtra("secondaryPhone"));
        assertEquals("20190001", assist.getStringExtra("icNo"));
    }

    private static Intent waitStarted(android.app.Activity a) {
        Intent[] i = new Intent[1];
        waitFor("next screen", () -> (i[0] = nextStarted(a)) != null);
        return i[0];
    }

    private static void enterCardNo(StuLoveAddCardActivity a, String no) {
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
        ScanCardActivity a = Robolectric.buildActivity(ScanCardActivity.class).setup().get();
        SurfaceView preview = a.findViewById(R.id.preview_view);
        a.surfaceCreated(preview.getHolder());
        Field f = CameraManager.class.getDeclaredField("camera");
        f.setAccessible(true);
        Camera camera = (Camera) f.get(CameraManager.get());
        Camera.Size size = camera.getParameters().getPreviewSize();
        BitMatrix m = new Code128Writer().encode("20190003", BarcodeFormat.CODE_128, size.width, size.height);
        byte[] frame = new byte[size.width * size.height * 3 / 2];
        for (int y = 0; y < size.height; y++)
            for (int x = 0; x < size.width; x++)
                frame[y * size.width + x] = (byte) (m.get(x, y) ? 0 : 255);
        shadowOf(camera).invokePreviewCallback(frame);
        Intent h5 = waitStarted(a);
        assertEquals(StuH5Activity.class.getName(), h5.getComponent().getClassName());
        assertTrue(h5.getStringExtra("url").endsWith("&icNo=20190003"));
        assertTrue(a.isFinishing());
    }
}
