/*
 * Draws the scan frame over the camera preview: each draw computes a frame centred in the view
 * from the view's current size, dims the four strips around it, strokes its outline and paints a
 * thin red bar across its middle. drawViewfinder only asks for that redraw, so the frame follows
 * any size change.
 */
package com.mobile.traffic.zxing.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.View;

/**
 * Drawn over the camera preview: darkens everything but a frame in the middle, outlines the frame
 * and draws a red line across it, to show where the code should go.
 */
public final class ViewfinderView extends View {

	/**
	 * Semi-transparent black, so the preview still shows through the dimmed area.
	 */
	private static final int MASK_COLOR = 0x60000000;
	private static final int FRAME_COLOR = 0xFFFFFFFF;
	private static final int LASER_COLOR = 0xFFFF0000;

	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	private final Rect frame = new Rect();

	public ViewfinderView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void drawViewfinder() {
		invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		int width = getWidth();
		int height = getHeight();
		int frameWidth = width * 3 / 4;
		// The frame is 3:2 unless that would pass three quarters of the height; for a 1080x1920
		// view, frameWidth is 810, frameHeight is min(540, 1440) = 540, left is 135 and top is
		// 690.
		int frameHeight = Math.min(frameWidth * 2 / 3, height * 3 / 4);
		int left = (width - frameWidth) / 2;
		int top = (height - frameHeight) / 2;
		frame.set(left, top, left + frameWidth, top + frameHeight);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(MASK_COLOR);
		// Top and bottom strips span the full width while the side strips stay between frame.top
		// and frame.bottom, so no area is dimmed twice.
		canvas.drawRect(0, 0, width, frame.top, paint);
		canvas.drawRect(0, frame.top, frame.left, frame.bottom, paint);
		canvas.drawRect(frame.right, frame.top, width, frame.bottom, paint);
		canvas.drawRect(0, frame.bottom, width, height, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(3);
		paint.setColor(FRAME_COLOR);
		canvas.drawRect(frame, paint);

		paint.setStyle(Paint.Style.FILL);
		paint.setColor(LASER_COLOR);
		int middle = frame.centerY();
		// A bar three pixels tall, from middle - 1 to middle + 2, inset from the frame's sides.
		canvas.drawRect(frame.left + 2, middle - 1, frame.right - 1, middle + 2, paint);
	}
}
