/*
 * Shows traffic news items, each row with a title image, a title and a publish time. Tapping the
 * row's content area opens NewsDetailsActivity with the item's title, link and a fixed module
 * label. Images are fetched through the shared ImageLoader instance, and each ImageView is tagged
 * with its URL before display is requested. The item list is kept, not copied.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.TrafficNewsBean;
import com.mobile.traffic.loadimage.ImageLoader;
import com.mobile.traffic.ui.news.NewsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class TrafficNewsAdapter extends BaseAdapter {

	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	List<TrafficNewsBean> items = new ArrayList<TrafficNewsBean>();

	/**
	 * Caches the row's four views in its tag so recycled rows skip the lookups.
	 */
	class NewsHolder {
		ImageView imageView;
		TextView titleView;
		TextView timeView;
		LinearLayout contentLayout;
	}

	public TrafficNewsAdapter(Context context, List<TrafficNewsBean> items) {
		this.context = context;
		this.items = items;
		this.imageLoader = ImageLoader.getInstance();
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		NewsHolder holder;
		View view;

		if (null == convertView) {
			holder = new NewsHolder();
			view = inflater.inflate(R.layout.item_traffic_news, null);
			holder.imageView = (ImageView) view.findViewById(R.id.iv_title);
			holder.titleView = (TextView) view.findViewById(R.id.tv_title);
			holder.timeView = (TextView) view.findViewById(R.id.tv_time);
			holder.contentLayout = (LinearLayout) view.findViewById(R.id.news_content);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (NewsHolder) view.getTag();
		}

		final TrafficNewsBean bean = items.get(position);
		// Only items with a title URL request an image. The view is tagged with that URL first,
		// then display and flush are called on the loader.
		if (null != bean.getTitleUrl()) {
			holder.imageView.setTag(bean.getTitleUrl());
			imageLoader.display(bean.getTitleUrl(), holder.imageView);
			imageLoader.flush();
		}
		holder.titleView.setText(bean.getNewsTitle());
		// publishTime is yyyyMMddHHmm..., shown as yyyy/MM/dd HH:mm
		String publishTime = bean.getPublishTime();
		// Needs at least 12 characters, or substring throws. For example, "123456789012" becomes
		// "1234/56/78 90:12".
		StringBuilder builder = new StringBuilder();
		builder.append(publishTime.substring(0, 4)).append("/");
		builder.append(publishTime.substring(4, 6)).append("/");
		builder.append(publishTime.substring(6, 8)).append(" ");
		builder.append(publishTime.substring(8, 10)).append(":");
		builder.append(publishTime.substring(10, 12));
		holder.timeView.setText(builder.toString());
		// The listener is replaced on every bind and captures the final bean, so a reused row
		// opens the item it shows now.
		holder.contentLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailsActivity.class);
				intent.putExtra("title", bean.getNewsTitle());
				intent.putExtra("link", bean.getUrl());
				intent.putExtra("module", "交通新闻");
				context.startActivity(intent);
			}
		});

		return view;
	}
}
