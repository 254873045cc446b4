// Stand-in for the UnionPay payment plug-in (com.unionpay): UPPayAssistEx.
// No payment can be made here, so every payment answers unpaid: "cancel", as when the user backs
// out of the plug-in. Mechanism: startPayByJAR posts, on the main thread, a call to the calling
// activity's onActivityResult(REQUEST_CODE, Activity.RESULT_OK, data) where data carries the
// answer in the extra "pay_result" ("success" / "fail" / "cancel"), which is how the plug-in's own
// screen hands its result back. Only a test may choose another answer, with setPayResultForTest.
package com.unionpay;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UPPayAssistEx {

    /** Request code the result is delivered under. */
    public static final int REQUEST_CODE = 10;

    private static volatile String payResult = "cancel";
    private static volatile String lastTn;

    /** For tests only: the answer later payments give ("success", "fail" or "cancel"). */
    public static void setPayResultForTest(String result) {
        payResult = result;
    }

    /** For tests: the trade number of the last payment started. */
    public static String lastTnForTest() {
        return lastTn;
    }

    public static void startPayByJAR(final Activity activity, Class<?> payActivity, String spId,
                                     String sysProvider, String tn, String mode) {
        lastTn = tn;
        final Intent data = new Intent();
        data.putExtra("pay_result", payResult);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                deliver(activity, data);
            }
        });
    }

    private static void deliver(Activity activity, Intent data) {
        for (Class<?> c = activity.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Method m = c.getDeclaredMethod("onActivityResult", int.class, int.class, Intent.class);
                m.setAccessible(true);
                m.invoke(activity, REQUEST_CODE, Activity.RESULT_OK, data);
                return;
            } catch (NoSuchMethodException e) {
                // look in the superclass
            } catch (InvocationTargetException e) {
                // the app's own onActivityResult failed: let that show as it would on a device
                Throwable cause = e.getCause();
                if (cause instanceof RuntimeException) {
                    throw (RuntimeException) cause;
                }
                if (cause instanceof Error) {
                    throw (Error) cause;
                }
                throw new RuntimeException(cause);
            } catch (IllegalAccessException e) {
                Log.e("UPPayAssistEx", "could not deliver the payment result", e);
                return;
            }
        }
    }
}
