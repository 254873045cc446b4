/*
 * Lists student care cards by name and card number. Tapping a row opens Html5Activity with a page
 * URL that carries the encrypted account id, that row's icNo and the encrypted phone. getView
 * reuses recycled rows through a ViewHolder tag and attaches a fresh click listener on each bind,
 * so the tap always acts on the row's current position.
 */
package com.mobile.traffic.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.bean.StudentCareCardBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.ui.center.Html5Activity;

import java.util.ArrayList;
import java.util.List;

public class StudentCareCardAdapter extends BaseAdapter {

	LayoutInflater inflater;
	private List<StudentCareCardBean> students = new ArrayList<StudentCareCardBean>();
	private Context context;

	public StudentCareCardAdapter(Context context,
			List<StudentCareCardBean> studentList) {
		this.context = context;
		this.students = studentList;
		inflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return students.size();
	}

	@Override
	public Object getItem(int position) {
		// Returns the index rather than the student entry.
		return position;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();
			convertView = inflater.inflate(R.layout.item_my_custome, null);
			holder.nameText = (TextView) convertView
					.findViewById(R.id.text_name);
			holder.icNoText = (TextView) convertView
					.findViewById(R.id.text_icNo);
			holder.layout = (LinearLayout) convertView.findViewById(R.id.layout);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// Name and card number are read straight from the list at this position on every bind.
		holder.nameText.setText(students.get(position).getStuName());
		holder.icNoText.setText(students.get(position).getIcNo());
		// A new listener per bind keeps a recycled row tied to its current position. The icNo is
		// read from students again at click time, so it reflects whatever entry sits at that index
		// then.
		holder.layout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, Html5Activity.class);
				intent.putExtra("title", "我的定制");
				// The account id and phone are fetched from AppDataStore on each click, so they
				// follow whatever is stored at that moment, not at bind time.
				String url = "https://www.traffic-app.example/html5/"
						+ "myCustom.html?accountId="
						+ AppDataStore.getEncryptedId(context) +"&icNo="+students.get(position).getIcNo()+"&phone="+AppDataStore.getEncryptedPhone(context);
				intent.putExtra("url", url);
				context.startActivity(intent);
			}
		});
		return convertView;
	}

	static class ViewHolder {
		TextView nameText;
		TextView icNoText;
		LinearLayout layout;
	}
}
