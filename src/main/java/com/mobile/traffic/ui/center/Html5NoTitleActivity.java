/*
 * Hosts a DSBridge web view that loads a page named by the launching intent's "url" extra and lets
 * the page's script call native code for badges, news, calendar reminders, account data and
 * closing. When the page asks for a file, the chrome client stores the web view's callback in
 * uploadMessage (single Uri) or uploadMessages (Uri array) and shows a camera-or-gallery dialog.
 * The chosen source starts an activity for result. That result is handed to whichever callback is
 * pending, and the callback is then cleared. The dialog's cancel button and a missing camera
 * permission instead answer the pending callback with null.
 */
package com.mobile.traffic.ui.center;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.ClipData;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.Toast;

import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import badge.BadgeUtils;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.news.RealtimeNewsActivity;
import com.mobile.traffic.utils.CalendarHelper;

import java.io.File;

import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;
import org.json.JSONException;
import org.json.JSONObject;

import wendu.dsbridge.CompletionHandler;
import wendu.dsbridge.DWebView;

@SuppressLint({"SetJavaScriptEnabled","JavascriptInterface"})
public class Html5NoTitleActivity extends BaseActivity implements View.OnClickListener {
    private String url;

    private static final String TAG = "H5NoTitleActivity";
    // Array callback from onShowFileChooser; it is non-null only while a chooser request waits for
    // its answer, and it is reset to null after each answer.
    private ValueCallback<Uri[]> uploadMessages;
    // Single-Uri callback from the openFileChooser overloads, handled the same way as
    // uploadMessages.
    private ValueCallback<Uri> uploadMessage;
    // The two activity request codes pick the branch in onActivityResult, and the two permission
    // codes pick the branch in onRequestPermissionsResult.
    private static final int REQUEST_FILE_CHOOSER = 128;
    private static final int REQUEST_IMAGE_CAPTURE = 129;
    private static final int REQUEST_CALENDAR_PERMISSION = 1000;
    private static final int REQUEST_CAMERA_PERMISSION = 1001;


    private static String calendarsUri = "content://com.android.calendar/calendars";
    private static String remindersUri = "content://com.android.calendar/reminders";
    private static String eventsUri = "content://com.android.calendar/events";

    // Absolute path of the camera output file. It is set in openCamera before the capture starts
    // and read in onActivityResult when the camera returns no data Uri.
    private String imagePath;

    private Handler messageHandler = new Handler() {

        public void handleMessage(Message msg) {
        }
    };


    public static void launch(Context context, Class<?> demoClass, boolean needTitle, String title, boolean needToolbar) {
    }


