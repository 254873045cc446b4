/*
 * Displays the activity_stu_card_operate layout and nothing more, handling no listeners, extras or
 * requests here.
 */
package com.mobile.traffic.ui.stu.love;

import android.os.Bundle;

import com.mobile.traffic.R;
import com.mobile.traffic.ui.BaseActivity;

public class StuCardOperateSuccessActivity extends BaseActivity{

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_stu_card_operate);
	}

}
