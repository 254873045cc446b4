/*
 * Lets the user pick a start or end place for a custom bus. Typed text is sent as a search
 * request, the returned arrival names fill a list, and either a tapped name or the raw typed text
 * is written to AppDataStore.customBusStart or customBusEnd before the screen closes. The "place"
 * intent extra decides which of the two fields is written. Results travel from arriveCallback
 * through handler message 1001 to showArriveResults. Setting AppDataStore.placeScreenOpened tells
 * the calling screen to pick up the choice when it resumes.
 */
package com.mobile.traffic.ui.custom;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.HelpAdapter;
import com.mobile.traffic.bean.LongBusArriveBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择地点
 */

public class PlaceActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout backLayout;
    private TextView titleText;
    private TextView searchText;
    HelpAdapter adapter;
    private ListView listView;
    /**
     * Either "start" or "end", read from the "place" extra in onCreate. With any other value, the
     * list tap and the confirm button close the screen without saving a place.
     */
    private String placeType;//作为标志
    private EditText editText;
    private LinearLayout nextLayout;//确定

    /**
     * Starts empty so that showArriveResults can call size() before any search reply arrives.
     * arriveCallback replaces it with the reply list.
     */
    private List<LongBusArriveBean> arriveList;//搜到的到达站点列表

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.back);
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("选择地点");
        backLayout.setOnClickListener(this);
        listView = (ListView)findViewById(R.id.listview);
        editText = (EditText)findViewById(R.id.edit);
        searchText = (TextView)findViewById(R.id.text);
        searchText.setOnClickListener(this);
        arriveList = new ArrayList<LongBusArriveBean>();
        nextLayout = (LinearLayout)findViewById(R.id.next);
        nextLayout.setOnClickListener(this);

        // Set each time this screen opens. PublicOrderActivity.onResume checks it before copying
        // customBusStart and customBusEnd into its views.
        AppDataStore.placeScreenOpened = true;
        //listview的item的点击事件
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                //按起点/终点保存所选地点后返回
                if (placeType.equals("start")){
                    // Position i indexes AppDataStore.searchResults, which is the list the adapter
                    // shows. A start choice goes to customBusStart and an end choice to customBusEnd.
                    AppDataStore.customBusStart = AppDataStore.searchResults.get(i);
                }else if (placeType.equals("end")){
                AppDataStore.customBusEnd = AppDataStore.searchResults.get(i);
            }
                finish();
            }
        });
    }

    /**
     *查到达地
     */
    private void queryArrive(String text){
        // arriveCallback dismisses the spinner whatever the result. The search text goes through
        // Uri.encode so that spaces, & and non-ASCII characters stay inside the info value.
        showLoading();
        // The reply comes back in arriveCallback, which posts 1001 to handler.
        apiClient.requestTaxiJson("getLongBusArrive?info=" + Uri.encode(text), (byte) 3, arriveCallback);
    }

    private void showArriveResults(){
            if (arriveList.size()!=0){
                // searchResults is a shared static list. It is cleared and refilled in arriveList
                // order so that list positions match arrival names.
                AppDataStore.searchResults.clear();
                for (int i=0;i<arriveList.size();i++){
                    AppDataStore.searchResults.add(arriveList.get(i).getArriveName());
                }
                adapter = new HelpAdapter(PlaceActivity.this,AppDataStore.searchResults);
                listView.setAdapter(adapter);
            }else{
                // An empty reply leaves the previous list and adapter in place and only shows a
                // toast.
                ToastUtils.showToast(this,"没有搜到相关城市！",Toast.LENGTH_LONG);
            }
    }
    /**
     * Created on the main thread during construction, so handleMessage runs there and can touch
     * the ListView whatever thread the callback ran on.
     */
    private Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    showArriveResults();
                    break;
            }
        }
    };
    DataCallback arriveCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            dismissLoading();
            // A null result only hides the loading indicator; no message is posted and no toast is
            // shown.
            if (obj != null) {
                arriveList = (List<LongBusArriveBean>) obj;
                handler.sendEmptyMessage(1001);
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ticket_end);
        placeType = getIntent().getStringExtra("place");
        initViews();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.text:
                queryArrive(editText.getText().toString());
                break;
            case R.id.next:
                if (placeType.equals("start")){
                    // The confirm button saves the raw typed text, which may match no search
                    // result and may be empty. PublicOrderActivity treats an empty string as no
                    // choice.
                    AppDataStore.customBusStart = editText.getText().toString();
                }else if (placeType.equals("end")){
                    AppDataStore.customBusEnd = editText.getText().toString();
                }
                finish();
                break;
        }
    }
}
