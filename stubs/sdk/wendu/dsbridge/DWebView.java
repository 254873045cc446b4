// Stand-in for DSBridge (wendu.dsbridge): DWebView, a WebView that keeps the Java objects the app
// exposes to the page, by namespace ("" when none is given), readable with getJavascriptObject.
// The page reaches them through one JavaScript interface, "_dsbridge": _dsbridge.call(name, args)
// where name is "method" or "namespace.method" and args is JSON {"data": <argument>,
// "_dscbstub": <callback function name, for asynchronous methods>}. Only @JavascriptInterface
// methods can be called, in the forms m(Object) (synchronous: call returns {"code":0,"data":result})
// and m(Object, CompletionHandler) (asynchronous: complete(result) runs <callback>({"code":0,
// "data":result}) in the page). An unknown method answers {"code":-1}.
package wendu.dsbridge;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class DWebView extends WebView {

    private static final String TAG = "DWebView";

    private final Map<String, Object> javaScriptNamespaceInterfaces = new ConcurrentHashMap<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public DWebView(Context context) {
        super(context);
        init();
    }

    public DWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        getSettings().setJavaScriptEnabled(true);
        super.addJavascriptInterface(new Bridge(), "_dsbridge");
    }

    /** Exposes the @JavascriptInterface methods of object to the page under namespace (null = ""). */
    public void addJavascriptObject(Object object, String namespace) {
        if (object != null) {
            javaScriptNamespaceInterfaces.put(namespace == null ? "" : namespace, object);
        }
    }

    /** The object exposed under namespace (null = ""), or null. */
    public Object getJavascriptObject(String namespace) {
        return javaScriptNamespaceInterfaces.get(namespace == null ? "" : namespace);
    }

    private class Bridge {

        @JavascriptInterface
        public String call(String name, String argStr) {
            String namespace = "";
            String methodName = name;
            int dot = name.lastIndexOf('.');
            if (dot >= 0) {
                namespace = name.substring(0, dot);
                methodName = name.substring(dot + 1);
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", -1);
                answer.put("data", "");
                Object target = javaScriptNamespaceInterfaces.get(namespace);
                if (target == null) {
                    Log.w(TAG, "no Java object for namespace \"" + namespace + "\"");
                    return answer.toString();
                }
                JSONObject args = argStr == null || argStr.isEmpty() ? new JSONObject() : new JSONObject(argStr);
                Object data = args.opt("data");
                String callback = args.optString("_dscbstub", null);
                Method method = find(target.getClass(), methodName, true);
                if (method != null) {
                    method.invoke(target, data, new PageCallback(callback));
                    answer.put("code", 0);
                    return answer.toString();
                }
                method = find(target.getClass(), methodName, false);
                if (method != null) {
                    Object result = method.invoke(target, data);
                    answer.put("code", 0);
                    answer.put("data", result == null ? "" : result);
                    return answer.toString();
                }
                Log.w(TAG, "no @JavascriptInterface method " + name);
            } catch (JSONException | IllegalAccessException e) {
                Log.w(TAG, "call " + name + " failed", e);
            } catch (InvocationTargetException e) {
                Log.w(TAG, "call " + name + " failed", e.getCause());
            }
            return answer.toString();
        }
    }

    private static Method find(Class<?> type, String name, boolean async) {
        Class<?>[] params = async ? new Class<?>[]{Object.class, CompletionHandler.class} : new Class<?>[]{Object.class};
        try {
            Method m = type.getMethod(name, params);
            if (m.isAnnotationPresent(JavascriptInterface.class)) {
                m.setAccessible(true);
                return m;
            }
        } catch (NoSuchMethodException e) {
            // not in this form
        }
        return null;
    }

    private class PageCallback implements CompletionHandler<Object> {
        private final String callback;

        PageCallback(String callback) {
            this.callback = callback;
        }

        @Override
        public void complete(Object retValue) {
            if (callback == null || callback.isEmpty()) {
                return;
            }
            JSONObject answer = new JSONObject();
            try {
                answer.put("code", 0);
                answer.put("data", retValue == null ? "" : retValue);
            } catch (JSONException e) {
                Log.w(TAG, "bad result for " + callback, e);
                return;
            }
            final String script = "try{" + callback + "(" + answer + ");delete window." + callback + ";}catch(e){}";
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    evaluateJavascript(script, null);
                }
            });
        }
    }
}
