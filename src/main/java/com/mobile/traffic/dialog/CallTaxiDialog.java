package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mobile.traffic.R;

/**
 * Shown while a taxi order waits for a driver. Its R.id.cancelOrderButton goes to the given click
 * listener, and keys pressed while it shows go to the given key listener.
 */
public class CallTaxiDialog extends Dialog {

	public CallTaxiDialog(Context context, View.OnClickListener clickListener,
			DialogInterface.OnKeyListener keyListener) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_call_taxi);
		Button cancelButton = (Button) findViewById(R.id.cancelOrderButton);
		cancelButton.setOnClickListener(clickListener);
		setOnKeyListener(keyListener);
	}
}