    // Lists the items of R.array.photo, where position 0 opens the camera and position 1 the
    // gallery. Back and outside touches can't dismiss the dialog, so the user must pick an item or
    // press the negative button.
    private void showImageSourceDialog() {
        MaterialDialog.Builder builder = new MaterialDialog.Builder(Html5NoTitleActivity.this);
        builder.items(R.array.photo);
        builder.negativeText("取消")
            .onNegative(new MaterialDialog.SingleButtonCallback() {
                @Override
                public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
                    // Answering null tells the web view that nothing was chosen. Clearing the
                    // field keeps a later activity result from reaching an already consumed
                    // callback.
                    if (uploadMessages != null) {
                        uploadMessages.onReceiveValue(null);
                        uploadMessages = null;
                    }
                    if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(null);
                        uploadMessage = null;
                    }
                    dialog.dismiss();
                }
            })
            .cancelable(false)
            .canceledOnTouchOutside(false);

            builder.itemsCallback(new MaterialDialog.ListCallback() {
                @Override
                public void onSelection(MaterialDialog dialog, View itemView, int position, CharSequence text) {
                    switch (position) {
                        //拍照
                        case 0:
                            openCamera();
                            break;
                        //打开图库
                        case 1:
                            openGallery();
                            break;
                        default:
                            break;
                    }
                }
            });

        builder.show();
    }

    // Without camera permission it requests the permission and answers the pending callback with
    // null at once, so the user must start the upload again after granting. With permission it
    // starts a capture that writes to a fixed file.
    private void openCamera() {
        if (ContextCompat.checkSelfPermission(Html5NoTitleActivity.this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(Html5NoTitleActivity.this, new String[]{Manifest.permission.CAMERA}, REQUEST_CAMERA_PERMISSION);
            if (uploadMessages != null) {
                uploadMessages.onReceiveValue(null);
                uploadMessages = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }
            return;
        }
        Intent captureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // The file name is fixed, so each capture overwrites the previous upload.jpg in the app's
        // external pictures directory.
        File imageFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "upload.jpg");
        imagePath = imageFile.getAbsolutePath();
        // The camera app receives a content Uri built through this FileProvider authority rather
        // than the raw path. The authority must match a provider declared for the app, or
        // getUriForFile throws.
        Uri imageUri = FileProvider.getUriForFile(getApplicationContext(),
            "com.mobile.traffic.fileProvider",
            imageFile);
        captureIntent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
        startActivityForResult(captureIntent, REQUEST_IMAGE_CAPTURE);
    }

    // Asks a system chooser for any openable image; the result returns under REQUEST_FILE_CHOOSER.
    private void openGallery() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        startActivityForResult(Intent.createChooser(intent, "Image Chooser"), REQUEST_FILE_CHOOSER);
    }


    // Registers NativeBridge with a null namespace so the page can call its methods, installs the
    // file-chooser hooks, then loads url.
    private void initViews() {
        final DWebView mDWebView = (DWebView) findViewById(R.id.webview);
        // 与js交互时用到的方法，在js里直接调用的
        mDWebView.addJavascriptObject(new NativeBridge(), null);

        // The openFileChooser methods are not overrides: older web view versions look them up by
        // name and pass a single-Uri callback. Newer versions call onShowFileChooser with an array
        // callback.
        mDWebView.setWebChromeClient(new WebChromeClient() {

            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                uploadMessage = uploadMsg;
                showImageSourceDialog();
            }

            public void openFileChooser(ValueCallback uploadMsg, String acceptType) {
                uploadMessage = uploadMsg;
                showImageSourceDialog();
            }

            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                uploadMessage = uploadMsg;
                showImageSourceDialog();
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                uploadMessages = filePathCallback;
                showImageSourceDialog();
                // Returning true tells the web view that the app will answer filePathCallback
                // itself.
                return true;
            }
        });

        mDWebView.loadUrl(url);
        // Remote debugging of the page is enabled only when the app is built debuggable.
        DWebView.setWebContentsDebuggingEnabled((getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0);
    }

    private boolean hasWriteCalendarPermission() {
        return ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_CALENDAR) == PackageManager.PERMISSION_GRANTED;
    }

    // Returns false for a missing file and for any exception while checking. For example, a null
    // path makes the File constructor throw, which gives false, so the camera fallback in
    // onActivityResult is skipped.
    public static boolean fileExists(String path) {
        try {
            File file = new File(path);
            if (!file.exists()) {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
        return true;
    }

    // Builds the array for onShowFileChooser's callback. With clip data it holds one entry per
    // item. If the intent also has a data string, a single-entry array with that Uri replaces it:
    // two clip items plus a data string yield one Uri. A null intent yields null, meaning no
    // selection. uploadMessages must be non-null on entry, which onActivityResult checks before
    // calling.
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    private void handleFileChooserResult(Intent data) {
        // Handle Multiple files selected
        String dataString = null;
        Uri[] results = null;
        if (data != null) {
            dataString = data.getDataString();
            ClipData clipData = data.getClipData();
            if (clipData != null) {
                results = new Uri[clipData.getItemCount()];
                for (int i = 0; i < clipData.getItemCount(); i++) {
                    ClipData.Item item = clipData.getItemAt(i);
                    results[i] = item.getUri();
                }
            }
            if (dataString != null)
                results = new Uri[]{Uri.parse(dataString)};
        }
        uploadMessages.onReceiveValue(results);
        uploadMessages = null;
    }

    // Acts only while a callback is pending. A non-OK result answers both callbacks with null. An
    // OK result is routed by request code, and the array callback is served before the single-Uri
    // one.
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (uploadMessage != null || uploadMessages != null) {
            if (resultCode != RESULT_OK) {
                if (uploadMessages != null) {
                    uploadMessages.onReceiveValue(null);
                    uploadMessages = null;
                }
                if (uploadMessage != null) {
                    uploadMessage.onReceiveValue(null);
                    uploadMessage = null;
                }
            } else {
                if (requestCode == REQUEST_IMAGE_CAPTURE) {
                    Uri imageUri = null;
                    // If the camera returns no data Uri, the code falls back to the file it was
                    // told to write at imagePath, passed as a file Uri.
                    if (intent != null && intent.getData() != null) {
                        imageUri = intent.getData();
                    }

                    if (imageUri == null && fileExists(imagePath)) {
                        imageUri = Uri.fromFile(new File(imagePath));
                    }

                    // When neither source yields a Uri, the array callback receives an array
                    // holding one null.
                    if (uploadMessages != null) {
                        uploadMessages.onReceiveValue(new Uri[]{imageUri});
                        uploadMessages = null;
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(imageUri);
                        uploadMessage = null;
                    }
                } else if (requestCode == REQUEST_FILE_CHOOSER) {
                    // In the gallery branch the single-Uri callback takes the intent's data
                    // directly, while the array callback goes through handleFileChooserResult to
                    // pick up multi-item clip data.
                    Uri imageUri = null;
                    if (intent != null) {
                        imageUri = intent.getData();
                    }
                    if (uploadMessages != null) {
                        handleFileChooserResult(intent);
                    } else if (uploadMessage != null) {
                        uploadMessage.onReceiveValue(imageUri);
                        uploadMessage = null;
                    }
                }
            }
        }
    }

    @Override
    public void onClick(View view) {
        // Only the back view finishes the activity; any other view is ignored.
        switch (view.getId()) {

            case R.id.back:
                Html5NoTitleActivity.this.finish();
                break;

            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_html5_no_title);

        // The page address comes from the launching intent's "url" extra.
        url = getIntent().getStringExtra("url");

        url = url.replace("http://203.0.113.80:9401/", "file:///android_asset/web-app/index.html");

        // initViews loads url, so it must run after url is set.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    // A calendar denial only shows a toast, because the bridge call that asked has already replied
    // with code -1 and the page must call again. A camera result, granted or not, answers any
    // callback still pending with null, because openCamera has already returned without capturing.
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        if (requestCode == REQUEST_CALENDAR_PERMISSION) {

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(Html5NoTitleActivity.this, "拒绝权限将无法添加提醒", Toast.LENGTH_SHORT).show();
            }

        } else if (requestCode == REQUEST_CAMERA_PERMISSION) {

            if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                Toast.makeText(Html5NoTitleActivity.this, "拒绝权限将无法拍照", Toast.LENGTH_SHORT).show();
            }

            if (uploadMessages != null) {
                uploadMessages.onReceiveValue(null);
                uploadMessages = null;
            }
            if (uploadMessage != null) {
                uploadMessage.onReceiveValue(null);
                uploadMessage = null;
            }

        }

    }

    /**
     * Html和Natvie交互
     */
    private class NativeBridge {

        /**
         * Accepts a number or numeric string. Null or an empty string is ignored, a positive count
         * sets the launcher badge, and zero or less clears it. For example, "3" sets 3 and 0
         * clears the badge. A non-numeric value makes parseInt throw NumberFormatException.
         */
        @JavascriptInterface
        public void setBadge(Object badgeCount) {
            if (badgeCount == null || "".equals(badgeCount)) {
                return;
            }
            int count = Integer.parseInt(badgeCount.toString());
            if (count > 0) {
                BadgeUtils.setBadgeCount(Html5NoTitleActivity.this, count);
            } else {
                BadgeUtils.clearBadge(Html5NoTitleActivity.this);
            }
        }

        @JavascriptInterface
        public void openNews(Object msg) {
            // Opens the news screen with a fixed title extra; msg is not read.
            Intent intent = new Intent(Html5NoTitleActivity.this, RealtimeNewsActivity.class);
            intent.putExtra("title", "时空快讯");
            startActivity(intent);
        }

        @JavascriptInterface
        public void addReminder(Object reminderObj, final CompletionHandler completionHandler) {
            // Expects a JSON object with id, title, notes, preMinutes, startTime and endTime. If
            // any key is missing, getString or getInt throws JSONException, which is only logged,
            // so the handler is never completed and the page gets no reply.
            JSONObject param = (JSONObject) reminderObj;
            try {
                String id = param.getString("id");
                String title = param.getString("title");
                String description = param.getString("notes");
                Integer preMinutes = param.getInt("preMinutes");

                String startTime = param.getString("startTime");
                String endTime = param.getString("endTime");

                // Both times must match year-month-day hour:minute. A mismatch makes parse throw
                // IllegalArgumentException here, before the inner RuntimeException catch, so it
                // leaves the method.
                DateTimeFormatter formatter = DateTimeFormat.forPattern("yyyy-MM-dd HH:mm");
                org.joda.time.DateTime startDate = org.joda.time.DateTime.parse(startTime, formatter);
                org.joda.time.DateTime endDate = org.joda.time.DateTime.parse(endTime, formatter);

                JSONObject returnObj = new JSONObject();

                try {
                    // Read permission is checked before write. Each missing permission first
                    // replies code -1 with a message and then requests only that permission. The
                    // page must therefore call again after granting, possibly twice before the
                    // event is added.
                    if (ContextCompat.checkSelfPermission(Html5NoTitleActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        returnObj.put("code", -1);
                        returnObj.put("message", "请先授予App读取日历权限");
                        completionHandler.complete(returnObj);
                        ActivityCompat.requestPermissions(Html5NoTitleActivity.this,
                                new String[]{Manifest.permission.READ_CALENDAR},
                                REQUEST_CALENDAR_PERMISSION);
                        return;
                    } else if (ContextCompat.checkSelfPermission(Html5NoTitleActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        returnObj.put("code", -1);
                        returnObj.put("message", "请先授予App修改日历权限");
                        completionHandler.complete(returnObj);
                        ActivityCompat.requestPermissions(Html5NoTitleActivity.this,
                                new String[]{Manifest.permission.WRITE_CALENDAR},
                                REQUEST_CALENDAR_PERMISSION);
                        return;
                    } else {
                        // On success the reply carries code 0 and no message. A RuntimeException
                        // from the helper is reported as code -1 with the exception's message.
                        CalendarHelper.addEvent(Html5NoTitleActivity.this, id, title, description, startDate, endDate, preMinutes);
                        returnObj.put("code", 0);
                        completionHandler.complete(returnObj);
                    }
                } catch (RuntimeException rte) {
                    returnObj.put("code", -1);
                    returnObj.put("message", rte.getMessage());
                    completionHandler.complete(returnObj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void deleteReminder(Object reminderObj, final CompletionHandler completionHandler) {
            // Uses the same permission order as addReminder but writes code and message into the
            // request object itself. The page therefore receives its own id back alongside the
            // result.
            JSONObject param = (JSONObject) reminderObj;
            try {
                String id = param.getString("id");

                try {
                    if (ContextCompat.checkSelfPermission(Html5NoTitleActivity.this, Manifest.permission.READ_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        param.put("code", -1);
                        param.put("message", "请先授予App读取日历权限");
                        completionHandler.complete(param);
                        ActivityCompat.requestPermissions(Html5NoTitleActivity.this,
                                new String[]{Manifest.permission.READ_CALENDAR},
                                REQUEST_CALENDAR_PERMISSION);
                        return;
                    } else if (ContextCompat.checkSelfPermission(Html5NoTitleActivity.this, Manifest.permission.WRITE_CALENDAR) != PackageManager.PERMISSION_GRANTED) {
                        param.put("code", -1);
                        param.put("message", "请先授予App修改日历权限");
                        completionHandler.complete(param);
                        ActivityCompat.requestPermissions(Html5NoTitleActivity.this,
                                new String[]{Manifest.permission.WRITE_CALENDAR},
                                REQUEST_CALENDAR_PERMISSION);
                        return;
                    } else {
                        CalendarHelper.deleteEvent(Html5NoTitleActivity.this, id);
                        param.put("code", 0);
                        completionHandler.complete(param);
                    }
                } catch (RuntimeException rte) {
                    param.put("code", -1);
                    param.put("message", rte.getMessage());
                    completionHandler.complete(param);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        @JavascriptInterface
        public void close(Object msg) {
            // Lets the page end this screen; msg is not read.
            Html5NoTitleActivity.this.finish();
        }

        @JavascriptInterface
        public void getAccountInfo(Object msg, final CompletionHandler completionHandler) {

            // Replies with code 0 and a data object holding the stored account id and phone plus
            // their encrypted forms. If building it throws JSONException, the partly filled object
            // is still sent.
            JSONObject returnObj = new JSONObject();
            try {
                returnObj.put("code", 0);

                JSONObject params = new JSONObject();
                params.put("accountId", AppDataStore.getId(Html5NoTitleActivity.this));
                params.put("phone", AppDataStore.getPhone(Html5NoTitleActivity.this));
                params.put("accountIdEncrypt", AppDataStore.getEncryptedId(Html5NoTitleActivity.this));
                params.put("phoneEncrypt", AppDataStore.getEncryptedPhone(Html5NoTitleActivity.this));
                returnObj.put("data", params);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            completionHandler.complete(returnObj);
        }

    }
}
