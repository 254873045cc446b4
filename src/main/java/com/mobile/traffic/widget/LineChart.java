/*
 * Draws a daily line chart: each value becomes a dot with its number above it, neighbouring dots
 * are joined by lines, and the bottom shows one date label per point, ending with yesterday. A
 * dashed marker runs through the last point. setValues builds the DataPoint list and the maximum,
 * and onSizeChanged supplies the width, height and vertical band. onDraw draws the points first,
 * because each point's draw computes the x, y and label bottom that the connecting lines and date
 * axis then read. With no points it only repaints the background image.
 */
package com.mobile.traffic.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import com.mobile.traffic.R;
import com.mobile.traffic.utils.AppUtils;

import java.text.MessageFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * 简单的折线图
 * 
 */
@SuppressLint("SimpleDateFormat")
public class LineChart extends View {
	private final static float STROKE_WIDTH = 1.5f;
	private final static float TEXT_SIZE = 12f;
	private final static float LABEL_SIZE = 12f;
	private final static float DOT_RADIUS = 3;
	private final static float INNER_MARGIN = 2.0f;

	private int width, height;
	/**
	 * Largest value seen by setValues, starting from 0; each point's height is its value divided
	 * by this.
	 */
	private float maxValue = 0;
	/**
	 * Vertical band in pixels above the bottom edge: a value equal to maxValue sits maxPosition
	 * up, and zero sits minPosition up. For height 300 these are 200 and 60.
	 */
	private int maxPosition, minPosition;
	private Context context;

	private int count = 0;
	private Paint pointPaint;
	private Paint linePaint;
	private Paint textPaint;

	private Paint dashPaint;
	private Paint clearPaint; // 清除画布的背景
	/**
	 * Width divided by count + 1, so the points spread evenly with a gap at each end: width 800
	 * and 7 points give 100, placing dots at x 100..700.
	 */
	private int stepX; // X轴的文字间距
	private List<DataPoint> points = new ArrayList<DataPoint>();

	RectF bounds;

	@SuppressLint("NewApi")
	public LineChart(Context context, AttributeSet attr) {
		super(context, attr);
		// The call exists only from API 11.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB)
			this.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
		this.context = context;

		// 初始化画笔与透明画笔
		initPaints();
	}

	private void drawDateAxis(Canvas canvas) {
		// 从最早的日期开始
		Date date = new Date();
		Calendar ca = Calendar.getInstance();
		ca.setTime(date);
		// Starts count + 1 days back, and every point but the last advances one day before
		// formatting. With 7 points the labels run from 7 days ago to 2 days ago, and the last
		// reads yesterday.
		ca.add(Calendar.DAY_OF_MONTH, -count - 1);

		SimpleDateFormat sdf = new SimpleDateFormat("M.dd");

		float dotRadius = AppUtils.dipToPx(context, DOT_RADIUS);

		// 日期文字之间分隔线的纵坐标
		float startY = 0;
		float track = dotRadius;
		float start = 0f;
		Rect bounds = new Rect();
		// 底部文字的基线，只在第一个点时计算
		float baseTextY = 0;

		// Holds x boundaries in pairs: 0, then each label's left and right edge, then the width.
		// Each pair spans a gap between labels, where a separator line is drawn.
		List<Float> fl = new ArrayList<Float>();
		fl.add(start);

		for (int i = 0; i < count; i++) {
			DataPoint p = points.get(i);
			String text = "";
			if (i == count - 1) {
				text = "昨天";
			} else {
				ca.add(Calendar.DAY_OF_MONTH, 1);
				text = sdf.format(ca.getTime());
			}

			// 获取日期的文字边界
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			// 让字符串水平居中于点的下方
			float baseTextX = p.getX() - bounds.width() / 2;
			// 字符串下底部,底边文字需要上移
			if (i == 0) {
				// The baseline is fixed from the first label's height, so all labels share one
				// line.
				baseTextY = height - bounds.height();
			}

			// 底部文字
			canvas.drawText(text, baseTextX, baseTextY, textPaint);
			fl.add(p.getX() - bounds.width() / 2);
			fl.add(p.getX() + bounds.width() / 2);
			// 文字的中间高度
			startY = baseTextY - bounds.height() / 2;
		}
		fl.add((float) width);

		float inset = AppUtils.dipToPx(context, INNER_MARGIN);
		// Steps by two so each segment runs from one label's right edge to the next label's left
		// edge, shortened by the inset at both ends.
		for (int i = 0; i < fl.size() - 1; i += 2) {
			float st = fl.get(i);
			float sp = fl.get(i + 1);
			canvas.drawLine(st + inset, startY, sp - inset, startY, linePaint);
		}

		// Reads the last point's y and labelBottom, which hold values only after that point's draw
		// ran earlier in onDraw. onDraw returns early when points is empty, so count is at least 1
		// here.
		float x = points.get(count - 1).getX(); // 点的起点
		float from = points.get(count - 1).getLabelBottom()
				- AppUtils.dipToPx(context, 5);
		float to = baseTextY - AppUtils.dipToPx(context, 25);
		float clipfrom = points.get(count - 1).getY() - track;

		// The dashed line is split around the dot. It stops one radius above the dot's centre and
		// resumes one radius below it. It runs from 5 dp above the value label's bottom down to 25
		// dp above the date baseline.
		canvas.drawLine(x, from, x, clipfrom, dashPaint);

		clipfrom = points.get(count - 1).getY() + track;
		canvas.drawLine(x, clipfrom, x, to, dashPaint);
	}

