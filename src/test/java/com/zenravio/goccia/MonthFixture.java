package com.zenravio.goccia;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Month data for the overview tests: a logged-in, activated user, and META_yyyy-MM.json months
 * (GocciaBean format) put on the backend stand-in.
 */
public final class MonthFixture {

	private MonthFixture() {
	}

	/**
	 * Logs in a fresh user (UserFixture) with this firmware and a target of 12000 steps (480
	 * minutes of sleep, as by default); the backend's latest firmware is the user's.
	 */
	public static int logIn(int firmware) throws Exception {
		int id = UserFixture.logIn().button;
		AppContext.mUserDefault.setVERSION_FW(firmware);
		AppContext.mUserDefault.setTARGET_STEPS(12000);
		// The changed settings are also written to userDefault.json, so code that reads that file
		// sees the same firmware and target.
		FileUtils.writeToConfig(RuntimeEnvironment.getApplication(), "userDefault.json",
				ParseJson.gson.toJson(AppContext.mUserDefault));
		AppTestSupport.backend().setLatestFirmware(firmware);
		return id;
	}

	/** yyyy-MM-dd of today plus the given months, on the given day of month (0: today's day). */
	public static String date(int months, int dayOfMonth) {
		Calendar c = Calendar.getInstance();
		// Calendar.add clamps to the month's length: a month back from 31 March is the last day of
		// February.
		c.add(Calendar.MONTH, months);
		if (dayOfMonth > 0) {
			// Calendar is lenient by default, so a day past the month's end rolls into the next
			// month (31 in April gives 1 May).
			c.set(Calendar.DAY_OF_MONTH, dayOfMonth);
		}
		return StringUtils.formatByDay(c.getTime());
	}

