/*
 * Plays a video whose path arrives in the "text" extra, shows that path as text and offers four
 * buttons: start, pause, resume-and-start, and a duration toast. onCreate reads the path, then
 * initViews finds the views, then bindData wires the listeners and gives the path to the
 * VideoView. That order is needed because bindData uses the fields that initViews sets.
 */
package com.mobile.traffic.ui.take.picture;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import com.mobile.traffic.R;
import com.mobile.traffic.utils.ToastUtils;

public class SuccessActivity extends Activity implements View.OnClickListener {

	private TextView textView;
	
	private Button button1,button2,button3,button4;
	
	private String videoPath;
	
	private VideoView videoView;
	
	private void initViews(){
		textView = (TextView) findViewById(R.id.text);
		
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		button3 = (Button) findViewById(R.id.button3);
		button4 = (Button) findViewById(R.id.button4);
		
		videoView = (VideoView) findViewById(R.id.videoView1);
	}
	
	private void bindData(){
		textView.setText(videoPath);
		button1.setOnClickListener(this);
		button2.setOnClickListener(this);
		button3.setOnClickListener(this);
		button4.setOnClickListener(this);
		
		videoView.setVideoPath(videoPath);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_success);
		
		// getExtras() returns null when the intent carries no extras, and this line then throws,
		// so callers must supply "text".
		videoPath = getIntent().getExtras().getString("text");
		
		initViews();
		bindData();
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.button1:
			videoView.start();
			break;
		case R.id.button2:
			videoView.pause();
			break;
		case R.id.button3:
			videoView.resume();
	        // start() follows resume() so that playback begins on this button.
	        videoView.start();
			break;
		case R.id.button4:
			// getDuration is in milliseconds and integer division drops the rest, e.g. 65432 shows
			// 65; before the video is prepared it returns -1, which shows 0.
			ToastUtils.showToast(this, "视频长度：" + videoView.getDuration()/1000 + "秒", Toast.LENGTH_SHORT);
			break;
		default:
			break;
		}
		
	}
}
