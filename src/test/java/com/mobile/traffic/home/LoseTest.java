package com.mobile.traffic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.lose.LoseActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.StandInServer;

@RunWith(RobolectricTestRunner.class)
public class LoseTest extends HomeTestSupport {

    @Test
    public void descriptionIsStoredForTheLoggedInPhone() {
        logIn("2", "13900000002", "李四");
        LoseActivity lose = Robolectric.buildActivity(LoseActivity.class).setup().get();
        ((EditText) lose.findViewById(R.id.edit)).setText("黑色双肩包 内有笔记本电脑&充电器，3路公交车上遗失");
        lose.findViewById(R.id.next).performClick();
        waitFor("reply", () -> "提交成功！".equals(lastToast()));
        assertTrue(lose.isFinishing());
        JsonArray stored = StandInServer.records("lostFound");
        // The newest record is the one this submit added.
        JsonObject last = stored.get(stored.size() - 1).getAsJsonObject();
        assertEquals("13900000002", last.get("phone").getAsString());
        assertEquals("黑色双肩包 内有笔记本电脑&充电器，3路公交车上遗失", last.get("description").getAsString());
    }

    @Test
    public void emptyFieldAndRefusedReplyStoreNothing() {
        logIn("9", "13600000009", "赵六");
        LoseActivity lose = Robolectric.buildActivity(LoseActivity.class).setup().get();
        // With the field empty, the click is stopped by a prompt toast.
        lose.findViewById(R.id.next).performClick();
        assertEquals("请填写失物信息!", lastToast());

        ((EditText) lose.findViewById(R.id.edit)).setText("钥匙一串");
        lose.findViewById(R.id.next).performClick();
        // The wait matches the failure prefix only, and the next line pins the full text with the
        // server's reason.
        waitFor("reply", () -> lastToast().startsWith("提交失败！"));
        assertEquals("提交失败！请先登录", lastToast());
        assertFalse(lose.isFinishing());
        // Zero records: neither the empty submit nor the refused one reached the store.
        assertEquals(0, StandInServer.records("lostFound").size());
    }
}
