package com.mobile.traffic.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

/**
 * The bottom sheet with "take a photo / pick from the album / cancel". The caller inflates the
 * content and wires its buttons; this only holds it full width at the bottom and closes on a touch
 * outside.
 */
public class TakePhotoPopup extends PopupWindow {

	public TakePhotoPopup(Context context, View contentView) {
		super(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		setOutsideTouchable(true);
	}
}