	// 折线
	private void drawConnectingLines(Canvas canvas) {

		if (count < 2)
			return;

		// Each segment is trimmed horizontally by the dot radius at both ends, so it starts near
		// the circle edges.
		float inset = AppUtils.dipToPx(context, DOT_RADIUS);

		for (int i = 0; i < count - 1; i++) {
			float st = points.get(i).getX() + inset;
			float sy = points.get(i).getY();
			float sp = points.get(i + 1).getX() - inset;
			float spy = points.get(i + 1).getY();
			canvas.drawLine(st, sy, sp, spy, linePaint);
		}

	}

	private void initPaints() {
		// 设置背景
		this.setBackgroundResource(R.drawable.weixin_step_bg);

		// 点的
		pointPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointPaint.setStrokeWidth(AppUtils.dipToPx(context, STROKE_WIDTH));
		pointPaint.setStyle(Paint.Style.STROKE);
		pointPaint.setColor(Color.WHITE);

		// 字符串
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setColor(Color.WHITE);
		textPaint.setTextSize(AppUtils.dipToPx(context, TEXT_SIZE));

		// 两线
		linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		linePaint.setStrokeWidth(AppUtils.dipToPx(context, 1.5f));// 线的宽度
		linePaint.setColor(Color.WHITE);

		// 一条虚线
		dashPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		dashPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		dashPaint.setStrokeWidth(AppUtils.dipToPx(context, 1.0f)); // 线的宽度
		dashPaint.setColor(Color.WHITE);
		DashPathEffect pe = new DashPathEffect(new float[] { 5, 5, 5, 5 }, 1);
		dashPaint.setPathEffect(pe);

		clearPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	}

	/**
	 * 清空数据值
	 */
	public void clearValues() {
		this.points.clear();
		this.invalidate();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		if (points.size() == 0) {

			// Clears the canvas to transparent, then switches to SRC so the background image
			// replaces the pixels inside bounds, which onSizeChanged sets.
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			canvas.drawPaint(clearPaint);
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC));

			Bitmap srcBmp = BitmapFactory.decodeResource(getResources(),
					R.drawable.weixin_step_bg);
			canvas.drawBitmap(srcBmp, null, bounds, clearPaint);
			return;
		}

		// 绘制点列表
		for (DataPoint point : points)
			point.draw(canvas);

		// 绘制连线
		drawConnectingLines(canvas);

		// 绘制底部日期坐标
		drawDateAxis(canvas);
	}

	// 尺寸有变
	@Override
	protected void onSizeChanged(int width, int height, int oldWidth, int oldHeight) {
		super.onSizeChanged(width, height, oldWidth, oldHeight);
		this.width = width;
		this.height = height;

		this.maxPosition = height / 3 * 2;
		this.minPosition = height / 5;

		// Recomputed here and in setValues because either the size or the point count can arrive
		// first.
		stepX = width / (count + 1); // 水平间距

		// 背景剪切区域
		this.bounds = new RectF(0, 0, this.width, this.height);
		this.invalidate();
	}

	/**
	 * 设置数据值
	 * 
	 * @param pvs
	 */
	public void setValues(List<Float> pvs) {
		// Null or empty input is ignored, leaving the previous points and maximum in place.
		if (pvs == null || pvs.size() == 0) {
			return;
		}

		this.count = pvs.size();
		// The new values replace the old points and their maximum.
		points.clear();
		maxValue = 0;
		for (int i = 0; i < count; i++) {
			if (pvs.get(i) > maxValue) {
				maxValue = pvs.get(i);
			}

			float value = pvs.get(i);
			DataPoint point = new DataPoint(i, value);
			points.add(point);
		}

		this.maxPosition = height / 3 * 2;
		this.minPosition = height / 5;
		stepX = width / (count + 1); // 水平间距
		this.invalidate();
	}

	private class DataPoint {
		private int index;
		private float x;
		private float y;
		private float value;
		private float labelBottom;

		public DataPoint(int index, float value) {
			this.index = index;
			this.value = value;
		}

		// 画点之上的数值
		private void drawValueLabel(Canvas canvas) {
			String text = "" + value;
			Rect bounds = new Rect();
			textPaint.getTextBounds(text, 0, text.length(), bounds);
			float inset = AppUtils.dipToPx(context, 12);
			// Places the text baseline 12 dp plus half the text height above the dot. labelBottom
			// records where the text ends, which drawDateAxis uses as the top of the dashed line.
			float baseTextY = y - inset - bounds.height() / 2;
			

			float baseTextX = x - bounds.width() / 2;
			labelBottom = baseTextY + bounds.height();
			canvas.drawText(text, baseTextX, baseTextY, textPaint);
		}

		public void draw(Canvas canvas) {
			float radius = AppUtils.dipToPx(context, DOT_RADIUS);

			// Positions are recomputed on every draw from the current stepX, height and maxValue,
			// so resizing or new values move the points.
			x = stepX * (index + 1);
			float ratio = value / maxValue;
			// A zero maximum makes the ratio NaN or infinite, and a negative value makes it
			// negative; both are clamped to 0, so the dot sits at minPosition.
			if (maxValue <= 0 || ratio <= 0) {
				ratio = 0;
			}

			// Height 300 with a 60..200 band and ratio 0.5 gives y = 300 - (60 + 0.5*140) = 170.
			y = height - (minPosition + ratio * (maxPosition - minPosition));
			Log.d("TAG",MessageFormat.format("mHeight={0}, mMaxPosition={1}, mMinPosition={2}, ratio={3}, mTop={4},mValue={5},mMaxValue={6}", height,maxPosition,minPosition,ratio ,y,value, maxValue));
			//绘制点
			canvas.drawCircle(x, y, radius, pointPaint);
			//绘制点上的数值
			drawValueLabel(canvas);
		
		}

		public float getX() {
			return x;
		}

		public float getLabelBottom() {
			return labelBottom;
		}

		public float getY() {
			return y;
		}
	}

}
