/*
 * Shows a static help screen. It has a grid of services from MenuAdapter2, where each tap opens
 * CarHelpActivity with a title chosen by grid position, and a list of three fixed help questions
 * shown through HelpAdapter. The back button finishes the activity.
 */
package com.mobile.traffic.ui.center;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.HelpAdapter;
import com.mobile.traffic.adapter.MenuAdapter2;
import com.mobile.traffic.bean.MenuBean;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.widget.MyGridView;
import com.mobile.traffic.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description: 帮助中心.
 */

public class HelpActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private LinearLayout backButton;
    private MyGridView serviceGrid;
    private MyListView helpList;
    private ArrayList<MenuBean> menuItems;
    private List<String>helpTitles;
    MenuAdapter2 gridAdapter;
    HelpAdapter listAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_help);
        initViews();
    }

    /**
     * 初始化“帮助中心”.
     */
    private void initViews() {
        backButton = (LinearLayout) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setText("帮助中心");
        serviceGrid = (MyGridView) findViewById(R.id.gridview);
        helpList = (MyListView) findViewById(R.id.listview);

        menuItems = new ArrayList<>();
        helpTitles = new ArrayList<>();

        gridAdapter = new MenuAdapter2(this);
        serviceGrid.setAdapter(gridAdapter);
        // The questions are fixed in code and appear in the order they are added.
        helpTitles.add("怎么查看我的订单");
        helpTitles.add("怎么删除订单");
        helpTitles.add("怎么查看未提交订单");
        listAdapter = new HelpAdapter(this, helpTitles);
        helpList.setAdapter(listAdapter);

        serviceGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // The same target activity serves every service; only the titleStr extra varies.
                Intent intent = new Intent(HelpActivity.this, CarHelpActivity.class);
                // The mapping uses position alone, so reordering the grid's items changes which
                // title each opens. For example, position 2 sends "汽车购票帮助中心", and positions past 4
                // start CarHelpActivity without any titleStr extra.
                switch (i) {
                    case 0:
                        intent.putExtra("titleStr", "出租车电召帮助中心");
                        break;
                    case 1:
                        intent.putExtra("titleStr", "旅游包车帮助中心");
                        break;
                    case 2:
                        intent.putExtra("titleStr", "汽车购票帮助中心");
                        break;
                    case 3:
                        intent.putExtra("titleStr", "定制公交帮助中心");
                        break;
                    case 4:
                        intent.putExtra("titleStr", "学生关爱帮助中心");
                        break;
                }
                startActivity(intent);
            }
        });
    }


    @Override
    public void onClick(View view) {
        // Only the back view has this listener attached, so every other id falls to the empty
        // default.
        switch (view.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }
}
