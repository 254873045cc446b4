/*
 * Drives the photo and video report screens under Robolectric against the server that
 * StandInServer records. Each test logs in, opens TakepictureActivity through its start dialog,
 * answers the camera, album, crop and recorder requests the activities start, then checks the
 * toasts and the report records the server stores. The @Before method sets up the signed-in user,
 * mounted storage, the cache directory and the permissions that both tests rely on.
 * chooseFromStartDialog and attachPhoto replay the user's steps in the order the activity asks for
 * them. uploadFailsWhileServerIsDown stops the shared server for one failing attempt and restarts
 * it, so the steps that follow see it running again.
 */
package com.mobile.traffic.photo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.VideoView;

import com.google.gson.JsonObject;
import com.mobile.traffic.AppTestSupport;
import com.mobile.traffic.R;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.data.StoragePaths;
import com.mobile.traffic.ui.take.picture.SuccessActivity;
import com.mobile.traffic.ui.take.picture.TakepictureActivity;
import com.mobile.traffic.ui.take.picture.TinyVideoActivity;
import com.mobile.traffic.widget.RemovingImage;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import standin.StandInServer;

/** 随手拍: photo and video reports through TakepictureActivity and TinyVideoActivity. */
@RunWith(RobolectricTestRunner.class)
public class PhotoReportTest extends AppTestSupport {

