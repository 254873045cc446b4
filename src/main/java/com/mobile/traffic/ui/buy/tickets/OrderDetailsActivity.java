/*
 * Builds a ticket order for the trip passed in under "bean". It shows the trip details, lets the
 * user pick full, child and free-child ticket counts from list dialogs, collects passengers and
 * posts the order form. Passengers come from the launching intent in onCreate or back from
 * AddPassenger in onActivityResult. Both paths go through addPassenger, which uses selectedKeys to
 * drop repeats before they reach selectedPassengers, the list the adapter displays. After the
 * post, resultCallback stores the returned orders and signals the handler, which opens
 * OrderConfirmActivity with the first order number and the total.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.SelectedPassengerAdapter;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.bean.LongBusPassengerInfo;
import com.mobile.traffic.bean.OrderTicketsBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.dialog.StringListDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.ui.MainActivity;
import com.mobile.traffic.ui.center.LoginActivity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.widget.MyListView;

import crypto.CryptoUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves as the click listener for every clickable view and as the selection listener for each
 * StringListDialog, so onClick dispatches by view id and onItemSelected dispatches by pickerType.
 */
public class OrderDetailsActivity extends BaseActivity implements View.OnClickListener, StringListDialog.StringSelectListener {

    private static final String TAG = "OrderDetailsActivity";
    private LinearLayout backLayout;
    private TextView rightButton;
    private LinearLayout payLayout;
    private TextView titleView;
    private TextView departureTimeView;
    private TextView departureStationView;
    private TextView arriveStationView;
    private TextView vehicleTypeView;
    private TextView priceView;
    private TextView startStationView;
    private TextView endStationView;
    private TextView startTimeView;
    private TextView priceTwoView;
    private TextView carNumberView;
    private TextView seatView;
    private TextView runTimeView;
    private TextView restTicketsView;
    private TextView totalView;
    private TextView remarkView;
    private TextView allTicketsView;
    private TextView childTicketsView;
    private TextView freeChildTicketsView;

    /**
     * The three counts are kept as the picked strings and sent unchanged as form values. They are
     * parsed to int only for the passenger check and the logged total. fullCount starts at "1",
     * the lowest full-ticket option.
     */
    private String childCount = "0";// 增加儿童票数
    private String fullCount = "1";// 增加全票票数
    private String freeChildCount = "0";// 添加免费儿童票数

    /**
     * Replaced by a new dialog on each picker click.
     */
    StringListDialog dialog;
    private List<String> fullOptions = new ArrayList<>();
    private List<String> childOptions = new ArrayList<>();
    private List<String> freeChildOptions = new ArrayList<>();

    private LongBusBean bus;
    /**
     * Records which picker was opened last: "0" full, "1" child, "2" free child. It is assigned
     * after dialog.show(), which is enough because a value can only be chosen after the click
     * handler has returned.
     */
    private String pickerType = "0";
    /**
     * Both part totals are kept so either picker can rebuild totalPrice without recomputing the
     * other part.
     */
    private float fullTotal = 0.f;// 全票总金额
    private float childTotal = 0.f;// 儿童票总金额
    /**
     * Text form of fullTotal + childTotal, passed to the confirmation screen as "total". It starts
     * as the raw price string of one ticket.
     */
    private String totalPrice = "";
    private String pendingRemark = "";
    /**
     * Filled by resultCallback; the handler reads only element 0.
     */
    List<OrderTicketsBean> orders;

    /**
     * Whole-number unit price parsed from bus.getPrice(). A price string that is not an integer
     * makes Integer.parseInt throw in initViews.
     */
    private int fullPrice = 0;

    private ImageView tripToggleIcon;
    private LinearLayout tripInfoLayout;
    /**
     * selectedKeys holds one "ID number + name" key per passenger in selectedPassengers. It is
     * used only for membership tests and removal by value.
     */
    private List<LongBusPassengerInfo> selectedPassengers;
    private List<String> selectedKeys;
    private MyListView passengerListView;
    private SelectedPassengerAdapter adapter;
    private TextView addPassengerView;
    private PreferenceUtils cancelTimeStore;

    /**
     * Read from the launching intent. The values 4 and 16 decide how onCreate reads passengers
     * from that intent.
     */
    private int requestCode = -1;//上一页面跳转过来的页面的识别码

