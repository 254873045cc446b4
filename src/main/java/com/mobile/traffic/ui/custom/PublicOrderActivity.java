/*
 * Booking screen for an opened bus route on a chosen date. onCreate reads the date, route id and
 * place names from the intent, and initViews requests that date's departure times; the reply fills
 * a list via uiHandler message 1001. The confirm button joins the departure times selected in
 * AppDataStore.openRouteTimes into an order request, and message 1002 forwards the returned
 * ReserveOrder to PublicPayActivity. Tapping the start or end text opens PlaceActivity, and
 * onResume reads its pick back from AppDataStore.
 */
package com.mobile.traffic.ui.custom;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.OpenRouteTimeAdapter;
import com.mobile.traffic.bean.OpenRouteTimeBean;
import com.mobile.traffic.bean.ReserveOrder;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * 预约时间选择
 */
public class PublicOrderActivity extends BaseActivity implements View.OnClickListener{

    private String departureTime;//发车日期（选中日期）
    private String openId;//开通详情Id
    private String startPlace;//起点
    private String endPlace;//终点
    private TextView tipsText;//提示

    private LinearLayout backLayout;//返回
    private TextView titleText;//标题
    private LinearLayout nextLayout;//确定
    private TextView startText;//出发地等信息
    private TextView endText;
    private MyListView listView;//发车时间列表
    /**
     * Starts empty and is replaced by the server list. submitOrder takes openedId from its first
     * element.
     */
    private List<OpenRouteTimeBean> timeList;//发车时间列表
    OpenRouteTimeAdapter adapter;
    /**
     * Empty placeholder until orderCallback stores the server's order, which message 1002 reads.
     */
    private ReserveOrder order;//订单信息

    private void initViews(){
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        nextLayout = (LinearLayout) findViewById(R.id.next);
        nextLayout.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("预定");

        listView = (MyListView)findViewById(R.id.listview);
        timeList = new ArrayList<OpenRouteTimeBean>();
        startText = (TextView)findViewById(R.id.text_start);
        startText.setText(startPlace);
        endText = (TextView)findViewById(R.id.text_end);
        endText.setText(endPlace);
        startText.setOnClickListener(this);
        endText.setOnClickListener(this);
        tipsText = (TextView)findViewById(R.id.text_tips);
        //创建订单
        order = new ReserveOrder();
        //发车时间信息
        loadRouteTimes();
    }

    /**
     * 预约
     */
    private void submitOrder(){
        // The checks run in order. If the date has no departure times, the "no ride information"
        // toast shows. If no times are selected, the "choose a date" toast shows. The request is
        // sent only when both lists are non-empty.
        if (timeList!=null){
            if (timeList.size()!=0){
                if (AppDataStore.openRouteTimes!=null){
                    if (AppDataStore.openRouteTimes.size()!=0){
                        StringBuilder builder = new StringBuilder();
                        // Joins the selected time ids with commas and no trailing comma; for
                        // example, ids 12 and 15 give "12,15".
                        for (int i = 0; i < AppDataStore.openRouteTimes.size(); i++) {
                            builder.append(AppDataStore.openRouteTimes.get(i).getTimeId());
                            if (i != AppDataStore.openRouteTimes.size() - 1) {
                                builder.append(",");
                            }
                        }
                        showLoading();
                        String timeIds = builder.toString();
                        String account = AppDataStore.getEncodedId(this);
                        // Only the first listed time's openedId is sent, and it covers every
                        // selected time id.
                        String openedId = timeList.get(0).getOpenedId();
                        // The values are appended without URL encoding, unlike the search text in
                        // PlaceActivity.
                        StringBuilder param = new StringBuilder();
                        param.append("timeId=" + timeIds);
                        param.append("&account=" + account);
                        param.append("&openedId=" + openedId);
                        String url = "bus/addReserveRoute?" + param;
                        apiClient.requestTaxiJson(url, (byte) 31, orderCallback);
                    }else{
                        ToastUtils.showToast(this,"请选择乘车日期!", Toast.LENGTH_SHORT);
                    }
                }else{
                    ToastUtils.showToast(this, "请选择乘车日期!", Toast.LENGTH_SHORT);
                }
            }else{
                ToastUtils.showToast(this,"您选择的日期没有乘车相关信息，请选择其他发车时间点！",
                        Toast.LENGTH_SHORT);
            }
        }else{
            ToastUtils.showToast(this,"您选择的日期没有乘车相关信息，请选择其他发车时间点！",
                    Toast.LENGTH_SHORT);
        }
    }

