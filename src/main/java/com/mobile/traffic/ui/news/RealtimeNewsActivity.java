/*
 * Shows a pull-to-load list of news fetched page by page from a fixed endpoint. The news type
 * comes from the title extra. Each non-null page is appended to the shared
 * AppDataStore.recommendNews list, and handler then runs showNews, which rebuilds the adapter and
 * scrolls to the first new item. Only load-more fetches; pull-to-refresh just closes the
 * indicators.
 */
package com.mobile.traffic.ui.news;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.FlashNewsAdapter;
import com.mobile.traffic.bean.NewsBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.pull.XListView;

import java.util.ArrayList;
import java.util.List;

public class RealtimeNewsActivity extends BaseActivity implements XListView.IXListViewListener, View.OnClickListener {
	private int pageIndex = 0;
	private String newsType = "1";
	private LinearLayout backButton;
	private TextView titleView;
	private String title;
	private XListView listView;
	private List<NewsBean> newsList;
	private FlashNewsAdapter adapter;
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
		newsList = new ArrayList<NewsBean>();
		// The shared list is cleared so each opening starts at page 0 without items left from an
		// earlier visit.
		AppDataStore.recommendNews.clear();
		// The fixed title string selects type "1"; any other title selects "2".
		if(title.equals("时空快讯")) {
			newsType = "1";
		} else {
			newsType = "2";
		}
		loadNews(newsType);
	}

	private void loadNews(String type) {
		String link = "http://news.example/interface/api.php";
		// The page size is fixed at 10, and pageIndex is zero-based.
		link += "?pageIndex=" + pageIndex + "&pageCount=" + "10" + "&newsType=" + type;
		apiClient.requestUrl(link, (byte) 12, callback);
	}
	
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1001:
				showNews();
				break;
			case 1002:
				listView.stopLoadMore();
				ToastUtils.showToast(RealtimeNewsActivity.this, getString(R.string.nodata_tryagain), Toast.LENGTH_SHORT);
				break;
			}
		}
	};
	
	@SuppressWarnings("unchecked")
	DataCallback callback = new DataCallback() {
		@Override
		public void onResult(Object obj) {
			if(null != obj) {
				newsList = (List<NewsBean>) obj;
				pageIndex += 1;
				// previousSize is taken before the append so it indexes the first new item. With
				// 10 items shown and 10 more arriving, it is 10 and the list grows to 20.
				previousSize = AppDataStore.recommendNews.size();
				AppDataStore.recommendNews.addAll(newsList);
				handler.sendEmptyMessage(1001);
			} else {
				// On a null reply pageIndex is unchanged, so the next load-more requests the same
				// page again.
				handler.sendEmptyMessage(1002);
			}
		}
	};

	private void showNews() {
		listView.stopRefresh();
		listView.stopLoadMore();
		adapter = new FlashNewsAdapter(this, AppDataStore.recommendNews);
		listView.setAdapter(adapter);
		// The first load stays at the top; later loads jump to previousSize so the freshly set
		// adapter shows the new page.
		if(firstLoad) {
			listView.setSelection(0);
		} else {
			listView.setSelection(previousSize);
		}
	}
	
	@Override
	public void onRefresh() {
		// Nothing is fetched here; the header closes and its time text is set to a fixed label.
		listView.stopRefresh();
		listView.stopLoadMore();
		listView.setRefreshTime("刚刚");
	}

	@Override
	public void onLoadMore() {
		loadNews(newsType);
		// firstLoad is cleared so every page after the first scrolls to previousSize.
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
		setContentView(R.layout.activity_realtime_news);
		title = getIntent().getStringExtra("title");
		initViews();
	}
	
	
}
