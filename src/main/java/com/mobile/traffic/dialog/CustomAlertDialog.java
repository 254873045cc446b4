/*
 * Builder collects the texts and listeners, then create inflates the layout and fills or hides the
 * title, the message and each button. create does not show the dialog; the caller calls show on
 * the result. Each call to create builds a new dialog from the builder's current values, so one
 * builder can produce several dialogs.
 */
package com.mobile.traffic.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.mobile.traffic.R;

/**
 * An alert with a title, a message and up to two buttons, built like AlertDialog. A button that
 * was never set is hidden. Each listener gets the dialog and the DialogInterface.BUTTON_* it came
 * from, and closes the dialog itself; a button set with a null listener just closes it.
 */
public class CustomAlertDialog extends Dialog {

	public CustomAlertDialog(Context context) {
		super(context);
	}

	public static class Builder {
		private Context context;
		private String title;
		private String message;
		private String positiveText;
		private String negativeText;
		private DialogInterface.OnClickListener positiveListener;
		private DialogInterface.OnClickListener negativeListener;

		public Builder(Context context) {
			this.context = context;
		}

		public Builder setTitle(String title) {
			this.title = title;
			return this;
		}

		public Builder setMessage(String message) {
			this.message = message;
			return this;
		}

		public Builder setPositiveButton(String text, DialogInterface.OnClickListener listener) {
			this.positiveText = text;
			this.positiveListener = listener;
			return this;
		}

		/**
		 * The resource-id overloads look up the text right away through the builder's context, so
		 * the id must name a string resource.
		 */
		public Builder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
			return setPositiveButton(context.getString(textId), listener);
		}

		public Builder setNegativeButton(String text, DialogInterface.OnClickListener listener) {
			this.negativeText = text;
			this.negativeListener = listener;
			return this;
		}

		public Builder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
			return setNegativeButton(context.getString(textId), listener);
		}

		public CustomAlertDialog create() {
			final CustomAlertDialog dialog = new CustomAlertDialog(context);
			dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
			dialog.setContentView(R.layout.dialog_custom_alert);

			TextView titleView = (TextView) dialog.findViewById(R.id.alert_title);
			// Only null hides the title; an empty string keeps the view visible with no text. The
			// message follows the same rule.
			if (title != null) {
				titleView.setText(title);
			} else {
				titleView.setVisibility(View.GONE);
			}
			TextView messageView = (TextView) dialog.findViewById(R.id.alert_message);
			if (message != null) {
				messageView.setText(message);
			} else {
				messageView.setVisibility(View.GONE);
			}

			// Each button is given its own constant, e.g. BUTTON_POSITIVE (-1), which is passed
			// back to the listener as which.
			setupButton(dialog, (Button) dialog.findViewById(R.id.alert_positive), positiveText,
					positiveListener, DialogInterface.BUTTON_POSITIVE);
			setupButton(dialog, (Button) dialog.findViewById(R.id.alert_negative), negativeText,
					negativeListener, DialogInterface.BUTTON_NEGATIVE);
			return dialog;
		}

		private void setupButton(final Dialog dialog, Button button, String text,
				final DialogInterface.OnClickListener listener, final int which) {
			// The text alone decides visibility. A button set with text and a null listener still
			// shows, and then only closes the dialog.
			if (text == null) {
				button.setVisibility(View.GONE);
				return;
			}
			button.setText(text);
			button.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// dismiss runs only when there is no listener; a listener that does not close
					// the dialog leaves it on screen after the tap.
					if (listener != null) {
						listener.onClick(dialog, which);
					} else {
						dialog.dismiss();
					}
				}
			});
		}
	}
}
