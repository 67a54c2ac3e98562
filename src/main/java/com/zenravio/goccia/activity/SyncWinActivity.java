/*
 * Shows a sync-finished screen. Its background becomes a saved image when the name stored under
 * the "lightsync_win_vague" preference matches a file in the app's private files directory;
 * otherwise the layout's own background stays. The finish button opens CenterActivity, onStop
 * finishes this activity, and onKeyDown skips base handling for every key.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.ImageUtils;
import com.zenravio.goccia.common.MyLogger;

public class SyncWinActivity extends Activity {
	
	private final static String TAG = SyncWinActivity.class.getSimpleName();
	private Button syncWinButton;
	private FrameLayout mSyncWinBack;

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
		setContentView(R.layout.activity_sync_win);
		mSyncWinBack = (FrameLayout) findViewById(R.id.syncwin_fl_backlayout);
		boolean hasFile = false;
		// The preference is read again for each comparison and for the decode. The scan stops at
		// the first file name equal to it, and no match leaves the background unchanged.
		if(AppConfig.getPref("lightsync_win_vague", this) != null) {
			for (String fileName : getFilesDir().list()) {
				if(AppConfig.getPref("lightsync_win_vague", this).equals(fileName)) {
					hasFile = true;
					break;
				}
			}
			if(hasFile) {
				mSyncWinBack.setBackgroundDrawable(new BitmapDrawable(ImageUtils.getBitmap(this, (String) AppConfig.getPref("lightsync_win_vague", this))));
			}
		}
		syncWinButton = (Button) findViewById(R.id.syncFinish);
		syncWinButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View arg0) {
				// Opens CenterActivity without calling finish() here; onStop finishes this screen
				// once the new one covers it.
				Intent intent = new Intent(SyncWinActivity.this, CenterActivity.class);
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
