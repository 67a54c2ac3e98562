/*
 * Shows one day's activity summary inside CenterActivity. onCreateView inflates the screen and a
 * nested summary panel. onActivityCreated then takes the day at the activity's current list index,
 * fills the panel through initDayView, and sizes the chart and drawer areas from the screen
 * metrics. When the sliding drawer over the curve chart opens or closes, it posts messages to a
 * handler, which swaps between a blurred snapshot of the background and the plain view and flips
 * the pull label. Taps switch days or open the map, menu or sync screen; the menu and sync paths
 * first look for, or make, a saved snapshot file named after the day.
 */
package com.zenravio.goccia.fragment;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SlidingDrawer;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.BasicMapActivity;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.activity.MenuActivity;
import com.zenravio.goccia.activity.SynchroActivity;
import com.zenravio.goccia.common.ImageUtils;
import com.zenravio.goccia.common.NumberUtils;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.datamodel.DataAssembleUtils;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.view.CenterListView;
import com.zenravio.goccia.view.CenterProgressView;
import com.zenravio.goccia.view.ClipImageView;
import com.zenravio.goccia.view.CurveChartView;
import com.zenravio.goccia.view.MySlidingDrawer;
import com.zenravio.goccia.widget.ScreenShot;

import java.io.File;
import java.util.Date;

/**
 * Implements Runnable only so that run() can be posted to the handler as the delayed step that
 * opens the menu.
 */
public class DayFragment extends Fragment implements View.OnClickListener, Runnable {
	/**
	 * These are the message codes for the handler below; each handled code changes one part of the
	 * view on the handler's thread.
	 */
	public static final int MSG_REPLACE_TO_BLURIMAGE = 1;
	public static final int MSG_REPLACE_TO_NULL = 2;
	public static final int MSG_REPLACE_TO_BLURIMAGE_AGAIN = 3;
	public static final int MSG_TO_MENUACTIVITY = 4;
	public static final int MSG_HIDE_NOTICE = 5; //hide the notice
	public static final int MSG_SHOW_NOTICE = 6; //show the notice

	private TextView mNullDataNoticeTV;//shown when the selected day has no data
	private ImageView mMenuButton;
	private ImageView mSportsTrackButton;

	private LinearLayout mCenterTextLayout;
	private FrameLayout mBlurBackPic;
	private View dayView;

	private ClipImageView mClipImageView;
	private TextView mPullUpFontView;

	private CenterProgressView mCenterProgressView;
	private ImageView mRocketImage;

	private TextView mDateTextView;
	private ImageView mLeftButton;
	private ImageView mRightButton;

	private CurveChartView mCurveView;
	private LinearLayout mPullLayout;
	private LinearLayout mShareLayout;
	private MySlidingDrawer slidingDrawer;
	private LinearLayout main_slidingDrawer_handler;
	private CenterListView mListView;
	private LinearLayout mCurveLayout;
	private LinearLayout syncButtonLayout;
	private ImageView mSyncButton;

	private MyDayData mMyDayData;
	/**
	 * These are conversion factors: meters per mile, meters per kilometer, seconds per hour, and
	 * an assumed walking rate in steps per second.
	 */
	private float scaleMetersToMiles = 1609.344f;
	private float scaleMetersToKiloMeters = 1000f;
	private float scaleHoursToSecond = 3600;
	private float scaleStepsPerSecond = 1.6f;

	/**
	 * Holds the remaining hours to the step target, computed in initDayView; howDefaultShow reads
	 * it later to decide whether the remaining-time label shows.
	 */
	float overplusHours = 0;
	/**
	 * This is the threshold in hours. At or below it, the remaining time shows as text instead of
	 * a number.
	 */
	float almostArrivalHours = 0.5f;

	// true while steps, percent and sport score are displayed
	boolean isDefault = true;

	/**
	 * The blurred snapshot is built on the first drawer opening and reused by every later opening;
	 * nothing in this class clears it.
	 */
	private BitmapDrawable blurBackground;

	/**
	 * This is the snapshot file name chosen by the last menu or sync tap; run() passes it on to
	 * MenuActivity.
	 */
	String fileName;
	
	@Override
	public void onResume() {
		super.onResume();
		// Uses the same page name as onPause so that the analytics start and end events pair up.
		AVAnalytics.onFragmentStart("白天数据");
	}

