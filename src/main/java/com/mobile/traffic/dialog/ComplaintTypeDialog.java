/*
 * Builds a list of names parallel to the given types, so a row's position indexes both lists. The
 * listener is read only when a row is tapped, so it may be set after construction.
 */
package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ListView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.StringListAdapter;
import com.mobile.traffic.bean.ComplaintTypeBean;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the complaint types by name. Tapping one closes the dialog and hands that type to the
 * listener.
 */
public class ComplaintTypeDialog extends Dialog {

	public interface ComplaintTypeListener {
		void onComplaintTypeSelected(ComplaintTypeBean type);
	}

	private List<ComplaintTypeBean> types;

	private ComplaintTypeListener listener;

	public ComplaintTypeDialog(Context context, List<ComplaintTypeBean> types) {
		super(context);
		this.types = types;
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_string_list);

		// Names are taken in list order, so row n shows types.get(n). The names are built once
		// while the list itself is kept, so the caller must not reorder or resize it afterwards.
		List<String> names = new ArrayList<String>();
		for (ComplaintTypeBean type : types) {
			names.add(type.getTypeName());
		}
		ListView listView = (ListView) findViewById(R.id.dialog_list);
		listView.setAdapter(new StringListAdapter(context, names));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The dialog closes before the listener runs; with no listener set, a tap only
				// closes it.
				dismiss();
				if (listener != null) {
					listener.onComplaintTypeSelected(ComplaintTypeDialog.this.types.get(position));
				}
			}
		});
	}

	public void setOnComplaintTypeSelectedListener(ComplaintTypeListener listener) {
		this.listener = listener;
	}
}
