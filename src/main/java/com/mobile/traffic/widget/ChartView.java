/*
 * Draws a line chart on a fixed pixel grid. It has a Y axis with a tick every yStep pixels and an
 * X axis with a tick every xStep pixels. A polyline with dots runs through the string values, and
 * a title sits above. setData supplies the label and value arrays, which onDraw reads on every
 * draw. convertToY maps each value to a screen Y, using the second Y label as the value per tick.
 * Missing or unparsable entries are skipped by catching exceptions around each label and point
 * step.
 */
package com.mobile.traffic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

@SuppressLint("DrawAllocation")
public class ChartView extends View {

	public String title;
	public String[] xLabels;
	public String[] yLabels;
	public String[] values;

	public int originX = 100;
	public int originY = 460;
	public int xStep = 65;
	public int yStep = 60;
	public int xAxisLength = 680;
	public int yAxisLength = 420;

	public ChartView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public ChartView(Context context) {
		super(context);
	}

	/**
	 * Returns -999 when the value is not an integer. Otherwise it scales by the second Y label in
	 * integer math: value 50 with yLabels[1] "25" gives 460 - 60*50/25 = 340. If that label is
	 * absent, unparsable or zero, the raw parsed value is returned.
	 */
	private int convertToY(String strY) {
		int yPos = -999;
		try {
			yPos = Integer.parseInt(strY);
		} catch (Exception ex) {
			return -999;
		}

		try {
			yPos = originY - yStep * yPos / Integer.parseInt(yLabels[1]);
		} catch (Exception ex) {
			return yPos;
		}
		return yPos;
	}

	public void setData(String[] xLabels, String[] yLabels, String[] values, String title) {
		this.xLabels = xLabels;
		this.yLabels = yLabels;
		this.values = values;
		this.title = title;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		Paint paint = new Paint();
		paint.setStyle(Paint.Style.STROKE);
		paint.setAntiAlias(true);
		paint.setColor(Color.GREEN);
		paint.setStrokeWidth(4);

		Paint paint2 = new Paint();
		paint2.setStyle(Paint.Style.STROKE);
		paint2.setAntiAlias(true);
		paint2.setColor(Color.DKGRAY);

		paint.setTextSize(36);
		// 左边，左下到左上
		canvas.drawLine(originX, originY - yAxisLength, originX, originY, paint);
		// 左边，刻度和值
		for (int i = 0; yStep * i < yAxisLength; i++) {
			canvas.drawLine(originX, originY - yStep * i, originX + 5, originY - yStep * i, paint);
			try {
				canvas.drawText(yLabels[i], originX - 22, originY - yStep * i + 5, paint);
			} catch (Exception ex) {

			}
		}
		// 左边箭头
		canvas.drawLine(originX, originY - yAxisLength, originX - 3, originY - yAxisLength + 6,
				paint);
		canvas.drawLine(originX, originY - yAxisLength, originX + 3, originY - yAxisLength + 6,
				paint);

		// 底边，左到右
		canvas.drawLine(originX, originY, originX + xAxisLength, originY, paint);
		// 底边，刻度和值
		for (int i = 0; xStep * i < xAxisLength; i++) {
			// 内侧刻度
			canvas.drawLine(originX + xStep * i, originY, originX + xStep * i, originY - 5, paint);
			// 内容
			try {
				// 数值
				canvas.drawText(xLabels[i], originX + xStep * i - 10, originY + 20, paint);
				// 曲线
				if (i > 0) {
					// A segment joins point i-1 to point i only when both values convert; the dot
					// for point i is drawn either way.
					if (convertToY(values[i - 1]) != -999 && convertToY(values[i]) != -999)
						canvas.drawLine(originX + xStep * (i - 1), convertToY(values[i - 1]),
								originX + xStep * i, convertToY(values[i]), paint);
				}
				//点
				canvas.drawCircle(originX + xStep * i, convertToY(values[i]), 2.0f, paint);
			} catch (Exception ex) {
			}
		}
		// 底边箭头
		canvas.drawLine(originX + xAxisLength, originY, originX + xAxisLength - 6, originY - 3,
				paint);
		canvas.drawLine(originX + xAxisLength, originY, originX + xAxisLength - 6, originY + 3,
				paint);

		// Text size drops from 36, used for the axis labels, to 16 for the title, which sits at a
		// fixed position.
		paint.setTextSize(16);
		canvas.drawText(title, 150, 50, paint);

	}
}
