package com.mobile.traffic.network;

/**
 * The setting that points the app at another server: the Java system property
 * "traffic.server" (for example http://127.0.0.1:8080). When it is set, route() gives the
 * same URL on that base with path and query kept; unset, the URL stays as written.
 */
public class ServerSetting {

    public static String route(String url) {
        String base = System.getProperty("traffic.server");
        if (base == null || base.isEmpty() || url == null || !url.matches("(?i)https?://.*")) {
            return url;
        }
        int pathStart = url.indexOf('/', url.indexOf("://") + 3);
        return base.replaceAll("/+$", "") + (pathStart < 0 ? "/" : url.substring(pathStart));
    }
}
