/*
 * Lists the student care cards linked to the signed-in phone number. initViews calls loadCardList,
 * which shows a loading indicator and requests the cards for the encoded phone. cardCallback
 * stores the returned list and signals messageHandler with 1001. On the main thread, the handler
 * attaches a new StudentCareCardAdapter only when the list has entries, so an empty result leaves
 * the list view without an adapter.
 */
package com.mobile.traffic.ui.center;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StudentCareCardAdapter;
import com.mobile.traffic.bean.StudentCareCardBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

public class MyCustomeFirstActivity extends BaseActivity implements View.OnClickListener {
    StudentCareCardAdapter cardAdapter;
    private TextView titleView;
    private LinearLayout backButton;
    private List<StudentCareCardBean> cards;
    private ListView cardListView;
    private Handler messageHandler = new Handler() {
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                if (cards != null && cards.size() != 0) {
                    cardAdapter = new StudentCareCardAdapter(MyCustomeFirstActivity.this, cards);
                    cardListView.setAdapter(cardAdapter);
                }
            }
        }
    };

    /**
     * A null result only hides the loading indicator. Otherwise the result must be a List of
     * StudentCareCardBean, because the cast is unchecked.
     */
    DataCallback cardCallback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            dismissLoading();
            if (result == null) {
                return;
            }
            cards = (List<StudentCareCardBean>) result;
            messageHandler.sendEmptyMessage(1001);
        }
    };


    private void initViews() {
        cardListView = (ListView) findViewById(R.id.listView);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("学生列表");

        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        // Replaced by the list from cardCallback when the request succeeds.
        cards = new ArrayList<>();

        loadCardList();
    }

    private void loadCardList() {
        showLoading();
        String phone = AppDataStore.getEncodedPhone(this);
        // The phone comes from AppDataStore already encoded, so it is appended to the query
        // unchanged.
        apiClient.requestTaxiJsonLogged("getCardListByPhone?"
                + "phone=" + phone, (byte) 36, cardCallback);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_custome_first);
        initViews();
    }
}
