/*
 * Lets the user edit a daily step goal, a target weight and a current weight, then hands the
 * edited settings to LightSyncActivity for syncing. onCreate clones the global
 * AppContext.mUserDefault, and each picker or seek bar change is written into that clone at once.
 * The labels, equivalent exercise times, advice text and recommended-steps marker are also
 * recomputed at once. The values read at start stay fixed, and edits are compared with them to set
 * mIsNeedSync, which picks the sync button drawable and makes the back key or back button show a
 * notice instead of leaving. Each weight dialog reuses one inflated view, so that view is detached
 * from its old dialog before it is shown again.
 */
package com.zenravio.goccia.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.NumberPicker;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.avos.avoscloud.AVAnalytics;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.MathTools;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.goccia.view.MyScrollView;
import com.zenravio.goccia.view.NoticeDialog;
import com.zenravio.goccia.view.ProgressSeekBar;
import com.zenravio.goccia.view.WeightCurveView;

/**
 * The activity is its own listener for the pickers, the seek bar, clicks, the weight curve and the
 * page scroll, so every event lands in the methods below.
 */
public class TargetActivity extends Activity implements NumberPicker.OnValueChangeListener,SeekBar.OnSeekBarChangeListener,
		WeightCurveView.RefreshNumberPick, View.OnClickListener ,MyScrollView.OnScrollListener{

	/**
	 * Recommended daily steps. It is static, so all instances share it and getRecSteps can read
	 * it; refreshSportAim overwrites it and onValueChange turns it into the seek bar's
	 * recommendation marker.
	 */
	private static int mRecSteps = 10000;
	/**
	 * Set when an edit leaves a value different from its loaded baseline; it picks the sync button
	 * drawable, gates the sync button and decides whether leaving first shows mDialog.
	 */
	private boolean mIsNeedSync = false;

	private Button mBtnBack;
	private Button mBtnSync;
	private ProgressSeekBar mProgressSeekBar;
	private HorizontalScrollView mScrollView;
	private WeightCurveView weightCurve;

	private TextView mTVEqual;
	private TextView mTVRun;
	private TextView mTVWalk;
	private TextView mTVSwim;
	private TextView mTVAim;
	private TextView mTVTip;

	// 弹窗
	private NoticeDialog mDialog;// 提示窗口
	// 目标体重
	private TextView mTVTargetWeight;
	private RelativeLayout mRLTargetWeight;
	private NumberPicker mNPWeightAim;
	private TextView mTVCurrentWeight;
	private LinearLayout mLLCurrentWeight;
	private View mTargetView;
	private AlertDialog mTargetDialog;
	// 当前体重
	private NumberPicker mNPCurrentWeight;
	private NumberPicker mNPCurrentWeightDec;
	private View mCurrentView;
	private AlertDialog mCurrentDialog;

	// 模式：英磅／公斤
	private boolean mWeightIsBritish = false;

	// 当前／目标体重,目标步数
	private float mCurrentWeight;
	/**
	 * Target weight in kilograms cut to a whole number; like mCurrentWeight and mTargetSteps it is
	 * set only in initView and is the baseline that edits and cancels compare against.
	 */
	private int mWeightAim;
	private int mTargetSteps;

	private LinearLayout mTitleBar;// 标题栏背景
	private MyScrollView mAllScrollView;

	// 用户信息
	private UserDefault mTempUserDefault;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_target);

		// Edits go into this cloned object, which is what gets serialised for sync; the cancel
		// handlers compare its toString with AppContext.mUserDefault to see whether anything is
		// still pending.
		mTempUserDefault = (UserDefault) AppContext.mUserDefault.clone();
		initView();
	}

	/**
	 * Callback required by WeightCurveView.RefreshNumberPick; the body is empty, so the pickers
	 * are left untouched here.
	 */
	@Override
	public void weightPickInit(float weight) {
	}

	/*
	 * 初始化相关参数
	 */
	private void initView() {
		mAllScrollView = (MyScrollView) findViewById(R.id.target_sv_scrollView);
		mAllScrollView.setOnScrollListener(this);// 滑动监听，改变标题栏背景
		mTitleBar = (LinearLayout) findViewById(R.id.target_bg_ll);
		// The title bar starts fully transparent and onScroll raises its alpha as the page
		// scrolls.
		mTitleBar.getBackground().setAlpha(0);

		mWeightIsBritish = mTempUserDefault.isWEIGHT_BRITISH();

		mTargetSteps = mTempUserDefault.getTARGET_STEPS();
		mCurrentWeight = mTempUserDefault.getWEIGHT();
		// The cast truncates, e.g. a stored 62.8 kg target becomes 62.
		mWeightAim = (int) mTempUserDefault.getTARGETWEIGHT();

		// 体重监控
		mScrollView = (HorizontalScrollView) findViewById(R.id.target_scrollView_weightScroll);
		weightCurve = (WeightCurveView) findViewById(R.id.target_weightView_weightCurve);
		weightCurve.setRefreshNumberPick(this);
		weightCurve.setmScrollView(mScrollView);

		// 运动方式
		mTVEqual = (TextView) findViewById(R.id.target_tv_equal);
		mTVEqual.setText(getString(R.string.target_tv_equals));
		mTVEqual.setVisibility(View.GONE);

		// 设置等效运动的时间
		mTVRun = (TextView) findViewById(R.id.target_tv_run);
		// Equivalent times divide the step goal by 200 for running, 100 for walking and 150 for
		// swimming, then checkNumber rounds to a multiple of 5; 10000 steps give run 50, walk 100,
		// and swim 66, which is shown as 70.
		mTVRun.setText(checkNumber(mTargetSteps / 200)
				+ getString(R.string.target_unit_time));

		mTVWalk = (TextView) findViewById(R.id.target_tv_walk);
		mTVWalk.setText(checkNumber(mTargetSteps / 100)
				+ getString(R.string.target_unit_time));

		mTVSwim = (TextView) findViewById(R.id.target_tv_swim);
		mTVSwim.setText(checkNumber(mTargetSteps / 150)
				+ getString(R.string.target_unit_time));

		// 按钮
		mBtnBack = (Button) findViewById(R.id.target_btn_back);
		mBtnBack.setOnClickListener(this);

		mBtnSync = (Button) findViewById(R.id.target_btn_synchro);
		mBtnSync.setOnClickListener(this);

		// 目标体重
		mRLTargetWeight = (RelativeLayout) findViewById(R.id.target_rl_aimweight);
		mRLTargetWeight.setOnClickListener(this);
		mTVTargetWeight = (TextView) findViewById(R.id.target_tv_aimweight);
		if (mWeightIsBritish) {
			// Kilograms become pounds by dividing by 0.454 and rounding, e.g. 60 kg gives 132.16,
			// shown as 132 lb.
			int pound = Math.round(mWeightAim / 0.454f);
			mTVTargetWeight.setText(pound + " lb");
		}else {
			mTVTargetWeight.setText(mWeightAim + " kg");
		}

		mTargetView = View.inflate(this, R.layout.dialog_targetweight, null);
		mNPWeightAim = (NumberPicker) mTargetView
				.findViewById(R.id.target_np_weight);
		if (mWeightIsBritish) {// 英磅
			// The pound picker covers 66 to 441 and the kilogram picker 30 to 200; a zero target
			// shows a default of 110 lb or 50 kg instead.
			mNPWeightAim.setMaxValue(441);
			mNPWeightAim.setMinValue(66);
			if (mWeightAim != 0) {
				mNPWeightAim.setValue(Math.round(mWeightAim / 0.454f));
			} else {
				mNPWeightAim.setValue(Math.round(110.13216f));
			}
		} else {
			mNPWeightAim.setMaxValue(200);
			mNPWeightAim.setMinValue(30);
			if (mWeightAim != 0) {
				mNPWeightAim.setValue(mWeightAim);
			} else {
				mNPWeightAim.setValue(50);
			}
		}
		// Keeps the picker's first child from taking focus, so the value is changed by scrolling
		// rather than typing.
		mNPWeightAim.getChildAt(0).setFocusable(false);

		// Target picker changes reach onValueChange, which writes them into the clone immediately;
		// the dialog's confirm button only closes it.
		mNPWeightAim.setOnValueChangedListener(this);
		Button cancelButton = (Button) mTargetView
				.findViewById(R.id.btn_target_cancel);
		Button confirmButton = (Button) mTargetView
				.findViewById(R.id.btn_target_confirm);
		cancelButton.setOnClickListener(this);
		confirmButton.setOnClickListener(this);

		// ------------当前体重--------------------------
		mLLCurrentWeight = (LinearLayout) findViewById(R.id.target_ll_currentweight);
		mLLCurrentWeight.setOnClickListener(this);
		mTVCurrentWeight = (TextView) findViewById(R.id.target_tv_currentweight);
		if (mWeightIsBritish) {
			mTVCurrentWeight.setText(MathTools.kgToLb(mCurrentWeight) + " lb");
		}else {
			mTVCurrentWeight.setText(mCurrentWeight + " kg");
		}
		
		mCurrentView = View.inflate(this, R.layout.dialog_currentweight, null);
		mNPCurrentWeight = (NumberPicker) mCurrentView
				.findViewById(R.id.target_np_currentweight);
		mNPCurrentWeightDec = (NumberPicker) mCurrentView
				.findViewById(R.id.target_np_currentweight_dec);
		if (mWeightIsBritish) {// 英磅
			mNPCurrentWeight.setMaxValue(441);
			mNPCurrentWeight.setMinValue(66);
			// The whole part comes from truncation, e.g. 65.7 kg gives 65 here and 7 in the
			// decimal picker; in pound mode the same split is applied to the converted value.
			mNPCurrentWeight.setValue((int) MathTools.kgToLb(mCurrentWeight));
		} else {
			mNPCurrentWeight.setMaxValue(200);
			mNPCurrentWeight.setMinValue(30);
			mNPCurrentWeight.setValue((int) (mCurrentWeight * 10 / 10));
		}
		mNPCurrentWeight.setOnValueChangedListener(this);
		mNPCurrentWeight.getChildAt(0).setFocusable(false);
		// The decimal picker holds 0 to 9 shown as ".0" to ".9", so value n stands for n tenths.
		String[] valueArray = { ".0", ".1", ".2", ".3", ".4", ".5", ".6", ".7",
				".8", ".9" };
		mNPCurrentWeightDec.setDisplayedValues(valueArray);
		mNPCurrentWeightDec.setMaxValue(valueArray.length - 1);
		mNPCurrentWeightDec.setMinValue(0);
		if (mWeightIsBritish) {
			mNPCurrentWeightDec.setValue((int) (MathTools.kgToLb(mCurrentWeight) * 10 % 10));
		} else {
			mNPCurrentWeightDec.setValue((int) (mCurrentWeight * 10 % 10));
		}
		mNPCurrentWeightDec.setOnValueChangedListener(this);
		mNPCurrentWeightDec.getChildAt(0).setFocusable(false);

		Button currentCancelButton = (Button) mCurrentView
				.findViewById(R.id.currentbtn_target_cancel);
		Button currentConfirmButton = (Button) mCurrentView
				.findViewById(R.id.currentbtn_target_confirm);
		currentCancelButton.setOnClickListener(this);
		currentConfirmButton.setOnClickListener(this);

		// 定制化运动目标
		mTVAim = (TextView) findViewById(R.id.target_tv_aim);// 运动建议
		// Must run before the tip check below, which tests the advice text this call sets.
		refreshSportAim();// 刷新建议运动目标
		mTVTip = (TextView) findViewById(R.id.target_tv_tip);// 运动TIPS
		if (getString(R.string.target_tv_keep).equals(mTVAim.getText())) {// 保持体重
			mTVTip.setText(getString(R.string.target_tv_note));
		} else {
			// The literal "100" in the tip template is replaced by the number of half-kilogram
			// steps between current and target weight, e.g. 70 and 65 kg give 5 / 0.5 = 10.
			mTVTip.setText(getString(R.string.target_tv_tip)
					.replace(
							"100",
							Math.round((Math.abs(mCurrentWeight
									- mWeightAim))
									/ 0.5)
									+ ""));
		}

		// 设置运动目标步数的进度条
		mProgressSeekBar = (ProgressSeekBar) findViewById(R.id.target_sb_sporttarget);
		// Progress is the step goal in 500-step units above 5000, e.g. 10000 steps is progress 10;
		// onProgressChanged applies the inverse.
		mProgressSeekBar.setProgress((mTargetSteps - 5000) / 500);
		mProgressSeekBar.setOnSeekBarChangeListener(this);

		// 对话框
		mDialog = new NoticeDialog(this, "notice").builder().setCancelable(true)
				.setMsg(R.string.target_dialog_notice)
				.setButtontext(R.string.target_dialog_confirm);

	}

	// 数字键盘的值变化监听
	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
		if (picker.equals(mNPWeightAim)) {
			mTVTargetWeight.setTextColor(Color.WHITE);
			if (mWeightIsBritish) {// 英磅
				mTVTargetWeight.setText(mNPWeightAim.getValue() + " lb");
				// In pound mode the clone stores the picked pounds converted to kilograms, and the
				// sync check compares the pick with the rounded pound form of the loaded target.
				mTempUserDefault.setTARGETWEIGHT(MathTools.lbToKg(mNPWeightAim.getValue()));
				if (newVal != Math.round(mWeightAim / 0.454f)) {
					mIsNeedSync = true;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_needsynchro);
				} else {
					mIsNeedSync = false;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);
				}
			} else {
				mTVTargetWeight.setText(mNPWeightAim.getValue() + " kg");
				mTempUserDefault.setTARGETWEIGHT(mNPWeightAim.getValue());
				if (newVal != mWeightAim) {
					mIsNeedSync = true;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_needsynchro);
				} else {
					mIsNeedSync = false;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);
				}
			}
		}
		// Either half of the current weight lands here; both pickers are read together, e.g. 65
		// and 7 give 65.7.
		if (picker.equals(mNPCurrentWeight)
				|| picker.equals(mNPCurrentWeightDec)) {
			if (mWeightIsBritish) {
				mTVCurrentWeight.setText(mNPCurrentWeight.getValue() + "."+mNPCurrentWeightDec.getValue() 
						+ " lb");
				mTempUserDefault.setWEIGHT(MathTools.lbToKg(mNPCurrentWeight.getValue()
						+ mNPCurrentWeightDec.getValue() / 10.0f));
				// The combined reading is compared with the loaded weight in the same unit, so
				// moving the pickers back to the start clears the pending state.
				if (mNPCurrentWeight.getValue()+ mNPCurrentWeightDec.getValue() / 10.0f != MathTools.kgToLb(mCurrentWeight)) {
					mIsNeedSync = true;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_needsynchro);
				} else {
					mIsNeedSync = false;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);
				}
			} else {
				mTVCurrentWeight.setText( mNPCurrentWeight.getValue() +"."
						+ mNPCurrentWeightDec.getValue() + " kg");
				mTempUserDefault.setWEIGHT(mNPCurrentWeight.getValue()
						+ mNPCurrentWeightDec.getValue() / 10.0f);
				if (mNPCurrentWeight.getValue() + mNPCurrentWeightDec.getValue() / 10.0f != mCurrentWeight) {
					mIsNeedSync = true;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_needsynchro);
				} else {
					mIsNeedSync = false;
					mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);
				}
			}
			String value = mNPCurrentWeight.getValue() + "."
					+ mNPCurrentWeightDec.getValue();
			// The weight curve receives the combined reading in the unit shown on screen.
			weightCurve.startEdit(Float.parseFloat(value));
			mTVCurrentWeight.setTextColor(Color.WHITE);
		}
		// 刷新相应的目标参数
		refreshSportAim();// 刷新建议运动目标

		// refreshSportAim has just worked from the clone updated above, so the advice text
		// compared here matches the new weights.
		if (getString(R.string.target_tv_keep).equals(mTVAim.getText())) {// 保持体重
			mTVTip.setText(getString(R.string.target_tv_note));
		} else {
			if (mWeightIsBritish) {
				// In pound mode the gap is taken in pounds, converted to kilograms by lbToKg, then
				// counted in half-kilogram steps.
				float kg = MathTools.lbToKg(Math
						.abs((float) (mNPCurrentWeight.getValue() + mNPCurrentWeightDec.getValue() / 10.0 - mNPWeightAim
								.getValue())));
				mTVTip.setText(getString(R.string.target_tv_tip).replace("100",
						Math.round(kg / 0.5f) + ""));
			} else {
				mTVTip.setText(getString(R.string.target_tv_tip)
						.replace(
								"100",
								Math.round((Math
										.abs(mNPCurrentWeight.getValue() + mNPCurrentWeightDec.getValue() / 10.0f - mNPWeightAim
												.getValue())) / 0.5)
										+ ""));
			}
		}

		// The recommendation marker uses the same position formula as onProgressChanged, with
		// mRecSteps turned into a progress value first, e.g. 12000 steps gives (12000 - 5000) /
		// 500 = 14.
		mProgressSeekBar.setRecDistance( 
				(mRecSteps - 5000) / 500
				* (mProgressSeekBar.getWidth() - AppContext
						.dip2px(this, 24) - mProgressSeekBar.getPaddingRight())
				/ mProgressSeekBar.getMax()
				+ mProgressSeekBar.getOffsent()
				- AppContext.dip2px(this, 3));// 调整推荐步数
		mProgressSeekBar.postInvalidate();

	}

	// seekbar的值变化监听
	@Override
	public void onProgressChanged(SeekBar seekBar, int progress,
			boolean fromUser) {
		// The thumb's x position scales progress by the usable width (width less 24 dp and the
		// right padding) over the maximum, then adds the bar's offset and moves 3 dp left.
		float xPostion = progress
				* (mProgressSeekBar.getWidth() - AppContext
						.dip2px(this, 24) - mProgressSeekBar.getPaddingRight())
				/ mProgressSeekBar.getMax() + mProgressSeekBar.getOffsent()
				- AppContext.dip2px(this, 3);
		mProgressSeekBar.setDistance(xPostion);

		// 判断是否需要进行数据同步
		if (progress * 500 + 5000 != mTargetSteps) {
			mIsNeedSync = true;
			mBtnSync.setBackgroundResource(R.drawable.btn_target_needsynchro);
		} else {
			mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);
			mIsNeedSync = false;
		}

		// The clone takes the new goal at once, so syncing needs no separate confirm step.
		mTempUserDefault.setTARGET_STEPS(progress * 500 + 5000);
		// The divisors match initView: 7500 steps give walk 75, run 37 rounded to 40, swim 50.
		mTVWalk.setText(checkNumber((progress * 500 + 5000) / 100)
				+ getString(R.string.target_unit_time));// 设置步行时间
		mTVRun.setText(checkNumber((progress * 500 + 5000) / 200)
				+ getString(R.string.target_unit_time));// 设置跑步时间
		mTVSwim.setText(checkNumber((progress * 500 + 5000) / 150)
				+ getString(R.string.target_unit_time));// 设置游泳时间
		mTempUserDefault.setTARGET_STEPS(progress * 500 + 5000);
		mProgressSeekBar.postInvalidate();
	}

	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
	}

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
	}

	// 刷新运动建议目标
	private void refreshSportAim() {
		// More than 1 kg above target means losing weight: MathTools.getSteps with third argument
		// 0 is floored to a multiple of 500, e.g. 12340 becomes 12000, and capped at 20000.
		if (mTempUserDefault.getWEIGHT() - mTempUserDefault.getTARGETWEIGHT() > 1.0f) {
			mTVAim.setText(getString(R.string.target_tv_loseweight));
			mRecSteps = MathTools.getSteps(mTempUserDefault.getWEIGHT(),
					mTempUserDefault.getHEIGHT(), 0)
					/ 500 * 500;
			if (mRecSteps >= 20000) {
				mRecSteps = 20000;
			}
		} else if (mTempUserDefault.getWEIGHT() - mTempUserDefault.getTARGETWEIGHT() < -1.0f) {
			mTVAim.setText(getString(R.string.target_tv_gainweight));
			mRecSteps = MathTools.getSteps(mTempUserDefault.getWEIGHT(),
					mTempUserDefault.getHEIGHT(), 2)
					/ 500 * 500;
			if (mRecSteps <= 5000) {
				mRecSteps = 5500;
			}
		} else {
			// Within 1 kg either way, inclusive, the advice is to keep weight and 10000 steps are
			// recommended.
			mTVAim.setText(getString(R.string.target_tv_keep));
			mRecSteps = 10000;
		}
	}

	// 将时间取整为5的倍数
	private int checkNumber(int time) {
		// Rounds to a multiple of 5 by the parity of time / 5: when that quotient is even,
		// remainders 1 and 2 round down and 3 and 4 round up; when it is odd, any remainder rounds
		// up. So 12 gives 10, 13 gives 15, 17 gives 20 and 66 gives 70.
		int result = -1;
		int m = time / 5;// 5的倍数
		int n = time % 5;// 除5的余数0、1、2、3、4
		if (n == 0) {
			result = time;
		} else {
			if (m % 2 == 0) {
				if (n == 1 || n == 2) {
					result = time / 5 * 5;
				} else if (n == 3 || n == 4) {
					result = time / 5 * 5 + 5;
				}
			} else {
				result = time / 5 * 5 + 5;
			}
		}
		return result;
	}

	// 触碰后退按钮操作
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back is intercepted only on key-down while an edit is pending, and returning true
		// consumes it; the notice's confirm button is wired to onClick, where it starts the sync.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN
				&& mIsNeedSync) {
			mDialog.show().getmBtnConfirm().setOnClickListener(this);
			return true;
		}

		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 目标体重
		case R.id.target_rl_aimweight:
			// A new AlertDialog is built on every tap, but it always wraps the same inflated view.
			mTargetDialog = new AlertDialog.Builder(this).create();
			mTargetDialog.setTitle(getString(R.string.target_targetweight));
			mTargetDialog.setCancelable(true);
			if (mTargetView.getParent() != null) {// still on the old dialog after a back or outside-tap dismissal
				((ViewGroup) mTargetView.getParent()).removeView(mTargetView);
			}
			// A view can have only one parent, so it must be detached before setView or adding it
			// again fails.
			mTargetDialog.setView(mTargetView);
			mTargetDialog.show();
			break;
		// 当前体重
		case R.id.target_ll_currentweight:
			mCurrentDialog = new AlertDialog.Builder(this).create();
			mCurrentDialog.setTitle(getString(R.string.target_currentweight));
			mCurrentDialog.setCancelable(true);
			if (mCurrentView.getParent() != null) {// still on the old dialog after a back or outside-tap dismissal
				((ViewGroup) mCurrentView.getParent()).removeView(mCurrentView);
			}
			mCurrentDialog.setView(mCurrentView);
			mCurrentDialog.show();
			break;
		// 同步数据
		case R.id.target_btn_synchro:
			// Acts only when something is pending; the clone is sent as JSON under "userDefault"
			// with operation type 3, and the flag is cleared first so a later back press exits
			// directly.
			if (mIsNeedSync) {
				AVAnalytics.onEvent(this, "60001-同步", 1);
				mIsNeedSync = false;
				mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);

				Intent jumpIntent = new Intent(TargetActivity.this,
						LightSyncActivity.class);
				jumpIntent.putExtra("mOperateType", 3);
				jumpIntent
						.putExtra(
								"userDefault",
								ParseJson.gson.toJson(mTempUserDefault,
										UserDefault.class));
				startActivity(jumpIntent);
				mDialog.dismiss();
			}
			break;
		// 返回
		case R.id.target_btn_back:
			if (mIsNeedSync) {
				mDialog.show().getmBtnConfirm().setOnClickListener(this);
			} else {
				finish();
			}
			break;
		// 提示窗口确认
		case R.id.dialog_btn_confirm:
			// Reached from the notice's confirm button; it starts the same sync as the sync
			// button.
			mBtnSync.setBackgroundResource(R.drawable.btn_target_synchro);

			Intent intent = new Intent(TargetActivity.this,
					LightSyncActivity.class);
			intent.putExtra("mOperateType", 3);
			intent.putExtra("userDefault",
					ParseJson.gson.toJson(mTempUserDefault, UserDefault.class));
			startActivity(intent);
			break;
		// 当前体重取消
		case R.id.currentbtn_target_cancel:
			// Cancel puts the label and both pickers back to the loaded current weight.
			if (mWeightIsBritish) {
				mTVCurrentWeight.setText(MathTools.kgToLb(mCurrentWeight) + " lb");
			} else {
				mTVCurrentWeight.setText(mCurrentWeight + " kg");
			}

			if (mWeightIsBritish) {// 英磅
				mNPCurrentWeight.setValue((int) MathTools.kgToLb(mCurrentWeight));
				mNPCurrentWeightDec.setValue((int) (MathTools.kgToLb(mCurrentWeight) * 10 % 10));
			} else {
				mNPCurrentWeight.setValue((int) (mCurrentWeight * 10 / 10));
				mNPCurrentWeightDec.setValue((int) (mCurrentWeight * 10 % 10));
			}
			// setValue fires no listener, so the working copy is put back here; other edits still
			// need a sync
			mTempUserDefault.setWEIGHT(mCurrentWeight);
			// Comparing the two objects' toString output decides whether any other field still
			// differs from the saved settings.
			mIsNeedSync = !mTempUserDefault.toString().equals(AppContext.mUserDefault.toString());
			mBtnSync.setBackgroundResource(mIsNeedSync ? R.drawable.btn_target_needsynchro : R.drawable.btn_target_synchro);
			mCurrentDialog.dismiss();
			// 出现缓存第二次无法加载第二个界面
			((ViewGroup) mCurrentView.getParent()).removeView(mCurrentView);
			weightCurve.stopEdit();
			break;
		// 当前体重确认
		case R.id.currentbtn_target_confirm:
			// Confirm only closes the dialog, because onValueChange already wrote each pick into
			// the clone and the labels.
			mCurrentDialog.dismiss();
			// 出现缓存第二次无法加载第二个界面
			((ViewGroup) mCurrentView.getParent()).removeView(mCurrentView);
			break;
		// 目标体重取消
		case R.id.btn_target_cancel:
			if (mWeightIsBritish) {
				mTVTargetWeight.setText(Math.round(mWeightAim / 0.454f) + " lb");
			}  else {
				mTVTargetWeight.setText(mWeightAim + " kg");
			}		
			
			if (mWeightIsBritish) {
				// The picker is put back to the loaded target in the unit shown, matching the
				// label set just above.
				mNPWeightAim.setValue(Math.round(mWeightAim / 0.454f));
			} else {
				mNPWeightAim.setValue(mWeightAim);
			}
			// as for the current weight: put the saved target back and keep other edits' sync
			mTempUserDefault.setTARGETWEIGHT(AppContext.mUserDefault.getTARGETWEIGHT());
			mIsNeedSync = !mTempUserDefault.toString().equals(AppContext.mUserDefault.toString());
			mBtnSync.setBackgroundResource(mIsNeedSync ? R.drawable.btn_target_needsynchro : R.drawable.btn_target_synchro);
			mTargetDialog.dismiss();
			// 出现缓存第二次无法加载第二个界面
			((ViewGroup) mTargetView.getParent()).removeView(mTargetView);
			break;
		// 目标体重确认
		case R.id.btn_target_confirm:
			mTargetDialog.dismiss();
			// 出现缓存第二次无法加载第二个界面
			((ViewGroup) mTargetView.getParent()).removeView(mTargetView);
			break;
		default:
			break;
		}
	}

	@Override
	public void onScroll(int scrollY) {
		// Alpha follows the scroll offset only between 0 and 70, so the title bar reaches at most
		// alpha 70 of 255; a jump past 70 keeps the last value set.
		if (mAllScrollView.getScrollY() <= 70 && mAllScrollView.getScrollY() >= 0) {
			mTitleBar.getBackground().setAlpha(mAllScrollView.getScrollY());
		}
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		// Finishing on stop ends this screen whenever it is hidden, including when
		// LightSyncActivity is started from it.
		finish();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with AVAnalytics.onPause so the analytics library records this screen's visible
		// period.
		AVAnalytics.onResume(this);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		AVAnalytics.onPause(this);
	}

	/**
	 * Static access lets other code read or replace the recommendation without an instance of this
	 * activity.
	 */
	public static int getRecSteps() {
		return mRecSteps;
	}

	public static void setRecSteps(int recSteps) {
		mRecSteps = recSteps;
	}

}
