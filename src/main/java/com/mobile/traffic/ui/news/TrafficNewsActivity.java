/*
 * Shows traffic news in a pull-to-load list, requesting 20 items per page from a fixed endpoint
 * through HttpUtils. The JSON callback parses each reply into a PagedResult and appends its items
 * to this activity's own newsList. It then signals handler, whose showNews rebuilds the adapter
 * and scrolls to the first new item. Pull-to-refresh only closes the indicators; only load-more
 * fetches.
 */
package com.mobile.traffic.ui.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.reflect.TypeToken;
import com.mobile.traffic.R;
import com.mobile.traffic.adapter.TrafficNewsAdapter;
import com.mobile.traffic.bean.PagedResult;
import com.mobile.traffic.bean.TrafficNewsBean;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ApiResponse;
import com.mobile.traffic.utils.HttpUtils;
import com.mobile.traffic.utils.JsonResponseCallback;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.pull.XListView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.Call;

public class TrafficNewsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	/**
	 * The page number is one-based and advances only after a reply with code 0.
	 */
	private int pageNumber = 1;
	private LinearLayout backButton;
	private TextView titleView;
	private String title;
	private XListView listView;
	private List<TrafficNewsBean> newsList;
	private TrafficNewsAdapter adapter;
	private boolean firstLoad = true;
	private int previousSize = 0;
	
	private void initViews() {
		listView = (XListView) findViewById(R.id.listview);
		listView.setPullLoadEnable(true);
		listView.setXListViewListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("" + title);
		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);
		newsList = new ArrayList<TrafficNewsBean>();
		loadNews();
	}

	private void loadNews() {
		String link = "http://traffic.example/smart-traffic/back/news/getTrafficNewsList";
		link += "?pageNumber=" + pageNumber + "&pageSize=20";
		// The TypeToken keeps the generic type PagedResult<TrafficNewsBean>, which erasure would
		// otherwise lose, so the callback can parse data into it.
		TypeToken<PagedResult<TrafficNewsBean>> type = new TypeToken<PagedResult<TrafficNewsBean>>() {};
		JsonResponseCallback jsonResponseCallback = new JsonResponseCallback<PagedResult<TrafficNewsBean>>(type) {
			@Override
			public void onResult(Call call, ApiResponse result) {
				if(0 == result.getCode()) {
					// previousSize is recorded before the append. With 20 items shown and 20 more
					// arriving it is 20, so the list scrolls to item 20, the first of the new
					// page.
					previousSize = newsList.size();
					// getDatas returns an array, which is wrapped in a list so it can be appended.
					newsList.addAll(new ArrayList<>(Arrays.asList(((PagedResult<TrafficNewsBean>) result.getData()).getDatas())));
					int curPage = pageNumber;
					int totalPage = ((PagedResult<TrafficNewsBean>) result.getData()).getTotalPages();
					pageNumber += 1;
					handler.sendEmptyMessage(1001);
				} else {
					listView.stopLoadMore();
					ToastUtils.showToast(TrafficNewsActivity.this, getString(R.string.nodata_tryagain), Toast.LENGTH_SHORT);
				}
			}
		};
		// The request is sent as GET with an empty body; the callback above handles the reply.
		HttpUtils.enqueueRequest(this, link, "", "GET", jsonResponseCallback);
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				showNews();
				break;
			}
		}
	};
	
	private void showNews() {
		listView.stopRefresh();
		listView.stopLoadMore();
		// A new adapter is built over the whole list for each page.
		adapter = new TrafficNewsAdapter(this, newsList);
		listView.setAdapter(adapter);
		if(firstLoad) {
			listView.setSelection(0);
		} else {
			listView.setSelection(previousSize);
		}
	}
	
	@Override
	public void onRefresh() {
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		loadNews();
		firstLoad = false;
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
		// Reuses the realtime news layout, which provides the list, title and back views.
		setContentView(R.layout.activity_realtime_news);
		title = getIntent().getStringExtra("title");
		initViews();
	}
	
	
}