	@Override
	public void onPause() {
		super.onPause();
		AVAnalytics.onFragmentEnd("白天数据");
	}
	
	/**
	 * The no-argument Handler binds to the looper of the thread that builds the fragment. Every
	 * message below is therefore handled there, whichever thread sent it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case MSG_REPLACE_TO_BLURIMAGE: {
				// drawer opened: show the blurred background and the
				// "Pull down" textview; the blurred copy is made here, on the UI thread, as it
				// reads the views' drawing cache
				if (blurBackground == null) {
					birthBlurPic();
				} else {
					mClipImageView.setBackgroundDrawable(blurBackground);
				}
				// setCompoundDrawables draws a drawable with the bounds it already has, so the
				// bounds are set to the drawable's minimum size first; otherwise the icon would
				// have zero size.
				mPullUpFontView.setText(getResources().getString(
						R.string.fragmentcurve_tv_pulldown));
				Drawable nav_pulldown = getResources().getDrawable(
						R.drawable.btn_center_pulldown);
				nav_pulldown.setBounds(0, 0,
						nav_pulldown.getMinimumWidth(),
						nav_pulldown.getMinimumHeight());
				mPullUpFontView.setCompoundDrawables(null,
						nav_pulldown, null, null);

				mClipImageView.setVisibility(View.VISIBLE);
				break;
			}
			case MSG_REPLACE_TO_NULL: {
				// drawer closed: hide the blurred background
				mClipImageView.setVisibility(View.GONE);

				// show "Pull up".
				mPullUpFontView.setText(getResources().getString(
						R.string.fragmentcurve_tv_pullup));
				Drawable nav_pullup = getResources().getDrawable(
						R.drawable.btn_center_pullup);
				nav_pullup
						.setBounds(0, 0, nav_pullup.getMinimumWidth(),
								nav_pullup.getMinimumHeight());
				mPullUpFontView.setCompoundDrawables(null,
						nav_pullup, null, null);
				break;
			}
			// birthBlurPic posts this after it builds the blurred drawable. It applies the new
			// background in a later pass of the message queue.
			case MSG_REPLACE_TO_BLURIMAGE_AGAIN: {
				mClipImageView.setBackgroundDrawable(blurBackground);
				break;
			}
			case MSG_HIDE_NOTICE: {
				mNullDataNoticeTV.setVisibility(View.GONE);
				break;
			}
			case MSG_SHOW_NOTICE: {
				mNullDataNoticeTV.setVisibility(View.VISIBLE);
				break;
			}
			}
		};
	};

	//Generate data after get the MyDayData
	private void initDayView() {
		if (mMyDayData != null) {
			// Only the results -1, 0 and 1 change the date label: 0 shows "today", 1 shows
			// "yesterday", and -1 shows the raw date string. Any other result leaves the previous
			// text in place.
			switch (DataAssembleUtils.verifyTwoDate(StringUtils
					.parseByDay(mMyDayData.getmDate()))) {
			case -1: {
				mDateTextView.setText(mMyDayData.getmDate());
				break;
			}
			case 0: {
				mDateTextView.setText(getString(R.string.dayfragment_today));
				break;
			}
			case 1: {
				mDateTextView.setText(getString(R.string.dayfragment_yesterday));
				break;
			}
			}
			int steps = mMyDayData.getmTotal_steps();
			// The percent is steps divided by this target as floats, passed through
			// NumberUtils.splitDecimal, multiplied by 100 and cut to an int. For example, 4240 of
			// 10000 gives a ratio of 0.424 before splitDecimal. A target of 0 gives Infinity, or
			// NaN when steps is also 0, because float division does not throw.
			int target = AppContext.mUserDefault.getTARGET_STEPS();

			((TextView) dayView.findViewById(R.id.day_tv_stepsnum))
					.setText(Integer.toString(steps));
			((TextView) dayView.findViewById(R.id.day_tv_percent))
					.setText((int) (NumberUtils
							.splitDecimal((float) steps / target) * 100f)
							+ "%");
			((TextView) dayView.findViewById(R.id.day_tv_sportnum))
					.setText(Integer.toString(mMyDayData
							.getmTotal_sport_score()));
			((TextView) dayView.findViewById(R.id.day_tv_calnum))
					.setText(Integer.toString(mMyDayData
							.getmTotal_calorie()));
			// Distance is stored in meters and divided by the unit factor before rounding. For
			// example, 5000 m is 5.0 km, or about 3.107 miles before
			// NumberUtils.splitDecimalONEFIGURES.
			int distance = mMyDayData.getmTotal_meters();

			if (AppContext.mUserDefault.isLENGTH_BRITISH()) {
				((TextView) dayView.findViewById(R.id.day_tv_distancenum))
						.setText(Float.toString(NumberUtils
								.splitDecimalONEFIGURES(distance
										/ scaleMetersToMiles)));
				((TextView) dayView.findViewById(R.id.day_tv_distanceunit))
						.setText(getResources().getString(
								R.string.fragmentlinebar_tv_miles));
			} else {
				((TextView) dayView.findViewById(R.id.day_tv_distancenum))
						.setText(Float.toString(NumberUtils
								.splitDecimalONEFIGURES(distance
										/ scaleMetersToKiloMeters)));
				((TextView) dayView.findViewById(R.id.day_tv_distanceunit))
						.setText(getResources().getString(
								R.string.fragmentlinebar_tv_kilometers));
			}

			// Remaining time assumes 1.6 steps per second, which is 5760 steps per hour. For
			// example, a target of 10000 with 4240 steps gives 5760 / 5760 = 1.0 hours. When steps
			// meet or pass the target, the value is exactly 0.
			overplusHours = AppContext.mUserDefault.getTARGET_STEPS() - steps <= 0 ? 0
					: NumberUtils.splitDecimalONEFIGURES((AppContext.mUserDefault
							.getTARGET_STEPS() - steps)
							/ (scaleHoursToSecond * scaleStepsPerSecond));

			// At 0.5 hours or less, the number is replaced by the "almost arrival" text. A met
			// target is caught before that and shows "finished".
			if (overplusHours > almostArrivalHours) {
				((TextView) dayView.findViewById(R.id.day_tv_overplusnum))
						.setText(Float.toString(overplusHours));
			} else if (steps >= target) {
				((TextView) dayView.findViewById(R.id.day_tv_overplusnum))
						.setText(getString(R.string.dayfragment_finished));
			} else {
				((TextView) dayView.findViewById(R.id.day_tv_overplusnum))
						.setText(getString(R.string.dayfragment_almost_arrival));
			}
		}
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The outer layout holds the controls, chart and drawer. The green summary panel is
		// inflated separately and added into its center layout.
		View view = inflater.inflate(R.layout.fragment_center_day, container, false);
		
		mNullDataNoticeTV=(TextView)view.findViewById(R.id.day_tv_nulldatanotice);
		
		mMenuButton = (ImageView) view.findViewById(R.id.day_menu_Button);
		mMenuButton.setOnClickListener(this);
		mSportsTrackButton = (ImageView) view
				.findViewById(R.id.day_track_Button);
		mSportsTrackButton.setOnClickListener(this);

		mCenterTextLayout = (LinearLayout) view
				.findViewById(R.id.day_ly_centertext);
		mBlurBackPic = (FrameLayout) view.findViewById(R.id.day_ly_downpath);

		// All summary numbers are found inside dayView, not the outer view, so initDayView and
		// howDefaultShow must run only after this.
		dayView = inflater.inflate(R.layout.linearlayout_greenplate_day, container, false);
		mCenterTextLayout.addView(dayView);

		// blurred background shown while the drawer is open
		mClipImageView = (ClipImageView) view.findViewById(R.id.day_iv_blur);

		// 小火箭
		mRocketImage = (ImageView) view.findViewById(R.id.day_iv_rocket);

		// 左右滑动，拉动百分比
		mCenterProgressView = (CenterProgressView) view
				.findViewById(R.id.day_customview_progress);
		// The progress view gets the day flag and a reference back to this fragment, so it can
		// reach the fragment's public methods.
		mCenterProgressView.setmIsDay(true);
		mCenterProgressView.setmDayFragment(this);

		// current date
		mDateTextView = (TextView) view.findViewById(R.id.day_tv_date);

		mLeftButton = (ImageView) view.findViewById(R.id.day_btn_leftbutton);
		mRightButton = (ImageView) view.findViewById(R.id.day_btn_rightbutton);
		mLeftButton.setOnClickListener(this);
		mRightButton.setOnClickListener(this);

		// 折现图
		mCurveView = (CurveChartView) view.findViewById(R.id.curve);

		// Pull up layout
		mPullLayout = (LinearLayout) view.findViewById(R.id.day_ly_pullup);
		// "Pull up" / "Pull down" label
		mPullUpFontView = (TextView) view.findViewById(R.id.day_tv_pullup);

		// share，分享按钮
		mShareLayout = (LinearLayout) view.findViewById(R.id.day_ly_shareUp);
		
		// The share control stays visible only when the locale language is "zh".
		if(!getResources().getConfiguration().locale.getLanguage().equals("zh")){
			mShareLayout.setVisibility(View.GONE);
		}

		// slidingdrawer
		slidingDrawer = (MySlidingDrawer) view
				.findViewById(R.id.sliding_drawer);
		// The drawer and the curve chart hold references to each other. The drawer also gets the
		// share and pull layouts so it can work with them as it moves.
		slidingDrawer.setmDayFragment(this);
		slidingDrawer.setmShareLayout(mShareLayout);
		slidingDrawer.setmPullLayout(mPullLayout);
		slidingDrawer.setmCurveChartView(mCurveView);
		main_slidingDrawer_handler = (LinearLayout) view
				.findViewById(R.id.day_slidingDrawer_handler);
		mCurveLayout = (LinearLayout) view
				.findViewById(R.id.day_ly_curvelayout);

		mCurveView.setmMySlidingDrawer(slidingDrawer);

		mListView = (CenterListView) view
				.findViewById(R.id.day_slidingDrawer_content);
		// A divider height of 0 removes the gaps between rows of the drawer content list.
		mListView.setDividerHeight(0);

		// 同步设备按钮
		syncButtonLayout = (LinearLayout) view
				.findViewById(R.id.day_ly_syncButton);
		mSyncButton = (ImageView) view.findViewById(R.id.day_sync);
		syncButtonLayout.setOnClickListener(this);

		return view;
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// With no days at all, both day-switch buttons hide, progress goes to index 0, and the
		// no-data notice shows. mMyDayData stays null, so initDayView then fills nothing.
		if (((CenterActivity) getActivity()).getmListDatas() == null
				|| ((CenterActivity) getActivity()).getmListDatas().size() == 0) {
			mLeftButton.setVisibility(View.GONE);
			mRightButton.setVisibility(View.GONE);
			mCenterProgressView.setmIndex(0);
			//show the notice
			handler.sendEmptyMessage(MSG_SHOW_NOTICE);
		} else {
			// At index 0 there is no right button, and the rocket has no background and no click
			// listener. The left button also hides when this is the only entry.
			if (((CenterActivity) getActivity()).getCurrentIndex() == 0) {
				mRightButton.setVisibility(View.GONE);
				mRocketImage.setBackgroundDrawable(null);
				if(((CenterActivity) getActivity()).getmListDatas().size() == 1){
				mLeftButton.setVisibility(View.GONE);}

				if (((CenterActivity) getActivity()).getmListDatas().get(0) instanceof MyDayData) {
					mMyDayData = (MyDayData) ((CenterActivity) getActivity())
							.getmListDatas().get(
									((CenterActivity) getActivity())
											.getCurrentIndex());
					// A day with zero steps still fills the panel, but the no-data notice is shown
					// on top of it.
					if (mMyDayData.getmTotal_steps() == 0) {
						//show the notice
						handler.sendEmptyMessage(MSG_SHOW_NOTICE);
					}
					mCenterProgressView.setmIndex(CenterProgressView
							.parsePercentToIndex(
									mMyDayData.getmTotal_steps(),
									AppContext.mUserDefault.getTARGET_STEPS()));
				}
			} else {
				// At the last index the left button hides. The rocket becomes clickable here and
				// at every middle index.
				if (((CenterActivity) getActivity()).getCurrentIndex() == ((CenterActivity) getActivity())
						.getmListDatas().size() - 1) {
					mRocketImage.setBackgroundResource(R.drawable.btn_center_normal);
					mRocketImage.setOnClickListener(this);
					mLeftButton.setVisibility(View.GONE);
					if (((CenterActivity) getActivity()).getmListDatas().get(
							((CenterActivity) getActivity()).getCurrentIndex()) instanceof MyDayData) {
						mMyDayData = (MyDayData) ((CenterActivity) getActivity())
								.getmListDatas().get(
										((CenterActivity) getActivity())
												.getCurrentIndex());
						mCenterProgressView
								.setmIndex(CenterProgressView.parsePercentToIndex(
										mMyDayData.getmTotal_steps(),
										AppContext.mUserDefault.getTARGET_STEPS()));
					}
				} else {
					mRocketImage.setBackgroundResource(R.drawable.btn_center_normal);
					mRocketImage.setOnClickListener(this);

					if (((CenterActivity) getActivity()).getmListDatas().get(
							((CenterActivity) getActivity()).getCurrentIndex()) instanceof MyDayData) {
						mMyDayData = (MyDayData) ((CenterActivity) getActivity())
								.getmListDatas().get(
										((CenterActivity) getActivity())
												.getCurrentIndex());
						mCenterProgressView
								.setmIndex(CenterProgressView.parsePercentToIndex(
										mMyDayData.getmTotal_steps(),
										AppContext.mUserDefault.getTARGET_STEPS()));
					}
				}
			}
		}

		// This must run after mMyDayData is chosen above. If the entry at the current index is not
		// a MyDayData, the field keeps its earlier value.
		initDayView();

		// The panel starts in the steps, percent and sport mode, which matches isDefault starting
		// as true.
		howDefaultShow(View.VISIBLE);

		// 注意:此处必须根据屏幕密度来计算
		DisplayMetrics dm = AppContext.getDm(getActivity());
		mCurveLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (dm.heightPixels - AppContext
						.getStatusHeight(getActivity()) - 351f * dm.density),
				1));

		main_slidingDrawer_handler.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				(int) (dm.heightPixels - AppContext
						.getStatusHeight(getActivity()) - 311f * dm.density), 1));

		// Opening and closing the drawer each log an event, post the matching handler message, and
		// dismiss the chart's pop-up.
		slidingDrawer
				.setOnDrawerOpenListener(new SlidingDrawer.OnDrawerOpenListener() {
					@Override
					public void onDrawerOpened() {
						AVAnalytics.onEvent(getActivity(), "40001-运动上拉详情", 1);
						handler.sendEmptyMessage(MSG_REPLACE_TO_BLURIMAGE);
						mCurveView.disappearPop();
					}
				});
		slidingDrawer
				.setOnDrawerCloseListener(new SlidingDrawer.OnDrawerCloseListener() {
					@Override
					public void onDrawerClosed() {
						AVAnalytics.onEvent(getActivity(), "40001-运动下拉", 1);
						handler.sendEmptyMessage(MSG_REPLACE_TO_NULL);
						mCurveView.disappearPop();
					}
				});

		// The content list is registered as the curve's listener before the curve is refreshed.
		mCurveView.setArrayFinishListener(mListView);
		mCurveView.refresh();
	}

	/**
	 * Applies visibleId to the steps, percent and sport views; the calories 热量,
	 * distance 距离 and remaining-time views are shown only when visibleId is GONE.
	 * */
	public void howDefaultShow(int visibleId) {
		((TextView) dayView.findViewById(R.id.day_tv_stepsnum))
				.setVisibility(visibleId);
		((TextView) dayView.findViewById(R.id.day_tv_stepsunit))
				.setVisibility(visibleId);
		((TextView) dayView.findViewById(R.id.day_tv_percent))
				.setVisibility(visibleId);
		((TextView) dayView.findViewById(R.id.day_tv_sportnum))
				.setVisibility(visibleId);
		((TextView) dayView.findViewById(R.id.day_tv_sportunit))
				.setVisibility(visibleId);

		// The second mode hides the steps set and shows calories, distance and the remaining-time
		// value.
		if (visibleId == View.GONE) {
			((TextView) dayView.findViewById(R.id.day_tv_calnum))
					.setVisibility(View.VISIBLE);
			((TextView) dayView.findViewById(R.id.day_tv_calunit))
					.setVisibility(View.VISIBLE);
			((TextView) dayView.findViewById(R.id.day_tv_distancenum))
					.setVisibility(View.VISIBLE);
			((TextView) dayView.findViewById(R.id.day_tv_distanceunit))
					.setVisibility(View.VISIBLE);

			// The "remaining" label and unit appear only when overplusHours is above 0.5, that is,
			// when a number is shown. With "finished" or "almost arrival" text, the value shows
			// alone.
			if (overplusHours > almostArrivalHours && overplusHours != 0) {
				((TextView) dayView.findViewById(R.id.day_tv_overplus))
						.setVisibility(View.VISIBLE);
				((TextView) dayView.findViewById(R.id.day_tv_overplusunit))
						.setVisibility(View.VISIBLE);
			} else {
				((TextView) dayView.findViewById(R.id.day_tv_overplus))
						.setVisibility(View.GONE);
				((TextView) dayView.findViewById(R.id.day_tv_overplusunit))
						.setVisibility(View.GONE);
			}

			((TextView) dayView.findViewById(R.id.day_tv_overplusnum))
					.setVisibility(View.VISIBLE);
		} else {
			((TextView) dayView.findViewById(R.id.day_tv_calnum))
					.setVisibility(View.GONE);
			((TextView) dayView.findViewById(R.id.day_tv_calunit))
					.setVisibility(View.GONE);
			((TextView) dayView.findViewById(R.id.day_tv_distancenum))
					.setVisibility(View.GONE);
			((TextView) dayView.findViewById(R.id.day_tv_distanceunit))
					.setVisibility(View.GONE);
			((TextView) dayView.findViewById(R.id.day_tv_overplus))
					.setVisibility(View.GONE);
			((TextView) dayView.findViewById(R.id.day_tv_overplusnum))
					.setVisibility(View.GONE);
			((TextView) dayView.findViewById(R.id.day_tv_overplusunit))
					.setVisibility(View.GONE);
		}
	}

