/*
 * Tests Html5NoTitleActivity, whose DWebView exposes a single bridge object. One test checks URL
 * loading, where one URL loads unchanged and another is mapped to the bundled web-app index page.
 * Another checks the file chooser for gallery and camera, including the camera permission. A third
 * covers the badge, news, account info and close calls. The last two check calendar reminders and
 * the calendar permissions they need. open, web and bridge give each test the activity, its view
 * and the bridge. callAsync captures replies to asynchronous methods, and chooseFile drives the
 * picker dialog. reminder builds the page's JSON, and count reads calendar row counts.
 */
package com.mobile.traffic.web;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.CalendarContract;
import android.provider.MediaStore;
import android.widget.ListView;

import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.ui.center.Html5NoTitleActivity;
import com.mobile.traffic.ui.news.RealtimeNewsActivity;

import org.joda.time.DateTime;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import crypto.CryptoUtil;
import wendu.dsbridge.DWebView;

@RunWith(RobolectricTestRunner.class)
public class Html5NoTitleActivityTest extends AppTestSupport {

    /**
     * Loaded unchanged, unlike the URL rewritten to the asset page in loadsUrlWithItsAssetRewrite.
     */
    private static final String HELPER_URL = "http://192.168.2.80:9401/#/helper/LS0001";

    private static Html5NoTitleActivity open(String url) {
        return Robolectric.buildActivity(Html5NoTitleActivity.class, new Intent(context(), Html5NoTitleActivity.class)
                .putExtra("title", "出行助手").putExtra("url", url)).setup().get();
    }

    private static DWebView web(Activity a) {
        return a.findViewById(R.id.webview);
    }

    private static Object bridge(Activity a) {
        // A null namespace selects the object registered without one.
        return web(a).getJavascriptObject(null);
    }

    /** Calls an asynchronous bridge method and returns what it hands back to the page. */
    private static JSONObject callAsync(Activity a, String name, JSONObject arg) throws Exception {
        List<Object> reply = new ArrayList<>();
        // The handler collects every completion. Requiring exactly one reply, present before
        // Page.call returns, fails the test when the bridge answers late, never, or twice.
        Page.call(bridge(a), name, arg, (wendu.dsbridge.CompletionHandler<Object>) reply::add);
        assertEquals(1, reply.size());
        return (JSONObject) reply.get(0);
    }

    private static List<Uri> chooseFile(Activity a, int item) {
        List<Uri> chosen = new ArrayList<>();
        // The callback keeps the first chosen Uri, or null when the activity answers with null.
        // The dialog offers camera at index 0 and gallery at index 1.
        shadowOf(web(a)).getWebChromeClient().onShowFileChooser(web(a), uris -> chosen.add(uris == null ? null : uris[0]), null);
        ListView items = ShadowDialog.getLatestDialog().findViewById(android.R.id.list);
        assertEquals(2, items.getAdapter().getCount());
        shadowOf(items).performItemClick(item);
        return chosen;
    }

    @Test
    public void loadsUrlWithItsAssetRewrite() {
        assertEquals(HELPER_URL, shadowOf(web(open(HELPER_URL))).getLastLoadedUrl());
        assertEquals("file:///android_asset/web-app/index.html#/news",
                shadowOf(web(open("http://203.0.113.80:9401/#/news"))).getLastLoadedUrl());
    }

    @Test
    public void fileChooserTakesGalleryOrCameraPicture() throws Exception {
        Html5NoTitleActivity a = open(HELPER_URL);
        ShadowActivity shadow = shadowOf(a);

        List<Uri> gallery = chooseFile(a, 1);
        Intent chooser = shadow.getNextStartedActivity();
        Intent pick = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
        assertEquals("image/*", pick.getType());
        Uri photo = Uri.parse("content://media/external/images/media/7");
        shadow.receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(photo));
        assertEquals(photo, gallery.get(0));

