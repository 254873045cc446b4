/*
 * Routes the app's network requests through a shared request queue and turns raw responses into
 * callbacks. Each request method first checks connectivity; when offline it may show a throttled
 * no-network dialog and returns without any callback. Otherwise it builds a RequestTask whose url
 * is a fixed base plus a path, a caller-joined path, or the caller's own url, attaches a
 * ResponseCallback, and enqueues it, and the queue's worker thread later invokes that callback.
 * Null or empty bodies reach the caller's DataCallback as null, while non-empty bodies are decoded
 * to a string and passed with the caller's message type to the JsonTaskDispatcher. The service is
 * a lazily created singleton that keeps the context from its first getInstance call.
 */
package com.mobile.traffic.network;

import android.content.Context;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.util.Log;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.apache.http.NameValuePair;

public class NetworkService{
    /**
     * Static one-element list holding the time in milliseconds when the no-network dialog was last
     * shown. Because it is static, every instance shares the throttle. The constructor seeds it
     * with 0 so get(0) always has an element, and isNetworkAvailable replaces that element rather
     * than appending.
     */
    private static final List<Long> lastDialogTimes = new ArrayList<>();
    private static final String LOG_TAG="NetworkService";
    /**
     * Set by getInstance on first use. It is public and static, so any code can read or overwrite
     * it.
     */
    public static NetworkService instance;

    /**
     * Receives each non-empty response, wrapped as a NetworkMessage, through dispatchResult.
     */
    private JsonTaskDispatcher messageHandler;
    /**
     * Shared queue whose worker thread runs every request built here and calls the response
     * callbacks on that thread.
     */
    private RequestQueue httpService;
    /**
     * Bound to the main looper, so toasts posted through it run on the UI thread instead of the
     * queue's worker thread.
     */
    private Handler mainHandler;
    /**
     * Context from the first getInstance call. Every request method uses it for the connectivity
     * check, the dialog, toasts and string lookup.
     */
    private Context context;

    private List<NameValuePair> formParams;

    /*
     * Private constructor
     */
    private NetworkService(Context context) {
        // Getting the queue here creates it on first use, which also starts its worker threads.
        httpService = RequestQueue.getInstance();
        messageHandler = JsonTaskDispatcher.getInstance(context);
        this.context = context;
        mainHandler = new Handler(context.getMainLooper());

        formParams = new ArrayList<>();
        // Seeds the throttle with time 0 only when the static list is empty, so the first offline
        // check is always more than 5000 ms past it and shows the dialog.
        if (lastDialogTimes.size() == 0) {
            lastDialogTimes.add(0l);
        }
    }

    /**
     * Wraps one response string with its message type and the caller's callback, then hands the
     * message to the dispatcher's queue. The byte type widens to the message's int field.
     */
    private void dispatchResult(byte msgType, String data, DataCallback callback) {
        NetworkMessage networkMessage = new NetworkMessage();
        networkMessage.data = data;
        networkMessage.type = msgType;
        networkMessage.callback = callback;
        messageHandler.enqueue(networkMessage);
    }


    /**
     * get singleton
     */
    public static NetworkService getInstance(Context context) {
        // Only the first call's context is kept; later calls return the existing instance and
        // ignore the context they pass.
        if (instance == null) {
            instance = new NetworkService(context);
        }
        return instance;
    }


