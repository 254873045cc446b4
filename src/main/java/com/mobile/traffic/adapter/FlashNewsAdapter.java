/*
 * Binds a list of NewsBean items to item_news rows, showing title, description and an image
 * fetched through the shared ImageLoader. getView reuses a recycled row through its view holder,
 * fills it from the item at that position, and attaches a click handler that opens
 * NewsDetailsActivity with the item's title, link and a fixed module label. The adapter keeps the
 * caller's list rather than a copy, so changes to that list appear after notifyDataSetChanged.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.NewsBean;
import com.mobile.traffic.loadimage.ImageLoader;
import com.mobile.traffic.ui.news.NewsDetailsActivity;

import java.util.ArrayList;
import java.util.List;

public class FlashNewsAdapter extends BaseAdapter {

	private Context context;
	LayoutInflater inflater;
	/**
	 * The empty list is replaced by the constructor argument; a null argument makes getCount throw
	 * NullPointerException on size().
	 */
	List<NewsBean> newsList = new ArrayList<NewsBean>();

	ImageLoader imageLoader;

	public FlashNewsAdapter(Context context, List<NewsBean> newsList) {
		this.context = context;
		this.newsList = newsList;

		imageLoader = ImageLoader.getInstance();
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	class FlashNewsViewHolder {
		ImageView imageView;
		TextView titleView, contentView;
		RelativeLayout layout;
	}

	@Override
	public int getCount() {

		return newsList.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the position itself, not the NewsBean at that position.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FlashNewsViewHolder holder = null;
		// A null convertView means there is no row to recycle. The code inflates one, looks up its
		// views once and stores them in the tag, so later binds skip findViewById.
		if (convertView == null) {
			holder = new FlashNewsViewHolder();
			convertView = inflater.inflate(R.layout.item_news, null);
			holder.imageView = (ImageView) convertView.findViewById(R.id.image);
			holder.titleView = (TextView) convertView
					.findViewById(R.id.text_title);
			holder.contentView = (TextView) convertView
					.findViewById(R.id.text_content);
			holder.layout = (RelativeLayout) convertView
					.findViewById(R.id.layout);

			convertView.setTag(holder);

		} else {
			holder = (FlashNewsViewHolder) convertView.getTag();
		}

		final NewsBean news = newsList.get(position);

		if (news.getImageurls() != null) {
			// The image view is tagged with the URL before display is requested, so the view
			// records the image it was last bound to.
			holder.imageView.setTag(news.getImageurls());

			imageLoader.displayImage(news.getImageurls(), holder.imageView);
			imageLoader.startLoading();
		}

		holder.titleView.setText(news.getTitle());
		holder.contentView.setText(news.getDesc());

		// The listener is replaced on every bind and captures this position's news, so a recycled
		// row opens its current item.
		holder.layout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewsDetailsActivity.class);
				intent.putExtra("title", news.getTitle());
				intent.putExtra("link", news.getHref());
				intent.putExtra("module", "时空快讯");
				context.startActivity(intent);
			}
		});

		return convertView;
	}
}
