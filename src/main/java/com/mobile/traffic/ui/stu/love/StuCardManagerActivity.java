/*
 * Manages the secondary phone numbers bound to one card, whose number arrives as the "icNo" intent
 * extra. On creation it asks the server which accounts are bound to that card. The reply comes
 * back through a DataCallback and is posted to the main-thread handler, which splits it into the
 * primary account, shown in the header, and the secondary cards, shown in the list. Tapping a row
 * asks for confirmation and sends a delete request. The add button collects a phone number and
 * sends a scan request, whose outcome either opens StuAssistActivity or shows a toast. Each
 * callback dismisses the loading indicator and leaves view work to the handler.
 */
package com.mobile.traffic.ui.stu.love;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.traffic.R;
import com.mobile.traffic.adapter.CareCardManagerAdapter;
import com.mobile.traffic.bean.ScanCardBean;
import com.mobile.traffic.bean.StudentCareCardBean;
import com.mobile.traffic.data.AppDataStore;
import com.mobile.traffic.dialog.CustomAlertDialog;
import com.mobile.traffic.network.DataCallback;
import com.mobile.traffic.ui.BaseActivity;
import com.mobile.traffic.utils.StringUtils;
import com.mobile.traffic.utils.ToastUtils;
import com.mobile.traffic.widget.MyListView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressLint("HandlerLeak") public class StuCardManagerActivity extends BaseActivity implements View.OnClickListener
{
	private LinearLayout backLayout, addSecondaryLayout;

	private TextView titleView, icNoView;

	private MyListView listView;

	/**
	 * Holds the full reply of the bind check. judgeCallback replaces it, and only the 1001 handler
	 * case reads it.
	 */
	private List<StudentCareCardBean> allCards;

	/**
	 * This is the same list object handed to the adapter, so positions from the list view index
	 * straight into it when a delete is confirmed.
	 */
	List<StudentCareCardBean> secondaryCards;

	CareCardManagerAdapter adapter;

	/**
	 * Row tapped last. It is stored when the delete dialog opens and read later by the 1002
	 * handler case to remove that row once the server replies.
	 */
	private int selectedPosition;

	private CustomAlertDialog.Builder dialogBuilder;

	/**
	 * icNo is the card number from the intent and is sent with the bind-check and scan requests.
	 * secondaryPhone is the number typed into the add dialog, kept so showScanResult can pass it
	 * on.
	 */
	private String icNo, secondaryPhone;

	// Handler message sent once a scan-card result has arrived
	public final static int SCAN_RESULT_WHAT = 1003;

	@Override protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_card_manager);
		icNo = getIntent().getStringExtra("icNo");
		initViews();
	}

	@Override public void onClick(View v)
	{
		// Only the back view is routed here; the add button has its own listener.
		switch (v.getId()) {
		case R.id.back:
			finish();
			break;
		default:
			break;
		}
	}

	/**
	 * Created during construction on the main thread, so its messages run there; network callbacks
	 * post here to touch views.
	 */
	private Handler handler = new Handler()
	{
		public void handleMessage(Message msg)
		{
			switch (msg.what) {
			case 1001:
				// split the bound cards into the primary account (shown on top) and secondary cards (listed)
				if (allCards != null && allCards.size() != 0) {
					// Cleared first so that a repeated 1001 message does not append duplicates of
					// rows already listed.
					secondaryCards.clear();
					for (int i = 0; i < allCards.size(); i++) {
						// Any flag other than "1" makes a card secondary. A flag of "1" marks the
						// primary card, and its phone replaces the header text; with several
						// flag-"1" entries, the last one wins.
						if (!allCards.get(i).getAccountFlag().equals("1")) {
							secondaryCards.add(allCards.get(i));
						}
						if (allCards.get(i).getAccountFlag().equals("1")) {
							icNoView.setText(allCards.get(i).getPhone());
						}
						
					}
					// If there are no secondary cards, no adapter is set and the list keeps
					// whatever it showed before.
					if (secondaryCards != null && secondaryCards.size() != 0) {
						adapter = new CareCardManagerAdapter(StuCardManagerActivity.this, secondaryCards);
						listView.setAdapter(adapter);
					}
				}
				break;
			// A retCode of "0" removes the row locally without reloading. "1001" shows the
			// server's own message, and any other code or a null reply (the request failed) shows
			// a generic failure. If retCode is missing, JSONException is thrown and no toast appears.
			case 1002:
				try {
					JSONObject obj = (JSONObject) msg.obj;
					String retCode = obj == null ? "" : obj.getString("retCode");
					if (retCode.equals("0")) {
						adapter.removeItem(selectedPosition);
						ToastUtils.showToast(StuCardManagerActivity.this, "删除成功!", Toast.LENGTH_SHORT);
					} else if (retCode.equals("1001")) {
						ToastUtils.showColoredToast(StuCardManagerActivity.this, obj.getString("message"), Toast.LENGTH_SHORT, Color.RED);
					} else {
						ToastUtils.showColoredToast(StuCardManagerActivity.this, "删除失败!", Toast.LENGTH_SHORT, Color.RED);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
				break;
			case SCAN_RESULT_WHAT:
				if (scanCardBean != null) {
					showScanResult();
				}
				break;
			default:
				break;
			}
		};
	};

	private ScanCardBean scanCardBean;

	/**
	 * A null result only dismisses the loading indicator, with no toast. Otherwise the bean is
	 * stored in a field and the handler reads it on the main thread.
	 */
	DataCallback scanCallback = new DataCallback()
	{
		@Override
		public void onResult(Object obj)
		{
			dismissLoading();
			if (obj != null) {
				scanCardBean = (ScanCardBean) obj;
				handler.sendEmptyMessage(SCAN_RESULT_WHAT);
			}
		}
	};

	/**
	 * Dispatches on the msg code of the last scan reply. "4" opens StuAssistActivity with the
	 * typed number, the phone from the reply and this card's icNo. "1", "2", "3", "5" and "6" show
	 * red toasts, and any other code does nothing.
	 */
	private void showScanResult()
	{
		if (scanCardBean.getMsg().equals("1")) {
			ToastUtils.showColoredToast(this, "卡片不存在！", Toast.LENGTH_SHORT, Color.RED);
		} else if (scanCardBean.getMsg().equals("2")) {
			ToastUtils.showColoredToast(this, "该卡已与您填写的手机号绑定！", Toast.LENGTH_SHORT, Color.RED);
		} else if (scanCardBean.getMsg().equals("3")) {
			ToastUtils.showColoredToast(this, "逻辑判断出现错误，请稍后重新再试", Toast.LENGTH_SHORT, Color.RED);
		} else if (scanCardBean.getMsg().equals("4")) {
			Intent intent = new Intent(this, StuAssistActivity.class);
			intent.putExtra("secondaryPhone", secondaryPhone);
			intent.putExtra("phone", scanCardBean.getPhone());
			intent.putExtra("icNo", icNo);
			startActivity(intent);
		} else if (scanCardBean.getMsg().equals("5")) {
			ToastUtils.showColoredToast(this, "卡片已挂失！", Toast.LENGTH_SHORT, Color.RED);
		} else if (scanCardBean.getMsg().equals("6")) {
			ToastUtils.showColoredToast(this, "您输入的手机号尚未注册，请先注册！", Toast.LENGTH_SHORT, Color.RED);
		}
	}

	/**
	 * Forwards the reply even when it is null, so the 1002 case can show the generic failure
	 * toast.
	 */
	DataCallback deleteCallback = new DataCallback()
	{
		@Override
		public void onResult(Object obj)
		{
			dismissLoading();
			Message msg = new Message();
			msg.what = 1002;
			msg.obj = obj;
			handler.sendMessage(msg);
		}
	};

	/**
	 * The icNo parameter is the tapped row's own card number and hides the field of the same name.
	 * The phone goes through AppDataStore.encryptAndEncode before it enters the query string,
	 * while icNo is appended as is; the reply arrives in deleteCallback.
	 */
	private void deleteSecondaryCard(String icNo, String phone)
	{
		showLoading();
		String encodedPhone = AppDataStore.encryptAndEncode(phone);
		apiClient.requestTaxiJson("delVicePhone" + "?phone=" + encodedPhone + "&icNo=" + icNo, (byte) 5, deleteCallback);
	}

	private void showAddSecondaryDialog()
	{
		final EditText editText = new EditText(this);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);
		editText.setFocusable(true);
		editText.setHint("请输入11位手机号码");
		// Cleared each time the dialog opens; confirming sets it again from the text box.
		secondaryPhone = "";
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(R.string.please_input_secondary_phone).setView(editText).setNegativeButton(getString(R.string.cancel), null);
		builder.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which)
			{
				secondaryPhone = editText.getText().toString().trim();
				// Checks run in order: empty, exactly 11 digits, then a 13 to 19 prefix. Only
				// input passing all three triggers the request. The dialog closes on confirm even
				// when a check fails.
				if (StringUtils.isEmpty(secondaryPhone)) {
					ToastUtils.showToast(StuCardManagerActivity.this, "手机号不能为空！", Toast.LENGTH_SHORT);
				} else if (secondaryPhone.length() != 11) {
					ToastUtils.showToast(StuCardManagerActivity.this, "请输入11位手机号码!", Toast.LENGTH_SHORT);
				} else if (secondaryPhone.startsWith("13") || secondaryPhone.startsWith("14") || secondaryPhone.startsWith("15") || secondaryPhone.startsWith("16") || secondaryPhone.startsWith("17") || secondaryPhone.startsWith("18") || secondaryPhone.startsWith("19")) {
					showLoading();
					String phone = AppDataStore.encryptAndEncode(secondaryPhone);
					// The phone gets the same encryptAndEncode step as in delete, and the reply
					// goes to scanCallback.
					apiClient.requestTaxiJson("scanCard?" + "icNo=" + icNo + "&phone=" + phone, (byte) 38, scanCallback);
				} else {
					ToastUtils.showToast(StuCardManagerActivity.this, "请输入有效的手机号码!", Toast.LENGTH_SHORT);
				}
			}
		});
		builder.show();
	}

	/**
	 * The result is cast unchecked to a list of StudentCareCardBean. A null result leaves allCards
	 * untouched and sends no message, so the screen keeps its current rows.
	 */
	DataCallback judgeCallback = new DataCallback()
	{
		@Override
		public void onResult(Object obj)
		{
			dismissLoading();
			if (obj != null) {
				allCards = (List<StudentCareCardBean>) obj;
				handler.sendEmptyMessage(1001);
			}
		}
	};

	/**
	 * Requests the bind check for the card from the intent; judgeCallback receives the reply.
	 */
	private void checkCardBound()
	{
		showLoading();
		apiClient.requestTaxiJson("judgeCardBind?" + "icNo=" + icNo, (byte) 36, judgeCallback);
	}

	private void initViews()
	{
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(this);
		titleView = (TextView) findViewById(R.id.title);
		titleView.setText("绑定账号管理");
		listView = (MyListView) findViewById(R.id.listview);
		icNoView = (TextView) findViewById(R.id.text_icNo);
		icNoView.setText(AppDataStore.appVersion);
		// Both lists must exist before checkCardBound runs at the end, because the 1001 handler
		// clears and fills secondaryCards.
		allCards = new ArrayList<StudentCareCardBean>();
		secondaryCards = new ArrayList<StudentCareCardBean>();
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, final int position, long id)
			{
				// Kept for the 1002 handler case; the delete request itself uses the captured
				// position.
				selectedPosition = position;
				dialogBuilder = new CustomAlertDialog.Builder(StuCardManagerActivity.this);
				dialogBuilder.setTitle("提示");
				dialogBuilder.setMessage("确定要删除该副卡吗？");
				dialogBuilder.setNegativeButton(R.string.cancel, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
					}
				});
				dialogBuilder.setPositiveButton(R.string.confirm, new android.content.DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which)
					{
						dialog.dismiss();
						// Takes the row's card number and phone from secondaryCards at the tapped
						// position.
						deleteSecondaryCard(secondaryCards.get(position).getIcNo(), secondaryCards.get(position).getPhone());
					}
				});
				Dialog dialog = dialogBuilder.create();
				dialog.show();

				// widen the dialog to 90% of the screen width
				Display d = getWindowManager().getDefaultDisplay();
				// For a display 1080 pixels wide, the width becomes (int)(1080 × 0.9) = 972.
				WindowManager.LayoutParams p = dialog.getWindow().getAttributes();
				p.width = (int) (d.getWidth() * 0.9);
				dialog.getWindow().setAttributes(p);
			}
		});
		addSecondaryLayout = (LinearLayout) findViewById(R.id.add_secondary_icNo);
		addSecondaryLayout.setOnClickListener(new View.OnClickListener() {
			@Override public void onClick(View v)
			{
				showAddSecondaryDialog();
			}
		});
		// Runs last, after every view and list is ready, because the reply updates them.
		checkCardBound();
	}

}
