/*
 * Wraps one location client held in a static field, so every instance drives the same client; the
 * first constructor to succeed creates it from its context, and later constructors reuse it.
 * Options come either from the lazily built default, or from a custom option that applyOption
 * installs after stopping a running client. Every method checks that the client exists and
 * otherwise does nothing or returns false or null, so a failed creation never throws out of this
 * class. start, stop and restartOrStart synchronize on the instance's lock object.
 */
package app.location;

import android.content.Context;
import android.util.Log;
import android.webkit.WebView;

import com.baidu.location.BDAbstractLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

public class LocationHelper {

    private static final String tag = "a";
    private static LocationClient client;
    private static LocationClientOption defaultOption;
    private static LocationClientOption customOption;
    private Object lock = new Object();

    public LocationHelper(Context context) {
        synchronized (lock) {
            if (client == null) {
                try {
                    client = new LocationClient(context);
                } catch (Exception e) {
                    Log.d(tag, "LocationClient初始化失败", e);
                }
            }
        }
    }

    /**
     * The given option is applied every time this constructor runs, even when the client already
     * existed, replacing the options it had.
     */
    public LocationHelper(Context context, LocationClientOption option) {
        synchronized (lock) {
            if (client == null) {
                try {
                    client = new LocationClient(context);
                } catch (Exception e) {
                    Log.d(tag, "LocationClient初始化失败", e);
                }
            }
            if (client != null) {
                client.setLocOption(option);
            }
        }
    }

    /**
     * A running client is stopped before the new option is set, so the caller must start it again;
     * the option is also kept as customOption, so getCustomOption returns it.
     */
    public static boolean applyOption(LocationClientOption option) {
        if (client != null && option != null) {
            if (client.isStarted()) client.stop();
            customOption = option;
            client.setLocOption(customOption);
        }
        return false;
    }

    public void disableAssistantLocation() {
        if (client != null) {
            client.disableAssistantLocation();
        }
    }

    public void enableAssistantLocation(WebView webView) {
        if (client != null) {
            client.enableAssistantLocation(webView);
        }
    }

    /**
     * The default is built once and cached in a static field, so every caller gets the same
     * object; it only takes effect once passed to the client through applyOption or the
     * constructor.
     */
    public LocationClientOption getDefaultOption() {
        if (defaultOption == null) {
            defaultOption = new LocationClientOption();
            defaultOption.setCoorType("bd09ll");
            defaultOption.setScanSpan(3000);
            defaultOption.setIsNeedAddress(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setNeedDeviceDirect(false);
            defaultOption.setLocationNotify(false);
            defaultOption.setIgnoreKillProcess(true);
            defaultOption.setIsNeedLocationDescribe(true);
            defaultOption.setIsNeedLocationPoiList(true);
            defaultOption.SetIgnoreCacheException(false);
            defaultOption.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
            defaultOption.setIsNeedAltitude(false);
            defaultOption.setFirstLocType(LocationClientOption.FirstLocType.SPEED_IN_FIRST_LOC);
        }
        return defaultOption;
    }

    /**
     * Holds an empty option until applyOption stores one.
     */
    public LocationClientOption getCustomOption() {
        if (customOption == null) {
            customOption = new LocationClientOption();
        }
        return customOption;
    }

    public String getVersion() {
        if (client != null) {
            return client.getVersion();
        }
        return null;
    }

    public boolean isStarted() {
        if (client == null) {
            return false;
        }
        return client.isStarted();
    }

    /**
     * Returns true only when both client and listener exist and registration was requested.
     */
    public boolean registerListener(BDAbstractLocationListener listener) {
        boolean isSuccess = false;
        if (client != null && listener != null) {
            client.registerLocationListener(listener);
            isSuccess = true;
        }
        return isSuccess;
    }

    public boolean queryHotSpotState() {
        if (client == null) {
            return false;
        }
        return client.requestHotSpotState();
    }

    public void requestSingleLocation() {
        if (client != null) {
            client.requestLocation();
        }
    }

    /**
     * A running client is restarted; otherwise start runs, which checks again before starting.
     */
    public void restartOrStart() {
        synchronized (lock) {
            if (isStarted()) {
                client.restart();
            } else {
                start();
            }
        }
    }

    /**
     * Starts only a client that is not already running, so repeated calls have no further effect.
     */
    public void start() {
        synchronized (lock) {
            if (client != null && !client.isStarted()) {
                client.start();
            }
        }
    }

    public void stop() {
        synchronized (lock) {
            if (client != null && client.isStarted()) {
                client.stop();
            }
        }
    }

    public void unregisterListener(BDAbstractLocationListener listener) {
        if (client != null && listener != null) {
            client.unRegisterLocationListener(listener);
        }
    }
}
