package com.mobile.traffic.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import com.mobile.traffic.bean.AppMenuBean;

import java.util.List;

/**
 * The home menu grid. It takes its full height inside the page's scroll view. A long press picks
 * a menu up; moving the finger over another cell moves it there in the list given to setItems
 * (the list the adapter shows), and lifting the finger puts it down. While a menu is held the
 * scroll view does not scroll.
 */
public class DragGridViewOlder extends GridView {

	private BounceScrollView scrollView;

	private List<AppMenuBean> items;

	private int dragPosition = INVALID_POSITION;

	public DragGridViewOlder(Context context) {
		super(context);
		init();
	}

	public DragGridViewOlder(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragGridViewOlder(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {

			@Override
			public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
				if (items == null || position >= items.size()) {
					return false;
				}
				dragPosition = position;
				if (scrollView != null) {
					scrollView.setScrollingEnabled(false);
				}
				return true;
			}
		});
	}

	public void setScrollView(BounceScrollView scrollView) {
		this.scrollView = scrollView;
	}

	public void setItems(List<AppMenuBean> items) {
		this.items = items;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
		super.onMeasure(widthMeasureSpec, expandSpec);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			return super.onTouchEvent(ev);
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_MOVE:
			int position = pointToPosition((int) ev.getX(), (int) ev.getY());
			if (position != INVALID_POSITION && position != dragPosition && position < items.size()) {
				items.add(position, items.remove(dragPosition));
				dragPosition = position;
				ListAdapter adapter = getAdapter();
				if (adapter instanceof BaseAdapter) {
					((BaseAdapter) adapter).notifyDataSetChanged();
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			dragPosition = INVALID_POSITION;
			if (scrollView != null) {
				scrollView.setScrollingEnabled(true);
			}
			// Lets the grid forget the pressed state of the long press.
			super.onTouchEvent(ev);
			break;
		}
		return true;
	}
}
