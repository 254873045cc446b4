/*
 * Feeds an endless banner whose pages cycle through the FirstAd list by position modulo its size.
 * Each page loads its ad image through ImageLoader and draws one indicator dot per ad. When
 * AppDataStore.weather is set, each page whose position is a multiple of the ad count becomes a
 * weather card showing temperature, icon and a city-and-date line, and the other pages hide those
 * views. Clicks open Html5Activity only for ads whose href starts with http. With an empty ad
 * list, no image, dot, weather view or click handler is set up.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.FirstAd;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.loadimage.ImageLoader;
import com.mobile.traffic.ui.center.Html5Activity;
import com.mobile.traffic.utils.AppUtils;
import com.mobile.traffic.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class WeatherBannerAdapter extends BaseAdapter {

	private Context context;
	ImageLoader imageLoader;
	LayoutInflater inflater;
	private List<FirstAd> ads = new ArrayList<FirstAd>();

	private Integer[] bannerImages = { R.drawable.test1, R.drawable.test2,
			R.drawable.test3 };

	/**
	 * Indexed by the result of AppUtils.getWeatherCode, so the order must match the codes that
	 * method returns.
	 */
	private Integer[] weatherIcons = {
			R.drawable.icon_weather_sunny, R.drawable.icon_weather_cloudy,
			R.drawable.icon_weather_yin, R.drawable.icon_weather_ficon_weather_og,
			R.drawable.icon_weather_thunder_shower, R.drawable.icon_weather_light_rain,
			R.drawable.icon_weather_moderate_rain, R.drawable.icon_weather_heavy_rain,
			R.drawable.icon_weather_rainstorm, R.drawable.icon_weather_hail,
			R.drawable.icon_weather_sleet, R.drawable.icon_weather_light_snow,
			R.drawable.icon_weather_moderate_snow,R.drawable.icon_weather_heavy_snow };
	class WeatherHolder {
		ImageView bannerView;
		TextView weatherView;
		TextView temperatureView;
		ImageView weatherIconView;
		TextView cityView;

	}

	/**
	 * Leaves ads as an empty list, so every page keeps only what the inflated layout provides.
	 */
	public WeatherBannerAdapter(Context context) {
		this.context = context;
		this.imageLoader = ImageLoader.getInstance(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	public WeatherBannerAdapter(Context context, List<FirstAd> ads) {
		this.context = context;
		this.ads = ads;
		this.imageLoader = ImageLoader.getInstance(context);
		this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}
	
	// Effectively endless so the banner can be scrolled in a loop
	@Override
	public int getCount() {
		return Integer.MAX_VALUE;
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

		WeatherHolder holder;
		View view;

		if (null == convertView) {
			holder = new WeatherHolder();
			view = inflater.inflate(R.layout.item_first, null);
			holder.bannerView = (ImageView) view.findViewById(R.id.image);
			holder.bannerView.setScaleType(ImageView.ScaleType.FIT_XY);
			holder.weatherView = (TextView) view.findViewById(R.id.text_weather);
			holder.temperatureView = (TextView) view.findViewById(R.id.text_temperature);
			holder.weatherIconView = (ImageView) view.findViewById(R.id.image_weather);
			holder.cityView = (TextView) view.findViewById(R.id.text_city);
			view.setTag(holder);
		} else {
			view = convertView;
			holder = (WeatherHolder) view.getTag();
		}

		if (0 != ads.size()) {
			// For example, with 3 ads, position 7 shows ad 7 % 3 = 1.
			holder.bannerView.setTag(ads.get(position % ads.size()).getImgUrl());
			imageLoader.display(ads.get(position % ads.size()).getImgUrl(), holder.bannerView);
			imageLoader.flush();
		}

		// The dot row is looked up each time rather than kept in the holder, and emptied of the
		// dots a recycled view still holds.
		LinearLayout included_area = (LinearLayout) view.findViewById(R.id.layout);
		included_area.removeAllViews();

		// Page indicator dots, the current one highlighted
		for (int i = 0; i < ads.size(); i++) {
			ImageView image = new ImageView(context);

			// The same modulo picks the white dot: with 3 ads at position 7, the second dot is
			// highlighted and the others use round_default.
			if (i == position % ads.size()) {
				image.setBackgroundResource(R.drawable.round_white);
			} else {
				image.setBackgroundResource(R.drawable.round_default);
			}
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT);
			// The margins are in pixels and apply on all four sides of each dot.
			params.setMargins(6, 6, 6, 6);
			image.setLayoutParams(params);

			included_area.addView(image);
		}

		// Both the weather card and the ad click handler depend on this check, so while weather is
		// null neither is set by this bind.
		if (AppDataStore.weather != null && 0 != ads.size()) {
			// Positions 0, n, 2n and so on carry the weather card, where n is the number of ads.
			if (position % ads.size() == 0) {
				holder.bannerView.setBackgroundResource(R.drawable.weather_bg);
				holder.weatherView.setText("点击查询实时天气");
				holder.temperatureView.setText(AppDataStore.weather.getTemperature());
				holder.weatherView.setVisibility(View.VISIBLE);
				holder.temperatureView.setVisibility(View.VISIBLE);
				holder.weatherIconView.setVisibility(View.VISIBLE);
				holder.cityView.setVisibility(View.VISIBLE);
				if (!TextUtils.isEmpty(AppDataStore.weather.getWeather())) {
					// The icon is set only when a weather description exists; otherwise the icon
					// view keeps its earlier background.
					holder.weatherIconView.setBackgroundResource(weatherIcons[AppUtils.getWeatherCode(AppDataStore.weather.getWeather())]);
				}
				holder.cityView.setText("溧阳市"+ DateUtils.getChineseDate());
			} else {
				// A recycled weather card goes back to a plain ad.
				holder.bannerView.setBackgroundResource(0);
				holder.weatherView.setVisibility(View.GONE);
				holder.temperatureView.setVisibility(View.GONE);
				holder.weatherIconView.setVisibility(View.GONE);
				holder.cityView.setVisibility(View.GONE);
			}

			// Brings the index into 0..size-1. The loop only runs for a negative position, because
			// Java's % then gives a negative result.
			int pos = position % ads.size();
			while (pos < 0) {
				pos += ads.size();
			}
			final FirstAd ad = ads.get(pos);

			// Only ads whose href starts with "http" get a click handler. It is set on every bind,
			// so a reused view opens the ad it shows now.
			if (null != ad.getHref() && ad.getHref().startsWith("http")) {
				holder.bannerView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context, Html5Activity.class);
						intent.putExtra("title", ad.getAdsName());
						intent.putExtra("url", ad.getHref());
						context.startActivity(intent);
					}
				});
			} else {
				holder.bannerView.setOnClickListener(null);
			}
		}
		return view;
	}
}