	/**
	 * One day: steps as (10-minute slot, steps) pairs, and a night from sleepBegin to sleepEnd
	 * ("HH:mm", 18:00 to 12:00) whose first deepMinutes are deep sleep, the rest shallow.
	 */
	public static GocciaBean.Data day(int[] steps, int calorie, int meters, int score,
			String sleepBegin, String sleepEnd, int deepMinutes) {
		List<Integer> stepDetail = zeros(144);
		int total = 0;
		for (int i = 0; i < steps.length; i += 2) {
			// An odd number of step values throws on the last pair. A slot given twice keeps the
			// later value, but both values count in total.
			stepDetail.set(steps[i], steps[i + 1]);
			total += steps[i + 1];
		}
		int begin = slotFrom18(sleepBegin);
		int end = slotFrom18(sleepEnd);
		List<Integer> sleep = zeros(288);
		// With "23:00" to "06:30", this runs over slots 60 to 149: 90 slots, or 450 minutes. An
		// end at or before the begin (in the order from 18:00) gives an empty night.
		for (int i = begin; i < end; i++) {
			// deepMinutes / 5 truncates, so 135 makes 27 deep slots and 137 does too.
			sleep.set(i, i - begin < deepMinutes / 5 ? 50 : 30);
		}
		Map<String, Object> a = new LinkedHashMap<String, Object>();
		// These analysis values are fixed and are not worked out from the detail lists.
		a.put("total minutes", 120);
		a.put("total calorie", calorie);
		a.put("total sport score", score);
		a.put("total steps", total);
		a.put("total quiet time", 600);
		a.put("total meters", meters);
		a.put("longest quiet time", 180);
		a.put("wakeup times", 2);
		// The sleep minutes follow the slots: usualDay gives 450 sleep minutes and 450 - 135 = 315
		// shallow.
		a.put("sleep minutes", (end - begin) * 5);
		a.put("deep minutes", deepMinutes);
		a.put("awaken minutes", 0);
		a.put("shallow minutes", (end - begin) * 5 - deepMinutes);
		a.put("sport time begin", "08:00");
		a.put("sport time end", "18:30");
		a.put("sleep time begin", sleepBegin);
		a.put("sleep time end", sleepEnd);
		GocciaBean.Data day = new GocciaBean.Data();
		day.setAnalysis(a);
		day.setSteps(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), stepDetail));
		day.setSport(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), zeros(288)));
		day.setSleep(new GocciaBean.DataCollections(new ArrayList<Map<String, Integer>>(), sleep));
		return day;
	}

	/** The usual day: 1500 steps from 08:00, 3400 from 18:00, a night 23:00-06:30 (135 min deep). */
	public static GocciaBean.Data usualDay() {
		// Slots 48-50 are 08:00-08:20 with 1500 steps, and slots 108-110 are 18:00-18:20 with
		// 3400, for 4900 in all.
		return day(new int[] { 48, 400, 49, 900, 50, 200, 108, 1800, 109, 600, 110, 1000 }, 320,
				5230, 76, "23:00", "06:30", 135);
	}

	/** A month of these days, keyed by yyyy-MM-dd (days and data alternating). */
	public static GocciaBean month(int buttonId, Object... days) {
		LinkedHashMap<String, GocciaBean.Data> data = new LinkedHashMap<String, GocciaBean.Data>();
		for (int i = 0; i < days.length; i += 2) {
			// Days and data must alternate as String and GocciaBean.Data; any other type throws
			// ClassCastException.
			data.put((String) days[i], (GocciaBean.Data) days[i + 1]);
		}
		GocciaBean bean = new GocciaBean();
		bean.setCreatetimestamp(StringUtils.formatByActivateStyle(new Date()));
		bean.setButtonid(buttonId);
		// This reads AppContext.mUserDefault, so the user must be logged in first.
		bean.setVersion(AppContext.mUserDefault.getVERSION_FW());
		bean.setData(data);
		return bean;
	}

	/** Puts the month of these days on the backend as META_yyyy-MM.json for the button. */
	public static void putMonth(int buttonId, Object... days) throws Exception {
		// The file is named by the first day's yyyy-MM. Days of other months passed along go into
		// the same file.
		String name = "META_" + ((String) days[0]).substring(0, 7) + ".json";
		AppTestSupport.backend().putFile(Integer.toString(buttonId), name,
				ParseJson.gson.toJson(month(buttonId, days)).getBytes("UTF-8"));
	}

	/** Starts the overview and waits until the current month has been fetched. */
	public static CenterActivity openCenter() throws Exception {
		return startCenter().get();
	}

	/** As openCenter, keeping the controller for later lifecycle steps. */
	public static ActivityController<CenterActivity> startCenter() throws Exception {
		ActivityController<CenterActivity> center = Robolectric.buildActivity(CenterActivity.class).setup();
		AppTestSupport.waitFor(() -> !JsonManager.getInstance().isRequesting());
		return center;
	}

	/**
	 * Puts this month with today only, and last month with the 10th (night 19:00-08:55), the 11th
	 * (20:00-10:30) and the 12th (the usual day).
	 */
	public static void putTwoMonths(int id) throws Exception {
		putMonth(id, date(0, 0), usualDay());
		// The nights run from slot 12 to 179 (835 minutes) and from slot 24 to 198 (870 minutes).
		putMonth(id, date(-1, 10), day(new int[0], 0, 0, 0, "19:00", "08:55", 100),
				date(-1, 11), day(new int[0], 0, 0, 0, "20:00", "10:30", 300),
				date(-1, 12), usualDay());
	}

	/** With putTwoMonths, opens the overview and swipes to the newest night of last month (fw 69+). */
	public static CenterActivity openLastMonthsNight(int id) throws Exception {
		putTwoMonths(id);
		final CenterActivity center = openCenter();
		swipe(center, true);
		// The swipe counts as done once the list holds seven entries.
		AppTestSupport.waitFor(() -> center.getmListDatas().size() == 7);
		return center;
	}

	/** Swipes over the ring of the page shown: to older cards (rightwards) or to newer ones. */
	public static void swipe(CenterActivity center, boolean older) {
		View ring = page(center).findViewById(R.id.day_customview_progress);
		if (ring == null) {
			ring = page(center).findViewById(R.id.night_customview_progress);
		}
		// Only a down and an up are sent, with no moves between. Going from x 20 to 80 moves
		// rightwards to older cards, and 80 to 20 moves to newer ones.
		touch(ring, MotionEvent.ACTION_DOWN, older ? 20 : 80, 90);
		touch(ring, MotionEvent.ACTION_UP, older ? 80 : 20, 90);
		// This runs the work the swipe posted, so the page change has happened on return.
		ShadowLooper.idleMainLooper();
	}

	/** Clicks the first of these views that the page shown has. */
	public static void click(CenterActivity center, int... ids) {
		for (int id : ids) {
			View v = page(center).findViewById(id);
			if (v != null) {
				v.performClick();
				ShadowLooper.idleMainLooper();
				// Only the first view found is clicked. If none of the ids is on the page, nothing
				// happens.
				return;
			}
		}
	}

	/** The page shown now (day or night fragment's view), once pending changes have run. */
	public static View page(CenterActivity center) {
		// Committed fragment changes are applied before the lookup, so the page returned is the
		// current one.
		ShadowLooper.idleMainLooper();
		return center.getSupportFragmentManager().findFragmentById(R.id.center_full_container)
				.getView();
	}

	/** The text of a TextView in the view. */
	public static String text(View view, int id) {
		return ((TextView) view.findViewById(id)).getText().toString();
	}

	/** Sends one touch event to the view, at view coordinates. */
	public static void touch(View view, int action, float x, float y) {
		long now = SystemClock.uptimeMillis();
		view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
	}

	/**
	 * Draws the window a few times, as the display would: Robolectric lays views out but does not
	 * draw them, and the charts work out their points while drawing.
	 */
	public static void render(Activity activity) {
		View decor = activity.getWindow().getDecorView();
		// Each of the ten passes is followed by the posted work, so what one draw invalidates is
		// drawn in the next.
		for (int i = 0; i < 10; i++) {
			decor.draw(new Canvas(Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
					Bitmap.Config.ARGB_8888)));
			ShadowLooper.idleMainLooper();
		}
	}

	private static int slotFrom18(String time) {
		// The time must be exactly "HH:mm"; substring(3) is the minutes.
		int minutes = Integer.parseInt(time.substring(0, 2)) * 60 + Integer.parseInt(time.substring(3));
		// This gives the minutes past 18:00, in 5-minute slots: "23:00" is (1380 - 1080 + 1440) %
		// 1440 / 5 = 60, "06:30" is 150, and "17:55" is 287.
		return ((minutes - 18 * 60 + 24 * 60) % (24 * 60)) / 5;
	}

	private static List<Integer> zeros(int n) {
		return new ArrayList<Integer>(Collections.nCopies(n, 0));
	}
}
