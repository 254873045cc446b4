package com.mobile.traffic.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.mobile.traffic.R;

/**
 * A photo slot: the picture (or an empty grey box) with a remove mark in its top right corner
 * while it holds a picture.
 * <p>
 * Tapping the slot calls the back-image listener with this view and the slot's position; tapping
 * the mark clears the picture and calls the front-image listener with the position. The position
 * is 1-based: the slot's place among the RemovingImages of its parent (1, 2, 3 for three slots in
 * one row).
 */
public class RemovingImage extends FrameLayout {

	public interface BackImageClickListener {
		void onBackImageClick(View view, int position);
	}

	public interface FrontImageClickListener {
		void onFrontImageClick(int position);
	}

	private ImageView backImage;

	private TextView removeMark;

	private Bitmap bitmap;

	private BackImageClickListener backImageClickListener;

	private FrontImageClickListener frontImageClickListener;

	public RemovingImage(Context context) {
		super(context);
		init(context);
	}

	public RemovingImage(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public RemovingImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		backImage = new ImageView(context);
		backImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		backImage.setBackgroundColor(Color.LTGRAY);
		addView(backImage, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		removeMark = new TextView(context);
		removeMark.setText(R.string.removing_image_mark);
		removeMark.setTextColor(Color.WHITE);
		removeMark.setBackgroundColor(Color.RED);
		removeMark.setGravity(Gravity.CENTER);
		int size = (int) (24 * context.getResources().getDisplayMetrics().density);
		addView(removeMark, new LayoutParams(size, size, Gravity.TOP | Gravity.END));
		removeMark.setVisibility(View.GONE);

		removeMark.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				setBitmap(null);
				if (frontImageClickListener != null) {
					frontImageClickListener.onFrontImageClick(getPosition());
				}
			}
		});
		setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (backImageClickListener != null) {
					backImageClickListener.onBackImageClick(RemovingImage.this, getPosition());
				}
			}
		});
	}

	/**
	 * The picture shown, or null while the slot is empty.
	 */
	public Bitmap getBitmap() {
		return bitmap;
	}

	/**
	 * Shows the picture and the remove mark; null empties the slot.
	 */
	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
		backImage.setImageBitmap(bitmap);
		removeMark.setVisibility(bitmap == null ? View.GONE : View.VISIBLE);
	}

	public void setOnBackImageClickListener(BackImageClickListener listener) {
		this.backImageClickListener = listener;
	}

	public void setOnFrontImageClickListener(FrontImageClickListener listener) {
		this.frontImageClickListener = listener;
	}

	private int getPosition() {
		int position = 1;
		if (getParent() instanceof ViewGroup) {
			ViewGroup parent = (ViewGroup) getParent();
			for (int i = 0; i < parent.getChildCount(); i++) {
				View child = parent.getChildAt(i);
				if (child == this) {
					break;
				}
				if (child instanceof RemovingImage) {
					position++;
				}
			}
		}
		return position;
	}
}
