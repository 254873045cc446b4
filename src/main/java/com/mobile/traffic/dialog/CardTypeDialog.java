package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.SpinnerOptionAdapter;

/**
 * Shows the card types of the given adapter with a confirm and a cancel button. A row tap goes to
 * the item listener with the row view (its tag is the adapter's SpinnerViewHolder); both buttons
 * go to the click listener, which tells them apart by R.id.select_confim / R.id.select_cancel.
 */
public class CardTypeDialog extends Dialog {

	private SpinnerOptionAdapter<?> adapter;

	private SpinnerOptionAdapter.OnItemClickListener itemClickListener;

	private Button confirmButton;

	private Button cancelButton;

	public CardTypeDialog(Context context, SpinnerOptionAdapter<?> adapter) {
		super(context);
		this.adapter = adapter;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_card_type);

		ListView listView = (ListView) findViewById(R.id.card_type_list);
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (itemClickListener != null) {
					itemClickListener.onItemClick(view, position);
				}
			}
		});
		confirmButton = (Button) findViewById(R.id.select_confim);
		cancelButton = (Button) findViewById(R.id.select_cancel);
	}

	public void setOnItemClickListener(SpinnerOptionAdapter.OnItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public void setClickListener(View.OnClickListener listener) {
		confirmButton.setOnClickListener(listener);
		cancelButton.setOnClickListener(listener);
	}

	/**
	 * Rebinds the rows first, so the mark follows the adapter's current selected value.
	 */
	@Override
	public void show() {
		adapter.notifyDataSetChanged();
		super.show();
	}
}
