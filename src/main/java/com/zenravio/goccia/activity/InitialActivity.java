/*
 * Runs a two-page guide that leads to the teaching video. onCreate clears every activity
 * AppManager tracks, registers this one, shows the welcome layout, and shows a notice dialog when
 * the launching intent carries a registerType extra. onClick swaps between the welcome and
 * tutorial layouts inside this one activity. From the tutorial page it starts TeachingVideo with
 * the video extra set. onDestroy removes this activity from AppManager.
 */
package com.zenravio.goccia.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;

import com.zenravio.goccia.AppManager;
import com.zenravio.goccia.R;
import com.zenravio.goccia.view.NoticeDialog;

/**
 * Goccia操作引导界面
 */
public class InitialActivity extends Activity implements OnClickListener{
	
	private static final String TAG = InitialActivity.class.getSimpleName();
	private View mWelcomeNext, mToturialLast, mToturialNext;
	
	// 加载布局文件
	@SuppressLint("InflateParams") @Override
	protected void onCreate(Bundle savedInstanceState) {

		//清空所有Activity
		AppManager.getAppManager().finishAllActivity();
		
		// Added after the clear-all call, so this activity is not finished along with the others.
		AppManager.getAppManager().addActivity(this);
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.activity_activate_welcome);

		NoticeDialog noticeDialog = new NoticeDialog(this, "register")
				.builder()
				.setCancelable(true)
				.setMsg(R.string.initialactivity_dialog_message)
				.setButtontext(R.string.initialactivity_dialog_suer);
		
		// Only the presence of the extra matters; its value is never read.
		String type = getIntent().getStringExtra("registerType");
		if (type!=null) {
			noticeDialog.show();
		}
		
		mWelcomeNext = findViewById(R.id.welcome_next);
		mWelcomeNext.setOnClickListener(this);
	}

	@SuppressLint("InflateParams") 
	public void onClick(View v) {
		switch (v.getId()) {
		// 从第二个界面回到第一个界面
		case R.id.tutorial_last:
			// Inflating again creates fresh views, so the next button's listener must be set again
			// each time this page is shown.
			View welcome = View.inflate(InitialActivity.this,
					R.layout.activity_activate_welcome, null);
			setContentView(welcome);
			mWelcomeNext = welcome.findViewById(R.id.welcome_next);
			mWelcomeNext.setOnClickListener(this);
			break;
		// 第一个导引界面跳转第二个教程播放界面
		case R.id.welcome_next:
			View tutorial = View.inflate(InitialActivity.this,
					R.layout.activity_activate_tutorial, null);
			setContentView(tutorial);
			mToturialLast = tutorial.findViewById(R.id.tutorial_last);
			mToturialLast.setOnClickListener(this);
			mToturialNext = tutorial.findViewById(R.id.toturial_next);
			mToturialNext.setOnClickListener(this);
			break;
		// 教程播放界面跳转到教程视频界面
		case R.id.toturial_next:
			Intent intent = new Intent(getApplicationContext(), TeachingVideo.class);
			intent.putExtra("video", "screen_light_communication");
			startActivity(intent);
		default:
			break;
		}
	}

	// 销毁时从AppManager中移除当前Activity
	@Override
	protected void onDestroy() {
		super.onDestroy();
		AppManager.getAppManager().finishActivity(this);
	}

}
