package com.zenravio.goccia.fragment;

import static com.zenravio.goccia.MonthFixture.click;
import static com.zenravio.goccia.MonthFixture.page;
import static com.zenravio.goccia.MonthFixture.text;
import static com.zenravio.goccia.MonthFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.MonthFixture;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.view.CenterProgressView;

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

@RunWith(RobolectricTestRunner.class)
public class NightFragmentTest {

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
		touch(bars, MotionEvent.ACTION_DOWN, 7 * d + 1, bars.getHeight() / 2);
		ShadowWindowManagerImpl windows = Shadow.extract(center.getWindowManager());
		View popup = windows.getViews().get(windows.getViews().size() - 1);
		assertEquals("23:00", ((TextView) popup.findViewById(R.id.timeView)).getText().toString());

		// only a span over 13 hours (20:00-10:30, not 19:00-08:55) marks the data error button
		assertEquals(0, backgroundOf(page, R.id.night_btn_data_error));
		click(center, R.id.night_btn_leftbutton);
		click(center, R.id.day_btn_leftbutton);
		assertEquals(MonthFixture.date(-1, 11), text(page(center), R.id.night_tv_date));
		assertEquals(R.drawable.btn_night_dataerror_erroneous, backgroundOf(page(center), R.id.night_btn_data_error));
		click(center, R.id.night_btn_leftbutton);
		click(center, R.id.day_btn_leftbutton);
		assertEquals(MonthFixture.date(-1, 10), text(page(center), R.id.night_tv_date));
		assertEquals(0, backgroundOf(page(center), R.id.night_btn_data_error));
	}

	@Test
	public void reportsWrongSleepData() throws Exception {
		final int id = MonthFixture.logIn(73);
		CenterActivity center = MonthFixture.openLastMonthsNight(id);
		page(center).findViewById(R.id.night_btn_data_error).performClick();
		final ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
		AppTestSupport.waitFor(() -> app.getLatestPopupWindow() != null && app.getLatestPopupWindow().isShowing());
		final View form = app.getLatestPopupWindow().getContentView();

		form.findViewById(R.id.feedback_bt_asleeptime).performClick();
		TimePickerDialog picker = (TimePickerDialog) ShadowDialog.getLatestDialog();
		picker.updateTime(22, 40);
		picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals("22:40", text(form, R.id.feedback_bt_asleeptime));

		// with no wearing position chosen nothing is sent
		form.findViewById(R.id.feedback_bt_commit).performClick();
		ShadowLooper.idleMainLooper();
		assertEquals(View.VISIBLE, form.findViewById(R.id.feedbake_ll_commit_content).getVisibility());

		form.findViewById(R.id.feedback_bt_hand).performClick();
		form.findViewById(R.id.feedback_bt_commit).performClick();
		AppTestSupport.waitFor(() -> form.findViewById(R.id.feedbake_ll_commit_success).getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, form.findViewById(R.id.feedbake_ll_commit_content).getVisibility());
		List<String> sent = new ArrayList<String>();
		for (String log : AppTestSupport.backend().sleepErrorLogs()) {
			if (log.contains("\"buttonID\":" + id)) {
				sent.add(log);
			}
		}
		assertEquals(Collections.singletonList("{\"type\":1,\"from\":\"22:40\",\"to\":\"06:30\",\"day\":\""
				+ MonthFixture.date(-1, 12) + "\",\"buttonID\":" + id + "}"), sent);
	}
}