	/**
	 * turn or switch the green page and meanwhile execute the method
	 * howDefaultShow()
	 * */
	public void clickReplace() {
		//运动切换显示方式标识
		if (isDefault) {
			// isDefault records which set is on screen. Each call flips it and logs the same event
			// in both directions.
			AVAnalytics.onEvent(getActivity(), "40001-切换显示方式", 1);
			howDefaultShow(View.GONE);
			isDefault = false;
		} else {
			AVAnalytics.onEvent(getActivity(), "40001-切换显示方式", 1);
			howDefaultShow(View.VISIBLE);
			isDefault = true;
		}
	}
	
	/**
	 * create blur pic for background
	 * */
	public void birthBlurPic() {
		// The drawing cache is enabled and built so that getDrawingCache returns a bitmap of what
		// the background frame currently shows.
		mBlurBackPic.setDrawingCacheEnabled(true);
		mBlurBackPic.buildDrawingCache();
		Bitmap bitmap = mBlurBackPic.getDrawingCache();

		DisplayMetrics dm = AppContext.getDm(getActivity());
		// The snapshot is scaled to a third of the screen width and a third of the height below
		// the status bar before blurring. For example, 1080 x 1920 with a 75 px status bar gives
		// 360 x 615.
		Bitmap blurMap = ImageUtils.zoomBitmap(bitmap,
				(int) (dm.widthPixels/3f),
				(int) ((dm.heightPixels - AppContext
						.getStatusHeight(getActivity()))/3f));
		// The drawing cache is released only when scaling succeeded. blurBackground stays null
		// otherwise, so the next drawer opening tries again.
		if (blurMap != null) {
			// Blurs the small bitmap with radius 25 and keeps it as the drawable that later drawer
			// openings reuse.
			blurBackground = new BitmapDrawable(ImageUtils.fastblur(getActivity(),
					blurMap, 25));
			mBlurBackPic.setDrawingCacheEnabled(false);
			mBlurBackPic.destroyDrawingCache();
			handler.sendEmptyMessage(MSG_REPLACE_TO_BLURIMAGE_AGAIN);
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// The left button moves by +1 and the right button by -1 through
		// CenterActivity.switchFragment.
		case R.id.day_btn_leftbutton:
			((CenterActivity) getActivity()).switchFragment(1);
			break;
		case R.id.day_btn_rightbutton:
			((CenterActivity) getActivity()).switchFragment(-1);
			break;
		case R.id.day_menu_Button: {
			// With no day data or date, the name uses StringUtils.formatByDay of the current date.
			// Otherwise it uses the day's date followed by "-0.png".
			fileName = "MENU_VAGUE_"
					+ (mMyDayData == null || mMyDayData.getmDate() == null ? (StringUtils
							.formatByDay(new Date()))
							: (mMyDayData.getmDate() + "-" + 0) + ".png");

			// The file name is searched for among the names in the app's private files directory;
			// an exact match counts as an existing snapshot.
			File fileDic = getActivity().getFilesDir();
			String[] savedFiles = fileDic.list();

			for (String name : savedFiles) {
				if (name.equals(fileName)) {
					hasSamePic = true;
					break;
				}
			}

			// A new snapshot is requested only when no matching file was found.
			if (!hasSamePic) {
				ScreenShot.GetMenuImage(this, fileName);
			}
			// Opening the menu is posted to the handler instead of started here, so that run() can
			// wait for the curve to finish drawing.
			handler.post(this);
			break;
		}
		case R.id.day_track_Button: {
			Intent intentMap = new Intent(getActivity(), BasicMapActivity.class);
			startActivity(intentMap);
			break;
		}
		// The same snapshot lookup as the menu path runs here before the sync screen opens.
		case R.id.day_ly_syncButton: {
			AVAnalytics.onEvent(getActivity(), "30001-同步", 1);
			fileName = "MENU_VAGUE_"
					+ (mMyDayData == null || mMyDayData.getmDate() == null ? (StringUtils
							.formatByDay(new Date()))
							: (mMyDayData.getmDate() + "-" + 0) + ".png");

			File fileDicT = getActivity().getFilesDir();
			String[] savedFilesT = fileDicT.list();

			for (String name : savedFilesT) {
				if (name.equals(fileName)) {
					hasSamePic = true;
					break;
				}
			}

			if (!hasSamePic) {
				ScreenShot.GetMenuImage(this, fileName);
			}

			// Sync starts only while the drawer is closed. With the drawer open, the tap does no
			// more than the snapshot step above.
			if (!slidingDrawer.isOpened()) {
				// The snapshot name is saved under "lightsync_win_vague" so that the sync screen
				// can find it.
				AppConfig.savePref(getActivity(), "lightsync_win_vague", fileName);
				
				Intent intentSyn = new Intent(getActivity(), SynchroActivity.class);
				// Opens SynchroActivity with activateOrSyn set to false.
				intentSyn.putExtra("activateOrSyn", false);
				startActivity(intentSyn);
			}
			break;
		}
		case R.id.day_iv_rocket: {
			AVAnalytics.onEvent(getActivity(), "40001-今天状态快捷键", 1);

			// Shifting by minus the current index always lands on index 0, the one position where
			// the rocket is hidden.
			mRocketImage.setBackgroundResource(R.drawable.btn_center_redirect);
			((CenterActivity) getActivity()).switchFragment(-((CenterActivity) getActivity())
					.getCurrentIndex());
			break;
		}

		default:
			break;
		}
	}
	/***screen shot start**/
	boolean hasSamePic = false;

	// waits until the curve has been drawn before opening the menu
	@Override
	public void run() {
		// An existing snapshot opens the menu at once with hasSamePic true. Otherwise run()
		// reposts itself every 10 ms until isHasDrawFinished returns true, then passes hasSamePic
		// false with the same file name.
		Intent intent = new Intent(getActivity(), MenuActivity.class);
		if (hasSamePic) {
			intent.putExtra("hasSamePic", true);
			intent.putExtra("filename", fileName);
			startActivity(intent);
			return;
		}
		if(mCurveView.isHasDrawFinished()){
			intent.putExtra("hasSamePic", false);
			intent.putExtra("filename", fileName);
			startActivity(intent);
		}else{
			handler.postDelayed(this, 10);
		}
	}
	/***screen shot  end**/
	
	public void ShowNotice(){
		// The notice is shown and hidden through the handler, so the visibility change runs on the
		// handler's thread for any caller.
		handler.sendEmptyMessage(MSG_SHOW_NOTICE);
	}
	
	public void HideNotice(){
		handler.sendEmptyMessage(MSG_HIDE_NOTICE);
	}
}
