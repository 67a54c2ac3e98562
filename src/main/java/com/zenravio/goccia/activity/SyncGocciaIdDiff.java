/*
 * Shows a static notice screen whose only control is a return button that finishes the activity.
 * onDestroy writes a debug line tagged with the class's simple name.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MyLogger;

public class SyncGocciaIdDiff extends Activity implements View.OnClickListener {

	private final static String TAG = SyncGocciaIdDiff.class.getSimpleName();
	private Button mReturnBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_gocciaid_diff);
		mReturnBtn = (Button) findViewById(R.id.gocciaid_id_btn_return);
		mReturnBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLogger.getLogger("dev-user@").d(TAG, "onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// Finishing returns to whatever activity sits beneath on the back stack.
		case R.id.gocciaid_id_btn_return:
			finish();
			break;

		default:
			break;
		}
	}

}
