/*
 * Activity that, when created, shows the activity_testkotlin layout as its whole screen and keeps
 * no state.
 */
package com.belvafen.walker.circlerefresh;

import android.os.Bundle;
import androidx.appcompat.app.AppCompatActivity;

public final class TestkotlinActivity extends AppCompatActivity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.activity_testkotlin);
    }
}
