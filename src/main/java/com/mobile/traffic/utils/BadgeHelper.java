package com.mobile.traffic.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;

/**
 * 未读消息角标: a red mark drawn over the top right corner of a view (in the view's overlay,
 * so the layout is not changed).
 *
 * type 0 draws a dot, type 1 the number. flags: overlap puts the mark's centre on the corner,
 * otherwise the mark sits inside the corner; ignorePadding takes the view's own corner rather
 * than the corner of its padded content. offset (left, top, right, bottom) moves the mark by
 * left - right pixels across and top - bottom pixels down. A number of 0 or less hides it.
 */
public class BadgeHelper extends Drawable {

	private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private final float dotSize;
	private final float padding;

	private int type;
	private boolean overlap;
	private boolean ignorePadding;
	private int offsetX;
	private int offsetY;
	private int badgeNumber;
	private View target;

	public BadgeHelper(Context context) {
		backgroundPaint.setColor(Color.RED);
		textPaint.setColor(Color.WHITE);
		textPaint.setFakeBoldText(true);
		textPaint.setTextAlign(Paint.Align.CENTER);
		textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 10,
				context.getResources().getDisplayMetrics()));
		dotSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
				context.getResources().getDisplayMetrics());
		padding = dotSize / 2;
	}

	public BadgeHelper setType(int type) {
		this.type = type;
		return this;
	}

	public BadgeHelper setFlags(boolean overlap, boolean ignorePadding) {
		this.overlap = overlap;
		this.ignorePadding = ignorePadding;
		return this;
	}

	public BadgeHelper setOffset(int left, int top, int right, int bottom) {
		this.offsetX = left - right;
		this.offsetY = top - bottom;
		return this;
	}

	public void attachTo(final View view) {
		target = view;
		setBounds(0, 0, view.getWidth(), view.getHeight());
		view.getOverlay().add(this);
		view.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int left, int top, int right, int bottom,
					int oldLeft, int oldTop, int oldRight, int oldBottom) {
				setBounds(0, 0, right - left, bottom - top);
			}
		});
	}

	public void setBadgeNumber(int number) {
		badgeNumber = number;
		invalidateSelf();
		if (target != null) {
			target.invalidate();
		}
	}

	/** The text shown, "" for a dot or when hidden. */
	private String getText() {
		if (badgeNumber <= 0 || type == 0) {
			return "";
		}
		return badgeNumber > 99 ? "99+" : String.valueOf(badgeNumber);
	}

	@Override
	public void draw(Canvas canvas) {
		if (badgeNumber <= 0 || target == null) {
			return;
		}
		String text = getText();
		Paint.FontMetrics fm = textPaint.getFontMetrics();
		float height = text.length() == 0 ? dotSize : (fm.descent - fm.ascent) + padding / 2;
		float width = Math.max(height, text.length() == 0 ? dotSize : textPaint.measureText(text) + padding * 2);

		float right = getBounds().width();
		float top = 0;
		if (!ignorePadding) {
			right -= target.getPaddingRight();
			top += target.getPaddingTop();
		}
		if (overlap) {
			right += width / 2;
			top -= height / 2;
		}
		RectF rect = new RectF(right - width, top, right, top + height);
		rect.offset(offsetX, offsetY);
		canvas.drawRoundRect(rect, height / 2, height / 2, backgroundPaint);
		if (text.length() > 0) {
			canvas.drawText(text, rect.centerX(), rect.centerY() - (fm.ascent + fm.descent) / 2, textPaint);
		}
	}

	@Override
	public void setAlpha(int alpha) {
		backgroundPaint.setAlpha(alpha);
		textPaint.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter colorFilter) {
		backgroundPaint.setColorFilter(colorFilter);
		textPaint.setColorFilter(colorFilter);
	}

	@Override
	public int getOpacity() {
		return PixelFormat.TRANSLUCENT;
	}
}
