/*
 * Checks the night page of CenterActivity with MonthFixture's nights: the sleep totals and ring,
 * the bar chart's time labels and touch popup, the data-error mark, and the wrong-data report
 * form. Charts are drawn onto bitmaps or rendered before touches so their sizes and label fields
 * exist, and popups are read from the shadow window manager or application. Moving between nights
 * goes through the left buttons of both pages.
 */
package com.zenravio.goccia.fragment;

import static com.zenravio.goccia.MonthFixture.click;
import static com.zenravio.goccia.MonthFixture.page;
import static com.zenravio.goccia.MonthFixture.text;
import static com.zenravio.goccia.MonthFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.MonthFixture;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.datamodel.MyNightData;
import com.zenravio.goccia.view.CenterProgressView;
import com.zenravio.goccia.view.LineBarChartView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class NightFragmentTest {

	/**
	 * Gives the resource a view's background came from, or 0 when it has none.
	 */
	private static int backgroundOf(View page, int id) {
		Drawable background = page.findViewById(id).getBackground();
		return background == null ? 0 : shadowOf(background).getCreatedFromResId();
	}

	@Test
	public void readsNight() throws Exception {
		CenterActivity center = MonthFixture.openLastMonthsNight(MonthFixture.logIn(73));
		View page = page(center);
		assertEquals(MonthFixture.date(-1, 12), text(page, R.id.night_tv_date));
		assertEquals("7", text(page, R.id.night_tv_sleephoursnum));
		// The 7 h 30 total is the 2 h 15 deep plus 5 h 15 shallow below.
		assertEquals("30", text(page, R.id.night_tv_sleepminutesnum));
		assertEquals("93%", text(page, R.id.night_tv_percent));
		assertEquals("2", text(page, R.id.night_tv_deepsleepnumhour));
		assertEquals("15", text(page, R.id.night_tv_deepsleepnumminutes));
		assertEquals("5", text(page, R.id.night_tv_shallowsleepnumhour));
		assertEquals("15", text(page, R.id.night_tv_shallowsleepnumminutes));
		assertEquals(22, ((CenterProgressView) page.findViewById(R.id.night_customview_progress)).getmIndex());

		// a touch on the first bar shows its time
		MonthFixture.render(center);
		View bars = page.findViewById(R.id.linebar);
		float d = center.getResources().getDisplayMetrics().density;
		// The first bar starts 7 dp in from the left, so one pixel past that lands on it.
		touch(bars, MotionEvent.ACTION_DOWN, 7 * d + 1, bars.getHeight() / 2);
		ShadowWindowManagerImpl windows = Shadow.extract(center.getWindowManager());
		View popup = windows.getViews().get(windows.getViews().size() - 1);
		assertEquals("23:00", ((TextView) popup.findViewById(R.id.timeView)).getText().toString());

		// only a span over 13 hours (20:00-10:30, not 19:00-08:55) marks the data error button
		assertEquals(0, backgroundOf(page, R.id.night_btn_data_error));
		// Night and day pages alternate, so the night's left button and then the day's move back
		// one night.
		click(center, R.id.night_btn_leftbutton);
		click(center, R.id.day_btn_leftbutton);
		assertEquals(MonthFixture.date(-1, 11), text(page(center), R.id.night_tv_date));
		// The 20:00-10:30 night carries the erroneous drawable; the nights on either side have no
		// background.
		assertEquals(R.drawable.btn_night_dataerror_erroneous, backgroundOf(page(center), R.id.night_btn_data_error));
		click(center, R.id.night_btn_leftbutton);
		click(center, R.id.day_btn_leftbutton);
		assertEquals(MonthFixture.date(-1, 10), text(page(center), R.id.night_tv_date));
		assertEquals(0, backgroundOf(page(center), R.id.night_btn_data_error));
	}

	/** A night of shallow sleep in the 5-minute slots from..to-1 after 18:00 (null: no slots). */
	private static MyNightData night(int from, int to) {
		// 288 slots of five minutes cover a day from 18:00; a negative from leaves the list null,
		// and the loop below then does not run, since -1 is not below -1.
		List<Integer> slots = from < 0 ? null : new ArrayList<Integer>(Collections.nCopies(288, 0));
		for (int i = from; i < to; i++) {
			// 30 marks a slot as shallow sleep.
			slots.set(i, 30);
		}
		// The sleep and shallow minutes are five per filled slot, 60 for night(0, 12) and 0 for
		// night(-1, -1).
		return new MyNightData("2015-03-10", null, slots, 0, (to - from) * 5, 0, 0, "", "", (to - from) * 5);
	}

	private static String labels(LineBarChartView bars) {
		// Drawing sets the chart's label fields, so it must come before they are read by
		// reflection.
		bars.draw(new Canvas(Bitmap.createBitmap(bars.getWidth(), bars.getHeight(), Bitmap.Config.ARGB_8888)));
		return ReflectionHelpers.getField(bars, "sleep_start_time") + "-" + ReflectionHelpers.getField(bars, "sleep_end_time");
	}

	@Test
	public void chartFollowsEachNightGiven() throws Exception {
		CenterActivity center = MonthFixture.openLastMonthsNight(MonthFixture.logIn(73));
		LineBarChartView bars = (LineBarChartView) page(center).findViewById(R.id.linebar);
		MyNightData shown = bars.getShowData();
		// an hour from 18:00, padded after it; then the 23:00-06:30 night, which needs no padding
		bars.initData(night(0, 12));
		// Twelve slots end with the one starting 18:55, which becomes the end label.
		assertEquals("18:00-18:55", labels(bars));
		// Giving back the page's own night shows the chart is rebuilt by each initData call.
		bars.initData(shown);
		assertEquals("23:00-06:25", labels(bars));

		// a night with no slots leaves no bar to touch
		bars.initData(night(-1, -1));
		labels(bars);
		ShadowWindowManagerImpl windows = Shadow.extract(center.getWindowManager());
		int before = windows.getViews().size();
		touch(bars, MotionEvent.ACTION_DOWN, 7 * center.getResources().getDisplayMetrics().density + 1, bars.getHeight() / 2);
		// No new window means no popup was added.
		assertEquals(before, windows.getViews().size());
	}

	@Test
	public void reportsWrongSleepData() throws Exception {
		final int id = MonthFixture.logIn(73);
		CenterActivity center = MonthFixture.openLastMonthsNight(id);
		page(center).findViewById(R.id.night_btn_data_error).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		// The form opens in a popup window after the click returns, so the test waits for it to
		// show.
		AppTestSupport.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		final View form = app.getLatestPopupWindow().getContentView();

		form.findViewById(R.id.feedback_bt_asleeptime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(22, 40);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Idling runs the time-set callback, which writes the chosen time onto the button.
		ShadowLooper.idleMainLooper();
		assertEquals("22:40", text(form, R.id.feedback_bt_asleeptime));

		// with no wearing position chosen nothing is sent
		form.findViewById(R.id.feedback_bt_commit).performClick();
		ShadowLooper.idleMainLooper();
		// The form's content stays visible, meaning nothing was submitted.
		assertEquals(View.VISIBLE, form.findViewById(R.id.feedbake_ll_commit_content).getVisibility());

		form.findViewById(R.id.feedback_bt_hand).performClick();
		form.findViewById(R.id.feedback_bt_commit).performClick();
		AppTestSupport.waitFor(() -> form.findViewById(R.id.feedbake_ll_commit_success).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.findViewById(R.id.feedbake_ll_commit_content).getVisibility());
		List<String> sent = new ArrayList<String>();
		// The backend is shared, so only logs for this button id are counted.
		for (String log : AppTestSupport.backend().sleepErrorLogs()) {
			if (log.contains("\"buttonID\":" + id)) {
				sent.add(log);
			}
		}
		// Exactly one report is sent: the edited asleep time, the night's unchanged end of 06:30
		// and its date.
		assertEquals(Collections.singletonList("{\"type\":1,\"from\":\"22:40\",\"to\":\"06:30\",\"day\":\""
				+ MonthFixture.date(-1, 12) + "\",\"buttonID\":" + id + "}"), sent);
	}
}