    /**
     * Builds the three picker lists. Full is "1" to "5" and child is "0" to "5". Free child runs
     * from "0" up to one less than the remaining child count, so a remaining count of "3" gives
     * "0","1","2", and "0" gives an empty list. It needs bus to be set first.
     */
    private void initTicketOptions() {
        fullOptions.clear();
        fullOptions.add("1");
        fullOptions.add("2");
        fullOptions.add("3");
        fullOptions.add("4");
        fullOptions.add("5");

        childOptions.clear();
        childOptions.add("0");
        childOptions.add("1");
        childOptions.add("2");
        childOptions.add("3");
        childOptions.add("4");
        childOptions.add("5");
        // Throws NumberFormatException if the remaining child count is not a plain integer.
        int number = Integer.parseInt(bus.getRemainChildNum());
        freeChildOptions.clear();
        for (int i = 0; i < number; i++) {
            freeChildOptions.add(i+"");
        }
    }

    /**
     * Sends the order only after two gates pass: a stored phone exists, and the paid ticket count
     * matches the passenger list. Otherwise it opens login or shows an alert and returns.
     */
    private void submitOrder() {
        // Without a stored phone the user is sent to LoginActivity and nothing is posted.
        if (TextUtils.isEmpty(AppDataStore.getEncodedPhone(this))) {
            startActivity(new Intent(this, LoginActivity.class));
            return;
        }
        // Only full and child tickets need a named passenger; free children are excluded. For
        // example, 2 full + 1 child requires exactly 3 selected passengers.
        if ((Integer.parseInt(fullCount) + Integer.parseInt(childCount)) != selectedPassengers.size()) {
            new AlertDialog.Builder(this)
                    .setTitle("提示")
                    .setMessage("全票数 + 童票数 = 选择的乘客数！免票儿童无需添加乘客信息。")
                    .setPositiveButton("知道了",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            }
                    )
                    .create()
                    .show();
            return;
        }

        // Used only in the log line below.
        int number = Integer.parseInt(fullCount) + Integer.parseInt(freeChildCount) + Integer.parseInt(childCount);
        // Builds the passengers JSON array by hand. A comma is prepended only once the builder
        // holds more than the opening "[". The first object sees length 1 and gets no comma; each
        // later one gets a comma.
        StringBuilder booking = new StringBuilder();
        booking.append("[");
        for (int i = 0; i < selectedPassengers.size(); i++) {
            JSONObject object =new JSONObject();
            try {
                object.put("idCardNo", selectedPassengers.get(i).getPassengerIdCardNo());
                // Each passenger's phone goes through CryptoUtil.encrypt, while ID number and name
                // go in as stored.
                object.put("mobilePhone", CryptoUtil.encrypt(selectedPassengers.get(i).getPassengerPhone()));
                object.put("realName",  selectedPassengers.get(i).getPassengerName());
                booking.append(booking.length() > 1 ? "," : "").append(object.toString());
            } catch (JSONException e) {
            }
        }
        booking.append("]");
        Log.i(TAG, "requestData,number=" + number);

