/*
 * Drives the goals screen in Robolectric against a stub backend, with a user logged in before each
 * test. It checks how weights are shown, the recommended steps and exercise minutes, how the
 * weight and sport pickers change them, and what the sync button hands to LightSyncActivity.
 * Weight history is seeded in one of two ways: target records on the stub server plus a weight
 * saved locally for today, or CenterActivity's static download list set before the screen is
 * built. Picker edits go through turn so the activity's listeners run. The sync Intent's settings
 * are parsed back with Gson for checking.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.KeyEvent;
import android.widget.NumberPicker;
import android.widget.SeekBar;
import android.widget.TextView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.database.WeightControler;
import com.zenravio.goccia.database.WeightModel;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;
import com.zenravio.goccia.view.WeightCurveView;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class TargetActivityTest {

	/**
	 * Milliseconds in a day, 86,400,000; as a long it keeps expressions like now - 14 * DAY in
	 * long arithmetic.
	 */
	private static final long DAY = 24 * 3600 * 1000L;

	private BackendServer backend;
	private UserFixture user;

	@Before
	public void setUp() throws Exception {
		// The stub server that the goals and weight history are put on.
		backend = AppTestSupport.backend();
		// Each test works on a freshly logged-in user, whose band number keys the weights and
		// targets.
		user = UserFixture.logIn();
	}

	private static String text(TargetActivity target, int id) {
		// Throws ClassCastException if the id names a view that is not a TextView.
		return ((TextView) target.findViewById(id)).getText().toString();
	}

	/** Turns the picker as a finger would: the value changes and its listener hears of it. */
	private static void turn(NumberPicker picker, int value) {
		// Read before setValue, so the listener is told the real previous value.
		int old = picker.getValue();
		picker.setValue(value);
		// NumberPicker.setValue does not notify its listener, so the change is reported by hand,
		// as a finger's turn would report it.
		shadowOf(picker).getOnValueChangeListener().onValueChange(picker, old, value);
	}

	private void saveTodaysWeight(float kg) {
		// One weight row for today under the user's band, through the same controller the app
		// uses.
		WeightModel today = new WeightModel();
		today.setButtonId(user.button);
		today.setCreateTime(StringUtils.formatByDay(new Date()));
		today.setWeight(kg);
		new WeightControler(RuntimeEnvironment.getApplication()).insertOrUpdateModel(today);
	}

	@Test
	public void goalsAreSetAndSentToTheBand() throws Exception {
		String button = Integer.toString(user.button);
		long now = System.currentTimeMillis();
		// Two server records a week apart, 72 kg two weeks ago and 71 kg one week ago, both with
		// 8000 target steps.
		backend.putTarget(button, StringUtils.formatByDay(new Date(now - 14 * DAY)), 72f, 8000);
		backend.putTarget(button, StringUtils.formatByDay(new Date(now - 7 * DAY)), 71f, 8000);
		saveTodaysWeight(70f);
		// the weight history comes with the main screen
		Robolectric.buildActivity(CenterActivity.class).setup();
		// The main screen downloads the history in the background; the goals screen is opened only
		// after both server records have arrived.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return CenterActivity.getmDownloadLists().size() == 2;
			}
		});
		// The menu is built with the background image name it expects in its Intent.
		MenuActivity menu = Robolectric.buildActivity(MenuActivity.class,
				new Intent().putExtra("filename", "MENU_VAGUE_1.png")).setup().get();
		menu.findViewById(R.id.menu_rl_target).performClick();
		// The goals screen is built from the Intent the menu's target row started.
		TargetActivity target = Robolectric.buildActivity(TargetActivity.class,
				shadowOf(menu).getNextStartedActivity()).setup().get();

		List<WeightModel> curve = ((WeightCurveView) target.findViewById(R.id.target_weightView_weightCurve))
				.getmUserWeightLists();
		// Five curve points; the last three are the two server weights in date order and today's
		// local 70 kg.
		assertEquals(5, curve.size());
		assertEquals(72f, curve.get(2).getWeight(), 0f);
		assertEquals(71f, curve.get(3).getWeight(), 0f);
		assertEquals(70f, curve.get(4).getWeight(), 0f);
		// No aim was set, so the screen shows 50 kg; current is today's saved weight, with one
		// decimal.
		assertEquals("50 kg", text(target, R.id.target_tv_aimweight));
		assertEquals("70.0 kg", text(target, R.id.target_tv_currentweight));
		assertEquals(target.getString(R.string.target_tv_loseweight), text(target, R.id.target_tv_aim));
		// 70 kg now against a 50 kg aim gives a lose-weight goal with 16000 recommended steps.
		assertEquals(16000, TargetActivity.getRecSteps());
		assertTrue(text(target, R.id.target_tv_tip).contains(" 40 "));
		assertEquals("40 min", text(target, R.id.target_tv_run));
		assertEquals("80 min", text(target, R.id.target_tv_walk));
		assertEquals("55 min", text(target, R.id.target_tv_swim));

		((SeekBar) target.findViewById(R.id.target_sb_sporttarget)).setProgress(14);
		assertEquals("60 min", text(target, R.id.target_tv_run));
		assertEquals("120 min", text(target, R.id.target_tv_walk));
		assertEquals("80 min", text(target, R.id.target_tv_swim));
		target.findViewById(R.id.target_rl_aimweight).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		// The aim only shows on screen after confirm, checked on the next line.
		turn((NumberPicker) dialog.findViewById(R.id.target_np_weight), 65);
		dialog.findViewById(R.id.btn_target_confirm).performClick();
		assertEquals("65 kg", text(target, R.id.target_tv_aimweight));
		target.findViewById(R.id.target_ll_currentweight).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		turn((NumberPicker) dialog.findViewById(R.id.target_np_currentweight), 66);
		// Current weight comes from two pickers, whole kilograms and tenths: 66 and 5 give 66.5
		// kg.
		turn((NumberPicker) dialog.findViewById(R.id.target_np_currentweight_dec), 5);
		dialog.findViewById(R.id.currentbtn_target_confirm).performClick();
		assertEquals("66.5 kg", text(target, R.id.target_tv_currentweight));
		// The curve list read earlier now ends at 66.5 kg, so the screen edits that same list
		// object in place.
		assertEquals(66.5f, curve.get(4).getWeight(), 0f);
		// The tip follows the smaller gap between 66.5 kg and the 65 kg aim.
		assertTrue(text(target, R.id.target_tv_tip).contains(" 3 "));

		target.findViewById(R.id.target_btn_synchro).performClick();
		Intent sync = shadowOf(target).getNextStartedActivity();
		assertEquals(LightSyncActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals(3, sync.getIntExtra("mOperateType", 0));
		UserDefault sent = ParseJson.gson.fromJson(sync.getStringExtra("userDefault"), UserDefault.class);
		// The bar's 14 arrives as 12000 target steps, together with the confirmed aim and current
		// weight.
		assertEquals(12000, sent.getTARGET_STEPS());
		assertEquals(65f, sent.getTARGETWEIGHT(), 0f);
		assertEquals(66.5f, sent.getWEIGHT(), 0f);
		// The app-wide settings still hold 8000 steps: the edits travel only in the Intent's
		// settings at this point.
		assertEquals(8000, AppContext.mUserDefault.getTARGET_STEPS());
	}
	/** Opens the goals as the menu does, after the main screen found no weight history. */
	private static TargetActivity open() {
		// The list is set before the screen is built, so it opens with no downloaded weight
		// history.
		CenterActivity.setmDownloadLists(new ArrayList<WeightModel>());
		return Robolectric.buildActivity(TargetActivity.class).setup().get();
	}

	@Test
	public void backWithUnsentGoalsAsksFirst() {
		// The goals screen is reached here from Settings, with an empty weight history.
		CenterActivity.setmDownloadLists(new ArrayList<WeightModel>());
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		setting.findViewById(R.id.setting_tv_weight).performClick();
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Runs queued main-thread work, after which Settings has started the goals screen.
		shadowOf(Looper.getMainLooper()).idle();
		TargetActivity target = Robolectric.buildActivity(TargetActivity.class,
				shadowOf(setting).getNextStartedActivity()).setup().get();
		((SeekBar) target.findViewById(R.id.target_sb_sporttarget)).setProgress(8);

		// Back is consumed while goals are unsent: a notice is shown and the screen stays open.
		assertTrue(target.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
		Dialog notice = ShadowDialog.getLatestDialog();
		assertTrue(notice.isShowing());
		assertFalse(target.isFinishing());
		// Confirming sends at once: the bar at 8 arrives as 9000 target steps.
		notice.findViewById(R.id.dialog_btn_confirm).performClick();
		Intent sync = shadowOf(target).getNextStartedActivity();
		assertEquals(3, sync.getIntExtra("mOperateType", 0));
		assertEquals(9000, ParseJson.gson.fromJson(sync.getStringExtra("userDefault"), UserDefault.class)
				.getTARGET_STEPS());
		// the title's back asks too; cancelling leaves without sending
		target.findViewById(R.id.target_btn_back).performClick();
		// Cancelling the title-back notice finishes the screen without starting a sync.
		ShadowDialog.getLatestDialog().findViewById(R.id.dialog_btn_cancel).performClick();
		assertTrue(target.isFinishing());
		assertNull(shadowOf(target).getNextStartedActivity());
	}

	@Test
	public void recommendationFollowsTheWeightGap() {
		UserDefault u = AppContext.mUserDefault;
		// 40 kg against a 30 kg aim at 100 cm height.
		u.setWEIGHT(40f);
		u.setTARGETWEIGHT(30f);
		u.setHEIGHT(100);
		TargetActivity target = open();
		assertEquals(target.getString(R.string.target_tv_loseweight), text(target, R.id.target_tv_aim));
		// A lose-weight goal with 20000 steps, and the tip names 20.
		assertEquals(20000, TargetActivity.getRecSteps());
		assertTrue(text(target, R.id.target_tv_tip).contains(" 20 "));
		// A gap the other way, 50 kg against a 60 kg aim at 170 cm, asks to gain weight with 5500
		// steps.
		u.setWEIGHT(50f);
		u.setTARGETWEIGHT(60f);
		u.setHEIGHT(170);
		target = open();
		assertEquals(target.getString(R.string.target_tv_gainweight), text(target, R.id.target_tv_aim));
		assertEquals(5500, TargetActivity.getRecSteps());
		// within a kilogram of the target: keep the weight
		target.findViewById(R.id.target_rl_aimweight).performClick();
		// Only turned, not confirmed, yet the goal updates: 51 kg is within a kilogram of the 50
		// kg current weight.
		turn((NumberPicker) ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.target_np_weight), 51);
		assertEquals(target.getString(R.string.target_tv_keep), text(target, R.id.target_tv_aim));
		assertEquals(10000, TargetActivity.getRecSteps());
		// When keeping weight, the tip is a fixed note and not a number.
		assertEquals(target.getString(R.string.target_tv_note), text(target, R.id.target_tv_tip));
	}

	@Test
	public void poundsAreShownAndKilogramsSent() {
		// With pounds on, the weights are converted for display only; a weight is stored here in
		// kilograms.
		AppContext.mUserDefault.setWEIGHT_BRITISH(true);
		saveTodaysWeight(70f);
		TargetActivity target = open();
		assertEquals("110 lb", text(target, R.id.target_tv_aimweight));
		// Today's 70 kg shows as 154.2 lb, and the curve's last point below is converted too.
		assertEquals("154.2 lb", text(target, R.id.target_tv_currentweight));
		List<WeightModel> curve = ((WeightCurveView) target.findViewById(R.id.target_weightView_weightCurve))
				.getmUserWeightLists();
		assertEquals(154.2f, curve.get(curve.size() - 1).getWeight(), 0f);

		target.findViewById(R.id.target_rl_aimweight).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		NumberPicker aim = (NumberPicker) dialog.findViewById(R.id.target_np_weight);
		// Turning alone updates the label; cancel must then put back both the label and the
		// picker.
		turn(aim, 132);
		assertEquals("132 lb", text(target, R.id.target_tv_aimweight));
		dialog.findViewById(R.id.btn_target_cancel).performClick();
		assertEquals("110 lb", text(target, R.id.target_tv_aimweight));
		assertEquals(110, aim.getValue());
		target.findViewById(R.id.target_rl_aimweight).performClick();
		// The picker from the first opening is turned again, so the test relies on the reopened
		// dialog holding that same picker.
		turn(aim, 132);
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_target_confirm).performClick();
		target.findViewById(R.id.target_btn_synchro).performClick();
		Intent sync = shadowOf(target).getNextStartedActivity();
		// 132 lb is sent as kilograms to one decimal, 59.9 kg, while the screen keeps showing
		// pounds.
		assertEquals(59.9f, ParseJson.gson.fromJson(sync.getStringExtra("userDefault"), UserDefault.class)
				.getTARGETWEIGHT(), 0f);
	}

	@Test
	public void cancelledWeightsGoBackAndOtherEditsStillSync() {
		TargetActivity target = open();
		((SeekBar) target.findViewById(R.id.target_sb_sporttarget)).setProgress(14);
		target.findViewById(R.id.target_rl_aimweight).performClick();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		turn((NumberPicker) dialog.findViewById(R.id.target_np_weight), 65);
		// closed with back, the picker opens again
		dialog.cancel();
		target.findViewById(R.id.target_rl_aimweight).performClick();
		ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.btn_target_cancel).performClick();
		target.findViewById(R.id.target_ll_currentweight).performClick();
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		turn((NumberPicker) dialog.findViewById(R.id.target_np_currentweight), 66);
		// Cancel drops the 66 kg the picker was turned to.
		dialog.findViewById(R.id.currentbtn_target_cancel).performClick();

		target.findViewById(R.id.target_btn_synchro).performClick();
		UserDefault sent = ParseJson.gson.fromJson(shadowOf(target).getNextStartedActivity()
				.getStringExtra("userDefault"), UserDefault.class);
		// The sport bar's 12000 steps are sent, but both weights are still their starting 50 and
		// 70 kg.
		assertEquals(12000, sent.getTARGET_STEPS());
		assertEquals(50f, sent.getTARGETWEIGHT(), 0f);
		assertEquals(70f, sent.getWEIGHT(), 0f);
	}
}
