/*
 * Shows the saved step count and a line chart on the step home screen. onCreateView inflates the
 * layout and keeps it in rootView, and onActivityCreated, which the framework calls after that,
 * fills the views through loadStepData.
 */
package com.mobile.traffic.ui.step;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.mobile.traffic.R;
import com.mobile.traffic.data.PreferenceUtils;
import com.mobile.traffic.widget.LineChart;

import java.util.ArrayList;
import java.util.List;

public class StepHomeFragment extends Fragment implements View.OnClickListener {
	private View rootView;
	private LineChart chart;
	private TextView stepText;
	PreferenceUtils prefs;

	/**
	 * Needs rootView from onCreateView. If there is no "step" entry, the label is followed by an
	 * empty string.
	 */
	private void loadStepData() {
		prefs = new PreferenceUtils(getActivity(), "sampleuser");
		
		chart = (LineChart) rootView.findViewById(R.id.lineChart);
		stepText = (TextView) rootView.findViewById(R.id.text_step);
		stepText.setText("步数    "+prefs.getString("step", ""));
		
		// The chart gets a fixed series of seven points, not stored data.
		List<Float> values = new ArrayList<Float>();
		values.add(2.0f);
		values.add(3.0f);
		values.add(2.0f);
		values.add(3.0f);
		values.add(1.0f);
		values.add(2.0f);
		values.add(3.0f);
		chart.setValues(values);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		loadStepData();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_step_home, container, false);
		return rootView;
	}

	@Override
	public void onClick(View v) {

	}
}
