/*
 * Finds the text colour the system uses in a default notification, so callers can tell whether it
 * is close to black. getTextColor inflates the standard notification content layout and reads its
 * title view, falling back to findTextColor's tree search. isNotBlackText compares the result with
 * black using isSimilarColor.
 */
package com.mobile.traffic.utils;

import android.app.Notification;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.app.NotificationCompat;

import java.util.LinkedList;

/**
 * 通知栏 text 取色
 */

public class TextColorUtils {
    /**
     * 查找布局中文字的颜色
     */
    private static int findTextColor(ViewGroup windowDecorView) {
        // Breadth-first walk of the view tree: each ViewGroup's children are queued. Every
        // TextView whose colour is not opaque white overwrites color, so the last such view in
        // visiting order wins. With none found, the result is 0.
        int color = 0;
        LinkedList<ViewGroup> queue = new LinkedList<>();
        queue.add(windowDecorView);

        while (queue.size() > 0) {
            ViewGroup first = queue.getFirst();
            for (int i = 0; i < first.getChildCount(); i++) {
                if (first.getChildAt(i) instanceof ViewGroup) {
                    queue.add((ViewGroup) first.getChildAt(i));
                }
                if (first.getChildAt(i) instanceof TextView) {
                    if (((TextView) first.getChildAt(i)).getCurrentTextColor() != 0xffffffff) {
                        color = ((TextView) first.getChildAt(i)).getCurrentTextColor();
                    }
                }
            }
            queue.remove(first);
        }
        return color;
    }

    /**
     * 获取标题颜色
     */
    public static int getTextColor(Context context) {
        //先获取通知栏默认的layout
        int layoutid = Notification.Builder.recoverBuilder(context, new NotificationCompat.Builder(context).build())
                .createContentView().getLayoutId();
        // The layout is inflated without a parent only to read its text colours; it is not
        // attached anywhere.
        ViewGroup notificationLayout = (ViewGroup) LayoutInflater.from(context).inflate(layoutid, null, false);
        if (notificationLayout.findViewById(android.R.id.title) != null) {
            return ((TextView) notificationLayout.findViewById(android.R.id.title)).getCurrentTextColor();
        } else {
            return findTextColor(notificationLayout);
        }
    }

    /**
     * 标题文字颜色是否与黑色相差较大
     */
    public static boolean isNotBlackText(Context context) {

        return !isSimilarColor(Color.BLACK, getTextColor(context));
    }

    private static boolean isSimilarColor(int baseColor, int color) {
        // Alpha is forced to opaque, then the Euclidean RGB distance is compared with 180. Black
        // against white gives about 441.7, so they are not similar, while grey 0x555555 gives
        // about 147.2 and counts as similar. A fallback colour of 0 becomes black and counts as
        // similar.
        int simpleBaseColor = baseColor | 0xff000000;
        int simpleColor = color | 0xff000000;
        int baseRed = Color.red(simpleBaseColor);
        int baseGreen = Color.green(simpleBaseColor);
        int baseBlue = Color.blue(simpleBaseColor);
        int red = Color.red(simpleColor);
        int green = Color.green(simpleColor);
        int blue = Color.blue(simpleColor);
        double distance = Math.sqrt((baseRed - red) * (baseRed - red) + (baseGreen - green) *
                (baseGreen - green) + (baseBlue - blue) * (baseBlue - blue));
        return distance < 180;
    }

}
