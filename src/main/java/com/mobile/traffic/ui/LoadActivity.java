package com.mobile.traffic.ui;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.mobile.traffic.R;
import com.mobile.traffic.data.AppDataStore;

/**
 * First-run welcome, shown by MainActivity while AppDataStore.getFirstFlag is not "1". Tapping
 * 进入 sets the flag to "1" and goes on to MainActivity.
 */
public class LoadActivity extends Activity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_load);
        findViewById(R.id.enter).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        AppDataStore.setFirstFlag(this, "1");
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
