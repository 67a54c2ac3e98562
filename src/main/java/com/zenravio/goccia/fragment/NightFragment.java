/*
 * Shows one night's sleep record, taken from the hosting CenterActivity's data list at its current
 * index: total, deep and shallow sleep durations, percentage of the user's sleep target, wake-up
 * count and a line/bar chart, plus controls to step to neighbouring records, open the menu or
 * start a sync. It also hosts a data-error popup where the user re-enters asleep and wake times
 * with a TimePickerDialog, picks where the device was worn, and posts the result as JSON. The
 * popup sits over a blurred image cached in app files under a name built from the record date; if
 * that file is absent, the fragment registers itself in AppContext.menuVagues, requests a
 * screenshot, and replaceVague later receives the bitmap and opens the popup. onCreateView must
 * run before onActivityCreated, which fills the views it binds.
 */
package com.zenravio.goccia.fragment;

import android.app.Dialog;
import android.app.TimePickerDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TimePicker;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.BasicMapActivity;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.activity.MenuActivity;
import com.zenravio.goccia.activity.SynchroActivity;
import com.zenravio.goccia.common.AsynHttpUtil;
import com.zenravio.goccia.common.ImageUtils;
import com.zenravio.goccia.common.NumberUtils;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.common.VerifyUtil;
import com.zenravio.goccia.datamodel.DataAssembleUtils;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.datamodel.MyNightData;
import com.zenravio.goccia.json_parse.ErrorSleepDataBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.view.CenterProgressView;
import com.zenravio.goccia.view.LineBarChartView;
import com.zenravio.goccia.widget.ScreenShot;
import com.google.gson.Gson;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;

import java.io.UnsupportedEncodingException;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import org.apache.http.Header;
import org.apache.http.entity.StringEntity;

/**
 * Acts as the single click handler for both the page and the popup, and as the callback that
 * receives the blurred background bitmap.
 */
