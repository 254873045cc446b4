package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StringListAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list of strings to pick one from. Tapping a row closes the dialog and hands the row's text to
 * the listener.
 */
public class StringListDialog extends Dialog {

	public interface StringSelectListener {
		void onItemSelected(String text);
	}

	private List<String> items = new ArrayList<String>();

	private StringListAdapter adapter;

	private StringSelectListener listener;

	public StringListDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_string_list);
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		adapter = new StringListAdapter(context, items);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				String text = items.get(position);
				dismiss();
				if (listener != null) {
					listener.onItemSelected(text);
				}
			}
		});
	}

	/**
	 * The strings are copied, so the caller may go on changing its list. Works while showing too.
	 */
	public void setItems(List<String> items) {
		this.items.clear();
		if (items != null) {
			this.items.addAll(items);
		}
		adapter.notifyDataSetChanged();
	}

	public void setOnItemSelectedListener(StringSelectListener listener) {
		this.listener = listener;
	}
}
