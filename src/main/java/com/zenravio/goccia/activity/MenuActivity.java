/*
 * Side menu screen that shows the user's avatar, name, app and firmware versions, and battery
 * level with estimated days left. It also shows a full-screen background whose file name arrives
 * in the "filename" extra. Avatar and background can change while it is open. It joins
 * AppContext.listeners when a new avatar is pending, and AppContext.menuVagues unless "hasSamePic"
 * is true. The replaceAVA and replaceVague callbacks post messages to handler, which updates the
 * views. It leaves those lists in finish or onDestroy, and it closes itself on a "menu_exit"
 * broadcast, whose receiver is registered in onResume.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.Communication.Dataship;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.ImageUtils;
import com.zenravio.goccia.database.BatteryControler;
import com.zenravio.goccia.database.BatteryModel;

import java.util.List;

/**
 * 侧滑菜单
 */
public class MenuActivity extends Activity implements View.OnClickListener,
		AppContext.AvaReplaceListener,AppContext.MenuReplaceVagueListener {
	/**
	 * What codes handler switches on. MSG_SET_AVA reloads the avatar file; MSG_SET_VAGUE shows the
	 * bitmap held in bitmapHead as the background.
	 */
	public static final int MSG_SET_AVA = 1;
	public static final int MSG_SET_VAGUE = 2;
	private ImageView exitButton;
	private RelativeLayout rlSetting;
	private RelativeLayout rlHelp;
	private RelativeLayout rlTarget;
	/**
	 * Name of the cached image used as the full-screen background, taken from the "filename"
	 * intent extra.
	 */
	String fileName;
	BatteryControler mBatteryControler;
	private FrameLayout fullscreenbg;
	private ImageView mHeadPortrait;
	private ImageView mAvaImage;
	private TextView mUserName;
	private TextView mDays;
	private TextView mVersion;
	private TextView mHardwareVersion;
	private ProgressBar pbBattery;
	private ImageView mIVLogo;
	private TextView mTVToread;

	/**
	 * Any broadcast with the "menu_exit" action finishes this menu.
	 */
	private BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
				finish();
		}
	};

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		if(AppContext.menuVagues.contains(this))
			AppContext.menuVagues.remove(this);
		AppContext.listeners.remove(this);
		// Pairs with registerReceiver in onResume.
		unregisterReceiver(broadcastReceiver);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Re-reads the avatar file, user name and battery level when the activity returns from
		// stopped, because onCreate does not run again.
		Bitmap mBitmap = ImageUtils
				.getBitmap(this, "AVATAR.png");
		if (mBitmap != null) {
			mAvaImage.setImageBitmap(mBitmap);
		}
		mUserName.setText(AppContext.mUserDefault.getUSERNAME());
		refreshBattery();
	}

	@Override
	public void finish() {
		super.finish();
		// Leaving AppContext.listeners here as well means a finished menu is not asked to replace
		// its avatar.
		if (AppContext.listeners.contains(this)) {
			AppContext.listeners.remove(this);
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu_new);
		// Callers must pass extras. Without them getExtras() returns null and this line throws
		// before the layout is filled.
		fileName = getIntent().getExtras().getString(
				"filename");
		mAvaImage = (ImageView) findViewById(R.id.menu_iv_headPortrait);

		if (AppContext.isUpdateNewAVA()) {
			// 如果改变了头像，就设置个监听，等收到头像下载信号后在进行取ava的操作
			AppContext.listeners.add(this);
		} else {
			// 如果没有改变头像，直接读缓存的头像
			bitmapHead = ImageUtils.getBitmap(this,
					"AVATAR.png");
			if (bitmapHead != null) {
				mAvaImage.setImageBitmap(bitmapHead);
			}
		}

		mUserName = (TextView) findViewById(R.id.menu_tv_userName);
		mUserName.setText(AppContext.mUserDefault.getUSERNAME());
		pbBattery = (ProgressBar) findViewById(R.id.menu_pb_battery);
		mDays = (TextView) findViewById(R.id.menu_tv_days);
		mBatteryControler = new BatteryControler(this);
		mVersion = (TextView) findViewById(R.id.menu_tv_version);
		mVersion.setText(getString(R.string.version)
				+ AppContext.mUserDefault.getVERSION_APP());

		mHardwareVersion = (TextView) findViewById(R.id.menu_tv_Hardware_version);
		mHardwareVersion.setText(getString(R.string.fw)
				+ AppContext.mUserDefault.getVERSION_FW());
		refreshBattery();

		fullscreenbg = (FrameLayout) findViewById(R.id.menu_fl_fullscreen);

		Bitmap bm = ImageUtils.getBitmap(this, fileName);
		if (bm != null) {
			fullscreenbg.setBackgroundDrawable(new BitmapDrawable(bm));
		}

		exitButton = (ImageView) findViewById(R.id.menu_iv_exit);
		exitButton.setOnClickListener(this);

		rlSetting = (RelativeLayout) findViewById(R.id.menu_rl_setting);
		rlSetting.setOnClickListener(this);

		rlHelp = (RelativeLayout) findViewById(R.id.menu_rl_help);
		rlHelp.setOnClickListener(this);

		rlTarget = (RelativeLayout) findViewById(R.id.menu_rl_target);
		rlTarget.setOnClickListener(this);

		// Without "hasSamePic" set to true, the menu joins menuVagues and waits for replaceVague
		// to supply a new background.
		if (!getIntent().getExtras().getBoolean("hasSamePic", false))
			AppContext.menuVagues.add(this);
		
		mIVLogo = (ImageView) findViewById(R.id.iv_menu_logo);
		mTVToread = (TextView) findViewById(R.id.menu_url_tlz);
		// The logo is replaced only when AppConfig.isChinaMobile returns true; otherwise the
		// mTVToread text is hidden.
		if(AppConfig.isChinaMobile(this)){
			mIVLogo.setBackgroundResource(R.drawable.ic_logo_new);
		}else{
			mTVToread.setVisibility(View.GONE);
		}
	}

	/**
	 * 电量显示
	 */
	public void refreshBattery() {
		// Uses only the first stored battery record for the current button id. An empty list shows
		// the no-power style.
		List<BatteryModel> lists = mBatteryControler.selectAll(AppContext.mUserDefault.getBUTTONID());
		if (lists.size() != 0) {
			// Dataship.batteryPercent turns the raw reading into a percent string. For 73 the bar
			// is set to 73, bat is 0.73, and days is (int)(7.3 + 0.5) = 7.
			int surplusBattery = Integer.parseInt(Dataship.batteryPercent(lists.get(0).getBattery()));
			float bat = (surplusBattery / 100f);// 电池电量
			// At 20 percent or less the bar switches to the no-power drawable. At 20 percent that
			// still shows 2 days.
			if (bat <= 0.2) {
				pbBattery.setProgressDrawable(getResources().getDrawable(
						R.drawable.power_seekbar_style_nopower));
			} else {
				pbBattery.setProgressDrawable(getResources().getDrawable(
						R.drawable.power_seekbar_style));
			}

			int workableDays = (int) (10f * bat + 0.5);// 可使用天数

			pbBattery.setProgress(surplusBattery);
			mDays.setText(" " + workableDays + " ");

		} else {
			// With no record the bar shows a small fixed level of 10 with 0 days and the no-power
			// drawable.
			pbBattery.setProgress(10);
			mDays.setText(" 0 ");
			pbBattery.setProgressDrawable(getResources().getDrawable(
					R.drawable.power_seekbar_style_nopower));
		}
	}

	public void onClick(View view) {// 点击事件
		switch (view.getId()) {
		case R.id.menu_iv_exit:
			finish();
			break;
		case R.id.menu_rl_setting:
			Intent intent = new Intent(this, SettingActivity.class);
			startActivity(intent);
			break;
		case R.id.menu_rl_target:
			Intent intent1 = new Intent(this, TargetActivity.class);
			startActivity(intent1);
			break;
		case R.id.menu_rl_help:
			Intent intent2 = new Intent(this, HelpActivity.class);
			startActivity(intent2);
			break;
		default:
			break;
		}
	}

	/**
	 * Set to the cached avatar in onCreate and replaced by the bitmap passed to replaceVague.
	 * MSG_SET_VAGUE uses whatever it holds at that moment.
	 */
	Bitmap bitmapHead = null;
	/**
	 * Built while the activity is constructed, so it runs on the main thread. That lets the
	 * listener callbacks change views from the thread they are called on.
	 */
	private Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_SET_AVA:
				// 取图设图
				Bitmap mBitmap = ImageUtils.getBitmap(MenuActivity.this,
						"AVATAR.png");
				if (mBitmap != null) {
					mAvaImage.setImageBitmap(mBitmap);
				}
				break;
			case MSG_SET_VAGUE:
				if (bitmapHead != null) {
					fullscreenbg.setBackgroundDrawable(new BitmapDrawable(
							bitmapHead));
				}
				break;
			}
		};
	};

	@Override
	public void replaceAVA() {
		handler.sendEmptyMessage(MSG_SET_AVA);
		// The listener is one-shot. After one avatar update this menu drops out of
		// AppContext.listeners.
		if (AppContext.listeners.contains(this)) {
			AppContext.listeners.remove(this);
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		AVAnalytics.onResume(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction("menu_exit");
		// The receiver is registered again on every resume but unregistered only in onDestroy.
		registerReceiver(broadcastReceiver, filter);
	}

	@Override
	public void replaceVague(Bitmap bit) {
		// The bitmap is stored before the message is posted, so the handler reads the new value
		// when it sets the background.
		bitmapHead = bit;
		handler.sendEmptyMessage(MSG_SET_VAGUE);
	}
}
