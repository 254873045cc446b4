/*
 * Collects a complaint. Tapping the type field loads complaint types from the server and shows a
 * ComplaintTypeDialog, and the user's pick is stored through onComplaintTypeSelected. Tapping next
 * validates the type and the text, then sends addComplaint with query parameters. Both callbacks
 * dismiss the loading indicator and post to the shared resultHandler, where message 1001 opens the
 * type picker and 1002 reports the submit result and closes the screen. apiClient, showLoading and
 * dismissLoading come from BaseActivity.
 */
package com.mobile.traffic.ui.center;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.BaseBean;
import com.mobile.traffic.bean.ComplaintTypeBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.ComplaintTypeDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 意见反馈.
 */

@SuppressLint("HandlerLeak")
public class FeedbackActivity extends BaseActivity implements View.OnClickListener, ComplaintTypeDialog.ComplaintTypeListener {

    private TextView titleView, typeText;
    private LinearLayout backButton, nextButton;
    private EditText contentEdit, phoneEdit;

    ComplaintTypeDialog typeDialog;
    private List<ComplaintTypeBean>complaintTypes;
    private BaseBean submitResult;
    /**
     * An empty string means no type has been chosen. Only onComplaintTypeSelected sets it, and
     * submitFeedback refuses to send while it is empty.
     */
    String selectedTypeId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_feedback);
        initViews();
    }

    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("意见反馈");
        typeText = (TextView) findViewById(R.id.text_feedback);
        typeText.setOnClickListener(this);
        complaintTypes = new ArrayList<>();
        nextButton = (LinearLayout) findViewById(R.id.next);
        nextButton.setOnClickListener(this);
        contentEdit = (EditText) findViewById(R.id.edit_content);
        phoneEdit = (EditText) findViewById(R.id.edit_phone);

        // Starts as a blank bean so the field is never null; submitCallback replaces it before
        // message 1002 is sent.
        submitResult = new BaseBean();
    }

    /************************** network request **********************************/
    DataCallback typeListCallback = new DataCallback() {
        @Override
        public void onResult(Object resultObject) {
            // The loader is dismissed even on a null result, so a failed request clears the
            // spinner and shows no picker; the user can tap again.
            dismissLoading();
            if(resultObject != null) {
                complaintTypes = (List<ComplaintTypeBean>) resultObject;
                resultHandler.sendEmptyMessage(1001);
            }
        }
    };

    DataCallback submitCallback = new DataCallback() {
        @Override
        public void onResult(Object resultObject) {
            dismissLoading();
            if(resultObject != null) {
                submitResult = (BaseBean) resultObject;
                resultHandler.sendEmptyMessage(1002);
            }
        }
    };

    /**
     * 请求“意见反馈”
     */
    private void submitFeedback() {
        // Only a type picked from the dialog passes this check, so typeId is always a value the
        // server supplied.
        if(selectedTypeId.equals("")) {
            ToastUtils.showToast(this, "请选择投诉类型！", Toast.LENGTH_SHORT);
            return;
        }

        // Only length is checked, so content made of spaces alone still passes.
        if(TextUtils.isEmpty(contentEdit.getText().toString())) {
            ToastUtils.showToast(this, "请填写投诉内容！", Toast.LENGTH_SHORT);
            return;
        }
        showLoading();
        String accountId = AppDataStore.getEncodedPhone(this);
        // The question text is Uri-encoded so spaces and '&' cannot break the query; for example
        // "a b&c" becomes "a%20b%26c". accountId and typeId are appended without encoding.
        String question = Uri.encode(contentEdit.getText().toString());
        apiClient.requestTaxiJsonLogged("addComplaint"+"?accountId="+accountId+"&question="+question+"&typeId="+selectedTypeId,
                (byte) 8, submitCallback);
    }

    /**
     * 请求“获取投诉类型列表”
     */
    private void loadComplaintTypes() {
        showLoading();
        // The list is fetched again on every tap of the type field, not cached.
        this.apiClient.requestTaxiJsonLogged("getComplaintTypeList", (byte) 9, typeListCallback);
    }

    /************************** network callback function ************************************/
    /**
     * 用于“投诉类型”和“提交”回调的Handler.
     */
    private Handler resultHandler = new Handler() {
        @Override
        public void handleMessage(Message message) {
            switch (message.what) {
                case 1001:
                    // A fresh dialog is built from the latest list each time; a new dialog is not
                    // yet showing, so show() always runs.
                    typeDialog = new ComplaintTypeDialog(FeedbackActivity.this, complaintTypes);
                    typeDialog.setOnComplaintTypeSelectedListener(FeedbackActivity.this);
                    if (!typeDialog.isShowing()) {
                        typeDialog.show();
                    }
                    break;
                case 1002:
                    // A retCode of "0" means success. Either way finish() follows, so a failed
                    // submit still closes the screen and drops the typed text.
                    if(submitResult.getRetCode().equals("0")) {
                        ToastUtils.showToast(FeedbackActivity.this, "提交成功!", Toast.LENGTH_SHORT);
                    } else {
                        ToastUtils.showColoredToast(FeedbackActivity.this, "提交失败！", Toast.LENGTH_SHORT, Color.RED);
                    }
                    finish();
                    break;
            }
        }
    };

    @Override
    public void onComplaintTypeSelected(ComplaintTypeBean type) {
        typeText.setText(type.getTypeName());
        // This id is what submitFeedback sends as typeId; the label only updates the view.
        selectedTypeId = type.getTypeId();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.text_feedback:
                loadComplaintTypes();
                break;
            case R.id.next:
                submitFeedback();
                break;
        }
    }
}
