package com.mobile.traffic.center;

import android.app.Activity;
import android.widget.TextView;

import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.center.ForgetActivity;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.robolectric.Robolectric;

import standin.StandInServer;

/** Helpers of the account tests: a stored login, typing, toasts, server users. */
abstract class CenterTestSupport extends AppTestSupport {

    /** Stores a seed user as LoginActivity does after a successful login. */
    static void loggedInAs(String phone, String idCard, String name, String id) {
        logIn(id, phone, name, idCard);
    }

    static void loggedInAsZhangSan() {
        loggedInAs("13800000001", "320481199001011234", "张三", "1");
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static void click(Activity a, int id) {
        a.findViewById(id).performClick();
    }

    static void waitToast(String text) {
        waitFor("toast " + text, () -> text.equals(lastToast()));
    }

    /** Starts the stand-in server again and checks that a request made now still gets its reply. */
    void restartServerAndRecoverAPassword() {
        restartServer();
        ForgetActivity forget = Robolectric.buildActivity(ForgetActivity.class).setup().get();
        type(forget, R.id.edit_phone, "13800000001");
        type(forget, R.id.edit_id_card, "320481199001011234");
        click(forget, R.id.next);
        waitToast("您的密码为123456");
    }

    /** The stand-in server's stored user with this phone, or null. */
    static JsonObject serverUser(String phone) {
        for (JsonElement e : StandInServer.records("users")) {
            if (phone.equals(e.getAsJsonObject().get("mobilePhone").getAsString())) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }
}
