/*
 * Exercises the account screens against the local server. Logging in stores the user in
 * AppDataStore and reports a push registration. Registering uses the SMS code the server recorded,
 * and the forgotten-password screen reveals the password only for the matching ID card. Server
 * replies are handled asynchronously, so results are awaited with waitFor and waitToast rather
 * than asserted straight after a click. One test stops the server during the flow and restarts it,
 * to check that later requests still get replies.
 */
package com.mobile.traffic.center;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.center.ForgetActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.ui.center.RegisterActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.Duration;

import standin.StandInServer;

/** Log in, register with the SMS code, recover a forgotten password. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest extends CenterTestSupport {

    @Test
    public void logInStoresTheAccountRegistersPushAndOpensMain() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "123456");
        click(login, R.id.next);

        // Login finishes the screen only after the server's reply is handled, so the stored
        // account fields are checked after waiting for that.
        waitFor("login", login::isFinishing);
        assertEquals(MainActivity.class.getName(), nextStarted(login).getComponent().getClassName());
        assertEquals("13800000001", AppDataStore.getPhone(context()));
        assertEquals("张三", AppDataStore.getName(context()));
        assertEquals("1", AppDataStore.getId(context()));
        assertEquals("320481199001011234", AppDataStore.getIdCard(context()));
        // The push report is a separate request sent after login, so the server's push records are
        // polled for the quoted phone number.
        waitFor("push registration", () -> StandInServer.records("push").toString().contains("\"13800000001\""));
    }

    @Test
    public void logInNeedsBothFieldsAndTheWholePassword() {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, R.id.next);
        assertEquals("手机号不能为空!", lastToast());
        type(login, R.id.edit_phone, "13800000001");
        click(login, R.id.next);
        assertEquals("登录密码不能为空!", lastToast());

        // the right password followed by "&x" is a wrong password
        type(login, R.id.edit_password, "123456&x");
        click(login, R.id.next);
        waitToast("用户名或密码错误！");
        // The rejected password leaves the screen open and stores no phone, which reads back as
        // the empty string.
        assertFalse(login.isFinishing());
        assertEquals("", AppDataStore.getPhone(context()));
    }

    @Test
    public void pushReportFailingAfterLogInLeavesLaterRequestsWorking() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        type(login, R.id.edit_phone, "13800000001");
        type(login, R.id.edit_password, "123456");
        click(login, R.id.next);
        // once the login reply is queued (1001), the server goes down before the push report that follows it
        Field field = LoginActivity.class.getDeclaredField("loginHandler");
        field.setAccessible(true);
        Handler replies = (Handler) field.get(login);
        long end = System.currentTimeMillis() + 20000;
        while (!replies.hasMessages(1001) && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        server.stop();
        waitFor("login", login::isFinishing);
        // The failed push report shows the no-data toast, yet the screen has already closed
        // because the login reply itself succeeded.
        waitToast(context().getString(R.string.nodata_tryagain));
        restartServerAndRecoverAPassword();
    }

    @Test
    public void registerWithTheSmsCodeLogsTheNewUserIn() {
        RegisterActivity register = fromLogin(R.id.right, RegisterActivity.class);
        type(register, R.id.edit_phone, "13600000006");
        click(register, R.id.text_phone_code);
        waitToast("请求成功!");
        // After a successful code request the button shows a countdown starting at 90 and can no
        // longer be clicked.
        assertEquals("90", text(register, R.id.text_phone_code));
        assertFalse(register.findViewById(R.id.text_phone_code).isClickable());
        // The code is read back from the server's record for this phone, not from the app.
        String code = StandInServer.lastSmsCode("13600000006");
        assertNotNull(code);

        type(register, R.id.edit_phone_code, code);
        type(register, R.id.edit_password, "ly&2026");
        type(register, R.id.edit_password_again, "ly&2026");
        type(register, R.id.edit_name, "赵六");
        type(register, R.id.edit_identity_card, "32048119950505123X");
        click(register, R.id.next);

        waitFor("registration", register::isFinishing);
        assertEquals("注册成功 !", lastToast());
        assertEquals(MainActivity.class.getName(), nextStarted(register).getComponent().getClassName());
        JsonObject user = serverUser("13600000006");
        // A password containing '&' must reach the server whole, not cut short at the '&'.
        assertEquals("ly&2026", user.get("password").getAsString());
        assertEquals("32048119950505123X", user.get("idCardNo").getAsString());
        assertEquals("13600000006", AppDataStore.getPhone(context()));
        assertEquals("赵六", AppDataStore.getName(context()));
        // The server assigns the new user's id, so the locally stored id is compared with the
        // server record rather than with a fixed value.
        assertEquals(user.get("id").getAsString(), AppDataStore.getId(context()));
    }

    @Test
    public void registerChecksTheFormAndTheCode() {
        RegisterActivity register = Robolectric.buildActivity(RegisterActivity.class).setup().get();
        type(register, R.id.edit_phone, "1360000000");
        click(register, R.id.text_phone_code);
        // A 10-digit number fails the local format check, so the toast is already there without
        // any wait.
        assertEquals("手机号格式不正确!", lastToast());
        type(register, R.id.edit_phone, "13800000001");
        click(register, R.id.text_phone_code);
        // The server refuses a code for a number it already holds as a user. That request still
        // locks the code button, and the countdown check at the end relies on this.
        waitToast("请求失败!");

        type(register, R.id.edit_phone, "13600000007");
        type(register, R.id.edit_phone_code, "12345");
        click(register, R.id.next);
        // The form checks run locally in order: a 6-digit code, matching passwords, then an
        // 18-character ID card. Each failure is asserted immediately because it is decided before
        // any request.
        assertEquals("请输入6位数据的短信验证码!", lastToast());
        type(register, R.id.edit_phone_code, "123456");
        type(register, R.id.edit_password, "a1");
        type(register, R.id.edit_password_again, "a2");
        click(register, R.id.next);
        assertEquals("两次密码输入不一致!", lastToast());
        type(register, R.id.edit_password_again, "a1");
        type(register, R.id.edit_name, "赵六");
        // 17 characters, one short of the required length, is rejected.
        type(register, R.id.edit_identity_card, "32048119950505123");
        click(register, R.id.next);
        assertEquals("身份证格式不对!", lastToast());

        // no code was sent to this phone
        type(register, R.id.edit_identity_card, "320481199505051238");
        click(register, R.id.next);
        waitToast("短信验证码不正确");
        assertFalse(register.isFinishing());
        // The server rejects the code, so no user record exists for this phone.
        assertNull(serverUser("13600000007"));

        // the code button, locked by the first request, counts down and is free again after about 90 s
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(80));
        assertFalse(register.findViewById(R.id.text_phone_code).isClickable());
        assertTrue(text(register, R.id.text_phone_code).matches("[0-9]+"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(15));
        assertEquals("获取验证码", text(register, R.id.text_phone_code));
        assertTrue(register.findViewById(R.id.text_phone_code).isClickable());
    }

    @Test
    public void forgottenPasswordIsShownForTheMatchingIdCardOnly() {
        ForgetActivity forget = fromLogin(R.id.text_forget, ForgetActivity.class);
        click(forget, R.id.next);
        assertEquals("手机号码不能为空!", lastToast());
        type(forget, R.id.edit_phone, "13800000001");
        // This ID card differs from the stored one only in its last character, and the server must
        // reject it.
        type(forget, R.id.edit_id_card, "320481199001011235");
        click(forget, R.id.next);
        waitToast("身份证号码与注册信息不符");

        type(forget, R.id.edit_id_card, "320481199001011234");
        click(forget, R.id.next);
        waitToast("您的密码为123456");
    }

    /** Opens the login screen and taps the link to another account screen. */
    private static <T extends Activity> T fromLogin(int link, Class<T> screen) {
        // Each call starts a fresh LoginActivity. The tapped link must start the expected screen
        // class, which is then built from that same intent.
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(login, link);
        Intent next = nextStarted(login);
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(screen, next).setup().get();
    }
}
