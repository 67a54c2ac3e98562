/*
 * Drives the day page of CenterActivity through Robolectric on MonthFixture's month: the progress
 * ring and its plate, the step curve and its popup, the pull-up event drawer, sharing and the
 * track map. Touches go in as raw motion events so the views' own handlers run, and popups are
 * found as the newest view in the shadow window manager. Each test logs in and stores or builds
 * the month first, and target or unit settings are changed before the screen starts or resumes.
 */
package com.zenravio.goccia.fragment;

import static com.zenravio.goccia.MonthFixture.page;
import static com.zenravio.goccia.MonthFixture.text;
import static com.zenravio.goccia.MonthFixture.touch;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.amap.api.maps2d.MapView;
import com.amap.api.maps2d.MapsInitializer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.MonthFixture;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.BasicMapActivity;
import com.zenravio.goccia.activity.CenterActivity;
import com.zenravio.goccia.activity.WebActivity;
import com.zenravio.goccia.adapter.TimelineAdapter;
import com.zenravio.goccia.json_parse.GraphEventBean;
import com.zenravio.goccia.view.CenterListView;
import com.zenravio.goccia.view.CenterProgressView;
import com.zenravio.goccia.view.CurveChartView;

import java.time.Duration;
import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowWindowManagerImpl;

@RunWith(RobolectricTestRunner.class)
public class DayFragmentTest {

	/**
	 * A down and an up one pixel apart at the same height count as a tap; idling the main looper
	 * then runs whatever the view posted in response.
	 */
	private static void tap(View view) {
		touch(view, MotionEvent.ACTION_DOWN, 90, 90);
		touch(view, MotionEvent.ACTION_UP, 91, 90);
		ShadowLooper.idleMainLooper();
	}

	/**
	 * Gives the drawable resource the row's icon background was created from, so the event type
	 * can be checked by resource id.
	 */
	private static int icon(View row) {
		return shadowOf(row.findViewById(R.id.main_iv_image).getBackground()).getCreatedFromResId();
	}

	@Test
	public void readsDay() throws Exception {
		int id = MonthFixture.logIn(73);
		String today = MonthFixture.date(0, 0);
		MonthFixture.putMonth(id, today, MonthFixture.usualDay());
		CenterActivity center = MonthFixture.openCenter();
		View page = page(center);

		// a tap on the ring turns the plate to calories, distance and time left, and back
		View ring = page.findViewById(R.id.day_customview_progress);
		tap(ring);
		assertEquals(View.GONE, page.findViewById(R.id.day_tv_stepsnum).getVisibility());
		assertEquals("320", text(page, R.id.day_tv_calnum));
		assertEquals("5.2", text(page, R.id.day_tv_distancenum));
		assertEquals(center.getString(R.string.fragmentlinebar_tv_kilometers), text(page, R.id.day_tv_distanceunit));
		assertEquals("1.2", text(page, R.id.day_tv_overplusnum));
		assertEquals(View.VISIBLE, page.findViewById(R.id.day_tv_overplusunit).getVisibility());
		tap(ring);
		assertEquals(View.VISIBLE, page.findViewById(R.id.day_tv_stepsnum).getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.day_tv_calnum).getVisibility());

		// a touch on the curve's point at 18:10 (1400, a quarter of the height up) shows it in a popup
		MonthFixture.render(center);
		View curve = page.findViewById(R.id.curve);
		float d = center.getResources().getDisplayMetrics().density;
		// The curve spans its width less 20 dp, starting 10 dp in, in 144 steps; position 110 is
		// sample 109, minute 1090 or 18:10, the same sample later sent as WAVEDATA[109] when
		// sharing.
		float x = (curve.getWidth() - 20 * d) / 144 * 110 + 10 * d;
		float y = (curve.getHeight() - 50 * d) / 4;
		touch(curve, MotionEvent.ACTION_DOWN, x, y);
		ShadowWindowManagerImpl windows = Shadow.extract(center.getWindowManager());
		// The popup is added to the window manager after the activity window, so the last view is
		// the popup.
		View popup = windows.getViews().get(windows.getViews().size() - 1);
		assertEquals("1400", ((TextView) popup.findViewById(R.id.center_curve_pop)).getText().toString());

