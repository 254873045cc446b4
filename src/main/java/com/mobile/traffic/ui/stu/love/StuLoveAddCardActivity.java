/*
 * Shows the student care cards bound to the signed-in phone and lets the user add one by card
 * number. onResume calls loadCardList, and its callback stores the list and posts message 1001 to
 * the handler, which rebuilds the adapter. Tapping the add area opens the option dialog. Entering
 * a number sends a scanCard request, and its callback stores the answer and posts 1002. The
 * handler then passes the answer to showScanResult, which shows a toast or opens another screen.
 * cardNo and scanCardBean are fields shared by the input dialog, the callbacks and the handler, so
 * an answer is always paired with the last number the user confirmed.
 */
package com.mobile.traffic.ui.stu.love;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.CareCardAdapter;
import com.mobile.traffic.bean.ScanCardBean;
import com.mobile.traffic.bean.StudentCareCardBean;
import com.mobile.traffic.data.AppConstants;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.StringListDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.utils.PermissionUtils;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class StuLoveAddCardActivity extends BaseActivity implements View.OnClickListener, StringListDialog.StringSelectListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private TextView rightView;
    private ListView listView;
    private LinearLayout addMainLayout;
    private List<StudentCareCardBean> cardList;
    CareCardAdapter studentCardAdapter;
    private String cardNo;
    private StringListDialog optionDialog;
    private List<String> options = new ArrayList<>();
    private String TAG = "StuLoveAddCardActivity";

    private ScanCardBean scanCardBean;

    /**
     * The handler is built while the activity is constructed on the main thread, so its messages
     * are handled there and may touch the list view.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // 1001 means the card list arrived. Each list, an empty one too, gets a new
                // adapter, so the rows shown are always those of cardList.
                case 1001:
                    if (cardList != null) {
                        studentCardAdapter = new CareCardAdapter(StuLoveAddCardActivity.this, cardList);
                        listView.setAdapter(studentCardAdapter);
                    }
                    break;
                // 1002 means a scanCard answer was stored; the answer is read from the field
                // rather than from the message.
                case 1002:
                    if (null != scanCardBean) {
                        showScanResult();
                    }
                    break;
            }

        }
    };

    /**
     * Maps the answer's msg code to a reaction: "1", "2" and "5" show a red toast, "3" opens the
     * card's web page, and "4" opens StuAssistActivity to apply as secondary holder; any other
     * code does nothing.
     */
    private void showScanResult() {
        if (scanCardBean.getMsg().equals("1")) {
            ToastUtils.showColoredToast(StuLoveAddCardActivity.this, "卡片不存在！",
                    Toast.LENGTH_SHORT, Color.RED);
        } else if (scanCardBean.getMsg().equals("2")) {
            ToastUtils.showColoredToast(StuLoveAddCardActivity.this, "该卡与手机号已经绑定！",
                    Toast.LENGTH_SHORT, Color.RED);
        } else if (scanCardBean.getMsg().equals("3")) {
            Intent intent = new Intent(this, StuH5Activity.class);
            // cardNo is the number last confirmed in the input dialog, not a value taken from the
            // answer.
            intent.putExtra("url", "https://www.card-service.example/html5/studentLove2.html?accountId="
                    + AppDataStore.getEncryptedId(this)
                    + "&icNo=" + cardNo);
            intent.putExtra("title", "学生关爱");
            startActivity(intent);
        } else if (scanCardBean.getMsg().equals("4")) {
            ToastUtils.showToast(StuLoveAddCardActivity.this, "已经成为主卡，申请绑定为副卡！", Toast.LENGTH_SHORT);
            Intent intent = new Intent(StuLoveAddCardActivity.this, StuAssistActivity.class);
            // The phone returned with the answer goes out as phone, and the signed-in user's own
            // phone goes out as secondaryPhone.
            intent.putExtra("phone", scanCardBean.getPhone());
            intent.putExtra("secondaryPhone", AppDataStore.getPhone(getApplicationContext()));
            intent.putExtra("icNo", cardNo);
            startActivity(intent);
        } else if (scanCardBean.getMsg().equals("5")) {
            ToastUtils.showColoredToast(StuLoveAddCardActivity.this, "卡片已挂失！",
                    Toast.LENGTH_SHORT, Color.RED);

        }
    }

    /**
     * Hides the loading indicator before the null check, so it also disappears when no list comes
     * back; in that case the previous list stays on screen.
     */
    DataCallback cardListCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            dismissLoading();
            if (obj != null) {
                // obj is cast without a check, so the request that uses this callback must deliver
                // a List of StudentCareCardBean.
                cardList = (List<StudentCareCardBean>) obj;
                handler.sendEmptyMessage(1001);
            }
        }
    };

    DataCallback scanCardCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            dismissLoading();
            if (obj != null) {
                // A new answer replaces the previous one; a null result keeps the old bean and
                // posts nothing.
                scanCardBean = (ScanCardBean) obj;

                handler.sendEmptyMessage(1002);
            }
        }
    };

    /**
     * When requestPermission returns false, the scanner is not opened here;
     * onRequestPermissionsResult opens it once case 1 reports a grant.
     */
    private void checkCameraPermission() {
        if (PermissionUtils.requestPermission(this, AppConstants.PermissionType.CAMERA)) {
            openScanner();
        }
    }

    private void showCardNoInputDialog() {
        final EditText editText = new EditText(this);
        editText.setFocusable(true);
        editText.setHint("请输入卡号");
        // Cleared before the dialog opens, so a cancelled dialog leaves no earlier number for
        // later use.
        cardNo = "";
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(R.string.please_input_card_no).setView(editText)
                .setNegativeButton(getString(R.string.cancel), null);
        builder.setPositiveButton(getString(R.string.confirm),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Input is trimmed, e.g. " 123 " becomes "123"; blank input shows a
                        // message and sends no request, while the dialog still closes as usual for
                        // a positive button.
                        cardNo = editText.getText().toString().trim();
                        if (StringUtils.isEmpty(cardNo)) {
                            ToastUtils.showMessage(StuLoveAddCardActivity.this, "卡号不能为空！");
                            return;
                        }
                        showLoading();
                        String number = AppDataStore.getEncodedPhone(StuLoveAddCardActivity.this);
                        StringBuilder sb = new StringBuilder();
                        // Built by plain concatenation, e.g. card "123" gives
                        // "scanCard?icNo=123&phone=" followed by the encoded phone.
                        String url = sb.append("scanCard?").append("icNo=" + cardNo + "&phone=" + number)
                                .toString();
                        apiClient.requestTaxiJson(url, (byte) 38, scanCardCallback);

                    }
                });
        builder.show();
    }

    /**
     * Runs on every onResume, so the list is reloaded on first display and again whenever the user
     * comes back from a screen opened here.
     */
    private void loadCardList() {
        showLoading();
        String phone = AppDataStore.getEncodedPhone(this);
        StringBuilder sb = new StringBuilder();
        String url = sb.append("getCardListByPhone?").append("phone=" + phone)
                .toString();
        apiClient.requestTaxiJson(url, (byte) 36, cardListCallback);
    }

    private void openScanner() {
        Intent newIntent = new Intent(this, ScanCardActivity.class);
        startActivity(newIntent);
    }

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("学生关爱");
        rightView = (TextView) findViewById(R.id.right);
        rightView.setBackgroundResource(R.drawable.setting_white);
        rightView.setOnClickListener(this);
        rightView.setVisibility(View.GONE);
        listView = (ListView) findViewById(R.id.listView);
        addMainLayout = (LinearLayout) findViewById(R.id.add_main_layout);
        addMainLayout.setOnClickListener(this);
        // Starts empty so that the item listener and the handler have a list before the first
        // answer; the server list replaces it later.
        cardList = new ArrayList<>();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position indexes cardList because the adapter is built from that same list. A
                // lossFlag of "0" only shows a red toast; any other value opens the card's query
                // page and also passes accountFlag and icNo as extras.
                if (cardList.get(position).getLossFlag().equals("0")) {
                    ToastUtils.showColoredToast(StuLoveAddCardActivity.this, "该卡已挂失，需要激活",
                            Toast.LENGTH_SHORT, Color.RED);
                } else {
                    Intent intent = new Intent(StuLoveAddCardActivity.this, Html5Activity.class);
                    intent.putExtra("title", "学生关爱");
                    intent.putExtra("url", "https://www.card-service.example/html5/studentLoveQuery.html?" +
                            "accountId="
                            + AppDataStore.getEncryptedId(StuLoveAddCardActivity.this)
                            + "&icNo=" + cardList.get(position).getIcNo());
                    intent.putExtra("accountFlag", cardList.get(position).getAccountFlag());
                    intent.putExtra("icNo", cardList.get(position).getIcNo());
                    startActivity(intent);
                }
            }
        });
        // The dialog is given a single option, manual entry, so choosing it leads to the
        // card-number dialog; touching outside does not close it.
        options.add("手动输入");
        optionDialog = new StringListDialog(this);
        optionDialog.setItems(options);
        optionDialog.setCanceledOnTouchOutside(false);
        optionDialog.setOnItemSelectedListener(this);
    }

    @Override
    public void onItemSelected(String option) {
        // Only the label "条形码扫描" takes the camera path; every other label, the manual entry option
        // included, opens the card-number dialog.
        if (option.equals("条形码扫描")) {
            checkCameraPermission();
        } else {
            showCardNoInputDialog();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.add_main_layout:
                optionDialog.show();
                break;

        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_love_add_card);
        AppDataStore.loggedIn = false;
        initViews();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String[] permissions,
                                           int[] grantResults) {
        switch (requestCode) {
            // camera permission request
            case 1:
                // Only the first result decides; an empty array counts as a denial.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openScanner();
                } else {
                    // Joins the codes for the log, e.g. one denial with PERMISSION_DENIED (-1)
                    // gives "--1".
                    String granted = "";
                    for (int i = 0; i < grantResults.length; i++) {
                        granted += "-" + grantResults[i];
                    }
                    Log.i(TAG, "user denied the permission!" + granted);
                    ToastUtils.showMessage(
                            getApplicationContext(), "您已拒绝溧阳行使用手机摄像头的请求");
                }
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading here rather than in onCreate refreshes the list each time the screen comes back
        // into view.
        loadCardList();
    }
}
