package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MyLogger;

/**
 * Shown when a sync has failed to decode for the third time. The button starts the sync again.
 */
public class SyncFailActivity extends Activity implements View.OnClickListener {

	/**
	 * Log tag passed to MyLogger.d; the logger name is the Log tag.
	 */
	private final static String TAG = SyncFailActivity.class.getSimpleName();
	private Button mAgainBtn;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_fail);
		mAgainBtn = (Button) findViewById(R.id.sync_fail_againBtn);
		mAgainBtn.setOnClickListener(this);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLogger.getLogger("dev-user@").d(TAG, "onDestroy");
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sync_fail_againBtn:
			// Same start as the sync button of the day and night pages: sync mode, not activation.
			Intent intent = new Intent(this, SynchroActivity.class);
			intent.putExtra("activateOrSyn", false);
			startActivity(intent);
			// Closes this page so going back from the sync screen does not return to the failure
			// page.
			finish();
			break;

		default:
			break;
		}
	}

}
