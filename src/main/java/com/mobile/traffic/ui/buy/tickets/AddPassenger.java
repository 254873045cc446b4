/*
 * Collects one passenger's name, ID number, ID type and phone, validates them and sends an add
 * request to the longBus/addLXR endpoint. The type picker writes its choice into selectedCardType,
 * the confirm button copies that into cardTypeView, and submitPassenger maps that text to a code.
 * The reply reaches callback, which sets passengerInfo or errorMessage and posts message 1001.
 * handler then runs handleSaveResult, which returns the passenger to the caller, opens order
 * details, or shows an alert. onCreate reads the bean and REQUEST_CODE extras before initViews.
 */
package com.mobile.traffic.ui.buy.tickets;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.SpinnerOptionAdapter;
import com.mobile.traffic.adapter.StringSpinnerAdapter;
import com.mobile.traffic.bean.LongBusBean;
import com.mobile.traffic.bean.LongBusPassengerInfo;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CardTypeDialog;
import com.mobile.traffic.dialog.CustomAlertDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;

public class AddPassenger extends BaseActivity implements View.OnClickListener {

	private static final String TAG = "AddPassengerInfo";
	/**
	 * Parallel to CARD_TYPE_CODES: the name at index i maps to the code at index i, and the
	 * dialog's item index also reads this array, so both arrays must keep the same order and
	 * length.
	 */
	private static final String CARD_TYPE_NAMES[] = { "身份证", "军官证", "护照", "其他" };
	private static final String CARD_TYPE_CODES[] = { "01", "02", "05", "99" };

	private LinearLayout backButton;

	private TextView titleText;

	private TextView rightButton;

	private EditText nameEdit;

	private EditText idCardEdit;
	private EditText phoneEdit;
	private TextView cardTypeView;

	private CheckBox saveCheckBox;
	private CardTypeDialog cardTypeDialog;
	private StringSpinnerAdapter cardTypeAdapter;
	private String selectedCardType;

	private LongBusPassengerInfo passengerInfo;

	private int requestCode = 0;

	private String title;
	private String rightText;

	private String errorMessage = null;

	private LongBusBean longBusBean;

	/**
	 * Checks the four names in order with String.equals, so the text must match exactly; a match
	 * returns its code (the third name gives "05"), and any other text gives "", which is then
	 * sent as an empty passengerIdCardType.
	 */
	private String cardTypeToCode(CharSequence text) {

		if (CARD_TYPE_NAMES[0].equals(text)) {
			return CARD_TYPE_CODES[0];
		}

		if (CARD_TYPE_NAMES[1].equals(text)) {
			return CARD_TYPE_CODES[1];
		}

		if (CARD_TYPE_NAMES[2].equals(text)) {
			return CARD_TYPE_CODES[2];
		}

		if (CARD_TYPE_NAMES[3].equals(text)) {
			return CARD_TYPE_CODES[3];
		}

		return "";
	}

	/**
	 * Re-reads the displayed type each time the dialog opens, so a choice tapped but not confirmed
	 * earlier is dropped and the adapter marks the shown value.
	 */
	private void showCardTypeDialog() {

		selectedCardType = cardTypeView.getText().toString();
		cardTypeAdapter.setSelectedValue(selectedCardType);

		Log.i(TAG, selectedCardType);
		cardTypeDialog.show();
	}

	private void initViews() {

		setContentView(R.layout.activity_add_passenger_info_layout);
		title = getIntent().getStringExtra("title");
		rightText = getIntent().getStringExtra("right");

		titleText = (TextView) findViewById(R.id.title);
		titleText.setText(title);

		backButton = (LinearLayout) findViewById(R.id.back);
		backButton.setOnClickListener(this);

		rightButton = (TextView) findViewById(R.id.right);
		rightButton.setText(rightText);
		rightButton.setOnClickListener(this);

		cardTypeView = (TextView) findViewById(R.id.cardType);
		nameEdit = (EditText) findViewById(R.id.passengerName);
		idCardEdit = (EditText) findViewById(R.id.passengerIdCardNo);
		phoneEdit = (EditText) findViewById(R.id.passengerPhone);
		saveCheckBox = (CheckBox) findViewById(R.id.save_to_frequently_used_passenger);

		selectedCardType = cardTypeView.getText().toString();
		// The adapter starts with whatever text the layout gives cardTypeView as its selected
		// value.
		cardTypeAdapter = new StringSpinnerAdapter(this, selectedCardType, CARD_TYPE_NAMES);
		cardTypeDialog = new CardTypeDialog(this, cardTypeAdapter);

		cardTypeDialog.setOnItemClickListener(new SpinnerOptionAdapter.OnItemClickListener() {

			@Override
			public void onItemClick(View view, int index) {
				// Only selectedCardType changes here; the visible field changes when the confirm
				// button is pressed.
				selectedCardType = CARD_TYPE_NAMES[index];
				SpinnerOptionAdapter.SpinnerViewHolder holder = (SpinnerOptionAdapter.SpinnerViewHolder) view.getTag();
				holder.icon.setVisibility(View.VISIBLE);

				// Shows the check icon on the tapped row and hides it on the previously selected
				// row when that row differs, keeping a single marked row.
				if (!holder.equals(cardTypeAdapter.selectedHolder)) {
					cardTypeAdapter.selectedHolder.icon.setVisibility(View.GONE);
					cardTypeAdapter.selectedHolder = holder;
				}
			}
		});

		// The dialog's buttons report to this activity, which handles them as the select_confim
		// and select_cancel cases in onClick.
		cardTypeDialog.setClickListener(this);
		cardTypeView.setOnClickListener(this);
	}