		// pulling the curve up opens the drawer with the day's events; the popup goes
		touch(curve, MotionEvent.ACTION_UP, x, y - 30);
		// Two seconds of main-looper time let the delayed work started by the drag run before the
		// drawer is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		assertEquals(center.getString(R.string.fragmentcurve_tv_pulldown), text(page, R.id.day_tv_pullup));
		// Only the activity window is left, so the curve popup was dismissed when the drawer
		// opened.
		assertEquals(1, windows.getViews().size());
		ListView events = (ListView) page.findViewById(R.id.day_slidingDrawer_content);
		ListAdapter adapter = events.getAdapter();
		assertEquals(2, adapter.getCount());
		View walk = adapter.getView(0, null, events);
		assertEquals(today + "   07:50", text(walk, R.id.main_tv_timelineTime));
		assertEquals("1500", text(walk, R.id.main_tv_timelineDetails));
		assertEquals(R.drawable.event_0, icon(walk));
		View run = adapter.getView(1, null, events);
		assertEquals(today + "   17:50", text(run, R.id.main_tv_timelineTime));
		assertEquals("3400", text(run, R.id.main_tv_timelineDetails));
		assertEquals(R.drawable.event_1, icon(run));
	}

	@Test
	public void adapterOfAnEventListDrawsItsRows() {
		ArrayList<GraphEventBean.Event> events = new ArrayList<GraphEventBean.Event>();
		events.add(new GraphEventBean.Event(1, "17:50", 3400, 107));
		// The row shows the event's time string and its step count, the second and third
		// constructor arguments; the adapter's first argument is null here and no page is
		// involved.
		View row = new TimelineAdapter(null, events).getView(0, null, new ListView(RuntimeEnvironment.getApplication()));
		assertEquals("17:50", text(row, R.id.main_tv_timelineTime));
		assertEquals("3400", text(row, R.id.main_tv_timelineDetails));
	}

	@Test
	public void curveBuiltBeforeItsDayShowsTheTappedPoint() throws Exception {
		int id = MonthFixture.logIn(73);
		AppContext.mUserDefault.setTARGET_STEPS(4000);
		CenterActivity center = MonthFixture.openCenter();
		// Creating the view before assembledData loads the month gives a curve built with no day.
		CurveChartView curve = new CurveChartView(center, null);
		center.assembledData(MonthFixture.month(id, MonthFixture.date(0, 0), MonthFixture.usualDay()));
		curve.setArrayFinishListener(new CenterListView(center, null));
		curve.refresh();
		curve.layout(0, 0, 720, 400);
		curve.draw(new Canvas(Bitmap.createBitmap(720, 400, Bitmap.Config.ARGB_8888)));
		// the target is passed at 18:20 (sample 110), where the curve, built with no day, is flat
		float d = center.getResources().getDisplayMetrics().density;
		// Step 111 is sample 110; y is the bottom edge of the plot, 50 dp above the view's bottom,
		// where a zero value sits.
		touch(curve, MotionEvent.ACTION_DOWN, (720 - 20 * d) / 144 * 111 + 10 * d, 400 - 50 * d);
		ShadowWindowManagerImpl windows = Shadow.extract(center.getWindowManager());
		View popup = windows.getViews().get(windows.getViews().size() - 1);
		// The popup still opens at the point where the target is passed and reports 0 steps.
		assertEquals("0", ((TextView) popup.findViewById(R.id.center_curve_pop)).getText().toString());
	}

	@Test
	public void plateAndRingFollowTheTarget() throws Exception {
		// 500 is exactly 1/24 of 12000: up to it the ring stays at index 0, one step more gives 1,
		// and the full target gives the last index, 23.
		assertEquals(0, CenterProgressView.parsePercentToIndex(500, 12000));
		assertEquals(1, CenterProgressView.parsePercentToIndex(501, 12000));
		assertEquals(23, CenterProgressView.parsePercentToIndex(12000, 12000));

		// target passed, distance in miles
		int id = MonthFixture.logIn(73);
		AppContext.mUserDefault.setTARGET_STEPS(4000);
		AppContext.mUserDefault.setLENGTH_BRITISH(true);
		MonthFixture.putMonth(id, MonthFixture.date(0, 0), MonthFixture.usualDay());
		ActivityController<CenterActivity> center = MonthFixture.startCenter();
		View page = page(center.get());
		// 4900 steps against a 4000 target is 122.5%, shown as 122%; being over the target keeps
		// the ring at 23.
		assertEquals("122%", text(page, R.id.day_tv_percent));
		assertEquals(23, ((CenterProgressView) page.findViewById(R.id.day_customview_progress)).getmIndex());
		// The day's 5.2 km shown in miles is 3.2.
		assertEquals("3.2", text(page, R.id.day_tv_distancenum));
		assertEquals(center.get().getString(R.string.fragmentlinebar_tv_miles), text(page, R.id.day_tv_distanceunit));
		// With the target already passed, the time-left place shows the finished text instead of a
		// number.
		assertEquals(center.get().getString(R.string.dayfragment_finished), text(page, R.id.day_tv_overplusnum));

		// a new target (back from the target screen): half an hour or less left is "almost"
		AppContext.mUserDefault.setTARGET_STEPS(7500);
		// Pausing and resuming makes the page read the new 7500 target.
		center.pause().resume();
		page = page(center.get());
		// 4900 of 7500 is 65.3%, and 24 × 4900 / 7500 = 15.7 lands in index 15.
		assertEquals("65%", text(page, R.id.day_tv_percent));
		assertEquals(15, ((CenterProgressView) page.findViewById(R.id.day_customview_progress)).getmIndex());
		tap(page.findViewById(R.id.day_customview_progress));
		assertEquals(center.get().getString(R.string.dayfragment_almost_arrival), text(page, R.id.day_tv_overplusnum));
		assertEquals(View.GONE, page.findViewById(R.id.day_tv_overplusunit).getVisibility());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void sharesDay() throws Exception {
		int id = MonthFixture.logIn(73);
		String today = MonthFixture.date(0, 0);
		MonthFixture.putMonth(id, today, MonthFixture.usualDay());
		final CenterActivity center = MonthFixture.openCenter();
		View share = page(center).findViewById(R.id.day_ly_shareUp);
		assertEquals(View.VISIBLE, share.getVisibility());
		int[] at = new int[2];
		share.getLocationInWindow(at);
		// The touch goes to the decor view at the share area's window position, 4 pixels below its
		// top, so the window dispatches it as a real finger would.
		touch(center.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + share.getWidth() / 2, at[1] + 4);
		// Sharing is not finished when the touch returns, so the test waits until an activity has
		// been started.
		AppTestSupport.waitFor(() -> shadowOf(center).peekNextStartedActivity() != null);

		// The stub backend keeps the last share body per button id; it carries the date, steps,
		// distance and the wave samples.
		JsonObject posted = JsonParser.parseString(AppTestSupport.backend().lastShare(Integer.toString(id))).getAsJsonObject();
		assertEquals(today, posted.get("TIME").getAsString());
		assertEquals(4900, posted.get("STEPS").getAsInt());
		assertEquals(5.2f, posted.get("LENGTH").getAsFloat(), 0);
		assertEquals(1400, posted.getAsJsonArray("WAVEDATA").get(109).getAsInt());
		Intent web = shadowOf(center).getNextStartedActivity();
		// Setting up WebActivity with the captured intent loads the share page for this button id.
		WebActivity page = Robolectric.buildActivity(WebActivity.class, web).setup().get();
		WebView view = (WebView) page.findViewById(R.id.web_webview);
		assertEquals("http://api.example/apiserver.php?c=other&m=share&buttonid=" + id, shadowOf(view).getLastLoadedUrl());
	}

	@Test
	@Config(qualifiers = "zh-rCN")
	public void shareTapWhileMovingToANightIsIgnored() throws Exception {
		int id = MonthFixture.logIn(73);
		MonthFixture.putMonth(id, MonthFixture.date(0, 0), MonthFixture.usualDay(), "2015-03-10", MonthFixture.usualDay());
		CenterActivity center = MonthFixture.openCenter();
		View page = page(center);
		View share = page.findViewById(R.id.day_ly_shareUp);
		int[] at = new int[2];
		share.getLocationInWindow(at);
		// the left button makes the night before current; the share area is tapped before the page changes
		page.findViewById(R.id.day_btn_leftbutton).performClick();
		touch(center.getWindow().getDecorView(), MotionEvent.ACTION_DOWN, at[0] + share.getWidth() / 2, at[1] + 4);
		// The night page for the earlier date is current, so the stale tap did not keep the page
		// from changing.
		assertEquals("2015-03-10", text(page(center), R.id.night_tv_date));
	}

	@Test
	public void opensTrackMap() throws Exception {
		MonthFixture.logIn(73);
		CenterActivity center = MonthFixture.openCenter();
		page(center).findViewById(R.id.day_track_Button).performClick();
		Intent map = shadowOf(center).getNextStartedActivity();
		assertEquals(BasicMapActivity.class.getName(), map.getComponent().getClassName());
		// keeps the map SDK from calling its servers
		MapsInitializer.setNetworkEnable(false);
		BasicMapActivity track = Robolectric.buildActivity(BasicMapActivity.class, map).setup().get();
		assertNotNull(((MapView) track.findViewById(R.id.map)).getMap());
		track.findViewById(R.id.track_iv_exit).performClick();
		assertTrue(track.isFinishing());
	}
}
