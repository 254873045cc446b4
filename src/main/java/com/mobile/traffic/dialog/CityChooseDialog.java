package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StringListAdapter;

import java.util.Arrays;
import java.util.List;

/**
 * Picks the start station of a long-distance bus trip. The stations are the two that
 * BuyTicketActivity also keeps in its stationNames; the caller only passes a context.
 */
public class CityChooseDialog extends Dialog {

	public interface CityChooseListener {
		void onCitySelected(String cityName);
	}

	private static final List<String> STATIONS = Arrays.asList("溧阳总站", "溧阳东站");

	private CityChooseListener listener;

	public CityChooseDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_string_list);
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		listView.setAdapter(new StringListAdapter(context, STATIONS));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				dismiss();
				if (listener != null) {
					listener.onCitySelected(STATIONS.get(position));
				}
			}
		});
	}

	public void setOnCitySelectedListener(CityChooseListener listener) {
		this.listener = listener;
	}
}
