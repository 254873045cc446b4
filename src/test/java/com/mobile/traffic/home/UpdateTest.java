package com.mobile.traffic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;

import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.HomeApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends HomeTestSupport {

    /**
     * The check refuses what the stand-in serves (a zip that is no Android package). Robolectric
     * can't take the accepted path honestly: with GET_SIGNATURES its PackageManager returns null
     * even for a real aapt-built APK signed v1/v2/v3 (v1: StrictJarFile reads nothing; v2/v3: its
     * verifier needs java.nio.DirectByteBuffer, which a JVM doesn't expose).
     */
    @Test
    public void newerVersionShowsDialogThenDownloadsAndRefusesAPackageThatFailsTheCheck() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain();
        waitFor("update dialog", () -> updateDialog() != null);
        AlertDialog dialog = updateDialog();
        assertEquals("1.1版本：优化汽车购票和出租车电召体验。", shadowOf(dialog).getMessage().toString());

        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("download", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("refusal", () -> "下载新版本失败".equals(lastToast()));
        int served;
        try (InputStream in = new URL(server.baseUrl() + "/files/traffic-1.1.apk").openStream()) {
            served = in.readAllBytes().length;
        }
        assertEquals(served, progress.getMax());
        assertEquals(served, progress.getProgress());
        assertFalse(new File(main.getExternalCacheDir(), "app_update.apk").exists());
        for (Intent next; (next = nextStarted(main)) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    @Test
    public void sameVersionShowsNoDialog() {
        HomeApi.setAppVersion(server, "1.0");
        MainActivity main = startMain();
        // The app's requests go one by one through one queue and one parser thread, so once a
        // later request has been answered the start's version reply has been handled.
        AtomicBoolean later = new AtomicBoolean();
        NetworkService.getInstance(main).requestTaxiJson("getAppVersion", (byte) 10, reply -> later.set(true));
        waitFor("later reply", later::get);
        waitFor("idle", () -> true);
        assertNull(updateDialog());
    }

    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d instanceof AlertDialog && d.isShowing() && "版本升级".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
