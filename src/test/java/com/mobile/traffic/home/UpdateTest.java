/*
 * Covers the update flow at start. MainActivity compares its version with the server's and shows a
 * 版本升级 dialog when the server's is newer. Confirming downloads the package under a progress
 * dialog. A package that fails the check leaves no file and no installer. A package that passes
 * leads to the unknown-sources setting and then the installer. A failed request closes the
 * progress dialog. Tests that expect no dialog first wait until the version reply has been
 * handled, since the absence of a dialog can't be waited for directly.
 */
package com.mobile.traffic.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.Signature;
import android.os.Environment;
import android.provider.Settings;

import androidx.core.content.FileProvider;

import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.concurrent.atomic.AtomicBoolean;

import standin.HomeApi;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest extends HomeTestSupport {

    /** The check refuses what the stand-in serves as it is (a zip that is no Android package). */
    @Test
    public void newerVersionShowsDialogThenDownloadsAndRefusesAPackageThatFailsTheCheck() throws Exception {
        // Marks external storage as mounted, since the download goes to app_update.apk in the
        // external cache dir.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain();
        // The dialog comes from the version request made at start, so it appears asynchronously.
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
        // The refused download leaves no file behind.
        assertFalse(new File(main.getExternalCacheDir(), "app_update.apk").exists());
        // No started intent may be an install, because the check stopped the flow before the
        // installer.
        for (Intent next; (next = nextStarted(main)) != null; ) {
            assertFalse(Intent.ACTION_VIEW.equals(next.getAction()));
        }
    }

    /**
     * Robolectric's package parser can't read an APK's signatures, so it is told what the download
     * is: this app's package, signed as the installed app. MainActivity's own check then passes.
     */
    @Test
    public void aDownloadThatPassesTheCheckOpensTheUnknownSourcesSettingsThenTheInstaller() throws Exception {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        MainActivity main = startMain();
        // The installed app and the archive only need to carry the same signature for the check to
        // pass.
        Signature signature = new Signature("30820122300d06092a864886f70d01010105000382010f00");
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).signatures = new Signature[]{signature};
        PackageInfo archive = new PackageInfo();
        archive.packageName = main.getPackageName();
        archive.signatures = new Signature[]{signature};
        File apk = new File(main.getExternalCacheDir(), "app_update.apk");
        // Registered for the exact path the download writes, so the package manager answers for
        // that file.
        shadowOf(main.getPackageManager()).setPackageArchiveInfo(apk.getAbsolutePath(), archive);

        waitFor("update dialog", () -> updateDialog() != null);
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Without permission to install, the app first sends the user to the unknown-sources
        // setting for its own package.
        Intent settings = waitForStarted(main, Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES);
        assertEquals("package:" + main.getPackageName(), settings.getDataString());
        assertTrue(apk.exists());

        // The user allows installs from this app and comes back: the installer opens with the file.
        shadowOf(main.getPackageManager()).setCanRequestPackageInstalls(true);
        // Delivers the setting's result back to MainActivity, which then goes on to the install
        // now allowed.
        shadowOf(main).receiveResult(settings, Activity.RESULT_OK, null);
        Intent install = waitForStarted(main, Intent.ACTION_VIEW);
        // The installer gets a content URI from the FileProvider under the package's .fileProvider
        // authority, not a file path.
        assertEquals(FileProvider.getUriForFile(main, main.getPackageName() + ".fileProvider", apk), install.getData());
        // Read permission is granted so the installer can open that URI.
        assertTrue((install.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    private static Intent waitForStarted(MainActivity main, String action) {
        Intent[] found = new Intent[1];
        waitFor(action, () -> {
            // Drains the started intents until one with the wanted action appears, skipping the
            // others. Because this runs inside waitFor, it keeps polling as new intents arrive.
            for (Intent next; found[0] == null && (next = nextStarted(main)) != null; ) {
                found[0] = action.equals(next.getAction()) ? next : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** The download itself fails (no server answers): the progress dialog goes with the toast. */
    @Test
    public void aFailedDownloadClosesItsProgressDialog() {
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        startMain();
        waitFor("update dialog", () -> updateDialog() != null);
        System.setProperty("traffic.server", "http://127.0.0.1:1");
        updateDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("download", () -> ShadowDialog.getLatestDialog() instanceof ProgressDialog);
        ProgressDialog progress = (ProgressDialog) ShadowDialog.getLatestDialog();
        waitFor("failure", () -> ShadowToast.showedToast("下载新版本失败"));
        // The progress dialog is dismissed along with the failure toast.
        assertFalse(progress.isShowing());
    }

    @Test
    public void sameVersionShowsNoDialog() {
        // The server's version matches the app's, so no dialog may appear.
        HomeApi.setAppVersion(server, "1.0");
        versionReplyHandled(startMain());
        assertNull(updateDialog());
    }

    /** Versions compare part by part as numbers: 1.9 is below 1.10, and 1.10.1 above it. */
    @Test
    public void versionsCompareByTheirNumberedParts() {
        // The installed version is set to 1.10 so that a part has two digits.
        shadowOf(context().getPackageManager()).getInternalMutablePackageInfo(context().getPackageName()).versionName = "1.10";
        HomeApi.setAppVersion(server, "1.9");
        // 1.9 against 1.10: 9 is less than 10 as a number, so there is no update, although as text
        // "1.9" sorts after "1.10".
        versionReplyHandled(startMain());
        assertNull(updateDialog());

        HomeApi.setAppVersion(server, "1.10.1");
        startMain();
        // 1.10.1 against 1.10: the first two parts are equal and there is an extra part, so the
        // server's version is newer.
        waitFor("update dialog", () -> updateDialog() != null);
    }

    private void versionReplyHandled(MainActivity main) {
        // The app's requests go one by one through one queue and one parser thread, so once a
        // later request has been answered the start's version reply has been handled.
        AtomicBoolean later = new AtomicBoolean();
        // Only the arrival of this reply matters; its content is ignored.
        NetworkService.getInstance(main).requestTaxiJson("getAppVersion", (byte) 10, reply -> later.set(true));
        waitFor("later reply", later::get);
        waitFor("idle", () -> true);
    }

    private static AlertDialog updateDialog() {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            // Matched by title among the showing alert dialogs, so the progress dialog and other
            // dialogs are passed over. Returns null when no such dialog shows.
            if (d instanceof AlertDialog && d.isShowing() && "版本升级".contentEquals(shadowOf((AlertDialog) d).getTitle())) {
                return (AlertDialog) d;
            }
        }
        return null;
    }
}
