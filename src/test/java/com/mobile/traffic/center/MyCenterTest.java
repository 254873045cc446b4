/*
 * Tests My centre and the screens it opens, run as a stored logged-in user against the local
 * server. open builds MyCenterActivity, taps a row and checks that My centre finishes and starts
 * the expected editor. It then builds that editor from the started intent. Each test checks both
 * the toasts and the server's stored user record, since the editors reach the server
 * asynchronously. One test stops the server and uses restartServerAndRecoverAPassword to confirm
 * that a failed request leaves later ones working.
 */
package com.mobile.traffic.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.center.MyCenterActivity;
import com.mobile.traffic.ui.center.PasswordEditActivity;
import com.mobile.traffic.ui.center.PhoneEditActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.io.InputStream;
import java.net.URL;

import standin.StandInServer;

/** My centre: the account shown, log out, change password, change phone. */
@RunWith(RobolectricTestRunner.class)
public class MyCenterTest extends CenterTestSupport {

    @Test
    public void myCentreShowsTheAccountAndLogOutClearsIt() throws Exception {
        loggedInAsZhangSan();
        // Registers a push record for this phone directly over HTTP, so that log-out can be seen
        // removing it.
        try (InputStream in = new URL(server.baseUrl() + "/taxi/json/addMsgPushInfo?phone=13800000001&channelId=c1&type=3").openStream()) {
            in.readAllBytes();
        }
        MyCenterActivity centre = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        assertEquals("欢迎您,张三", text(centre, R.id.text_tips));
        assertEquals("13800000001", text(centre, R.id.text_phone_tips));
        // The ID card is masked to its first three and last four characters; the 11 characters
        // between are replaced by asterisks.
        assertEquals("320***********1234", text(centre, R.id.text_id_card));
        assertEquals("张三", text(centre, R.id.text_name_tips));

        click(centre, R.id.exit_layout);
        // Log-out finishes My centre at once and empties the local fields. The push removal is a
        // server request, so it is awaited afterwards.
        assertTrue(centre.isFinishing());
        assertEquals(MainActivity.class.getName(), nextStarted(centre).getComponent().getClassName());
        assertEquals("", AppDataStore.getPhone(context()));
        assertEquals("", AppDataStore.getEncodedPhone(context()));
        assertEquals("", AppDataStore.getName(context()));
        waitFor("push removed", () -> !StandInServer.records("push").toString().contains("13800000001"));
    }

    @Test
    public void logOutWhileTheServerIsDownLeavesLaterRequestsWorking() {
        loggedInAsZhangSan();
        server.stop();
        click(Robolectric.buildActivity(MyCenterActivity.class).setup().get(), R.id.exit_layout);
        // With the server down, the log-out request fails and shows the no-data toast.
        waitToast(context().getString(R.string.nodata_tryagain));
        restartServerAndRecoverAPassword();
    }

    @Test
    public void changePasswordFromMyCentre() {
        loggedInAsZhangSan();
        PasswordEditActivity edit = open(R.id.text_password, PasswordEditActivity.class);
        type(edit, R.id.edit_old, "123456");
        type(edit, R.id.edit_phone, "13800000001");
        type(edit, R.id.edit_new, "ly new&1");
        type(edit, R.id.edit_new_again, "ly new&1");
        click(edit, R.id.next);

        waitFor("password changed", edit::isFinishing);
        assertEquals("修改成功!", lastToast());
        assertEquals(MainActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
        // A new password containing a space and '&' must reach the server intact.
        assertEquals("ly new&1", serverUser("13800000001").get("password").getAsString());
    }

    @Test
    public void anotherAccountsPasswordIsChangedOnlyAfterConfirmingAndAWrongOldOneFails() {
        loggedInAsZhangSan();
        PasswordEditActivity edit = Robolectric.buildActivity(PasswordEditActivity.class).setup().get();
        type(edit, R.id.edit_old, "654321");
        type(edit, R.id.edit_phone, "13900000002");
        type(edit, R.id.edit_new, "n1");
        type(edit, R.id.edit_new_again, "n2");
        click(edit, R.id.next);
        // Mismatched new passwords are caught locally, before any dialog or request.
        assertEquals("两次密码输入不一致!", lastToast());

        type(edit, R.id.edit_new_again, "n1");
        click(edit, R.id.next);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        // A phone that differs from the logged-in one asks for confirmation before anything is
        // sent.
        assertEquals("填写的账号与当前登录账号不一致，确认修改？", shadowOf(confirm).getMessage().toString());
        // Cancelling keeps the screen open and sends nothing, so the other account keeps its old
        // password.
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertFalse(edit.isFinishing());
        assertEquals("654321", serverUser("13900000002").get("password").getAsString());

        click(edit, R.id.next);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("password changed", edit::isFinishing);
        assertEquals("修改成功!", lastToast());
        assertEquals("n1", serverUser("13900000002").get("password").getAsString());

        // A wrong old password still finishes the screen, with the failure toast, and the server
        // keeps the old password.
        PasswordEditActivity wrong = Robolectric.buildActivity(PasswordEditActivity.class).setup().get();
        type(wrong, R.id.edit_old, "000000");
        type(wrong, R.id.edit_phone, "13800000001");
        type(wrong, R.id.edit_new, "n2");
        type(wrong, R.id.edit_new_again, "n2");
        click(wrong, R.id.next);
        waitFor("reply", wrong::isFinishing);
        assertEquals("修改失败!", lastToast());
        assertEquals("123456", serverUser("13800000001").get("password").getAsString());
    }

    @Test
    public void changePhoneFromMyCentre() {
        loggedInAsZhangSan();
        PhoneEditActivity edit = open(R.id.text_phone, PhoneEditActivity.class);
        assertEquals("13800000001", text(edit, R.id.text_old));
        type(edit, R.id.edit_new, "1360000000");
        click(edit, R.id.next);
        // A 10-digit new number fails the local format check.
        assertEquals("手机号格式不正确!", lastToast());

        type(edit, R.id.edit_new, "13600000008");
        type(edit, R.id.edit_id_card, "320481199001011235");
        click(edit, R.id.next);
        // An ID card that differs from the stored one in its last character makes the server
        // refuse the change, and the screen stays open.
        waitToast("修改失败！");
        assertFalse(edit.isFinishing());

        type(edit, R.id.edit_id_card, "320481199001011234");
        click(edit, R.id.next);
        waitFor("phone changed", edit::isFinishing);
        assertEquals("修改成功!", lastToast());
        assertEquals(MainActivity.class.getName(), nextStarted(edit).getComponent().getClassName());
        // The server now stores the user under the new phone, with the same name.
        assertEquals("13600000008", AppDataStore.getPhone(context()));
        assertEquals("张三", serverUser("13600000008").get("realName").getAsString());
    }

    /** Opens My centre and taps one of its rows; My centre closes and the row's screen opens. */
    private static <T extends android.app.Activity> T open(int row, Class<T> screen) {
        MyCenterActivity centre = Robolectric.buildActivity(MyCenterActivity.class).setup().get();
        click(centre, row);
        assertTrue(centre.isFinishing());
        Intent next = nextStarted(centre);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
