package com.mobile.traffic;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import androidx.core.content.FileProvider;

import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.network.RequestQueue;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.util.Map;
import java.util.function.BooleanSupplier;

import standin.StandInServer;

/** Starts the stand-in server for each test and points the app at it (traffic.server). */
public abstract class AppTestSupport {
    protected StandInServer server;

    @Before
    public void startServer() throws Exception {
        // FileProvider caches each authority's roots in a static map, which would keep an earlier
        // test's temporary directories.
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        restartServer();
    }

    /** Starts the stand-in server (its data seeded afresh) and points the app at it. */
    protected void restartServer() {
        server = StandInServer.start(0);
        System.setProperty("traffic.server", server.baseUrl());
    }

    /** What LoadActivity and LicenseActivity store once a user has passed them. */
    protected static void passStartGates() {
        context().getSharedPreferences("ly-app", Context.MODE_PRIVATE).edit().putBoolean("license", true).commit();
        AppDataStore.setFirstFlag(context(), "1");
    }

    /** Stores a user as LoginActivity does after a successful login. */
    protected static void logIn(String id, String phone, String name, String idCard) {
        PreferenceUtils prefs = AppDataStore.getPrefs(context());
        prefs.putString("phone", phone);
        prefs.putString("id_card", idCard);
        prefs.putString("name", name);
        prefs.putString("id", id);
    }

    @After
    public void stopServer() {
        server.stop();
        // A fresh request queue for the next test: this one may still hold this test's requests.
        RequestQueue.getInstance().stop();
        NetworkService.instance = null;
    }

    protected static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    /** Idles the main looper until the condition holds; network replies come on worker threads. */
    protected static void waitFor(String what, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        fail("timed out waiting for " + what);
    }

    protected static String lastToast() {
        return ShadowToast.getTextOfLatestToast();
    }

    protected static Intent nextStarted(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }
}
