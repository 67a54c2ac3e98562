/*
 * Shows a note chosen by the boolean "isDelete" extra: delete-data text, or time-check text
 * together with an analytics event. The next button opens LightSyncActivity with "isFromTimeDif"
 * set to true and mOperateType set to 0 for delete or 2 for time. onKeyDown skips base handling
 * for every key, and onStop finishes the activity once another screen covers it.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MyLogger;

public class SyncTimeDiff extends Activity {
	
	private final static String TAG = SyncTimeDiff.class.getSimpleName();
	private TextView mTVNote;
	private Button nextButton;
	private Intent intent;
	private boolean isDeleData;

	@Override
	protected void onStop() {
		super.onStop();
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_sync_time_diff);
		mTVNote = (TextView) findViewById(R.id.textView6);
		nextButton = (Button) findViewById(R.id.nextButton);

		// Defaults to false when the extra is absent, which selects the time-check text and
		// mOperateType 2.
		isDeleData = getIntent().getBooleanExtra("isDelete", false);
		intent = new Intent(this, LightSyncActivity.class);
		intent.putExtra("isFromTimeDif", true);
		if(isDeleData) {
			mTVNote.setText(getString(R.string.sync_deletedata));
			nextButton.setText(getString(R.string.sync_gotodelete));
		} else {
			AVAnalytics.onEvent(this, "30001-同步时间-去校准", 1);
			mTVNote.setText(getString(R.string.sync_checktime));
			nextButton.setText(getString(R.string.sync_gotime));
		}
		nextButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// isDeleData is read at click time but is set only once, in onCreate, so each
				// click sends the same type.
				if(isDeleData) {
					intent.putExtra("mOperateType", 0);
				} else {
					intent.putExtra("mOperateType", 2);
				}
				startActivity(intent);
			}
		});
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLogger.getLogger("dev-user@").d(TAG, "onDestroy");
	}
}
