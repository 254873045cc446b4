/*
 * Lists the current user's weekly step records and opens the day ranking for a tapped row. After
 * the activity is created, initViews gets the network client, binds the list and requests the week
 * info for the stored encoded id. The callback stores the result in weekRanks and posts to
 * handler, which either builds the adapter on its own thread or shows a no-data toast. weekRanks
 * is shared by the adapter and the click listener, so a row position indexes the same list that is
 * shown. onCreateView must run first, because initViews reads rootView.
 */
package com.mobile.traffic.ui.step;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StepRankAdapter2;
import com.mobile.traffic.bean.StepBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.network.NetworkService;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

public class StepRankFragment extends Fragment {
    StepRankAdapter2 adapter;
    NetworkService apiClient;
    private ListView listView;
    private View rootView;
    List<StepBean> weekRanks;
    /**
     * Message 1001, sent on success, shows weekRanks in the list. Message 1002 shows a toast, and
     * 1003 re-requests the week info before toasting.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1001:
                    // The adapter gets the same list object that the click listener reads.
                    StepRankFragment.this.adapter = new StepRankAdapter2(StepRankFragment.this.getActivity(), StepRankFragment.this.weekRanks);
                    StepRankFragment.this.listView.setAdapter(StepRankFragment.this.adapter);
                    return;
                case 1002:
                    ToastUtils.showToast(StepRankFragment.this.getActivity(), "暂无数据!", 0);
                    return;
                case 1003:
                    // Sends a new request. The list is redrawn only when that request's 1001
                    // message arrives.
                    StepRankFragment.this.requestWeekInfo();
                    ToastUtils.showToast(StepRankFragment.this.getActivity(), "添加成功!", 0);
                    return;
                default:
                    return;
            }
        }
    };
    DataCallback callback = new DataCallback() {
        @Override
        public void onResult(Object result) {
            // Any non-null result is cast to a list of StepBean without a check, and a null result
            // leads to the toast message.
            if (result != null) {
                // Must be assigned before the message is sent, because handler reads the field
                // when it runs.
                StepRankFragment.this.weekRanks = (List) result;
                handler.sendEmptyMessage(1001);
                return;
            }
            handler.sendEmptyMessage(1002);
        }
    };

    private void requestWeekInfo() {
        String id = AppDataStore.getEncodedId(getActivity());
        String funcname = "getWeekInfo";
        // For id abc, the request is getWeekInfo?id=abc.
        String param = "?id=" + id;
        apiClient.requestTaxiJsonLogged(funcname + param, (byte) 28, callback);
    }

    private void initViews() {
        // apiClient must be set before requestWeekInfo() at the end of this method.
        apiClient = NetworkService.getInstance(getActivity());
        listView = (ListView) rootView.findViewById(R.id.listview);
        weekRanks = new ArrayList();
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Each row opens the ranking of its own day.
                StepRankFragment.this.startActivity(new Intent(StepRankFragment.this.getActivity(), StepRankDetailsActivity.class).putExtra("time", StepRankFragment.this.weekRanks.get(i).getTime()));
            }
        });
        requestWeekInfo();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs here rather than in onCreateView because rootView is set by then and getActivity()
        // is available.
        initViews();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_step_rank, container, false);
        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();
    }
}
