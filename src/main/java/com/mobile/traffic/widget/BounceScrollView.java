/*
 * Gives a vertical ScrollView a rubber-band pull: while the scroll position sits at the top or
 * bottom, finger moves shift the first child's layout by half the distance, and on release the
 * child animates back. onFinishInflate must capture the child first. onTouchEvent then passes
 * every event to handleTouchEvent before normal scrolling. savedRect holds the child's resting
 * bounds from the first edge move until release.
 */
package com.mobile.traffic.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.ScrollView;

/**
 * 竖直方向拉橡皮筋的ScrollView
 * 
 */
public class BounceScrollView extends ScrollView {

	/**
	 * Empty means no pull is in progress; it is filled once per pull and emptied again by
	 * resetLayout, so the next pull records a fresh resting position.
	 */
	private Rect savedRect = new Rect();
	private float touchY;
	private View contentView;
	private boolean pulling = false;
	private boolean atTop = true;
	private boolean scrollingEnabled = true;

	public BounceScrollView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void resetLayout() {
		// X方向不移动，所以前两个参数是0
		TranslateAnimation translateAnim = new TranslateAnimation(0, 0, contentView.getTop(), savedRect.top);
		translateAnim.setDuration(200);
		contentView.startAnimation(translateAnim);

		// 重置View的位置
		contentView.layout(savedRect.left, savedRect.top, savedRect.right, savedRect.bottom);
		savedRect.setEmpty();
	}

	public void handleTouchEvent(MotionEvent event) {
		int action = event.getAction();

		switch (action) {
		case MotionEvent.ACTION_MOVE: {
			float nowY = event.getY();
			// Positive when the finger moves up; the content later moves by half of it, so a 30 px
			// upward drag lifts the child 15 px.
			int deltaY = (int) (touchY - nowY);

			// ACTION_DOWN is not handled, so the first move of a gesture has no valid previous Y;
			// it shifts nothing and only records the position.
			if (!pulling) {
				deltaY = 0;
			}

			touchY = nowY;

			// 当滚动到最上或者最下时就不会再滚动，这时移动布局
			if (isAtScrollEdge()) {
				// 保持最初的位置，用于还原
				if (savedRect.isEmpty()) {
					savedRect.set(contentView.getLeft(), contentView.getTop(),
							contentView.getRight(), contentView.getBottom());
				}

				// 移动布局
				contentView.layout(contentView.getLeft(), contentView.getTop() - deltaY / 2,
						contentView.getRight(), contentView.getBottom() - deltaY / 2);
			}
			pulling = true;
		}
		break;

		case MotionEvent.ACTION_UP: {
			if (hasSavedRect()) {
				resetLayout();
			}
			pulling = false;
		}
		break;
		}
	}

	public boolean hasSavedRect() {
		return !savedRect.isEmpty();
	}

	public boolean isAtScrollEdge() {
		boolean atEdge = false;
		// Largest scroll offset: a child measured at 1500 inside a 1000-high view gives 500, so
		// the edge is scrollY 0 or 500.
		int height = contentView.getMeasuredHeight() - this.getHeight();
		int scrollY = this.getScrollY();
		if (scrollY == 0 || scrollY == height) {
			atEdge = true;
		}
		return atEdge;
	}

	public boolean isAtTop() {

		return atTop;
	}

	public boolean isScrollingEnabled() {
		return scrollingEnabled;
	}

	@Override
	protected void onFinishInflate() {
		// Without a child, contentView stays null, and onTouchEvent checks for that before
		// handling the pull.
		if (getChildCount() > 0)
			contentView = getChildAt(0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		// When disabled, touches are never taken from the children.
		if (!scrollingEnabled)
			return false;
		return super.onInterceptTouchEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (contentView != null) {
			handleTouchEvent(event);
		}
		return super.onTouchEvent(event);
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		if (getScrollY() <= 0)
			atTop = true;
		else
			atTop = false;
	}

	public void setScrollingEnabled(boolean enabled) {
		this.scrollingEnabled = enabled;
	}
}
