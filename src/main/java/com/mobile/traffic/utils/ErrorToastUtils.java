/*
 * Logs an exception and shows it to the user as a long toast. The text mimics a printed stack
 * trace: the exception's toString, then one tab-indented "at" line per stack frame.
 */
package com.mobile.traffic.utils;

import android.content.Context;
import android.widget.Toast;

public class ErrorToastUtils {
    public static void showException(Context context, Exception e) {
        e.printStackTrace();
        StringBuilder toastContent = new StringBuilder(e.toString());
        toastContent.append("\n");
        StackTraceElement[] stackTraceElements = e.getStackTrace();
        if (stackTraceElements != null) {
            for (int i=0; i<stackTraceElements.length; i++) {
                toastContent.append("\tat ");
                toastContent.append(stackTraceElements[i].toString());
                toastContent.append("\n");
            }
        }
        Toast.makeText(context, toastContent.toString(), Toast.LENGTH_LONG).show();
    }
}
