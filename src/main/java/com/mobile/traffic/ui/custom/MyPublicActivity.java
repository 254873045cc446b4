/*
 * Hub screen for the user's bus features. It shows the user's name from AppDataStore and turns
 * taps on the back bar and on four entries into navigation. The two target screens each serve two
 * entries, told apart by a "flag" string extra of "0" or "1".
 */
package com.mobile.traffic.ui.custom;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.BaseActivity;

/**
 * 我的公交
 */
public class MyPublicActivity extends BaseActivity implements View.OnClickListener{

    private LinearLayout backLayout;
    private TextView titleText;//标题
    private TextView tipsText;
    private TextView myCustomText;
    private TextView myOrderText;
    private TextView myCarText;
    private TextView myLikeText;

    /**
     * Binds each view and registers this activity as the click listener for the back bar and the
     * four entry texts. onClick dispatches on the view id, so any view added here needs a matching
     * case there.
     */
    private void initViews(){
        //返回
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        titleText = (TextView)findViewById(R.id.title);
        titleText.setText("我的公交");
        tipsText = (TextView)findViewById(R.id.text_tips);
        tipsText.setText(AppDataStore.getName(this));
        myCustomText = (TextView) findViewById(R.id.text_my_custom);
        myCustomText.setOnClickListener(this);
        myOrderText = (TextView)findViewById(R.id.text_my_order);
        myOrderText.setOnClickListener(this);
        myCarText = (TextView)findViewById(R.id.text_my_car);
        myCarText.setOnClickListener(this);
        myLikeText = (TextView)findViewById(R.id.text_my_like);
        myLikeText.setOnClickListener(this);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because findViewById only finds views in the
        // content view and would return null before it.
        setContentView(R.layout.activity_my_public);
        initViews();
    }

    @Override
    public void onClick(View view) {
        // Entries map as follows: my custom goes to MyCustomActivity with flag "0", my like to
        // MyCustomActivity with flag "1", my order to MyOrderActivity with flag "0", and my car to
        // MyOrderActivity with flag "1". The flag is put as a String, not an int.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.text_my_custom:
                Intent cus = new Intent(MyPublicActivity.this,MyCustomActivity.class);
                cus.putExtra("flag","0");
                startActivity(cus);
                break;
            case R.id.text_my_order:
                Intent order = new Intent(MyPublicActivity.this,MyOrderActivity.class);
                order.putExtra("flag","0");
                startActivity(order);
                break;
            case R.id.text_my_car:
                Intent car = new Intent(MyPublicActivity.this,MyOrderActivity.class);
                car.putExtra("flag","1");
                startActivity(car);
                break;
            case R.id.text_my_like:
                Intent like = new Intent(MyPublicActivity.this,MyCustomActivity.class);
                like.putExtra("flag","1");
                startActivity(like);
                break;
        }
    }
}