    /**
     * Runs before each test. passStartGates and logIn give a signed-in user. Mounted storage and
     * the cache directory have to be in place before any activity writes a photo or video under
     * the external files directory. The four granted permissions cover the camera, storage, audio
     * and settings checks the screens may make.
     */
    @Before
    public void loggedInWithPermissions() {
        passStartGates();
        logIn("1", "13800000001", "张三", "320481199001011234");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        StoragePaths.setCacheDir(context().getExternalFilesDir(null)); // as MainActivity does at start
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_SETTINGS);
    }

    /**
     * Builds TakepictureActivity from the given intent and clicks row option of the list in the
     * dialog it shows after setup. Row 0 leads to the photo slots and row 1 starts
     * TinyVideoActivity, as the two tests show.
     */
    private static TakepictureActivity chooseFromStartDialog(Intent intent, int option) {
        TakepictureActivity activity = Robolectric.buildActivity(TakepictureActivity.class, intent).setup().get();
        ListView options = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.dialog_list);
        // performItemClick takes the row view, its position and an id, and the position doubles as
        // the id.
        options.performItemClick(options.getChildAt(option), option, option);
        return activity;
    }

    /** A slot tapped, then camera or album, then the crop app: the way the other apps answer. */
    private static void attachPhoto(TakepictureActivity activity, int slotId, int sourceButton) {
        // A slot tap opens a popup with the camera and album buttons, and sourceButton picks which
        // one is clicked.
        activity.findViewById(slotId).performClick();
        android.view.View popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        popup.findViewById(sourceButton).performClick();
        // The camera or album intent is taken off the started queue so that receiveResult can
        // answer that exact request.
        Intent source = shadowOf(activity).getNextStartedActivityForResult().intent;
        Intent picked = new Intent().setData(Uri.parse("content://media/external/images/media/7"));
        // The camera reply carries no data, while the album reply carries a content Uri. Either
        // way the activity must next start a crop request.
        shadowOf(activity).receiveResult(source, Activity.RESULT_OK, sourceButton == R.id.takePhotosId ? null : picked);
        Intent crop = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("com.android.camera.action.CROP", crop.getAction());
        // The crop app answers with a 300x300 bitmap in the data extra; the loading dialog and the
        // temp_photo uploads that follow show it is what gets uploaded.
        Intent cropped = new Intent().putExtra("data", Bitmap.createBitmap(300, 300, Bitmap.Config.ARGB_8888));
        shadowOf(activity).receiveResult(crop, Activity.RESULT_OK, cropped);
        // The dialog is captured straight after the crop result so that the wait watches the one
        // this upload opened. attachPhoto returns once it closes, whether the upload succeeded or
        // failed.
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the upload's answer", () -> !loading.isShowing());
    }

    /** With the server down an upload fails: the spinner goes and the user is told. */
    private void uploadFailsWhileServerIsDown(Runnable upload) {
        // Stopping the shared server makes the upload fail. restartServer at the end is needed
        // because the caller goes on to upload again.
        server.stop();
        upload.run();
        Dialog loading = ShadowDialog.getLatestDialog();
        waitFor("the failed upload", () -> ShadowToast.showedToast("上传失败!"));
        // By the time the failure toast has shown, the spinner must already be gone.
        assertFalse(loading.isShowing());
        restartServer();
    }

    /**
     * Counts only uploaded file names containing temp_photo, so video files and any other uploads
     * are left out of the photo count.
     */
    private static long photosUploaded() {
        return StandInServer.uploadedFiles().stream().filter(name -> name.contains("temp_photo")).count();
    }

    @Test
    public void photosAttachedThroughCameraAndAlbumAreUploadedAndReported() {
        // Option 0 of the start dialog is the photo report.
        TakepictureActivity activity = chooseFromStartDialog(new Intent(), 0);
        activity.findViewById(R.id.id_img_one).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.takePhotosId).performClick();
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A cancelled camera result comes first, and it must not lead to a crop request.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_CANCELED, null);
        assertNull("a cancelled camera crops nothing", shadowOf(activity).getNextStartedActivityForResult());

        // The first attempt on slot two fails while the server is down; the same slot is then
        // attached again with the server back up.
        uploadFailsWhileServerIsDown(() -> attachPhoto(activity, R.id.id_img_two, R.id.takePhotosId));
        // Slot two first: a slot's URL is found by the slot, not by the order of the uploads.
        attachPhoto(activity, R.id.id_img_two, R.id.takePhotosId);
        // The failed attempt left nothing on the server, so the first success brings the count to
        // exactly 1.
        waitFor("the first upload", () -> photosUploaded() == 1);
        attachPhoto(activity, R.id.id_img_one, R.id.fromPhotosAlbumId);
        waitFor("the second upload", () -> photosUploaded() == 2);
        // Filling slot one must leave slot two's bitmap in place.
        assertTrue(((RemovingImage) activity.findViewById(R.id.id_img_two)).getBitmap() != null);

        // Submitting with no description is refused with the description prompt toast.
        activity.findViewById(R.id.right).performClick();
        assertEquals("请输入描述信息", lastToast());

        ((ViewGroup) activity.findViewById(R.id.id_img_one)).getChildAt(1).performClick(); // its remove mark
        // Removing slot one clears its bitmap, so only slot two should end up in the report.
        assertNull(((RemovingImage) activity.findViewById(R.id.id_img_one)).getBitmap());
        ((EditText) activity.findViewById(R.id.edit_des)).setText("路口信号灯坏了");
        // The description is set, so an empty stored phone is what turns this submission into the
        // upload-failed toast.
        PreferenceUtils.putString("phone", "");
        activity.findViewById(R.id.right).performClick();
        waitFor("the refusal", () -> "上传失败!".equals(lastToast()));

        // With the phone stored again, the same submit stores exactly one report record.
        PreferenceUtils.putString("phone", "13800000001");
        activity.findViewById(R.id.right).performClick();
        waitFor("the report", () -> StandInServer.records("photoReports").size() == 1);
        JsonObject report = StandInServer.records("photoReports").get(0).getAsJsonObject();
        assertEquals("路口信号灯坏了", report.get("description").getAsString());
        // imgUrl is a list joined with ';'. Slot one was removed, so it holds one entry ending in
        // temp_photo2.jpg.
        String[] urls = report.get("imgUrl").getAsString().split(";");
        assertEquals(1, urls.length);
        assertTrue(urls[0].endsWith("temp_photo2.jpg"));
        waitFor("the answer", () -> "上传成功!".equals(lastToast()));
    }

    @Test
    public void aRecordedVideoIsHandedBackUploadedAndReported() throws Exception {
        // Option 1 of the start dialog starts TinyVideoActivity.
        TakepictureActivity start = chooseFromStartDialog(new Intent(), 1);
        Intent record = nextStarted(start);
        assertEquals(TinyVideoActivity.class.getName(), record.getComponent().getClassName());
        // The recorder is built from the very intent TakepictureActivity started, so it receives
        // any extras the caller put in.
        TinyVideoActivity recorder = Robolectric.buildActivity(TinyVideoActivity.class, record).setup().get();
        android.view.View shoot = recorder.findViewById(R.id.shoot_button);
        // A press followed at once by a release is too short. The recorder shows its too-short
        // toast and starts nothing.
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals("视频录制时间太短", lastToast());
        assertNull(shadowOf(recorder).getNextStartedActivity());

        shoot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        // Holding the button while the main looper runs 8 seconds of scheduled work lets the
        // recorder stop by itself and start an intent back with the file path in video_url.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofSeconds(8));
        Intent back = shadowOf(recorder).getNextStartedActivity();
        String video = back.getStringExtra("video_url");
        assertTrue(new File(video).exists());
        Files.write(new File(video).toPath(), new byte[]{0, 0, 0, 24}); // what the real recorder would have written

        // The report screen is built from the recorder's returned intent. The stored imgUrl later
        // ends with the video's file name, so the video is what gets uploaded.
        TakepictureActivity report = Robolectric.buildActivity(TakepictureActivity.class, back).setup().get();
        ((EditText) report.findViewById(R.id.edit_des)).setText("违停车辆");
        // The first submit fails with the server stopped. The second runs after the restart and
        // stores the one record.
        uploadFailsWhileServerIsDown(() -> report.findViewById(R.id.right).performClick());
        report.findViewById(R.id.right).performClick();
        waitFor("the report", () -> StandInServer.records("photoReports").size() == 1);
        JsonObject stored = StandInServer.records("photoReports").get(0).getAsJsonObject();
        assertTrue(stored.get("imgUrl").getAsString().endsWith(new File(video).getName()));

        // SuccessActivity takes the video path in its text extra. button1 plays that path, and
        // button4 turns the 6000 ms duration into the 6-second toast.
        SuccessActivity playback = Robolectric.buildActivity(SuccessActivity.class, new Intent().putExtra("text", video)).setup().get();
        playback.findViewById(R.id.button1).performClick();
        assertTrue(((VideoView) playback.findViewById(R.id.videoView1)).isPlaying());
        assertEquals(video, shadowOf((VideoView) playback.findViewById(R.id.videoView1)).getVideoPath());
        shadowOf((VideoView) playback.findViewById(R.id.videoView1)).setDuration(6000);
        playback.findViewById(R.id.button4).performClick();
        assertEquals("视频长度：6秒", lastToast());
    }
}
