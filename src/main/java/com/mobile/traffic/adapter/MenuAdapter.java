package com.mobile.traffic.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.traffic.R;

/**
 * Drives a fixed seven-entry menu from two parallel arrays, a label and an icon for each row,
 * matched by index; getItem returns the label text.
 */
public class MenuAdapter extends BaseAdapter {
	private Context context;
	private String[] labels = new String[] { "我的消息", "我的定制", "个人中心", "帮助中心", "关于我们", "隐私政策", "分享" };
	/**
	 * Must hold at least as many entries as labels, since the count comes from labels and this
	 * array is read at the same position.
	 */
	private Integer[] icons = new Integer[] { R.drawable.my_message, R.drawable.my_custom, R.drawable.my_center, R.drawable.my_question
			, R.drawable.setting, R.drawable.mine_privacy
			, R.drawable.share};
	LayoutInflater inflater;

	public MenuAdapter(Context context) {
		this.context = context;
		inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
	}

	@Override
	public int getCount() {
		return labels.length;
	}

	@Override
	public Object getItem(int position) {
		return labels[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		MenuViewHolder holder;
		if (convertView == null) {
			holder = new MenuViewHolder();
			convertView = inflater.inflate(R.layout.item_center, null);

			holder.imageView = (ImageView) convertView
					.findViewById(R.id.image);
			holder.textView = (TextView) convertView.findViewById(R.id.text);
			holder.arrowView = (ImageView) convertView.findViewById(R.id.center_arrow);
			convertView.setTag(holder);
		} else {
			holder = (MenuViewHolder) convertView.getTag();
		}

		// Index 6 is the share entry, whose arrow is hidden below; adding or reordering labels
		// means changing that index too.
		holder.imageView.setImageResource(icons[position]);
		// Concatenating with an empty string makes a null label show as "null".
		holder.textView.setText("" + labels[position]);
		
		//分享
		if(position == 6)
			holder.arrowView.setVisibility(View.GONE);
		
		return convertView;
	}
	
	class MenuViewHolder {
		ImageView imageView;
		TextView textView;
		ImageView arrowView;
	}
}
