/*
 * Shows one day's step ranking. onCreate reads the day from the launching intent, initViews binds
 * the views and asks the server for that day's list, and the result comes back through callback.
 * The callback stores the list in rankList and posts a message to handler, which runs on the
 * thread that created it and there fills the list view and the user's own row. rankList is the
 * only state passed from the callback to the handler, so it must be set before the message is
 * sent.
 */
package com.mobile.traffic.ui.step;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StepRankAdapter;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 计步排名
 */
public class StepRankDetailsActivity extends BaseActivity implements View.OnClickListener {
    StepRankAdapter adapter;
    private LinearLayout backButton;
    private ListView listView;
    List<StepBean> rankList;
    private TextView titleView;
    private TextView myPhoneView;
    private TextView myRankView;
    private TextView myCountView;
    /**
     * Created during field initialisation, so it is bound to the looper of the thread that
     * constructs the activity. Every message other than 1001, including 1002, is ignored.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                // An empty or missing list leaves the list view without an adapter and skips the
                // user's own rank row.
                if (StepRankDetailsActivity.this.rankList == null || StepRankDetailsActivity.this.rankList.size() == 0) {
                    return;
                }
                StepRankDetailsActivity.this.adapter = new StepRankAdapter(StepRankDetailsActivity.this, StepRankDetailsActivity.this.rankList);
                StepRankDetailsActivity.this.listView.setAdapter(StepRankDetailsActivity.this.adapter);
                // Runs after the adapter is set and reads the same rankList.
                updateMyRank();
            }
        }
    };

    /**
     * Scans the whole list for the entry whose id equals the stored encoded id, and the last match
     * wins. With no match the fresh StepBean has no rank, so the three text views keep their
     * layout values.
     */
    private void updateMyRank() {
        StepBean stepBean = new StepBean();
        for (int i = 0; i < rankList.size(); i++) {
            if (rankList.get(i).getId().equals(AppDataStore.getEncodedId(this))) {
                stepBean = rankList.get(i);
            }
        }
        if (stepBean.getRank() != null) {
            myPhoneView.setText(stepBean.getRealName());
            // A rank of 3 is shown as 第3名.
            myRankView.setText("第" + stepBean.getRank() + "名");
            myCountView.setText(stepBean.getCount());
        }
    }

    /**
     * Views are never touched here. The outcome is passed to handler as 1001 with the list or
     * 1002 for null.
     */
    DataCallback callback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            if (result != null) {
                StepRankDetailsActivity.this.rankList = (List) result;
                handler.sendEmptyMessage(1001);
                return;
            }
            handler.sendEmptyMessage(1002);
        }
    };
    private String time;
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("排行榜");
        listView = (ListView) findViewById(R.id.listview);
        // Replaced by the callback's list on success. Until then it is empty, so handler sees no
        // data.
        rankList = new ArrayList();
        myPhoneView = (TextView) findViewById(R.id.text_my_phone);
        myRankView = (TextView) findViewById(R.id.text_my_rank);
        myCountView = (TextView) findViewById(R.id.text_my_count);
        requestRankList();
    }

    private void requestRankList() {
        String funcname = "getRankList";
        String param = "?time=" + time;
        // The request string is the function name plus its query, for example getRankList?time=
        // followed by the intent's value.
        apiClient.requestTaxiJsonLogged(funcname + param, (byte) 28, callback);
    }

    @Override
    public void onClick(View view) {
        // Only the back container is registered with this listener.
        if (view.getId() == R.id.back) {
            finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_step_rank_details);
        // Must be read before initViews(), which sends the request built from it.
        time = getIntent().getStringExtra("time");
        initViews();
    }
}