    /**
     * Returns true for any connected active network, roaming or not. With no active network, or
     * one that is not connected, it returns false, possibly after showing the dialog.
     */
    public boolean isNetworkAvailable(Context context) {
        ConnectivityManager cManager = (ConnectivityManager) context.getSystemService(context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cManager.getActiveNetworkInfo();
        if(info != null && info.isConnected()){
            if(info.isRoaming()){
                return true;
            }else{
                return true;
            }
        }
        // Example: if the dialog was last shown at 10000 ms, a check at 14000 ms finds a gap of
        // 4000 and shows nothing, while one at 15001 ms finds 5001 and shows it again.
        long nowTime = System.currentTimeMillis();
        long lastTime = lastDialogTimes.get(0);
        // show the no-network dialog at most once every 5 seconds
        if (nowTime - lastTime > 5000) {
            AppUtils.createNoNetworkDialog(context).show();
            // Clearing before adding keeps the list at exactly one element, the one get(0) reads.
            lastDialogTimes.clear();
            lastDialogTimes.add(System.currentTimeMillis());
        }
        return false;
    }


    /*
     * json直接从网络当中conver过来的，通过msgType的通知分别去解析不用json type
     */
    public void requestUrl(String url,final byte msgType,final DataCallback callback) {

        // Offline, the method returns without enqueueing anything and without calling the
        // callback, so the caller gets no result at all.
        if (!isNetworkAvailable(context)) {
            return;
        }

        // Runs on the queue's worker thread, and the HTTP status is not read. A transport failure,
        // a malformed url and any non-200 status all arrive as null data, so each ends in a null
        // result plus the retry toast.
        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        // The caller's callback runs here, on the worker thread and before the
                        // toast is posted, so it runs off the UI thread.
                        callback.onResult(null);
                        // The toast is posted to the main looper because this code runs off the UI
                        // thread.
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            // An empty body, such as a 200 with no content bytes, gives a null
                            // result but no toast.
                            callback.onResult(null);
                        } else {
                            // Decodes with the platform default charset. The callback is not
                            // called here; it travels with the message to the dispatcher.
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        // The url is sent as given, except for the version parameter the queue appends. A url
        // without "?" gains "?version=" followed by the app version.
        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        requestTask.url = url;
        Log.d(LOG_TAG," url 地址 == "+requestTask.url);
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }

    /*
     * url的拼接，以get方式请求，并记录接口耗时
     */
    public void requestTaxiJsonLogged(final String url ,final byte msgType,final DataCallback callback) {

        // Same flow as requestTaxiJson, plus logging of the request url, the raw response and the
        // elapsed time.
        if (!isNetworkAvailable(context)) {
            return;
        }
        // Taken before enqueueing, so the logged time also includes waiting in the queue and the
        // worker's one-second polling sleep, not only the HTTP exchange.
        final Date startTime = new Date();
        Log.i(LOG_TAG,"开始访问接口："+url);

        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    // Summarises the body for the log: "null" for no data, "data.length=0" for an
                    // empty body, and otherwise the whole decoded text.
                    String dataStr = data != null ? (data.length == 0 ? "data.length=0" : new String(data)) : "null";
                    Log.i(LOG_TAG,"jsonType:"+msgType+",httpStateCode:"+httpStatusCode+",data:"+dataStr);
                    Date endTime = new Date();
                    // Example: a start at 1000 ms and a response at 2350 ms logs 1350.
                    long consumingTime = endTime.getTime()-startTime.getTime();
                    Log.i(LOG_TAG,"接口："+url+"，耗时："+String.valueOf(consumingTime));
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        // Plain concatenation: the caller's relative path follows the fixed taxi base directly,
        // with no slash added or removed.
        requestTask.url = "https://www.taxi-service.example/taxi/json/" + url;
        Log.i(LOG_TAG,"requestTask.url :" + requestTask.url);
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }

    /*
     * url的拼接，以get方式请求
     */
    public void requestTaxiJson(final String url ,final byte msgType,final DataCallback callback) {

        // Same flow as requestTaxiJsonLogged without the timing and response logging.
        if (!isNetworkAvailable(context)) {
            return;
        }

        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        // Same fixed base and plain concatenation as requestTaxiJsonLogged; the queue then adds
        // the version to the joined url.
        requestTask.url = "https://www.taxi-service.example/taxi/json/" + url;
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }

    /**
     * CRM
     */
    public void requestCrmApi(final String url ,final byte msgType,final DataCallback callback) {

        if (!isNetworkAvailable(context)) {
            return;
        }

        // Response handling matches requestUrl: null or empty data gives a null result, and a
        // non-empty body goes to the dispatcher.
        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        // Uses a different fixed base from the taxi methods, a plain-http host and port, joined to
        // the caller's path with no separator.
        requestTask.url = "http://203.0.113.10:9090/crmapp/app/" + url;
        Log.d(LOG_TAG," requestTask.url == " +requestTask.url);
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }

    /**
     * request without setting the url
     */
    public void requestWithoutUrl(final String url ,final byte msgType,final DataCallback callback) {

        if (!isNetworkAvailable(context)) {
            return;
        }

        // Handles responses the same way as requestUrl.
        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }

    /*
     *POST方式
     */
    public void postTaxiForm(final String url,List<NameValuePair> params,final byte msgType,final DataCallback callback){
        if (!isNetworkAvailable(context)) {
            return;
        }

        // Same null, empty and non-empty handling as the GET methods. A failed post also arrives
        // as null data and so shows the toast.
        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                    } catch (Exception e) {
                        e.printStackTrace();
                        callback.onResult(null);
                    }
        }
        };
        RequestTask requestTask = new RequestTask();
        // A form post, so the queue adds the version as a form pair instead of touching the url.
        requestTask.type = RequestTask.TYPE_POST_FORM;
        // Same relative-path join onto the taxi base as the GET methods.
        requestTask.url = "https://www.taxi-service.example/taxi/json/" + url;
        Log.i(LOG_TAG,requestTask.url);
        // The caller's own list is stored, and the queue adds a version pair to it on enqueue. The
        // list must therefore be mutable and non-null, and passing the same list to a second call
        // sends the pair twice.
        requestTask.params=params;
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);
}

    /**
     * post request
     */
    public void postFormToPath(final String host ,final String restOfUrl,List<NameValuePair> params,final byte msgType,final DataCallback callback) {

        if (!isNetworkAvailable(context)) {
            return;
        }

        // Same response handling as postTaxiForm.
        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_POST_FORM;
        // host and restOfUrl are joined with no separator. A host ending in "/api/" followed by
        // "login" gives ".../api/login", while a host without the trailing slash would run the two
        // together.
        requestTask.url = host + restOfUrl;
        Log.d(LOG_TAG , requestTask.url);
        // As in postTaxiForm, the queue appends a version pair to this caller-owned list.
        requestTask.params = params;
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }

    /**
     * GET to a caller-chosen base joined with a path, handled like requestUrl once the url is
     * built.
     */
    public void requestPathUrl(String urlFull,final String url,final byte msgType,final DataCallback callback) {

        if (!isNetworkAvailable(context)) {
            return;
        }

        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        // Because the joined text is sent as a GET, the version goes after it. For example "base/"
        // plus "item?id=3" ends with "&version=" and the version, since the joined text already
        // has a "?".
        requestTask.url = urlFull + url;
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }


    /**
     * request url full absolute url.
     */
    public void requestFullUrl(String url,final byte msgType,final DataCallback callback) {

        // Behaves like requestUrl. Nothing is prefixed in this class; the url goes to the queue as
        // given.
        if (!isNetworkAvailable(context)) {
            return;
        }

        ResponseCallback responseCallback = new ResponseCallback() {
            public void onResponse(int httpStatusCode, byte[] data, String tag) {
                try {
                    //无数据
                    if (data == null) {
                        callback.onResult(null);
                        mainHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                ToastUtils.showColoredToast(context, context.getString(R.string.nodata_tryagain), Toast.LENGTH_LONG, Color.RED);
                            }
                        });
                    } else {
                        //有数据
                        if (data.length == 0) {
                            callback.onResult(null);
                        } else {
                            String jsonString = new String(data);
                            dispatchResult(msgType, jsonString, callback);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onResult(null);
                }
            }
        };

        RequestTask requestTask = new RequestTask();
        requestTask.type = RequestTask.TYPE_GET;
        // The queue still appends the version parameter to this url.
        requestTask.url = url;
        requestTask.callback = responseCallback;
        httpService.enqueue(requestTask);

    }
}
