package com.mobile.traffic.widget.pull;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.traffic.R;

/**
 * A ListView that refreshes when pulled down at its top and loads more at its end.
 * <p>
 * Refresh: with the first row showing, pulling down further than the header's threshold and
 * letting go calls {@link IXListViewListener#onRefresh()}; the header then says it is refreshing
 * until {@link #stopRefresh()}. The header also shows the time set by {@link #setRefreshTime}.
 * <p>
 * Load more (after {@link #setPullLoadEnable}(true)): tapping the footer, or stopping a scroll
 * with the footer in view, calls {@link IXListViewListener#onLoadMore()} once until
 * {@link #stopLoadMore()}.
 */
public class XListView extends ListView implements AbsListView.OnScrollListener {

	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}

	/** How far (dp) the list must be pulled down past its top for a refresh. */
	private static final int PULL_REFRESH_DP = 60;

	private IXListViewListener listener;

	private View headerContent;
	private TextView headerHint;
	private TextView headerTime;

	private View footerView;
	private TextView footerHint;
	private boolean footerAdded = false;

	private boolean pullLoadEnabled = false;
	private boolean refreshing = false;
	private boolean loading = false;

	private float lastY = -1;
	private float pulled = 0;
	private int pullThreshold;

	public XListView(Context context) {
		super(context);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		pullThreshold = (int) (PULL_REFRESH_DP * context.getResources().getDisplayMetrics().density);
		LayoutInflater inflater = LayoutInflater.from(context);

		View header = inflater.inflate(R.layout.xlistview_header, this, false);
		headerContent = header.findViewById(R.id.xlistview_header_content);
		headerHint = (TextView) header.findViewById(R.id.xlistview_header_hint);
		headerTime = (TextView) header.findViewById(R.id.xlistview_header_time);
		headerContent.setVisibility(View.GONE);
		addHeaderView(header, null, false);

		footerView = inflater.inflate(R.layout.xlistview_footer, this, false);
		footerHint = (TextView) footerView.findViewById(R.id.xlistview_footer_hint);
		footerView.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});

		super.setOnScrollListener(this);
	}

	public void setXListViewListener(IXListViewListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows (true) or hides (false) the load-more footer.
	 */
	public void setPullLoadEnable(boolean enable) {
		pullLoadEnabled = enable;
		if (enable) {
			if (!footerAdded) {
				addFooterView(footerView, null, false);
				footerAdded = true;
			}
			footerView.setVisibility(View.VISIBLE);
			footerHint.setText(R.string.xlistview_footer_hint_normal);
		} else {
			loading = false;
			footerView.setVisibility(View.GONE);
		}
	}

	public void stopRefresh() {
		refreshing = false;
		pulled = 0;
		headerContent.setVisibility(View.GONE);
	}

	public void stopLoadMore() {
		loading = false;
		footerHint.setText(R.string.xlistview_footer_hint_normal);
	}

	/**
	 * The text shown after "最后更新：" in the header, e.g. "刚刚".
	 */
	public void setRefreshTime(String time) {
		headerTime.setText(getContext().getString(R.string.xlistview_header_last_time, time));
	}

	private void startLoadMore() {
		if (!pullLoadEnabled || loading) {
			return;
		}
		loading = true;
		footerHint.setText(R.string.xlistview_footer_hint_loading);
		if (listener != null) {
			listener.onLoadMore();
		}
	}

	private void startRefresh() {
		refreshing = true;
		headerContent.setVisibility(View.VISIBLE);
		headerHint.setText(R.string.xlistview_header_hint_loading);
		if (listener != null) {
			listener.onRefresh();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			lastY = ev.getRawY();
			pulled = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			if (lastY == -1) {
				lastY = ev.getRawY();
			}
			float deltaY = ev.getRawY() - lastY;
			lastY = ev.getRawY();
			if (!refreshing && getFirstVisiblePosition() == 0 && (pulled > 0 || deltaY > 0)) {
				pulled = Math.max(0, pulled + deltaY);
				headerContent.setVisibility(pulled > 0 ? View.VISIBLE : View.GONE);
				headerHint.setText(pulled > pullThreshold ? R.string.xlistview_header_hint_ready
						: R.string.xlistview_header_hint_normal);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			lastY = -1;
			if (!refreshing) {
				if (pulled > pullThreshold && ev.getActionMasked() == MotionEvent.ACTION_UP) {
					startRefresh();
				} else {
					headerContent.setVisibility(View.GONE);
				}
			}
			pulled = 0;
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollState == SCROLL_STATE_IDLE && footerAdded
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoadMore();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
	}
}
