/*
 * Shows a map screen whose only control is an exit button that finishes the activity; the map view
 * is given the saved state on creation and then each later lifecycle step (resume, pause, state
 * saving, destroy), so that it follows the activity.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.amap.api.maps2d.AMap;
import com.amap.api.maps2d.MapView;
import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.R;

/**
 * Map screen opened from the day page's track button. The MapView has to receive the activity's
 * lifecycle calls, so each one is passed on to it.
 */
public class BasicMapActivity extends Activity implements View.OnClickListener {

	private MapView mapView;
	private AMap aMap;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_basicmap);
		mapView = (MapView) findViewById(R.id.map);
		// Given the saved bundle, so a recreated map gets back the state stored in
		// onSaveInstanceState.
		mapView.onCreate(savedInstanceState);
		if (aMap == null) {
			aMap = mapView.getMap();
		}
		findViewById(R.id.track_iv_exit).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.track_iv_exit:
			finish();
			break;

		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		mapView.onResume();
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		mapView.onPause();
		AVAnalytics.onPause(this);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stores the map's state in the same bundle that onCreate later receives.
		mapView.onSaveInstanceState(outState);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		mapView.onDestroy();
	}
}
