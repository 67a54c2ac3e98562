/*
 * Exercises CenterActivity, the pager of day and night cards, against month data placed on the
 * stub backend or in the local month cache. Each test logs in through MonthFixture with a firmware
 * number, which also returns the button id that month files are stored under, then opens the
 * screen and reads the shown page. The tests cover the newest card's values, the cache and no-data
 * cases, moving between cards by buttons, swipes and the rocket, fetching older months when
 * swiping past the oldest card, card order for each firmware line, replies that arrive after the
 * screen is left, and a double back press that finishes the screen and uploads the month and
 * userDefault.json.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.MonthFixture.click;
import static com.zenravio.goccia.MonthFixture.date;
import static com.zenravio.goccia.MonthFixture.page;
import static com.zenravio.goccia.MonthFixture.swipe;
import static com.zenravio.goccia.MonthFixture.text;
import static com.zenravio.goccia.MonthFixture.usualDay;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.MonthFixture;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.datamodel.MyDayData;
import com.zenravio.goccia.datamodel.MyNightData;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.view.CenterProgressView;
import com.zenravio.goccia.view.CurveChartView;

import java.time.Duration;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class CenterActivityTest {

	@Test
	public void showsNewestCard() throws Exception {
		// date(0, 0) is the date the first card labels as today.
		int id = MonthFixture.logIn(73);
		MonthFixture.putMonth(id, date(0, 0), usualDay());
		CenterActivity center = MonthFixture.openCenter();
		View page = page(center);
		assertEquals(center.getString(R.string.dayfragment_today), text(page, R.id.day_tv_date));
		assertEquals("4900", text(page, R.id.day_tv_stepsnum));
		assertEquals("40%", text(page, R.id.day_tv_percent));
		assertEquals("76", text(page, R.id.day_tv_sportnum));
		assertEquals(9, ((CenterProgressView) page.findViewById(R.id.day_customview_progress)).getmIndex());
		// the curve keeps the top of each half hour, smoothed around it: 900 steps at 08:10 give 700
		int[] curve = ((CurveChartView) page.findViewById(R.id.curve)).getArray();
		assertEquals(700, curve[49]);
		assertEquals(1400, curve[109]);
		assertEquals(View.GONE, page.findViewById(R.id.day_tv_nulldatanotice).getVisibility());

		// the cached copy stands in when the backend has no month
		Context app = RuntimeEnvironment.getApplication();
		// A fresh login leaves the backend without a month for the new id, so the card can only
		// come from the file written under files/<id>/META_yyyy-MM.json; for a date such as
		// 2015-03-09 the substring gives 2015-03.
		id = MonthFixture.logIn(73);
		FileUtils.writeToFile(FileUtils.createDic(app, app.getFilesDir().getPath(), id + "/META_" + date(0, 0).substring(0, 7) + ".json"),
				ParseJson.gson.toJson(MonthFixture.month(id, date(0, 0), usualDay())));
		assertEquals("4900", text(page(MonthFixture.openCenter()), R.id.day_tv_stepsnum));

		// no data at all: the note; a newer firmware on the backend: the version dialog
		MonthFixture.logIn(73);
		// A third login has no month anywhere, and the backend reports firmware 74 against the
		// user's 73.
		AppTestSupport.backend().setLatestFirmware(74);
		center = MonthFixture.openCenter();
		assertEquals(View.VISIBLE, page(center).findViewById(R.id.day_tv_nulldatanotice).getVisibility());
		// The version dialog appears only after the backend replies, so the test polls for it.
		AppTestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog version = ShadowDialog.getLatestDialog();
		assertTrue(version.isShowing());
		version.findViewById(R.id.centeractivity_tv_close).performClick();
		assertFalse(version.isShowing());
	}

	@Test
	public void browsesCards() throws Exception {
		MonthFixture.putTwoMonths(MonthFixture.logIn(73));
		final CenterActivity center = MonthFixture.openCenter();
		assertEquals(1, center.getmListDatas().size());
		// With a single card both arrows are hidden.
		assertEquals(View.GONE, page(center).findViewById(R.id.day_btn_leftbutton).getVisibility());
		assertEquals(View.GONE, page(center).findViewById(R.id.day_btn_rightbutton).getVisibility());

		// the oldest card fetches the month before and moves on to its newest card
		swipe(center, true);
		// The loading toast shows at once; the cards arrive later, so their count is polled.
		assertEquals(center.getString(R.string.centeractivity_toast_moredata), ShadowToast.getTextOfLatestToast());
		AppTestSupport.waitFor(() -> center.getmListDatas().size() == 7);
		assertEquals(date(-1, 12), text(page(center), R.id.night_tv_date));
		click(center, R.id.night_btn_leftbutton);
		assertEquals(date(-1, 12), text(page(center), R.id.day_tv_date));
		swipe(center, false);
		// Index 0 is the newest card, and higher indexes are older: here the night of date(-1, 12)
		// sits at 1 and its day at 2.
		assertEquals(1, center.getCurrentIndex());
		click(center, R.id.night_btn_rightbutton);
		assertEquals(0, center.getCurrentIndex());
		click(center, R.id.day_btn_leftbutton);
		click(center, R.id.night_btn_leftbutton);
		assertEquals(2, center.getCurrentIndex());
		click(center, R.id.day_iv_rocket);
		assertEquals(center.getString(R.string.dayfragment_today), text(page(center), R.id.day_tv_date));
	}

	/**
	 * Logs in with the given firmware and feeds a month straight into assembledData, then lists
	 * the cards newest first as D or N plus the date, for example "D2015-03-10 N2015-03-10".
	 */
	private static String cards(int firmware) throws Exception {
		int id = MonthFixture.logIn(firmware);
		CenterActivity center = MonthFixture.openCenter();
		String tomorrow = StringUtils.formatByDay(new Date(System.currentTimeMillis() + 86400000L));
		center.assembledData(MonthFixture.month(id, "2015-03-09", usualDay(), "2015-03-10", usualDay(),
				date(0, 0), usualDay(), tomorrow, usualDay()));
		StringBuilder cards = new StringBuilder();
		for (Object card : center.getmListDatas()) {
			cards.append(card instanceof MyDayData ? " D" + ((MyDayData) card).getmDate()
					: " N" + ((MyNightData) card).getmDate());
		}
		return cards.toString().trim();
	}

	@Test
	public void cardOrderFollowsFirmwareLine() throws Exception {
		// a night is dated by the morning it ends below firmware 69 and by its evening from 69 on;
		// today's night and tomorrow are left out
		assertEquals("D" + date(0, 0) + " D2015-03-10 N2015-03-10 D2015-03-09 N2015-03-09", cards(68));
		assertEquals("D" + date(0, 0) + " N2015-03-10 D2015-03-10 N2015-03-09 D2015-03-09", cards(69));
	}

	private static void toOldest(CenterActivity center) {
		// Clicks left until the last, oldest card is shown; both left-button ids are given because
		// the current card may be a day or a night.
		while (center.getCurrentIndex() < center.getmListDatas().size() - 1) {
			click(center, R.id.day_btn_leftbutton, R.id.night_btn_leftbutton);
		}
	}

	@Test
	public void olderMonthsLoadUntilSixCardsOrAnEmptyMonth() throws Exception {
		int id = MonthFixture.logIn(73);
		MonthFixture.putMonth(id, date(0, 0), usualDay());
		MonthFixture.putMonth(id, date(-1, 5), usualDay());
		MonthFixture.putMonth(id, date(-2, 5), usualDay(), date(-2, 6), usualDay());
		MonthFixture.putMonth(id, date(-3, 5), usualDay());
		// One card for today, two for the single day a month back and four for the two days two
		// months back add up to the seven waited for below.
		final CenterActivity center = MonthFixture.openCenter();
		swipe(center, true);
		AppTestSupport.waitFor(() -> center.getmListDatas().size() == 7);
		assertEquals(date(-1, 5), text(page(center), R.id.night_tv_date));

		// two cards, then a month with none: the paging stops on the first new card
		toOldest(center);
		// A month back three adds two cards and the month after it is empty, so the list grows
		// from 7 to 9 and the screen stops on index 7.
		swipe(center, true);
		AppTestSupport.waitFor(() -> center.getCurrentIndex() == 7);
		assertEquals(date(-3, 5), text(page(center), R.id.night_tv_date));
		assertEquals(9, center.getmListDatas().size());

		// from the oldest card, a month with no data ends the paging for good
		toOldest(center);
		swipe(center, true);
		// Once hasLoadAllData is set, a further swipe only shows the no-data toast and adds no
		// cards.
		AppTestSupport.waitFor(() -> center.isHasLoadAllData());
		swipe(center, true);
		assertEquals(center.getString(R.string.centeractivity_toast_nodata), ShadowToast.getTextOfLatestToast());
		assertEquals(9, center.getmListDatas().size());
	}

	@Test
	public void versionReplyAfterLeavingShowsNoDialog() throws Exception {
		MonthFixture.logIn(73);
		AppTestSupport.backend().setLatestFirmware(74);
		// The screen is finished right after create, before the version reply can come back.
		Robolectric.buildActivity(CenterActivity.class).create().get().finish();
		AppTestSupport.waitFor(() -> !JsonManager.getInstance().isRequesting());
		// About a second of idling with sleeps gives a late reply time to post its work before the
		// dialog check.
		for (int i = 0; i < 50; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(20);
		}
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void monthArrivingAfterTheScreenIsLeftIsTakenIn() throws Exception {
		MonthFixture.putMonth(MonthFixture.logIn(73), date(0, 0), usualDay());
		ActivityController<CenterActivity> center = Robolectric.buildActivity(CenterActivity.class).create();
		// The screen is stopped and its state saved before the month reply is awaited, and the
		// card must still be taken in.
		center.start().resume().pause().stop().saveInstanceState(new Bundle());
		AppTestSupport.waitFor(() -> !JsonManager.getInstance().isRequesting());
		assertEquals(1, center.get().getmListDatas().size());
	}

	private static void back(CenterActivity center) {
		// A down and an up event make one full back press.
		center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		center.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
	}

	@Test
	public void secondBackWithinTwoSecondsLeavesAndSaves() throws Exception {
		final String id = Integer.toString(MonthFixture.logIn(73));
		final String month = "META_" + date(0, 0).substring(0, 7) + ".json";
		MonthFixture.putMonth(Integer.parseInt(id), date(0, 0), usualDay());
		CenterActivity center = MonthFixture.openCenter();
		// other keys, such as the volume, are left to the system
		assertFalse(center.onKeyDown(KeyEvent.KEYCODE_VOLUME_UP, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_UP)));
		// The volume key returns false, so only back is handled here.
		back(center);
		assertEquals(center.getString(R.string.toast_press_again_to_exit), ShadowToast.getTextOfLatestToast());
		// After two seconds the first press has expired, so the next back counts as a first press
		// again: a second toast and no finish.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		back(center);
		assertEquals(2, ShadowToast.shownToastCount());
		assertFalse(center.isFinishing());

		final BackendServer backend = AppTestSupport.backend();
		// An empty file on the backend lets the wait below tell when the real month has been
		// uploaded, by its length turning positive.
		backend.putFile(id, month, new byte[0]);
		back(center);
		assertTrue(center.isFinishing());
		AppTestSupport.waitFor(() -> backend.file(id, month).length > 0 && backend.file(id, "userDefault.json") != null);
		// The uploaded userDefault.json must match the in-memory defaults serialised with the same
		// Gson.
		assertEquals(ParseJson.gson.toJson(AppContext.mUserDefault), new String(backend.file(id, "userDefault.json"), "UTF-8"));
	}
}