        // The booker's name, ID and phone come from AppDataStore, not from the passenger list.
        List<NameValuePair> urlList = new ArrayList<NameValuePair>();
        urlList.add(new BasicNameValuePair("arrStationCode", bus.getArrStationCode()));
        urlList.add(new BasicNameValuePair("halfCounts", childCount));
        urlList.add(new BasicNameValuePair("exeCounts", fullCount));
        urlList.add(new BasicNameValuePair("freeHalfCounts", freeChildCount));
        urlList.add(new BasicNameValuePair("name", AppDataStore.getName(this)));
        urlList.add(new BasicNameValuePair("certNo", AppDataStore.getIdCard(this)));
        urlList.add(new BasicNameValuePair("carTrip", bus.getCarTrip()));
        urlList.add(new BasicNameValuePair("date", bus.getDate()));
        urlList.add(new BasicNameValuePair("telephone", AppDataStore.getEncryptedPhone(OrderDetailsActivity.this)));
        urlList.add(new BasicNameValuePair("passengers", booking.toString()));
        // The loading indicator shown here is dismissed in resultCallback whatever the result.
        showLoading();
        apiClient.postTaxiForm("longBus/orderTickets/?", urlList, (byte) 20, resultCallback);
    }

    /**
     * Message 1001 is the only one handled. It needs orders to hold at least one element. finish()
     * removes this form, so back from the confirmation screen does not return here.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1001) {
                Intent intent = new Intent(OrderDetailsActivity.this, OrderConfirmActivity.class);
                intent.putExtra("bean", bus);
                intent.putExtra("order", orders.get(0).getOrderNo());
                intent.putExtra("total", totalPrice);
                startActivity(intent);
                finish();
            }
        }
    };

    /**
     * A null status leaves the user on this form with no message. A non-null one is cast to the
     * order list, and navigation is handed to the handler through message 1001.
     */
    DataCallback resultCallback = new DataCallback() {
        @Override
        public void onResult(Object status) {
            dismissLoading();
            if (status != null) {
                orders = (List<OrderTicketsBean>) status;
                handler.sendEmptyMessage(1001);
            }
        }
    };

    /**
     * 初始化界面控件
     */
    private void initViews() {
        // Must run after bus is read and selectedPassengers exists, since it fills text from bus
        // and builds the adapter on that list.
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        rightButton = (TextView) findViewById(R.id.right);
        rightButton.setBackgroundResource(R.drawable.home);
        rightButton.setText("");
        rightButton.setOnClickListener(this);
        rightButton.setVisibility(View.GONE);

        payLayout = (LinearLayout) findViewById(R.id.pay_layout);
        payLayout.setOnClickListener(this);

        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("填写订单");

        departureTimeView = (TextView) findViewById(R.id.text_time);
        departureTimeView.setText(AppUtils.formatDate(bus.getDate()) + " " + bus.getTime() + "发车");
        departureStationView = (TextView) findViewById(R.id.text_start);
        departureStationView.setText(bus.getSetOutStation());
        arriveStationView = (TextView) findViewById(R.id.text_end);
        arriveStationView.setText(bus.getArriveStation());
        vehicleTypeView = (TextView) findViewById(R.id.text_type);
        vehicleTypeView.setText(bus.getVehicleLevel());
        priceView = (TextView) findViewById(R.id.text_price);
        // Starts as the single-ticket price; updateFullTotal and updateChildTotal later overwrite
        // it with the order total.
        priceView.setText("￥" + bus.getPrice());

        startStationView = (TextView) findViewById(R.id.text_start_two);
        startStationView.setText(bus.getStartStation());
        endStationView = (TextView) findViewById(R.id.text_end_two);
        endStationView.setText(bus.getEndStation());
        startTimeView = (TextView) findViewById(R.id.start_time);
        startTimeView.setText(bus.getTime());
        priceTwoView = (TextView) findViewById(R.id.text_price_two);
        priceTwoView.setText(bus.getPrice() + "元");

        carNumberView = (TextView) findViewById(R.id.text_car_number);
        carNumberView.setText(bus.getCarTrip());
        seatView = (TextView) findViewById(R.id.text_seat);
        seatView.setText(bus.getSeat());
        runTimeView = (TextView) findViewById(R.id.text_run_time);
        runTimeView.setText(bus.getMileage() + "公里");
        restTicketsView = (TextView) findViewById(R.id.text_rest);
        restTicketsView.setText(bus.getLeftTicket());
        totalView = (TextView) findViewById(R.id.text_total);
        totalView.setText("￥" + bus.getPrice());


        allTicketsView = (TextView) findViewById(R.id.text_all);
        allTicketsView.setOnClickListener(this);
        childTicketsView = (TextView) findViewById(R.id.text_child);
        childTicketsView.setOnClickListener(this);
        freeChildTicketsView = (TextView) findViewById(R.id.text_child_free);
        freeChildTicketsView.setOnClickListener(this);
        remarkView = (TextView) findViewById(R.id.text_remark);
        remarkView.setOnClickListener(this);

        cancelTimeStore = new PreferenceUtils(this, "cancel_time");
        initTicketOptions();
        // Both start from one full ticket, matching the default fullCount of "1", with childTotal
        // still 0.
        fullTotal = fullPrice = Integer.parseInt(bus.getPrice());
        orders = new ArrayList<>();
        totalPrice = bus.getPrice();

        tripToggleIcon = (ImageView) findViewById(R.id.show_or_hide_trip_info);
        tripInfoLayout = (LinearLayout) findViewById(R.id.trip_info);
        tripToggleIcon.setOnClickListener(this);
        addPassengerView = (TextView) findViewById(R.id.add_passenger);
        addPassengerView.setOnClickListener(this);
        passengerListView = (MyListView) findViewById(R.id.select_passenger_list);
        adapter = new SelectedPassengerAdapter(this, selectedPassengers);
        adapter.setListener(new SelectedPassengerAdapter.PassengerDeleteListener() {
            @Override
            public void onItemDelete(View v, int index) {
                // Removes the passenger by position and then its key by value, so both lists stay
                // in step after a delete.
                LongBusPassengerInfo bean =  selectedPassengers.remove(index);
                String key = StringUtils.join(new String[] {bean.getPassengerIdCardNo(), bean.getPassengerName()});
                selectedKeys.remove(key);
                Log.i(TAG, "adapter.setBottonClick,selecedIcList.size()=" + selectedKeys.size());
                adapter.notifyDataSetChanged();
            }
        });
        passengerListView.setAdapter(adapter);
    }

    /**
     * 添加乘客
     *
     * @param selectInfo LongBusPassengerInfo
     */
    private void addPassenger(LongBusPassengerInfo selectInfo) {
        // A null argument is ignored. Two entries with the same ID number but different names give
        // different keys and are both kept.
        if (selectInfo != null) {
            String key = StringUtils.join(new String[]{selectInfo.getPassengerIdCardNo(), selectInfo.getPassengerName()});
            if (!selectedKeys.contains(key)) { //排除重复
                selectedKeys.add(key);
                selectedPassengers.add(selectInfo);
            }
        }
    }

    /**
     * 批量添加乘客
     * @param passengerInfoList  List<LongBusPassengerInfo>
     */
    private void addPassengers(List<LongBusPassengerInfo> passengerInfoList) {
        // A null or empty list does nothing.
        if (passengerInfoList != null && passengerInfoList.size() > 0) {
            for (LongBusPassengerInfo bean : passengerInfoList) {
               addPassenger(bean);
            }
        }
    }

    /**
     * 改变全票数量  计算总金额
     *
     * @param numTicket 票数  fullCount
     * @param price 单价 fullPrice
     * @return 总金额
     */
    private String updateFullTotal(String numTicket, int price) {
        if (TextUtils.isEmpty(numTicket)) {
            return "";
        }

        fullTotal = price * Integer.valueOf(numTicket);
        totalPrice = fullTotal + childTotal + "";
        priceView.setText("￥" + totalPrice);
        totalView.setText("￥" + totalPrice);
        return totalPrice;
    }

    /**
     * 改变童票数量 计算总金额
     *
     * @param numTicket 票数childCount
     * @param price 单价
     * @return 总金额
     */
    private String updateChildTotal(String numTicket, String price) {
        if (TextUtils.isEmpty(numTicket)) {
            return "";
        }
        // The child price is parsed as a float, so "60.5" with count "2" gives childTotal 121.0.
        childTotal = Integer.valueOf(numTicket) * Float.parseFloat(price);
        totalPrice = fullTotal + childTotal + "";
        priceView.setText("￥" + totalPrice);
        totalView.setText("￥" + totalPrice);
        return totalPrice;
    }

    @Override
    public void onItemSelected(String value) {

        // The return values of the update methods are not used here; each branch also stores the
        // picked value in its count field.
        if (pickerType.equals("0")) {
            allTicketsView.setText("全票数             " + value + "张");
            updateFullTotal(value, fullPrice);
            fullCount = value;
        } else if (pickerType.equals("1")) {
            childTicketsView.setText("童票数             " + value + "张");
            childCount = value;
            updateChildTotal(value, bus.getHalfPrice());
        } else if (pickerType.equals("2")) {

            // Compares strings lexicographically, which matches numeric order for single-digit
            // values such as "2" against "3". A rejected value leaves freeChildCount and its label
            // unchanged.
            if (fullCount.compareTo(value) < 0) {
                new AlertDialog.Builder(this)
                        .setMessage("一张全票价旅客最多可购买免费儿童票一张,请点击【售票、取票、退改签说明】查看更多信息。")
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                    }
                                })
                        .create()
                        .show();
            } else {
                freeChildCount = value;
                freeChildTicketsView.setText("免费童票数     " + value + "张");
            }
        }
    }

    /**
     * 乘客信息选择后返回
     * @param data intent
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Result code 2 carries a list and 8 carries one passenger. Any other code only refreshes
        // the list. The requestCode parameter hides the field of the same name.
        super.onActivityResult(requestCode, resultCode, data);
        Log.i(TAG, "onActivityResult,requestCode="+requestCode+",resultCode="+resultCode);
        if (2 == resultCode) {
            List<LongBusPassengerInfo> passengerInfoBeanList = (List<LongBusPassengerInfo>) data.getSerializableExtra("passengerInfoBeanList");
            addPassengers(passengerInfoBeanList);
        } else if (8 == resultCode) {
            LongBusPassengerInfo backInfo = (LongBusPassengerInfo)data.getSerializableExtra("passengerInfoBean");
            Log.i(TAG, "onActivityResult,backInfo=" + backInfo);
            addPassenger(backInfo);
        }
        Log.i(TAG, "onActivityResult,selecedDataList.size()=" + selectedPassengers.size());
        // Needed because the adapter shares selectedPassengers and is not told of additions any
        // other way.
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.right:
                startActivity(new Intent(this,MainActivity.class));
                finish();
                break;
            case R.id.show_or_hide_trip_info:
                if (tripInfoLayout.getVisibility() == View.GONE) {
                    tripInfoLayout.setVisibility(View.VISIBLE);
                    tripToggleIcon.setImageResource(R.drawable.button_putaway);
                } else {
                    tripInfoLayout.setVisibility(View.GONE);
                    tripToggleIcon.setImageResource(R.drawable.button_unfolded);
                }
                break;
            case R.id.add_passenger:
                // Launched with 64 both as extra and request code; the passengers come back
                // through onActivityResult.
                Intent intent = new Intent(OrderDetailsActivity.this, AddPassenger.class);
                intent.putExtra("title", "添加乘客");
                intent.putExtra("right", "完成");
                intent.putExtra("REQUEST_CODE", 64);
                startActivityForResult(intent, 64);
                break;
            case R.id.text_all:
                // Each picker builds a fresh dialog over its prepared option list.
                dialog = new StringListDialog(this);
                dialog.setItems(fullOptions);
                dialog.setOnItemSelectedListener(this);
                dialog.show();
                pickerType = "0";
                break;
            case R.id.text_child:
                dialog = new StringListDialog(this);
                dialog.setItems(childOptions);
                dialog.setOnItemSelectedListener(this);
                dialog.show();
                pickerType = "1";
                break;
            case R.id.text_child_free:
                dialog = new StringListDialog(this);
                dialog.setItems(freeChildOptions);
                dialog.setOnItemSelectedListener(this);
                dialog.show();
                pickerType = "2";
                break;
            case R.id.text_remark:
                // Opened without a result; nothing from it returns to this screen.
                startActivity(new Intent(this,TicketRemarkActivity.class));
                break;
            case R.id.pay_layout:
                submitOrder();
                break;
            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_details);
        // The trip bean must be present; initTicketOptions and initViews read it without a null
        // check.
        bus = (LongBusBean) getIntent().getSerializableExtra("bean");
        requestCode = getIntent().getIntExtra("REQUEST_CODE", -1);
        // Both lists must exist before passengers from the intent are added and before
        // initViews, because the adapter is built on this same selectedPassengers list and only
        // sees later changes through notifyDataSetChanged.
        if (selectedPassengers == null) {
            selectedPassengers = new ArrayList<>();
        }
        if (selectedKeys == null) {
            selectedKeys = new ArrayList<>();
        }
        // 4 delivers a passenger list and 16 a single passenger; any other code starts with no
        // passengers.
        if (requestCode == 4) {
            addPassengers((List<LongBusPassengerInfo>) getIntent().getSerializableExtra("passengerInfoBeanList"));
        } else if (16 == requestCode) {
            addPassenger((LongBusPassengerInfo) getIntent().getSerializableExtra("passengerInfoBean"));
        }
        Log.i(TAG, "onCreate,requestCode=" + requestCode+"selecedDataList.size()"+selectedPassengers.size());
        initViews();
    }

}