        // Without the camera permission, the camera item answers null at once, so the page is not
        // left waiting. It then requests CAMERA, and denial shows a toast.
        List<Uri> refused = chooseFile(a, 0);
        assertEquals(1, refused.size());
        assertNull(refused.get(0));
        ShadowActivity.PermissionsRequest request = shadow.getLastRequestedPermission();
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions[0]);
        a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
        assertEquals("拒绝权限将无法拍照", lastToast());

        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // With the permission granted, the capture intent writes to a FileProvider content URI.
        // The test creates upload.jpg where the camera would have written it and returns no data.
        // The page still receives the file's file: Uri, not the content: one.
        List<Uri> camera = chooseFile(a, 0);
        Intent capture = shadow.getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        assertTrue(capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT).toString().startsWith("content://com.mobile.traffic.fileProvider/"));
        File shot = new File(a.getExternalFilesDir(Environment.DIRECTORY_PICTURES), "upload.jpg");
        assertTrue(shot.createNewFile());
        shadow.receiveResult(capture, Activity.RESULT_OK, null);
        assertEquals(Uri.fromFile(shot), camera.get(0));
    }

    @Test
    public void badgeNewsAccountInfoAndClose() throws Exception {
        // These saved values are what getAccountInfo reports.
        context().getSharedPreferences("liyangxing", Context.MODE_PRIVATE).edit()
                .putString("phone", "13800000001").putString("id", "1").commit();
        Html5NoTitleActivity a = open(HELPER_URL);
        NotificationManager notifications = a.getSystemService(NotificationManager.class);

        // setBadge accepts a number as well as a string, and "0" clears the notification.
        Page.call(bridge(a), "setBadge", 3);
        assertEquals(3, shadowOf(notifications).getAllNotifications().get(0).number);
        Page.call(bridge(a), "setBadge", "0");
        assertEquals(0, shadowOf(notifications).size());

        Page.call(bridge(a), "openNews", "");
        Intent news = nextStarted(a);
        assertEquals(RealtimeNewsActivity.class.getName(), news.getComponent().getClassName());
        assertEquals("时空快讯", news.getStringExtra("title"));

        // The account reply has code 0 and carries both plain values and encrypted copies.
        // Decrypting each copy must give the plain value back.
        JSONObject account = callAsync(a, "getAccountInfo", null);
        assertEquals(0, account.getInt("code"));
        JSONObject data = account.getJSONObject("data");
        assertEquals("1", data.getString("accountId"));
        assertEquals("13800000001", data.getString("phone"));
        assertEquals("1", CryptoUtil.decrypt(data.getString("accountIdEncrypt")));
        assertEquals("13800000001", CryptoUtil.decrypt(data.getString("phoneEncrypt")));

        Page.call(bridge(a), "close", "");
        assertTrue(a.isFinishing());
    }

    /**
     * The id becomes the event's uid2445 and preMinutes becomes the reminder's minutes. startTime
     * is read in the default time zone, matching the DateTime used in the check.
     */
    private static JSONObject reminder(String id) throws Exception {
        return new JSONObject().put("id", id).put("title", "溧阳总站-南京").put("notes", "LY001 07:30 发车")
                .put("preMinutes", 30).put("startTime", "2026-12-20 07:30").put("endTime", "2026-12-20 09:30");
    }

    private static int count(Uri table) {
        try (Cursor c = context().getContentResolver().query(table, null, null, null, null)) {
            // try-with-resources closes the cursor after counting its rows.
            return c.getCount();
        }
    }

    @Test
    public void reminderLandsInTheCalendarAndIsDeleted() throws Exception {
        // The provider must be registered before the activity opens. Both calendar permissions are
        // granted so neither bridge call stops to ask.
        Robolectric.setupContentProvider(CalendarProviderForTest.class, "com.android.calendar");
        shadowOf((android.app.Application) context()).grantPermissions(Manifest.permission.READ_CALENDAR, Manifest.permission.WRITE_CALENDAR);
        Html5NoTitleActivity a = open(HELPER_URL);

        assertEquals(0, callAsync(a, "addReminder", reminder("LS0001")).getInt("code"));
        try (Cursor c = context().getContentResolver().query(CalendarContract.Events.CONTENT_URI,
                new String[]{"_id", "title", "dtstart"}, "uid2445 = ?", new String[]{"LS0001"}, null)) {
            assertTrue(c.moveToFirst());
            assertEquals("溧阳总站-南京", c.getString(1));
            assertEquals(new DateTime(2026, 12, 20, 7, 30).getMillis(), c.getLong(2));
            try (Cursor r = context().getContentResolver().query(CalendarContract.Reminders.CONTENT_URI,
                    new String[]{"minutes"}, "event_id = ?", new String[]{c.getString(0)}, null)) {
                assertTrue(r.moveToFirst());
                assertEquals(30, r.getInt(0));
            }
        }

        // Deleting by id removes the event, and the trigger removes its reminder. The reply echoes
        // the id back.
        JSONObject deleted = callAsync(a, "deleteReminder", new JSONObject().put("id", "LS0001"));
        assertEquals(0, deleted.getInt("code"));
        assertEquals("LS0001", deleted.getString("id"));
        assertEquals(0, count(CalendarContract.Events.CONTENT_URI));
        assertEquals(0, count(CalendarContract.Reminders.CONTENT_URI));
    }

    @Test
    public void reminderBridgesAskForCalendarPermissionsFirst() throws Exception {
        Html5NoTitleActivity a = open(HELPER_URL);
        // With no calendar permission, each call replies at once with code -1 and asks for
        // READ_CALENDAR first. Denying that request shows a toast.
        for (String name : new String[]{"addReminder", "deleteReminder"}) {
            JSONObject reply = callAsync(a, name, reminder("LS0001"));
            assertEquals(-1, reply.getInt("code"));
            assertEquals("请先授予App读取日历权限", reply.getString("message"));
            ShadowActivity.PermissionsRequest request = shadowOf(a).getLastRequestedPermission();
            assertEquals(Manifest.permission.READ_CALENDAR, request.requestedPermissions[0]);
            a.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, new int[]{-1});
            assertEquals("拒绝权限将无法添加提醒", lastToast());
        }

        // Once READ_CALENDAR is granted, the same calls fail on WRITE_CALENDAR instead, so one
        // missing permission is requested per call.
        shadowOf(a.getApplication()).grantPermissions(Manifest.permission.READ_CALENDAR);
        for (String name : new String[]{"addReminder", "deleteReminder"}) {
            JSONObject reply = callAsync(a, name, reminder("LS0001"));
            assertEquals(-1, reply.getInt("code"));
            assertEquals("请先授予App修改日历权限", reply.getString("message"));
            assertEquals(Manifest.permission.WRITE_CALENDAR, shadowOf(a).getLastRequestedPermission().requestedPermissions[0]);
        }
    }
}
