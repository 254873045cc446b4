/*
 * Settings menu for one student care card, identified by the icNo extra that onCreate reads before
 * the views are wired. Each of the four rows starts another screen with that number: the card's
 * web page, the card manager, or StuCardLossActivity with status "1" or "2". The back area
 * finishes the activity. The rows share only cardIcNo, which is set once and never changed.
 */
package com.mobile.traffic.ui.stu.love;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.BaseActivity;

public class StuLoveSettingActivity extends BaseActivity implements View.OnClickListener {
    private LinearLayout backLayout;
    private TextView titleView;
    private String cardIcNo;
    private LinearLayout layoutOne, layoutTwo, layoutThree,layoutFour;

    private void initViews() {
        backLayout = (LinearLayout) findViewById(R.id.back);
        backLayout.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("设置");
        layoutOne = findViewById(R.id.layout_one);
        layoutOne.setOnClickListener(this);
        layoutTwo = findViewById(R.id.layout_two);
        layoutTwo.setOnClickListener(this);
        layoutThree = findViewById(R.id.layout_three);
        layoutThree.setOnClickListener(this);
        layoutFour = findViewById(R.id.layout_four);
        layoutFour.setOnClickListener(this);
        // The fourth row is made visible in code, whatever visibility the layout gives it.
        layoutFour.setVisibility(View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.layout_one:
                Intent oneIntent = new Intent(this, StuH5Activity.class);
                // accountId is read from AppDataStore at click time, so it belongs to the current
                // account.
                oneIntent.putExtra("url", "https://www.card-service.example/html5/studentLove2.html?" +
                        "accountId=" + AppDataStore.getEncryptedId(this)
                        + "&icNo=" + cardIcNo);
                oneIntent.putExtra("title", "学生关爱");
                startActivity(oneIntent);
                break;
            case R.id.layout_two:
                Intent twoIntent = new Intent(this, StuCardManagerActivity.class);
                twoIntent.putExtra("icNo", cardIcNo);
                startActivity(twoIntent);
                break;
            case R.id.layout_three:
                Intent lossIntent = new Intent(this, StuCardLossActivity.class);
                // layout_three and layout_four open the same activity and differ only in status:
                // "1" here and "2" below.
                lossIntent.putExtra("status", "1");
                lossIntent.putExtra("icNo", cardIcNo);
                startActivity(lossIntent);
                break;
            case R.id.layout_four:
                Intent cancelIntent = new Intent(this, StuCardLossActivity.class);
                cancelIntent.putExtra("status", "2");
                cancelIntent.putExtra("icNo", cardIcNo);
                startActivity(cancelIntent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stu_love_setting);
        // Null when the caller omits the extra; string concatenation then puts "icNo=null" into
        // the row-one URL, and the other rows pass null on.
        cardIcNo = getIntent().getStringExtra("icNo");
        initViews();
    }
}
