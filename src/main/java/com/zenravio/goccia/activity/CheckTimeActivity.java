/*
 * Shows the current hour and minute beside same and diff buttons, each of which records an
 * analytics event and opens a sync screen. A Handler loop redraws the time once a second: onResume
 * posts the first REFRESH_WATCH message, each message reposts itself, and onPause removes the
 * pending one to stop the loop. The activity registers with AppManager on create and asks it to
 * finish the activity on destroy.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppManager;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MyLogger;
import com.zenravio.goccia.widget.GocciaView;

import java.util.Date;

public class CheckTimeActivity extends Activity implements View.OnClickListener{
	private static final String TAG = CheckTimeActivity.class.getSimpleName();
	
	private GocciaView mGocciaView;
	
	private TextView mcheckTimeHour;
	private TextView mcheckTimeMinute;
	private Button mSameButton;
    private Button mDiffButton;
	
	private int REFRESH_WATCH = 1; 
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			  Date d1 = new Date();
			  // Hours above 12 are folded to a 12-hour value, so 13 shows 1 and 23 shows 11, while
			  // 12 and 0 are shown unchanged. Minutes are not zero-padded, so five past shows "5".
			  int mHour=d1.getHours()>12?(d1.getHours()-12):(d1.getHours());
			  int mMinutes=d1.getMinutes(); 
			if (msg.what == REFRESH_WATCH) {
				mcheckTimeHour.setText(Integer.toString(mHour));
				mcheckTimeMinute.setText(Integer.toString(mMinutes));
				// Reposting from inside the handler keeps the one-second loop going until onPause
				// removes the pending message.
				handler.sendEmptyMessageDelayed(REFRESH_WATCH, 1000);
			}
		}
	};
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppManager.getAppManager().addActivity(this);
		setContentView(R.layout.check_time_layout);
		MyLogger.getLogger("tester@").d(TAG, "onCreate");
		Date d1 = new Date();
		int mHour=d1.getHours()>12?(d1.getHours()-12):(d1.getHours());
		  int mMinutes=d1.getMinutes();
		mcheckTimeHour = (TextView) findViewById(R.id.watch_hour_value);
		mcheckTimeMinute = (TextView) findViewById(R.id.watch_minutes_value);
		mcheckTimeHour.setText(Integer.toString(mHour));
		mcheckTimeMinute.setText(Integer.toString(mMinutes));
		
		mGocciaView = (GocciaView) findViewById(R.id.goccia_view);
		mGocciaView.setOnClickListener(this);
		 mSameButton=(Button) findViewById(R.id.same);
		 mDiffButton=(Button) findViewById(R.id.diff);
		 mSameButton.setOnClickListener(this);
		 mDiffButton.setOnClickListener(this);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		MyLogger.getLogger("tester@").d(TAG, "onResume");
		// The first redraw comes one second after resume. onCreate and onRestart fill the fields
		// straight away so they are not stale in the meantime.
		handler.sendEmptyMessageDelayed(REFRESH_WATCH, 1000);
	}

	@Override
	protected void onPause() {
		super.onPause();
		handler.removeMessages(REFRESH_WATCH);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		 Date d1 = new Date();
	     int mHour=d1.getHours()>12?(d1.getHours()-12):(d1.getHours());
		  int mMinutes=d1.getMinutes(); 
		  mcheckTimeHour.setText(Integer.toString(mHour));
	    mcheckTimeMinute.setText(Integer.toString(mMinutes));
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		MyLogger.getLogger("tester@").d(TAG, "onDestroy");
		AppManager.getAppManager().finishActivity(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.goccia_view:
			MyLogger.getLogger("@tester").v("GocciaView--",
					mGocciaView.isCanTouch());
			// A touchable view only has its shaking switched off; otherwise the click is just
			// logged.
			if (mGocciaView.isCanTouch()) {
				mGocciaView.setShake(false);
			} else {
				MyLogger.getLogger("@tester").v("GocciaView--else",
						mGocciaView.isShake());
			}
			break;
		case R.id.same:
		    //事件统计
			AVAnalytics.onEvent(this, "20001-查看时间", "一样", 1);
			// The same answer opens SynchroActivity with activateOrSyn set to true. The diff
			// branch below opens LightSyncActivity with mOperateType 1 instead.
			Intent syncIntent = new Intent(this, SynchroActivity.class);
			syncIntent.putExtra("activateOrSyn", true);
			startActivity(syncIntent);
			break;
		case R.id.diff:
			 //事件统计
			AVAnalytics.onEvent(this, "20001-查看时间", "不一样", 1);
			Intent lightSync=new Intent(getApplicationContext(),LightSyncActivity.class);
			lightSync.putExtra("mOperateType", 1);
			startActivity(lightSync);
			
			break;
		default:
			break;
		}
	}
}
