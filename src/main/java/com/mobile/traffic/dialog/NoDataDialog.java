package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.mobile.traffic.R;

/**
 * Tells the user that the query found nothing (no bus on that day). Its button closes it.
 */
public class NoDataDialog extends Dialog {

	public NoDataDialog(Context context) {
		super(context);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_no_data);
		Button okButton = (Button) findViewById(R.id.no_data_ok);
		okButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}
}
