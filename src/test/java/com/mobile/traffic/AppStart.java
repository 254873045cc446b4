/*
 * Follows the app's start from its launcher intent: each activity in turn is built, its visible
 * text printed, and the start screens are tapped through until one activity stays open. That one
 * is taken as the home screen; the test waits for its data, prints its text and any dialog shown
 * over it, and saves a PNG of its window.
 */
package com.mobile.traffic;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.mobile.traffic.ui.LicenseActivity;
import com.mobile.traffic.ui.LoadActivity;
import com.mobile.traffic.ui.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The README's start (not part of the test suite): the stand-in server, then the app from its
 * launcher as a new user meets it — LoadActivity, LicenseActivity, the home tab. Prints what the
 * screen shows and saves it as target/start-screen.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h800dp")
public class AppStart extends AppTestSupport {

    @Test
    public void start() throws Exception {
        System.out.println("stand-in server: " + server.baseUrl());
        Intent next = context().getPackageManager().getLaunchIntentForPackage(context().getPackageName());
        Activity screen;
        while (true) {
            // The class comes from the component of the previous intent, and that intent is passed
            // in, so each screen is built just as the one before started it; setup() runs it
            // through create, start and resume.
            screen = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup().get();
            // A screen that finished during setup is reported as passing on; MainActivity's text
            // is not printed yet because its data is still loading.
            System.out.println("== " + screen.getClass().getSimpleName() + (screen.isFinishing() ? " passes on" : screen instanceof MainActivity ? " starts" : " shows:\n" + text(screen.getWindow().getDecorView())));
            if (screen instanceof LoadActivity) {
                screen.findViewById(R.id.enter).performClick();
            } else if (screen instanceof LicenseActivity) {
                screen.findViewById(R.id.agree).performClick();
            } else if (!screen.isFinishing()) {
                break;
            }
            // The intent the screen started becomes the next one built.
            next = nextStarted(screen);
        }
        Activity home = screen;
        // Both texts come from server replies that arrive on worker threads, so waitFor keeps
        // idling the main looper, for up to 20 seconds, until they appear.
        waitFor("the home tab's data", () -> text(home.getWindow().getDecorView()).contains("出租车电召")
                && text(home.getWindow().getDecorView()).contains("点击查询实时天气"));
        System.out.println("== " + home.getClass().getSimpleName() + " shows:\n" + text(home.getWindow().getDecorView()));
        // getLatestDialog is null when no dialog was ever shown, and a shown dialog may already be
        // closed, hence both checks.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("== over it a dialog:\n" + text(dialog.getWindow().getDecorView()));
        }
        View root = home.getWindow().getDecorView();
        // The window's size comes from the w360dp-h800dp qualifiers, and the NATIVE graphics mode
        // makes draw render real pixels into the bitmap.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // A relative path, so the file lands under the working directory of the test run.
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("== screenshot: " + png.getAbsolutePath());
    }

    /**
     * Walks the tree depth first in child order and skips each hidden subtree whole, since a GONE
     * or INVISIBLE parent hides its children; each non-empty TextView, buttons included, gives one
     * line.
     */
    private static String text(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                out.append(text(((ViewGroup) view).getChildAt(i)));
            }
        }
        return out.toString();
    }
}
