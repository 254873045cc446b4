/*
 * Shows the activity_license2 layout under the title from the "title" extra; the back control only
 * finishes the activity.
 */
package com.mobile.traffic.ui;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.mobile.traffic.R;

/**
 * The privacy policy text under the title passed as the "title" extra (CenterFragment's 隐私政策).
 */
public class License2Activity extends BaseActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // BaseActivity's onCreate must run first, because it removes the window title, and that
        // has to happen before setContentView.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_license2);
        findViewById(R.id.back).setOnClickListener(this);
        ((TextView) findViewById(R.id.title)).setText(getIntent().getStringExtra("title"));
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back) {
            finish();
        }
    }
}
