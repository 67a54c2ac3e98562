/*
 * Runs the activation or sync screen, which shows a light-communication camera view, a progress
 * bar and links to a barcode capture screen and a teaching video. onCreate reads the mode flag,
 * wires up the views and starts two background runnables. MyThread counts seconds and, through
 * handler, shows a help hint if decoding has not started. DecodeStatusThread polls LightDecoder
 * every 100 ms and, through dHandler, hides the hint once decoding starts. Both loops end when
 * onDestroy sets the volatile stopThread flag, and onStop finishes the screen as soon as it is no
 * longer visible.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.R;
import com.zenravio.goccia.widget.BackGroundView;
import com.zenravio.goccia.widget.LightCommunicateProgress;
import com.zenravio.lightcomm.LightCommView;
import com.zenravio.lightcomm.decoder.LightDecoder;

import java.lang.ref.WeakReference;

// 激活、同步页面的类
public class SynchroActivity extends Activity {
	private static final String TAG = SynchroActivity.class.getSimpleName();

	/**
	 * 进度条
	 */
	private LightCommunicateProgress progress;

	/**
	 * 传递进度条所需要显示的进度值
	 */
	private int progressValue;

	BackGroundView backGroundView;

	/**
	 * 定义按钮和文字，跳转到拍照页面
	 */
	private ImageView mButtonToCapture;
	private TextView mTextToCapture;

	int i = 0;
	/**
	 * True in the activation flow and false in the sync flow; it is read from the intent in
	 * onCreate and passed on to TeachingVideo.
	 */
	private boolean activateOrSyn;

	/**
	 * 教学视频
	 */
	private ImageView mTeachingVideoImg;
	private LightCommView mLightCommView;

	/**
	 * 标题和提示文字及字体
	 */
	private TextView mTVTitle;
	private TextView mTVNotice;

	// 弹出帮助用的提示框
	private static LinearLayout mSyncPopupHint;
	private ImageView mSyncPopupHintImg;
	private TextView mSyncPopupHintText;

	/**
	 * Written by DecodeStatusThread on its background thread at each poll.
	 */
	private LightDecoder.VLC_DECODE_STATUS decodeStatus;

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Both DecodeStatusThread and MyThread check this flag and end.
		stopThread = true;
		// 移除队列消息
		handler.removeCallbacks(mThread);
		dHandler.removeCallbacks(dThread);
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Any screen started from here, such as Capture or TeachingVideo, stops this one, so it is
		// finished and onDestroy then ends both background loops.
		finish();
	}

	public boolean getIsActive() {
		return activateOrSyn;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		Bundle bundle = getIntent().getExtras();
		// The activity must be started with an extras Bundle, or getExtras() returns null; a
		// missing key reads as false, which selects sync mode.
		activateOrSyn = bundle.getBoolean("activateOrSyn");

		setContentView(R.layout.activity_sync_main);
		mButtonToCapture = (ImageView) findViewById(R.id.sync_iv_buttontocapture);
		mButtonToCapture.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				AVAnalytics.onEvent(SynchroActivity.this,
						"20001-激活成功——扫描条形码获得goccia ID", 1);

				mLightCommView.releaseCamera();

				Intent intent = new Intent(getApplicationContext(),
						Capture.class);
				startActivity(intent);
			}
		});

		mTextToCapture = (TextView) findViewById(R.id.sync_tv_capturetext);
		// In sync mode the link to the barcode capture screen is hidden.
		if (!activateOrSyn) {
			mButtonToCapture.setVisibility(ImageView.GONE);
			mTextToCapture.setVisibility(TextView.GONE);
		}

		progress = (LightCommunicateProgress) findViewById(R.id.syncProgressBar);

		backGroundView = (BackGroundView) findViewById(R.id.backGroundView);

		mTeachingVideoImg = (ImageView) findViewById(R.id.teachingVideo);
		mLightCommView = (LightCommView) findViewById(R.id.surface_view);

		mTeachingVideoImg.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getApplicationContext(),
						TeachingVideo.class);
				intent.putExtra("video", "colorama_communication");
				intent.putExtra("activateOrSyn", activateOrSyn);
				startActivity(intent);
			}
		});

		// 设置字体
		mTVTitle = (TextView) findViewById(R.id.sync_tv_title);
		mTVNotice = (TextView) findViewById(R.id.sync_tv_notice);

		Typeface typeFace = Typeface.createFromAsset(getAssets(),
				"fonts/texttype.OTF");
		mTVTitle.setTypeface(typeFace);
		mTVNotice.setTypeface(typeFace);

		// The runnable is kept in mThread so that the hint's click listener and onDestroy can
		// refer to the current timer.
		mThread = new MyThread();
		new Thread(mThread).start();

		// 帮助提示框
		mSyncPopupHint = (LinearLayout) findViewById(R.id.sync_help_popup_hint);
		mSyncPopupHint.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mSyncPopupHint.getVisibility() == View.VISIBLE) {
					// It is hidden with INVISIBLE rather than GONE because MyHandler only shows it
					// again when it is INVISIBLE.
					mSyncPopupHint.setVisibility(View.INVISIBLE);
					// 移除队列消息
					handler.removeCallbacks(mThread);

					// 重新开始计时，计时期间未解码，继续弹出提示
					mThread = new MyThread();
					new Thread(mThread).start();

				}
			}
		});

		// This poller is started only once and stops after the first START status, so a hint shown
		// again later by a restarted timer is not hidden by it.
		dThread = new DecodeStatusThread();
		new Thread(dThread).start();
	}

	public LightCommunicateProgress getProgress() {
		return progress;
	}

	public void setProgress(LightCommunicateProgress progress) {
		this.progress = progress;
	}

	public int getProgressValue() {
		return progressValue;
	}

	public void setProgressValue(int progressValue) {
		this.progressValue = progressValue;
	}

	/**
	 * 显示提示信息的对话框
	 * 
	 * @param title
	 *            对话框标题的资源ID
	 * @param message
	 *            表示显示的提示信息的资源ID
	 */
	public void showAlertDialog(int title, int message) {
		// Title and message are string resource IDs, and the OK button only dismisses the dialog.
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton(android.R.string.ok,
				new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				});

		AlertDialog alert = builder.create();
		alert.show();

	}

	/**
	 * The single View parameter matches the signature Android needs for an onClick handler named
	 * in a layout.
	 */
	public void Click(View view) {

		AVAnalytics.onEvent(this, "30001-同步-返回", 1);
		// 同步页面返回
		finish();

	}

	@Override
	protected void onResume() {
		super.onResume();
		// AVAnalytics.onResume here is paired with AVAnalytics.onPause below to time the visit to
		// this screen.
		AVAnalytics.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	/*********************************************************************/
	// 如果一定时间内解码没有反应则提示
	final MyHandler handler = new MyHandler(this);

	/**
	 * It is created during construction on the UI thread, so handleMessage runs there and can
	 * change the hint's visibility.
	 */
	static class MyHandler extends Handler {

		WeakReference<SynchroActivity> mActivity;

		MyHandler(SynchroActivity activity) {
			mActivity = new WeakReference<SynchroActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mSyncPopupHint.getVisibility() == View.INVISIBLE) {
					mSyncPopupHint.setVisibility(View.VISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	/**
	 * Counts one-second ticks for the hint timer and is reset to 0 each time the hint is
	 * requested.
	 */
	private int hintTimerSeconds = 0;
	private MyThread mThread = null;

	/**
	 * Counts once per second in a background thread; after the count passes 10 (about 12 seconds
	 * without decoding) it posts message 1 to show the help hint, resets the count and ends. A new
	 * instance is started each time the hint is dismissed, so the timer restarts. It also ends
	 * when stopThread is set in onDestroy.
	 */
	public class MyThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				Message message = new Message();
				// The catch ignores any exception, including an interrupted sleep, and the loop
				// keeps counting.
				try {
					Thread.sleep(1000);
					if (stopThread)
						break;
					// hintTimerSeconds is shared by every MyThread instance and is neither volatile nor
					// synchronized; dismissing the hint starts a new thread while any earlier one
					// may still be counting.
					if (hintTimerSeconds > 10) {
						// Worked example: after each sleep the count is checked and then raised,
						// so on the 12th wake-up it is 11, which is greater than 10.
						message.what = 1;
						handler.sendMessage(message);
						hintTimerSeconds = 0;
						break;
					}
					hintTimerSeconds++;
				} catch (Exception e) {
				}
			}
		}
	}

	// 如果开始解码则将提示框关闭
	final DecodeStatusHandler dHandler = new DecodeStatusHandler(this);

	/**
	 * It mirrors MyHandler: message 1 hides the hint, but only while it is VISIBLE.
	 */
	static class DecodeStatusHandler extends Handler {
		WeakReference<SynchroActivity> mActivity;

		DecodeStatusHandler(SynchroActivity activity) {
			mActivity = new WeakReference<SynchroActivity>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (mSyncPopupHint.getVisibility() == View.VISIBLE) {
					mSyncPopupHint.setVisibility(View.INVISIBLE);
				}
				break;
			}
			super.handleMessage(msg);
		}
	}

	private DecodeStatusThread dThread = null;

	public class DecodeStatusThread implements Runnable {
		@Override
		public void run() {
			while (true) {
				// The flag is checked before the sleep here, whereas MyThread checks it after its
				// sleep.
				if (stopThread)
					break;
				Message message = new Message();
				try {
					Thread.sleep(100);
					decodeStatus = LightDecoder.getDecodeStatus();
					// Any status other than START keeps the loop polling at 100 ms intervals.
					if (decodeStatus == LightDecoder.VLC_DECODE_STATUS.START) {
						message.what = 1;
						dHandler.sendMessage(message);
						break;
					}
				} catch (Exception e) {
				}
			}
		}
	}

	/**
	 * volatile makes the write that onDestroy performs on the UI thread visible to both background
	 * loops.
	 */
	volatile boolean stopThread = false;
	/*********************************************************************/
}