public class NightFragment extends Fragment implements View.OnClickListener,
		AppContext.MenuReplaceVagueListener {
	/**
	 * The only id onCreateDialog handles; any other id makes it return null.
	 */
	static final int TIME_DIALOG = 0;
	private LinearLayout syncButtonLayout;
	private LineBarChartView mLineBar;
	private CenterProgressView mCenterProgressView;
	private MyNightData mMyNightData;
	private LinearLayout mCenterTextLayout;
	private ImageView mLeftButton;
	private ImageView mRightButton;
	private ImageView mMenuButton;
	private ImageView mRocketImage;
	private ImageView mSyncButton;
	private TextView mNightTextView;
	private LinearLayout mLinearBarLayout;
	private TextView mDataErrorButon;
	private RelativeLayout mDataErrorFeedback;
	private View nightView;
	private View viewFeedback;
	private LinearLayout mGetDataError;// 反馈界面中的提交内容布局
	private LinearLayout mDataErrorCommitSuccess;// 反馈界面中的提交成功布局
	private Button mErrorCommitButton;// 反馈界面中的提交控件
	private Button mKnowButton;// 反馈界面中的我知道了控件
	private TimePickerDialog tp;
	private ImageView mClosePopupWindow; // 关闭反馈窗口
	/**
	 * Rebuilt each time the popup is shown, after any previous instance is dismissed.
	 */
	private PopupWindow pop;
	private ImageView mErrorCommitBg; // 背景图片
	/** sleep_error_feedback中的控件 */
	private Button mAsleepTimeBtn; // 入睡时间
	private Button mWakeTimeBtn; // 醒来时间
	/**
	 * Selects which button updateDisplay writes to and which recorded time seeds the picker in
	 * onCreateDialog.
	 */
	private int timeFlag; // 0 表示入睡时间，1表示醒来时间
	/**
	 * beginHours, beginMin, endHours and endMin are parsed once in onActivityCreated from the
	 * record's "HH:mm" strings, so the picker always reopens at the recorded times rather than at
	 * the user's last edit.
	 */
	private int beginHours;
	private int beginMin;
	private int endHours;
	private int endMin;
	/**
	 * Hold the picker's latest values until updateDisplay copies them into the chosen button.
	 */
	private int mHour;
	private int mMinute;
	private Button mHandBtn; // 手腕
	private Button mFootBtn; // 脚腕
	private Button mNeckBtn; // 脖子
	private Button mOtherBtn; // 其他
	private Button mCommitBtn; // 提交
	private Button mKnowBtn; // 我知道了
	private TextView mSubmitSuccessHint; // 提交成功提示
	/**
	 * Stays 0 until a location button is tapped; commit sends nothing while it is 0, and the
	 * success hint is hidden only for 1.
	 */
	private int type = 0; // 1是手腕，2是脚腕，3是脖子，4是其他
	// fragment_center_night中的深浅睡眠时长控件
	TextView mDeepsleepNumHour; // 深度睡眠时长（时）
	TextView mDeepsleepUnitHour; // 深度睡眠单位（时）
	TextView mDeepsleepNumMinutes; // 深度睡眠时长（分）
	TextView mDeepsleepUnitMinutes; // 深度睡眠单位（分）
	TextView mShallowsleepNumHour; // 浅度睡眠时长（时）
	TextView mShallowsleepUnitHour; // 浅度睡眠单位（时）
	TextView mShallowsleepNumMinutes; // 浅度睡眠时长（分）
	TextView mShallowsleepUnitMinutes; // 浅度睡眠单位（分）
	// 是否已加载模糊背景
	private boolean hasLoadVague = false;

	/**
	 * Removes the registration added by the data-error path, so the shared listener list no longer
	 * holds this fragment after it is destroyed.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (AppContext.menuVagues.contains(this)) {
			AppContext.menuVagues.remove(this);
		}
	}

	/**
	 * 时间设置监听
	 */
	private TimePickerDialog.OnTimeSetListener mTimeSetListener = new TimePickerDialog.OnTimeSetListener() {
		@Override
		public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
			// Copies the picked time into the shared fields first, because updateDisplay reads
			// them rather than the callback arguments.
			mHour = hourOfDay;
			mMinute = minute;
			updateDisplay();
		}
	};

	/**
	 * Inflates two hierarchies: the page itself, returned to the framework, and the feedback
	 * layout, which is never attached here and only becomes visible as PopupWindow content.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		View view = inflater.inflate(R.layout.fragment_center_night, container,
				false);
		// Inflated with a null parent because it is handed to a PopupWindow later instead of being
		// added to the page.
		viewFeedback = LayoutInflater.from(getActivity()).inflate(
				R.layout.activity_sleep_error_feedback, null);
		mDataErrorFeedback = (RelativeLayout) view
				.findViewById(R.id.night_rl_dataerror);
		mMenuButton = (ImageView) view.findViewById(R.id.night_menu_Button);
		mMenuButton.setOnClickListener(this);
		mLeftButton = (ImageView) view.findViewById(R.id.night_btn_leftbutton);
		mRightButton = (ImageView) view
				.findViewById(R.id.night_btn_rightbutton);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);
		mRocketImage = (ImageView) view.findViewById(R.id.night_iv_rocket);
		mCenterTextLayout = (LinearLayout) view
				.findViewById(R.id.night_ly_centertext);
		mCenterProgressView = (CenterProgressView) view
				.findViewById(R.id.night_customview_progress);
		// Must be set before the view draws, so the shared progress view uses its night behaviour.
		mCenterProgressView.setmIsDay(false);
		mLineBar = (LineBarChartView) view.findViewById(R.id.linebar);

		// Built separately and inserted into the centre text area below; initNightView looks up
		// its sleep, percent and wake-count texts inside this view.
		nightView = LayoutInflater.from(getActivity()).inflate(
				R.layout.linearlayout_greenplate_night, null);

		mDeepsleepNumHour = (TextView) view
				.findViewById(R.id.night_tv_deepsleepnumhour);
		mDeepsleepUnitHour = (TextView) view
				.findViewById(R.id.night_tv_deepsleepunithour);
		mDeepsleepNumMinutes = (TextView) view
				.findViewById(R.id.night_tv_deepsleepnumminutes);
		mDeepsleepUnitMinutes = (TextView) view
				.findViewById(R.id.night_tv_deepsleepunitminutes);
		mShallowsleepNumHour = (TextView) view
				.findViewById(R.id.night_tv_shallowsleepnumhour);
		mShallowsleepUnitHour = (TextView) view
				.findViewById(R.id.night_tv_shallowsleepunithour);
		mShallowsleepNumMinutes = (TextView) view
				.findViewById(R.id.night_tv_shallowsleepnumminutes);
		mShallowsleepUnitMinutes = (TextView) view
				.findViewById(R.id.night_tv_shallowsleepunitminutes);
		mNightTextView = (TextView) view.findViewById(R.id.night_tv_date);
		mCenterTextLayout.addView(nightView);
		syncButtonLayout = (LinearLayout) view
				.findViewById(R.id.night_ly_syncButton);
		mSyncButton = (ImageView) view.findViewById(R.id.night_sync);
		syncButtonLayout.setOnClickListener(this);
		mDataErrorButon = (TextView) view
				.findViewById(R.id.night_btn_data_error);
		mDataErrorButon.setOnClickListener(this);
		mErrorCommitBg = (ImageView) view
				.findViewById(R.id.night_iv_fuzzy_bg);
		// 获取activity_sleep_error_feedback 控件
		mClosePopupWindow = (ImageView) viewFeedback
				.findViewById(R.id.feedback_iv_close);
		mClosePopupWindow.setOnClickListener(this);
		mErrorCommitButton = (Button) viewFeedback
				.findViewById(R.id.feedback_bt_commit);
		mErrorCommitButton.setOnClickListener(this);
		mKnowButton = (Button) viewFeedback
				.findViewById(R.id.feedback_bt_know);
		mKnowButton.setOnClickListener(this);
		mGetDataError = (LinearLayout) viewFeedback
				.findViewById(R.id.feedbake_ll_commit_content);
		mDataErrorCommitSuccess = (LinearLayout) viewFeedback
				.findViewById(R.id.feedbake_ll_commit_success);
		mLinearBarLayout = (LinearLayout) view.findViewById(R.id.night_ly_linebarlayout);
		init();
		return view;
	}

	/**
	 * 控制页面控件初始化和事件处理
	 */
	private void init() {

		// Binds the remaining feedback controls; the commit and "know" buttons are looked up again
		// by the same ids as in onCreateView, so both field pairs refer to the same views.
		mAsleepTimeBtn = (Button) viewFeedback
				.findViewById(R.id.feedback_bt_asleeptime);
		mAsleepTimeBtn.setOnClickListener(this);
		mWakeTimeBtn = (Button) viewFeedback
				.findViewById(R.id.feedback_bt_wake_time);
		mWakeTimeBtn.setOnClickListener(this);
		mHandBtn = (Button) viewFeedback.findViewById(R.id.feedback_bt_hand);
		mHandBtn.setOnClickListener(this);
		mFootBtn = (Button) viewFeedback.findViewById(R.id.feedback_bt_foot);
		mFootBtn.setOnClickListener(this);
		mNeckBtn = (Button) viewFeedback.findViewById(R.id.feedback_bt_neck);
		mNeckBtn.setOnClickListener(this);
		mOtherBtn = (Button) viewFeedback.findViewById(R.id.feedback_bt_other);
		mOtherBtn.setOnClickListener(this);
		mCommitBtn = (Button) viewFeedback.findViewById(R.id.feedback_bt_commit);
		mCommitBtn.setOnClickListener(this);
		mKnowBtn = (Button) viewFeedback.findViewById(R.id.feedback_bt_know);
		mKnowBtn.setOnClickListener(this);
		mSubmitSuccessHint = (TextView) viewFeedback.findViewById(R.id.feedbake_tv_success_hit);
	}

	/**
	 * Fills the page only when the activity's list is non-empty and the entry at the current index
	 * is night data; otherwise every view keeps its layout default.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		if ((((CenterActivity) getActivity()).getmListDatas().size() != 0)
				&& ((CenterActivity) getActivity()).getmListDatas().get(
						((CenterActivity) getActivity()).getCurrentIndex()) instanceof MyNightData) {
			mMyNightData = (MyNightData) ((CenterActivity) getActivity())
					.getmListDatas().get(
							((CenterActivity) getActivity()).getCurrentIndex());

			mLineBar.initData(mMyNightData);
			String sleepBegin = mMyNightData.getmSleep_time_begin();
			// Expects "H:mm" text, e.g. "23:10" gives 23 and 10; these parsed parts seed the time
			// picker.
			String[] sleepBeginString = sleepBegin.split(":");
			beginHours = Integer.parseInt(sleepBeginString[0]);
			beginMin = Integer.parseInt(sleepBeginString[1]);
			String sleepEnd = mMyNightData.getmSleep_time_end();
			String[] sleepEndString = sleepEnd.split(":");
			endHours = Integer.parseInt(sleepEndString[0]);
			endMin = Integer.parseInt(sleepEndString[1]);
			mAsleepTimeBtn.setText(sleepBegin);
			mWakeTimeBtn.setText(sleepEnd);
			// Dates are read as "yyyy-MM-dd" and rebuilt with the clock time as "yyyy-MM-dd
			// HH:mm", so both ends of the night become comparable instants.
			DateFormat format = new SimpleDateFormat("yyyy-MM-dd");
			DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
			Date date;
			Date beginDate;
			try {
				date = format.parse(mMyNightData.getmDate());
				Date currentDate = new Date();

				// 晚上入睡、次日醒来时，入睡日期取前一天
				Date yesterday;
				// A start from 18:00 to 23:59 with an end from 00:00 to 18:59 is a sleep across
				// midnight, so the start is placed on the previous day; e.g. 23:10 to 07:20 on
				// record date D becomes D-1 23:10 to D 07:20.
				if (endHours >= 0 && endHours <= 18 && beginHours < 24
						&& beginHours >= 18)
					yesterday = getBeforeDate(date);
				else
					yesterday = date;

				beginDate = df.parse(format.format(yesterday) + " " + sleepBegin);
				Date endDate = df.parse(format.format(date) + " " + sleepEnd);
				// Splits the span into whole days, hours and minutes; for 23:10 to 07:20 the
				// difference is 29,400,000 ms, giving 0 days, 8 hours and 10 minutes.
				long diff = endDate.getTime() - beginDate.getTime();// 这样得到的差值是毫秒级别
				long days = diff / (1000 * 60 * 60 * 24);

				long hours = (diff - days * (1000 * 60 * 60 * 24))
						/ (1000 * 60 * 60);
				long minutes = (diff - days * (1000 * 60 * 60 * 24) - hours
						* (1000 * 60 * 60))
						/ (1000 * 60);

				// A span longer than 13 hours, or a day or more, switches the data-error button to
				// its warning background; a parse failure only prints the trace and leaves the
				// default.
				if(hours >13 ||days>=1)
					mDataErrorButon.setBackgroundResource(R.drawable.btn_night_dataerror_erroneous);	
			} catch (ParseException e) {
				e.printStackTrace();
			}

			// Each duration picks one of three layouts: 45 minutes shows only "45" min, 120 shows
			// only "2" h, and 135 shows "2" h and "15" min.
			int deepMinutes = mMyNightData.getmDeep_minutes();
			int shallowMinutes = mMyNightData.getmShallow_minutes();
			if (deepMinutes < 60) {
				mDeepsleepNumHour.setVisibility(View.GONE);
				mDeepsleepUnitHour.setVisibility(View.GONE);
				mDeepsleepNumMinutes.setVisibility(View.VISIBLE);
				mDeepsleepUnitMinutes.setVisibility(View.VISIBLE);
				mDeepsleepNumMinutes.setText(Integer.toString(deepMinutes));
			} else if ((deepMinutes % 60) == 0) {
				mDeepsleepNumHour.setVisibility(View.VISIBLE);
				mDeepsleepUnitHour.setVisibility(View.VISIBLE);
				mDeepsleepNumMinutes.setVisibility(View.GONE);
				mDeepsleepUnitMinutes.setVisibility(View.GONE);
				mDeepsleepNumHour.setText(Integer.toString(deepMinutes / 60));
			} else if ((deepMinutes % 60) != 0) {
				mDeepsleepNumHour.setVisibility(View.VISIBLE);
				mDeepsleepUnitHour.setVisibility(View.VISIBLE);
				mDeepsleepNumMinutes.setVisibility(View.VISIBLE);
				mDeepsleepUnitMinutes.setVisibility(View.VISIBLE);
				mDeepsleepNumHour.setText(Integer.toString(deepMinutes / 60));
				mDeepsleepNumMinutes
						.setText(Integer.toString(deepMinutes % 60));
			}

			if (shallowMinutes < 60) {
				mShallowsleepNumHour.setVisibility(View.GONE);
				mShallowsleepUnitHour.setVisibility(View.GONE);
				mShallowsleepNumMinutes.setVisibility(View.VISIBLE);
				mShallowsleepUnitMinutes.setVisibility(View.VISIBLE);
				mShallowsleepNumMinutes.setText(Integer
						.toString(shallowMinutes));
			} else if ((shallowMinutes % 60) == 0) {
				mShallowsleepNumHour.setVisibility(View.VISIBLE);
				mShallowsleepUnitHour.setVisibility(View.VISIBLE);
				mShallowsleepNumMinutes.setVisibility(View.GONE);
				mShallowsleepUnitMinutes.setVisibility(View.GONE);
				mShallowsleepNumHour.setText(Integer
						.toString(shallowMinutes / 60));
			} else if ((shallowMinutes % 60) != 0) {
				mShallowsleepNumHour.setVisibility(View.VISIBLE);
				mShallowsleepUnitHour.setVisibility(View.VISIBLE);
				mShallowsleepNumMinutes.setVisibility(View.VISIBLE);
				mShallowsleepUnitMinutes.setVisibility(View.VISIBLE);
				mShallowsleepNumHour.setText(Integer
						.toString(shallowMinutes / 60));
				mShallowsleepNumMinutes.setText(Integer
						.toString(shallowMinutes % 60));
			}
			// Adjusts navigation for the position in the list: index 0 hides the right arrow, the
			// last index hides the left arrow, and a one-item list hides both.
			if (((CenterActivity) getActivity()).getmListDatas() != null
					&& ((CenterActivity) getActivity()).getmListDatas().size() != 0) {
				if (((CenterActivity) getActivity()).getCurrentIndex() == 0) {
					mRightButton.setVisibility(View.GONE);
					// At index 0 the jump-back image is cleared and gets no click listener; the
					// other positions show it and make it clickable.
					mRocketImage.setBackgroundResource(0);
					if (((CenterActivity) getActivity()).getmListDatas().size() == 1) {
						mLeftButton.setVisibility(View.GONE);
					}
					if (((CenterActivity) getActivity()).getmListDatas().get(
							0) instanceof MyDayData)
						;

					else {
						mMyNightData = (MyNightData) ((CenterActivity) getActivity())
								.getmListDatas().get(
										((CenterActivity) getActivity())
												.getCurrentIndex());

						mCenterProgressView
								.setmIndex(CenterProgressView.parsePercentToIndex(
										mMyNightData.getmSleep_minutes(),
										AppContext.mUserDefault
												.getTARGET_SLEEP()));
					}
				} else if (((CenterActivity) getActivity()).getCurrentIndex() == ((CenterActivity) getActivity())
						.getmListDatas().size() - 1) {
					// For the last and middle positions the progress view index is derived from
					// sleep minutes against the user's target through parsePercentToIndex.
					mRocketImage.setBackgroundResource(R.drawable.btn_center_normal);
					mRocketImage.setOnClickListener(this);
					mLeftButton.setVisibility(View.GONE);
					if (((CenterActivity) getActivity()).getmListDatas().get(
							((CenterActivity) getActivity()).getCurrentIndex()) instanceof MyDayData)
						;

					else {
						mMyNightData = (MyNightData) ((CenterActivity) getActivity())
								.getmListDatas().get(
										((CenterActivity) getActivity())
												.getCurrentIndex());

						mCenterProgressView
								.setmIndex(CenterProgressView.parsePercentToIndex(
										mMyNightData.getmSleep_minutes(),
										AppContext.mUserDefault
												.getTARGET_SLEEP()));
					}
				} else {
					mRocketImage.setBackgroundResource(R.drawable.btn_center_normal);
					mRocketImage.setOnClickListener(this);
					if (((CenterActivity) getActivity()).getmListDatas().get(
							((CenterActivity) getActivity()).getCurrentIndex()) instanceof MyDayData)
						;

					else {
						mMyNightData = (MyNightData) ((CenterActivity) getActivity())
								.getmListDatas().get(
										((CenterActivity) getActivity())
												.getCurrentIndex());

						mCenterProgressView
								.setmIndex(CenterProgressView.parsePercentToIndex(
										mMyNightData.getmSleep_minutes(),
										AppContext.mUserDefault
												.getTARGET_SLEEP()));
					}
				}
			}
			// Gives the chart area the screen height minus the status bar and a fixed 311 dp,
			// converted to pixels with the display density, with weight 1.
			DisplayMetrics dm = AppContext.getDm(getActivity());
			mLinearBarLayout.setLayoutParams(new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, (int) (dm.heightPixels - AppContext.getStatusHeight(getActivity()) - 311*dm.density),1));
			initNightView();
		}
	}

	/**
	 * Fills the summary inside nightView; does nothing when no night record was found in
	 * onActivityCreated.
	 */
	public void initNightView() {
		if (mMyNightData != null) {
			// A result of -1 shows the raw record date and 1 shows the "last night" string; any
			// other result leaves the date text unchanged.
			switch (DataAssembleUtils.verifyTwoDate(StringUtils
					.parseByDay(mMyNightData.getmDate()))) {
			case -1:
				mNightTextView.setText(mMyNightData.getmDate());
				break;
			case 1:
				mNightTextView.setText(getString(R.string.nightfragment_lastnight));
				break;
			}
			// Uses the same three-way hour/minute split as the deep and shallow durations, e.g.
			// 450 minutes shows "7" h and "30" min; the percent is sleeps/target passed through
			// NumberUtils.splitDecimal, scaled by 100 and truncated to an int.
			int sleeps = mMyNightData.getmSleep_minutes();
			int target = AppContext.mUserDefault.getTARGET_SLEEP();
			if (sleeps <60) {
				((TextView) nightView.findViewById(R.id.night_tv_sleephoursnum))
						.setVisibility(View.GONE);
				((TextView) nightView.findViewById(R.id.night_tv_sleephoursunit))
						.setVisibility(View.GONE);
				((TextView) nightView
						.findViewById(R.id.night_tv_sleepminutesnum))
						.setText(Integer.toString(sleeps));
			} else if (sleeps % 60 == 0) {
				((TextView) nightView
						.findViewById(R.id.night_tv_sleepminutesnum))
						.setVisibility(View.GONE);
				((TextView) nightView
						.findViewById(R.id.night_tv_sleepminutesunit))
						.setVisibility(View.GONE);
				((TextView) nightView.findViewById(R.id.night_tv_sleephoursnum))
						.setText(Integer.toString(sleeps / 60));
			} else {

				((TextView) nightView.findViewById(R.id.night_tv_sleephoursnum))
						.setText(Integer.toString(sleeps / 60));
				((TextView) nightView
						.findViewById(R.id.night_tv_sleepminutesnum))
						.setText(Integer.toString(sleeps % 60));
			} 

			((TextView) nightView.findViewById(R.id.night_tv_percent))
					.setText((int) (NumberUtils
							.splitDecimal((float) sleeps / target) * 100)
							+ "%");

			((TextView) nightView.findViewById(R.id.night_tv_weaknum))
					.setText((mMyNightData == null) ? "0" : Integer
							.toString(mMyNightData.getmWakeup_times()));
		}
	}

	/**
	 * Routes taps from the page and from the popup by view id, since both hierarchies register
	 * this fragment as their listener.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.feedback_iv_close: // 关闭反馈窗口
			if (pop != null) {
				pop.dismiss();
				if (mErrorCommitBg.getVisibility() == View.VISIBLE)
					mErrorCommitBg.setVisibility(View.GONE);
			}
			break;
		case R.id.feedback_bt_asleeptime: // 入睡时间
			// Sets the flag before showing the dialog, because onCreateDialog reads it to choose
			// the seed time and title.
			timeFlag = 0;
			showDialog(TIME_DIALOG);
			mWakeTimeBtn.setBackgroundResource(R.drawable.btn_sleeperror_time_nomal);
			mAsleepTimeBtn.setBackgroundResource(R.drawable.btn_sleeperror_time_focus);
			break;
		case R.id.feedback_bt_wake_time: // 醒来时间
			timeFlag = 1;
			showDialog(TIME_DIALOG);
			mWakeTimeBtn.setBackgroundResource(R.drawable.btn_sleeperror_time_focus);
			mAsleepTimeBtn.setBackgroundResource(R.drawable.btn_sleeperror_time_nomal);
			break;
		case R.id.feedback_bt_hand: // 手腕
			// Each location button stores its code, enables the commit button's look and
			// highlights itself while resetting the other three.
			type = 1;
			mErrorCommitButton.setBackgroundResource(R.drawable.bg_btn_sleeperror_commit);
			mHandBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_focus);
			mFootBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mNeckBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mOtherBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			break;
		case R.id.feedback_bt_foot: // 脚腕
			type = 2;
			mErrorCommitButton.setBackgroundResource(R.drawable.bg_btn_sleeperror_commit);
			mHandBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mFootBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_focus);
			mNeckBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mOtherBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			break;
		case R.id.feedback_bt_neck: // 脖子
			type = 3;
			mErrorCommitButton.setBackgroundResource(R.drawable.bg_btn_sleeperror_commit);
			mHandBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mFootBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mNeckBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_focus);
			mOtherBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			break;
		case R.id.feedback_bt_other: // 其他
			type = 4;
			mErrorCommitButton.setBackgroundResource(R.drawable.bg_btn_sleeperror_commit);
			mHandBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mFootBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mNeckBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_nomal);
			mOtherBtn.setBackgroundResource(R.drawable.btn_sleeperror_location_focus);
			break;
		case R.id.feedback_bt_commit: // 提交
			ErrorSleepDataBean errorData = new ErrorSleepDataBean();
			errorData.setType(type);
			errorData.setTo((String) mWakeTimeBtn.getText());
			errorData.setDay(mMyNightData.getmDate());
			errorData.setButtonID(AppContext.mUserDefault.getBUTTONID());
			errorData.setFrom((String) mAsleepTimeBtn.getText());
			// The bean is sent only when a location is chosen and the network check passes;
			// otherwise the tap is silently ignored and the popup stays open.
			if (type != 0) {
				String jsonString = tojson(errorData);
				if (VerifyUtil.CheckNetworkState(getActivity())) {
					post(jsonString);
				}

			}
			break;
		case R.id.feedback_bt_know: // 我知道了
			if (pop != null) {
				pop.dismiss();	
				mErrorCommitBg.setVisibility(View.GONE);
			}
			break;
		// The left arrow asks the activity to move +1 in the list and the right arrow -1.
		case R.id.night_btn_leftbutton:
			((CenterActivity) getActivity())
					.switchFragment(1);
			break;
		case R.id.night_btn_rightbutton:
			((CenterActivity) getActivity())
					.switchFragment(-1);
			break;
		case R.id.night_menu_Button:
			// Cached blur images are named from the record date, so the menu screen can reuse one
			// already in the app's files directory instead of taking a new screenshot.
			String fileName = "MENU_VAGUE_" + mMyNightData.getmDate() + "-1.png";
			String[] savedFiles = getActivity().getFilesDir().list();
			boolean hasSamePic = false;
			for (String name : savedFiles) {
				if (name.equals(fileName)) {
					hasSamePic = true;
					break;
				}
			}

			Intent intent = new Intent(getActivity(), MenuActivity.class);
			if (hasSamePic) {
				intent.putExtra("hasSamePic", true);
				intent.putExtra("filename", fileName);
			} else {
				intent.putExtra("hasSamePic", false);
				intent.putExtra("filename", fileName);
				// Only when no cached file matches is a new screenshot requested; either way
				// MenuActivity receives the file name and whether it already existed.
				ScreenShot.GetMenuImage(this, fileName);
			}
			startActivity(intent);
			break;
		case R.id.night_track_Button:
			Intent intentMap = new Intent(getActivity(),
					BasicMapActivity.class);
			startActivity(intentMap);
			break;
		case R.id.night_ly_syncButton:
			String fileNameT = "MENU_VAGUE_" + mMyNightData.getmDate() + "-1.png";
			String[] savedFilesT = getActivity().getFilesDir().list();
			boolean hasSamePicT = false;
			for (String name : savedFilesT) {
				if (name.equals(fileNameT)) {
					hasSamePicT = true;
					break;
				}
			}
			
			if (!hasSamePicT){
				ScreenShot.GetMenuImage(this, fileNameT);
			}
			// Stores the blur file name in preferences before starting the sync screen, since the
			// sync screen receives only the activateOrSyn flag through its intent.
			AppConfig.savePref(getActivity(), "lightsync_win_vague", fileNameT);
			Intent intentSyn = new Intent(getActivity(), SynchroActivity.class);
			intentSyn.putExtra("activateOrSyn", false);
			startActivity(intentSyn);
			break;
		case R.id.night_iv_rocket:
			// Moves by minus the current index, which always lands on index 0.
			mRocketImage.setBackgroundResource(R.drawable.btn_center_redirect);
			((CenterActivity) getActivity())
					.switchFragment(-((CenterActivity) getActivity())
							.getCurrentIndex());
			break;
		case R.id.night_btn_data_error:
			AVAnalytics.onEvent(getActivity(), "40001-数据报错弹出", 1);
			// Resets the popup to its form state in case a previous submission left it showing the
			// success layout.
			if (mGetDataError.getVisibility() == View.GONE) {
				mGetDataError.setVisibility(View.VISIBLE);
				mDataErrorCommitSuccess.setVisibility(View.GONE);
			}			
			if (pop != null) {
				pop.dismiss();
			}
			// Once a background is loaded, the popup opens immediately without looking for the
			// file again.
			if(hasLoadVague){
				mErrorCommitBg.setVisibility(View.VISIBLE);
				pop = new PopupWindow(viewFeedback, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, false);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				pop.showAtLocation(mDataErrorFeedback, Gravity.CENTER, 0,
						0);
				break;
			}		
			// With a cached image the bitmap is loaded and the popup shown now; without one, the
			// fragment registers for the callback and requests a screenshot, and the popup opens
			// only when replaceVague runs.
			String fileNameError = "MENU_VAGUE_" + mMyNightData.getmDate() + "-1.png";
			String[] savedFilesError = getActivity().getFilesDir().list();
			boolean hasSamePicError = false;
			for (String name : savedFilesError) {
				if (name.equals(fileNameError)) {
					hasSamePicError = true;
					break;
				}
			}
				if (hasSamePicError){
					Bitmap bm = ImageUtils.getBitmap(getActivity(), fileNameError);
					hasLoadVague = true;
					mErrorCommitBg.setBackgroundDrawable(new BitmapDrawable(bm));
					mErrorCommitBg.setVisibility(View.VISIBLE);
					
				pop = new PopupWindow(viewFeedback, ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT, false);
				pop.setOutsideTouchable(true);
				pop.setFocusable(true);
				pop.showAtLocation(mDataErrorFeedback, Gravity.CENTER, 0,
						0);
				}else{
				AppContext.menuVagues.add(this);
				ScreenShot.GetMenuImage(this, fileNameError);
				}
			break;
		}
	}

	/**
	 * Serialises the bean with a default Gson instance, so field names in the JSON follow the
	 * bean's fields.
	 */
	public String tojson(ErrorSleepDataBean errorData) {
		Gson gson = new Gson();
		return gson.toJson(errorData);
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Start and end of the analytics page timing are paired through onResume and onPause under
		// the same label.
		AVAnalytics.onFragmentStart("夜晚数据");
	}
	
	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("夜晚数据");
	}

	/**
	 * Sends the JSON as a UTF-8 body to the API URL, with the c and m query values selecting the
	 * log-insert action; if the entity cannot be built, the request is still made with a null
	 * body.
	 */
	public void post(String json) {
		StringEntity stringEntity = null;
		try {
			stringEntity = new StringEntity(json, "utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		RequestParams paramUser = new RequestParams();
		paramUser.add("c", "sleepErrorLog");
		paramUser.add("m", "insertLog");
		AsynHttpUtil
				.post(getActivity(), JsonManager.getEntireUrl(
						"http://api.vendor.example/apiserver.php?", paramUser), stringEntity,
						new TextHttpResponseHandler() {

							@Override
							public void onSuccess(int statusCode,
									Header[] headers, String responseBody) {

								// On success the popup switches from the form to the confirmation
								// layout; the failure handler is empty, so the form stays as it
								// was.
								mGetDataError.setVisibility(View.GONE);
								mDataErrorCommitSuccess.setVisibility(View.VISIBLE);
								// The extra success hint is made invisible for location 1 and
								// visible for every other location, changing it only when its
								// current state differs.
								if(type == 1 && mSubmitSuccessHint.getVisibility()==View.VISIBLE){
									mSubmitSuccessHint.setVisibility(View.INVISIBLE);
								}else if(type != 1 && mSubmitSuccessHint.getVisibility()==View.INVISIBLE){
									mSubmitSuccessHint.setVisibility(View.VISIBLE);
								}
							}

							@Override
							public void onFailure(int statusCode,
									Header[] headers, String responseBody,
									Throwable throwable) {
							}

						});

	}

	/**
	 * Writes the picked time to the asleep button when timeFlag is 0 and to the wake button
	 * otherwise, in "HH:mm" form.
	 */
	private void updateDisplay() {
		if (timeFlag == 0) {
			mAsleepTimeBtn.setText(new StringBuilder().append(pad(mHour))
					.append(":").append(pad(mMinute)));
		} else {
			mWakeTimeBtn.setText(new StringBuilder().append(pad(mHour))
					.append(":").append(pad(mMinute)));
		}
	}

	/**
	 * Left-pads one-digit values with a zero, e.g. 7 becomes "07" while 12 stays "12".
	 */
	private String pad(int value) {
		return value >= 10 ? String.valueOf(value)
				: "0" + String.valueOf(value);
	}

	/**
	 * Builds a new 24-hour TimePickerDialog on each call, seeded with the recorded start or end
	 * time according to timeFlag.
	 */
	protected Dialog onCreateDialog(int id) {
		switch (id) {
		case TIME_DIALOG:
			if (timeFlag == 0) {
				mHour = beginHours;
				mMinute = beginMin;
				tp = new TimePickerDialog(getActivity(),R.style.TimePickerDialog, mTimeSetListener, mHour,
						mMinute, true);
				tp.setTitle(getString(R.string.error_feedback_sleep));
			}else{
				mHour = endHours;
				mMinute = endMin;
				tp = new TimePickerDialog(getActivity(),R.style.TimePickerDialog, mTimeSetListener, mHour,
						mMinute, true);
				tp.setTitle(getString(R.string.error_feedback_wake));
			}			
			return tp;
		}
		return null;
	}

	private void showDialog(int id) {
		// Shows the dialog right away; it is not managed by the activity's dialog lifecycle.
		onCreateDialog(id).show();
	}

	/**
	 * 得到前一天的Date
	 */
	public Date getBeforeDate(Date date) {
		// Calendar arithmetic handles month and year boundaries, so the first day of a month
		// yields the last day of the month before.
		Calendar calendar = Calendar.getInstance();
		calendar.setTime(date);
		calendar.add(Calendar.DAY_OF_MONTH, -1);
		return calendar.getTime();
	}

	@Override
	public void replaceVague(Bitmap bitmap) {
		// Marks the background as loaded so later data-error taps open the popup directly, shows
		// the bitmap behind it, then replaces any open popup with a new one.
		hasLoadVague = true;
		mErrorCommitBg.setBackgroundDrawable(new BitmapDrawable(bitmap));
		mErrorCommitBg.setVisibility(View.VISIBLE);
		
		if (pop != null) {
			pop.dismiss();
		}
		pop = new PopupWindow(viewFeedback, ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT, false);
		pop.setOutsideTouchable(true);
		pop.setFocusable(true);
		pop.showAtLocation(mDataErrorFeedback, Gravity.CENTER, 0,
				0);
		// Unregisters after showing the popup, so this callback is expected once per screenshot
		// request.
		AppContext.menuVagues.remove(this);
	}

	
}