	/**
	 * Checks run in order (empty name, empty ID, both name and ID equal to the stored user's own,
	 * empty phone), and the first failure shows a toast and returns before any loading or request.
	 * A matching ID with a different name still passes.
	 */
	private void submitPassenger() {

		String name = nameEdit.getText().toString();

		if (StringUtils.isEmpty(name)) {
			ToastUtils.show(this, "姓名不能为空");
			return;
		}

		String idCard = idCardEdit.getText().toString();

		if (StringUtils.isEmpty(idCard)) {
			ToastUtils.show(this, "证件号码不能为空");
			return;
		}

		if (AppDataStore.getIdCard(this).equals(idCard) && AppDataStore.getName(this).equals(name)) {
			ToastUtils.show(this, "您输入姓名和证件号码均与本人信息相同，请重新输入");
			return;
		}

		String phone = phoneEdit.getText().toString();

		if (StringUtils.isEmpty(phone)) {
			ToastUtils.show(this, "手机号码不能为空");
			return;
		}

		showLoading();

		// Only the name goes through Uri.encode; ID and phone are appended as typed, and save
		// becomes "true" or "false" from StringBuilder.append(boolean).
		StringBuilder sb = new StringBuilder("longBus/addLXR?account=");
		sb.append(AppDataStore.getEncodedPhone(this));
		sb.append("&passengerName=");
		sb.append(Uri.encode(name));
		sb.append("&passengerIdCardType=");
		sb.append(cardTypeToCode(cardTypeView.getText()));
		sb.append("&passengerIdCardNo=");
		sb.append(idCard);
		sb.append("&passengerPhone=");
		sb.append(phone);
		sb.append("&save=");
		sb.append(saveCheckBox.isChecked());

		Log.i(TAG, sb.toString());

		apiClient.requestTaxiJson(sb.toString(), (byte) 0x2A, callback);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.back:
			finish();
			break;

		case R.id.right:
			submitPassenger();
			break;

		case R.id.cardType:
			showCardTypeDialog();
			break;
		case R.id.select_confim:
			cardTypeView.setText(selectedCardType);

			if (cardTypeDialog.isShowing()) {
				cardTypeDialog.dismiss();
			}

			break;
		case R.id.select_cancel:

			if (cardTypeDialog.isShowing()) {
				cardTypeDialog.dismiss();
			}

			cardTypeAdapter.selectedHolder = null;
			break;
		}

	}

	/**
	 * A LongBusPassengerInfo result counts as success; any other non-null result is cast to String
	 * as the error text. A null result only clears passengerInfo and posts no message, so neither
	 * navigation nor an alert follows.
	 */
	DataCallback callback = new DataCallback() {

		@Override
		public void onResult(Object result) {

			dismissLoading();
			Log.i(TAG, "" + result);

			if (result != null) {

				if (result instanceof LongBusPassengerInfo) {

					passengerInfo = (LongBusPassengerInfo) result;

					errorMessage = null;
					// handleSaveResult runs through handler, so the finish and dialog work
					// happens on the thread that created the handler, not inside the callback.
					handler.sendEmptyMessage(1001);

				} else {

					passengerInfo = null;
					errorMessage = (String) result;
					Log.i(TAG, "errroMsg:" + errorMessage);
					handler.sendEmptyMessage(1001);

				}

			} else {
				passengerInfo = null;
			}
		}
	};

	/**
	 * With a passenger, REQUEST_CODE bits pick the route: bit 0x40 sets result code 8 and closes,
	 * otherwise bit 0x100 opens OrderDetailsActivity and closes, otherwise the screen stays. For
	 * example, 0x140 has both bits and takes the 0x40 branch. Without a passenger, a non-empty
	 * errorMessage raises an alert.
	 */
	private void handleSaveResult() {

		if (passengerInfo != null) {

			Log.i(TAG, "(requestCode & Constant.ORDER_DETAILS_ACTIVITY_REQUEST_CODE)=" + (requestCode & 0x40));

			if ((requestCode & 0x40) == 64) {

				Intent intent = new Intent();
				intent.putExtra("passengerInfoBean", passengerInfo);
				setResult(8, intent);
				finish();

			} else if ((requestCode & 0x100) == 256) {

				Intent intent = new Intent(this, OrderDetailsActivity.class);
				intent.putExtra("passengerInfoBean", passengerInfo);
				intent.putExtra("bean", longBusBean);
				intent.putExtra("REQUEST_CODE", 16);
				startActivity(intent);
				finish();

			}

		} else if (StringUtils.isNotEmpty(errorMessage)) {

			new CustomAlertDialog.Builder(this).setTitle("警告").setMessage("操作失败，失败原因为：" + errorMessage).setPositiveButton("确定", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
				}
			}).create().show();
		}

	}

	/**
	 * Built with the no-argument Handler constructor, so messages run on the Looper of the thread
	 * that constructs the activity.
	 */
	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {

			case 1001:
				handleSaveResult();
				break;

			}
		}

	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		longBusBean = (LongBusBean) getIntent().getSerializableExtra("bean");
		// REQUEST_CODE defaults to 0, which matches neither branch in handleSaveResult, so a
		// successful save then leaves the screen open.
		requestCode = getIntent().getIntExtra("REQUEST_CODE", 0);
		initViews();
	}

}