    /**
     * 预约获取订单
     */
    DataCallback orderCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            dismissLoading();
            if (obj!=null){
                // The server's order replaces the empty ReserveOrder made in initViews.
                order = (ReserveOrder)obj;
                // A null reply posts nothing, so the user stays on this screen with no message.
                uiHandler.sendEmptyMessage(1002);
            }
        }
    };

    /**
     * 查询所选日期的发车时间点信息
     */
    private void loadRouteTimes() {
        showLoading();
        // replaceAll removes every space, not just leading and trailing ones; for example, "a b c"
        // becomes "abc".
        String departure = departureTime.replaceAll(" ", "");//去除空格
        StringBuilder param = new StringBuilder();
        param.append("departureTime=" + departure);
        param.append("&openedId=" + openId);
        String url = "bus/getAppOpenedRDateList?" + param;
        apiClient.requestTaxiJson(url, (byte) 30,
                routeTimesCallback);
    }

    DataCallback routeTimesCallback = new DataCallback() {
        @Override
        public void onResult(Object obj) {
            dismissLoading();
            if (obj!=null){
                timeList = (List<OpenRouteTimeBean>)obj;
                uiHandler.sendEmptyMessage(1001);
            }else{
                // A null reply shows the same "no ride information" toast as an empty list.
                uiHandler.sendEmptyMessage(1003);
            }
        }
    };

    /**
     * Created on the main thread along with the activity, so every case runs there and may update
     * views and start activities.
     */
    private Handler uiHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 1001:
                    // Checked again because a non-null reply can still be an empty list.
                    if (timeList != null && timeList.size() != 0) {
                        adapter = new OpenRouteTimeAdapter(PublicOrderActivity.this,timeList);
                        listView.setAdapter(adapter);
                    } else {
                        ToastUtils.showToast(PublicOrderActivity.this,
                                "您选择的日期没有乘车相关信息，请选择其他发车时间点！",
                                Toast.LENGTH_SHORT);
                    }
                    break;
                case 1002:
                    Intent ticket = new Intent(PublicOrderActivity.this,PublicPayActivity.class);
                    // The pay screen gets the order's total price and only the first time entry's
                    // departure date. The route is the start and end points joined by a hyphen,
                    // for example "A-B".
                    ticket.putExtra("price",order.getTotalPrice());
                    ticket.putExtra("date",order.getTimeList().get(0).getDepartureDate());
                    ticket.putExtra("route",order.getStartPoint() + "-" + order.getEndPoint());//始发至终到
                    ticket.putExtra("orderNo",order.getOrderNo());
                    startActivity(ticket);
                    break;
                case 1003:
                    ToastUtils.showToast(PublicOrderActivity.this,
                            "您选择的日期没有乘车相关信息，请选择其他发车时间点！",
                            Toast.LENGTH_SHORT);
                    break;
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_public_order);
        departureTime = getIntent().getStringExtra("departureTime");
        openId = getIntent().getStringExtra("openId");
        startPlace = getIntent().getStringExtra("start");
        endPlace = getIntent().getStringExtra("end");
        //清除上次选择的发车时间
        AppDataStore.openRouteTimes.clear();
        // openRouteTimes is cleared just before this call, so a submit sends only times picked on
        // this instance of the screen.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // PlaceActivity sets placeScreenOpened, and an empty string means no place was chosen for
        // that side. Both fields are reset to "" after copying, so a later resume does not reapply
        // an old choice.
        if (AppDataStore.placeScreenOpened) {
            if (!AppDataStore.customBusStart.equals("")) startText.setText(AppDataStore.customBusStart);
            if (!AppDataStore.customBusEnd.equals("")) endText.setText(AppDataStore.customBusEnd);
            AppDataStore.customBusStart = AppDataStore.customBusEnd = "";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.next:
                submitOrder();
                break;
            case R.id.text_start:
                Intent start = new Intent(PublicOrderActivity.this,PlaceActivity.class);
                //place 标记选择起点还是终点
                start.putExtra("place","start");
                startActivity(start);
                break;
            case R.id.text_end:
                Intent end = new Intent(PublicOrderActivity.this,PlaceActivity.class);
                end.putExtra("place","end");
                startActivity(end);
                break;
        }
    }
}
