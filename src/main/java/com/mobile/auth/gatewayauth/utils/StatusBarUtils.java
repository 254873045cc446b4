/*
 * Static helpers that change an Activity window's status bar, navigation bar and system UI flags,
 * plus read-only checks for color transparency, view occlusion and display rotation. Most setters
 * branch on the platform level: on API 21 and above they set bar colors directly, while below that
 * they can only turn on the translucent-bar window flags, and only for fully transparent colors.
 * Every method catches Throwable, hands it to ExceptionProcessor and then returns its default, so
 * a call that fails midway can leave the window partly changed. setNavigationBarColor with a
 * transparent color and setImmersiveMode replace the decor view's whole system UI visibility
 * value, so the light-status-bar flag from setStatusBarDarkMode only survives if that call comes
 * afterwards.
 */
package com.mobile.auth.gatewayauth.utils;

import androidx.annotation.ColorInt;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Build;
import android.view.Surface;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

import com.mobile.auth.gatewayauth.ExceptionProcessor;

/**
 * Description: 用于辅助设置状态栏的一些属性，比如全屏、颜色等
 */
public class StatusBarUtils {

    /**
     * 判断颜色是否完全透明
     */
    public static boolean isTransparent(int statusBarColor) {
        try {
            // Only the alpha byte counts: 0x00FFFFFF is transparent, while 0x01000000 is not, even
            // though it is nearly invisible.
            return Color.alpha(statusBarColor) == 0;
        } catch (Throwable e) {
            // If the processor itself throws, that error is passed to it once more, and a failure
            // there leaves the method; the same two-step handling closes every method in this
            // class.
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
        // Reached only after an exception, so a failing check reports the color as opaque.
        return false;
    }

    /**
     * 设置应用全屏，隐藏状态栏
     */
    public static void setFullScreen(Activity activity) {
        try {
            Window window = activity.getWindow();
            //1.设置window标志
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN); //设置全屏
            // The first child of the content frame is the root of the layout set by
            // setContentView; if the frame is missing, the next line throws after the fullscreen
            // flag is already set, and the catch ends the method.
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View child = contentView.getChildAt(0);
            //2.去掉半透明状态栏和导航栏
            window.clearFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | //去掉半透明状态栏
                            WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION); //去掉半透明导航栏
            if (child != null) {
                // Zeroes all four paddings of the layout root, including any set in its own
                // layout, so content starts at the very top once the bar is hidden; the root is
                // null before any content view is set.
                child.setPadding(0, 0, 0, 0); //清除状态栏空出来的空间
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
    }

    /**
     * 用于设置状态栏背景的颜色
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setStatusBarColor(Activity activity, @ColorInt int statusBarColor) {
        try {
            Window window = activity.getWindow();
            // On API 21+ the window must draw the system bar backgrounds and must not be
            // translucent for setStatusBarColor to show.
            if (Build.VERSION.SDK_INT >= 21) {
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //Activity不走状态栏
                window.setStatusBarColor(statusBarColor); //Android 5.0+设置状态栏颜色
            } else if (isTransparent(statusBarColor)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS); //Activity走状态栏
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
    }

    /**
     * 设置状态栏暗黑模式
     */
    public static void setStatusBarDarkMode(Activity activity, boolean darkMode) {
        try {
            // The light-status-bar flag exists from API 23; on older levels the method does
            // nothing.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                Window window = activity.getWindow();
                View decorView = window.getDecorView();
                int uiOptions = decorView.getSystemUiVisibility();
                // darkMode true adds SYSTEM_UI_FLAG_LIGHT_STATUS_BAR, which the platform uses to
                // draw dark status bar icons for a light bar, and false removes it; other
                // visibility bits already set are kept either way.
                if (darkMode) {
                    // Starting from 0, the result is the flag alone, the same value the OR below
                    // would give.
                    if (uiOptions == 0) {
                        uiOptions = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    } else if ((uiOptions & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) == 0) {
                        uiOptions |= View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                } else {
                    // Example: if only the light flag was set, the value becomes 0; if it was set
                    // together with LAYOUT_STABLE, only the light bit is masked out.
                    if (uiOptions == View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) {
                        uiOptions = 0;
                    } else if ((uiOptions & View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR) != 0) {
                        uiOptions &= ~View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR;
                    }
                }
                decorView.setSystemUiVisibility(uiOptions);
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
    }

    /**
     * 判断某个view是否被遮挡
     */
    public static boolean isViewObscured(View view) {
        try {
            try {
                //判断控件是否完整显示
                Rect visibleRect = new Rect();
                // getGlobalVisibleRect is false when no part is on screen, and its rect is smaller
                // than the measured size when a parent or the screen edge clips it. Example: a
                // view measured 200 px tall with 150 px visible fails the height test and is
                // reported as obscured.
                boolean visible = view.getGlobalVisibleRect(visibleRect);
                boolean height = (visibleRect.bottom - visibleRect.top) >= view.getMeasuredHeight();
                boolean width = (visibleRect.right - visibleRect.left) >= view.getMeasuredWidth();
                boolean totalView = visible && height && width;
                if (!totalView) {
                    return true;
                }

                // Climbs one ancestor per pass while the parent is a ViewGroup, so the walk stops
                // at the view root, whose parent is not one.
                View wvView = view;
                //查询控件的父控件是否被覆盖
                while (wvView.getParent() instanceof ViewGroup) {
                    ViewGroup parent = (ViewGroup) wvView.getParent();
                    //判断父控件是否可见
                    int visibility = parent.getVisibility();
                    // An INVISIBLE or GONE ancestor hides the view even though its own rect checks
                    // passed.
                    if (visibility != View.VISIBLE) {
                        return true;
                    }
                    //判断在父控件中排在该控件之后的子控件是否与其相交
                    int start = indexOfChild(wvView, parent) + 1;
                    for (int i = start; i < parent.getChildCount(); i++) {
                        Rect viewRect = new Rect();
                        // Taken from the original view, not the ancestor, so every overlap test
                        // uses the view's own on-screen rect.
                        view.getGlobalVisibleRect(viewRect);
                        View otherView = parent.getChildAt(i);
                        Rect otherViewRect = new Rect();
                        otherView.getGlobalVisibleRect(otherViewRect);
                        //判断控件是否相交
                        if (Rect.intersects(viewRect, otherViewRect)) {
                            return true;
                        }
                    }
                    wvView = parent;
                }
            } catch (Exception e) {
                // Exceptions are logged here and other throwables go to the outer catch; both
                // paths end at the false return below.
                LogUtils.logException(e);
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
        // Reached when every check passes or after a failure, so a failed check reads as not
        // obscured.
        return false;
    }

    /**
     * 获取view在父容器的位置，找不到时返回子控件数量，出错时返回-1
     */
    private static int indexOfChild(View child, ViewGroup parent) {
        try {
            // Children are matched by identity. Example: with three children and the child at
            // index 1 the loop stops at 1; if it is absent, the loop ends at 3, the child count.
            int i = 0;
            for (; i < parent.getChildCount(); i++) {
                if (parent.getChildAt(i) == child) {
                    break;
                }
            }
            return i;
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
        // On failure -1 is returned, which makes the caller's sibling scan start at index 0.
        return -1;
    }

    /**
     * 设置navigationbar的颜色，颜色透明时让内容延伸到导航栏区域
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public static void setNavigationBarColor(Activity activity, @ColorInt int navigationBarColor) {
        try {
            Window window = activity.getWindow();
            if (Build.VERSION.SDK_INT >= 21) {
                // A transparent color also extends the layout under the status and navigation
                // bars, so the content itself shows through the bar.
                if (isTransparent(navigationBarColor)) {
                    //去除透明标志
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    //设置让我们的内容去填充navigationbar
                    window.getDecorView().setSystemUiVisibility(
                            View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                                    View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.setNavigationBarColor(navigationBarColor);
                } else {
                    // For an opaque color the same flag pair as for the status bar lets the window
                    // paint the given color.
                    window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                    window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
                    window.setNavigationBarColor(navigationBarColor);
                }
            } else if (isTransparent(navigationBarColor)) {
                window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
    }

    /**
     * 判断当前方向是否是竖向（包括反向竖向）
     *
     * @return true代表竖向
     */
    public static boolean isPortrait(Activity activity) {
        try {
            // Rotation is measured from the default display's natural orientation: 0 and 180
            // degrees count as portrait, 90 and 270 as not.
            int rotation = activity.getWindowManager().getDefaultDisplay().getRotation();
            if (rotation == Surface.ROTATION_0 ||
                    rotation == Surface.ROTATION_180)
                return true;
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
        // Also returned after an exception, so a failure reads as not portrait.
        return false;
    }

    /**
     * 进入全屏模式，immersiveMode是用户期望的模式
     *
     * @param immersiveMode 1024 表示全屏布局并隐藏ActionBar，1 表示低调模式，其他值清除所有标志
     */
    public static void setImmersiveMode(Activity activity, int immersiveMode) {
        try {
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            ViewGroup contentView = (ViewGroup) activity.findViewById(android.R.id.content);
            View child = contentView.getChildAt(0);

            // Stays 0 unless a known mode matches, so any other value clears every system UI flag
            // when it is applied at the end.
            int uiOption = 0;
            switch (immersiveMode) {
                case View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN:
                    // The version check covers only the next assignment; the ActionBar below is
                    // hidden on every API level.
                    if (Build.VERSION.SDK_INT >= 16)
                        uiOption = View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;  //明确表明要让你的内容显示在fullscreen的区域

                    //同时需要隐藏ActionBar
                    ActionBar actionBar = activity.getActionBar();
                    // getActionBar is null when the theme has no action bar.
                    if (actionBar != null)
                        actionBar.hide();
                    break;
                case View.SYSTEM_UI_FLAG_LOW_PROFILE:
                    uiOption = View.SYSTEM_UI_FLAG_LOW_PROFILE;
                    break;
                default:
                    break;
            }

            //由于以上会取消掉状态栏，但是会留出状态栏的空间，需要去除
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);    //去掉透明状态栏
            // Both translucent flags are cleared in every mode, which undoes a transparent bar set
            // earlier on pre-21 devices by setStatusBarColor or setNavigationBarColor.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);    //去掉透明导航栏

            if (child != null) {
                // With fitsSystemWindows off, the system does not add the bar insets back as
                // padding after the padding is cleared on the next line.
                child.setFitsSystemWindows(false); //去除fitsSystemWindow属性
                child.setPadding(0, 0, 0, 0); //清除状态栏空出来的空间
            }

            //设置ui属性
            decorView.setSystemUiVisibility(uiOption);//设置状态栏和导航栏
        } catch (Throwable e) {
            try {
                ExceptionProcessor.processException(e);
            } catch (Throwable e1) {
                ExceptionProcessor.processException(e1);
            }
        }
    }
}
