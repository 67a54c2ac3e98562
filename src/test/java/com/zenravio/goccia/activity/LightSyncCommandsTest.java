/*
 * Checks the commands the flash screen sends, each reached the way the app reaches it. flash()
 * taps the band button and records every colour the blink view shows, and command() from
 * ScreenTransmitTest decodes that string into four bytes. After a "was blinking" answer, time set
 * and erase open CenterActivity. Target and display changes start nothing and instead store their
 * settings in the config file, on the backend and in AppContext. Target changes also add a row to
 * the weight table. setUp logs a user in and waits for any avatar download, so the settings pages
 * start from a settled state.
 */
package com.zenravio.goccia.activity;

import static com.zenravio.goccia.Communication.ScreenTransmitTest.command;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.View;
import android.widget.Button;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.database.WeightControler;
import com.zenravio.goccia.database.WeightModel;
import com.zenravio.goccia.glsurface.GLRender;
import com.zenravio.goccia.glsurface.MyGLSurfaceView;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.UserDefault;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** The phone's commands to the band: the flash screen for time, erase, target and display. */
@RunWith(RobolectricTestRunner.class)
public class LightSyncCommandsTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private BackendServer backend;
	private UserFixture user;
	/**
	 * flash() sets this and wasBlinking() reads it, so a test must call flash before wasBlinking.
	 */
	private ActivityController<LightSyncActivity> screen;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
		user = UserFixture.logIn();
		// the settings page waits for a pending avatar download, as an earlier test may leave one
		AppContext.downloadAVA(app);
		AppTestSupport.waitFor(() -> !AppContext.isUpdateNewAVA());
	}

	/**
	 * Opens the flash screen, taps the band button and records what the blink view shows once the
	 * surface is there. Checks the slots: the first 300 ms after surfaceChanged, slot i not before
	 * 30 i ms after it (one slot of leeway), stopping at 10 s, before the five-fold command is out.
	 */
	private String flash(Intent intent) throws Exception {
		screen = Robolectric.buildActivity(LightSyncActivity.class, intent).setup();
		MyGLSurfaceView view = (MyGLSurfaceView) screen.get().findViewById(R.id.light_glview_lightblink);
		StringBuffer shown = new StringBuffer();
		// setColor runs on the blink thread, not the test thread. That is why the times list is
		// synchronized and shown is a StringBuffer.
		List<Long> times = Collections.synchronizedList(new ArrayList<Long>());
		// The renderer is replaced before the tap so every colour set during the flash is
		// recorded. White is recorded as '1' and any other colour as '0'.
		ReflectionHelpers.setField(view, "myRenderer", new GLRender() {
			@Override
			public void setColor(String color) {
				times.add(System.currentTimeMillis());
				shown.append("white".equals(color) ? '1' : '0');
				super.setColor(color);
			}
		});
		screen.get().findViewById(R.id.light_btn_goccia).performClick();
		AppTestSupport.waitFor(() -> view.getVisibility() == View.VISIBLE);
		// a shown GL view gets its surface from the platform
		long changed = System.currentTimeMillis();
		// The surface size is emitted by hand because the shadowed view gets none. The time
		// "changed" was taken just before this, to measure the delay to the first slot.
		shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.TRANSLUCENT, 1080, 1920);
		// Polls for at most 600 × 50 ms = 30 s. The times.isEmpty() check keeps the loop from
		// ending before the first colour is set, since the view is not yet blinking then.
		for (int i = 0; i < 600 && (times.isEmpty() || view.isBlinking()); i++) {
			Thread.sleep(50);
		}
		AppTestSupport.waitFor(() -> screen.get().findViewById(R.id.light_ly_inblink).getVisibility() == View.VISIBLE);
		assertTrue(times.get(0) - changed >= 300);
		for (int i = 1; i < times.size(); i++) {
			// Worked example: slot 10 must come at least 30 × 9 = 270 ms after slot 0, which
			// allows the one slot of leeway.
			assertTrue("slot " + i, times.get(i) - times.get(0) >= 30 * (i - 1));
		}
		// 11000 ms allows one second beyond the 10 s stop.
		assertTrue(times.get(times.size() - 1) - times.get(0) < 11000);
		// Fewer slots than the full code string shows that the 10 s limit, not the end of the
		// code, stopped the flash.
		assertTrue(shown.length() < view.getmCodeString().length());
		assertTrue(view.getmCodeString().startsWith(shown.toString()));
		return shown.toString();
	}

	/** Answers "was blinking"; the screen then closes, as the platform ends a finishing activity. */
	private Intent wasBlinking() {
		screen.get().findViewById(R.id.light_ly_inblink).performClick();
		// Calling finish alone does not run the lifecycle. The controller therefore drives pause,
		// stop and destroy before the started intent is read, and a null result means no screen
		// was started.
		assertTrue(screen.get().isFinishing());
		screen.pause().stop().destroy();
		return shadowOf(screen.get()).getNextStartedActivity();
	}

	/**
	 * Opens SyncTimeDiff, adding isDelete only when erasing, and checks that the next button's
	 * label matches that mode. It then taps the button and returns the intent for the flash
	 * screen.
	 */
	private Intent fromTimeDiff(boolean erase) {
		Intent intent = new Intent(app, SyncTimeDiff.class);
		if (erase) {
			intent.putExtra("isDelete", true);
		}
		SyncTimeDiff diff = Robolectric.buildActivity(SyncTimeDiff.class, intent).setup().get();
		assertEquals(app.getString(erase ? R.string.sync_gotodelete : R.string.sync_gotime),
				((Button) diff.findViewById(R.id.nextButton)).getText().toString());
		diff.findViewById(R.id.nextButton).performClick();
		return shadowOf(diff).getNextStartedActivity();
	}

	@Test
	public void setTimeFromTimeDiffSendsTheClockThenOpensCenter() throws Exception {
		// Taken before the screen opens, so the minute that is sent can be compared against it.
		Calendar before = Calendar.getInstance();
		int[] sent = command(flash(fromTimeDiff(false)));
		assertEquals(0xF1, sent[0]);
		// Bytes 1 to 3 form a 24-bit value v. Bits 20 and up hold (year − 2013) % 16. Bits 16–19
		// hold the month counted from 1, bits 11–15 the day, bits 6–10 the hour and bits 0–5 the
		// minute. For example, 14:37 puts 14 × 64 + 37 = 933 in the low bits.
		int v = sent[1] << 16 | sent[2] << 8 | sent[3];
		assertEquals((before.get(Calendar.YEAR) - 2013) % 16, v >> 20);
		// The full year comes from "before" because only its value modulo 16 is sent.
		// GregorianCalendar counts months from 0, hence the − 1.
		Calendar clock = new GregorianCalendar(before.get(Calendar.YEAR), ((v >> 16) & 15) - 1, (v >> 11) & 31,
				(v >> 6) & 31, v & 63);
		// the minute nearest to when the screen opened
		long off = clock.getTimeInMillis() - before.getTimeInMillis();
		// The window of −30 s to +60 s allows for rounding half a minute either way and for the
		// time that passes before the flash.
		assertTrue(off >= -30000 && off <= 60000);
		assertEquals(CenterActivity.class.getName(), wasBlinking().getComponent().getClassName());
	}

	@Test
	public void eraseFromTimeDiffSendsEraseThenOpensCenter() throws Exception {
		// The same SyncTimeDiff flow with isDelete set flashes an erase command instead of the
		// clock.
		assertArrayEquals(new int[] {0xF5, 0xAA, 0xAA, 0xAA}, command(flash(fromTimeDiff(true))));
		assertEquals(CenterActivity.class.getName(), wasBlinking().getComponent().getClassName());
	}

	@Test
	public void targetIsSentThenSettingsTargetDataAndWeightAreStored() throws Exception {
		// as the target page starts it: its changed copy of the settings
		UserDefault changed = (UserDefault) AppContext.mUserDefault.clone();
		// The changed copy travels as JSON under userDefault with mOperateType 3, so
		// AppContext.mUserDefault is unchanged until the flash screen stores it.
		changed.setTARGET_STEPS(12000);
		changed.setWEIGHT(65.5f);
		Intent intent = new Intent(app, LightSyncActivity.class);
		intent.putExtra("mOperateType", 3);
		intent.putExtra("userDefault", ParseJson.gson.toJson(changed, UserDefault.class));
		// 12000 steps is 0x2EE0, which is sent as the bytes 0x2E and 0xE0 after 0xAA.
		assertArrayEquals(new int[] {0xF3, 0xAA, 0x2E, 0xE0}, command(flash(intent)));
		assertNull(wasBlinking());

		String button = Integer.toString(user.button);
		String today = StringUtils.formatByDay(new Date());
		// backend.target returns null until the row is stored, so the test polls before comparing.
		AppTestSupport.waitFor(() -> backend.target(button, today) != null);
		// The stored pair is the weight followed by the target steps, for the user's button and
		// today's date string.
		assertArrayEquals(new float[] {65.5f, 12000}, backend.target(button, today), 0.001f);
		UserDefault uploaded = ParseJson.gson.fromJson(new String(backend.file(button, "userDefault.json"), "UTF-8"),
				UserDefault.class);
		assertEquals(12000, uploaded.getTARGET_STEPS());
		assertEquals(12000, ParseJson.gson.fromJson(FileUtils.readFromConfig(app, "userDefault.json"),
				UserDefault.class).getTARGET_STEPS());
		assertEquals(12000, AppContext.mUserDefault.getTARGET_STEPS());
		// Exactly one weight row is expected for the button. It is dated by formatByDay and
		// carries both the new weight and the new target steps.
		List<WeightModel> weights = new WeightControler(app).selectAll(user.button);
		assertEquals(1, weights.size());
		assertEquals(today, weights.get(0).getCreateTime());
		assertEquals(65.5f, weights.get(0).getWeight(), 0.001f);
		assertEquals(12000, weights.get(0).getTargetSteps());
	}

	/** The display choice of the settings page (0: time then progress, 1: time, 2: progress). */
	private Intent display(SettingActivity setting, int choice) {
		// The show-time row opens an alert dialog. clickOnItem picks its entry by index, and that
		// entry starts the flash screen.
		setting.findViewById(R.id.setting_rl_showtime).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(choice);
		return shadowOf(setting).getNextStartedActivity();
	}

	@Test
	public void displayChoiceIsSentThenChangedSettingsAreStored() throws Exception {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// The weight row is tapped first so that a changed setting, the British weight flag
		// checked below, is stored along with the display command.
		setting.findViewById(R.id.setting_llv_weight).performClick();
		assertArrayEquals(new int[] {0xF7, 0xAA, 0xAA, 0x11}, command(flash(display(setting, 0))));
		assertNull(wasBlinking());

		String button = Integer.toString(user.button);
		// Polls on both the uploaded file and the in-memory flag, since either may be written
		// last.
		AppTestSupport.waitFor(() -> backend.file(button, "userDefault.json") != null
				&& AppContext.mUserDefault.isWEIGHT_BRITISH());
		assertTrue(ParseJson.gson.fromJson(new String(backend.file(button, "userDefault.json"), "UTF-8"),
				UserDefault.class).isWEIGHT_BRITISH());
		assertTrue(ParseJson.gson.fromJson(FileUtils.readFromConfig(app, "userDefault.json"),
				UserDefault.class).isWEIGHT_BRITISH());
	}

	@Test
	public void timeOnlyAndProgressOnlyChoicesSendTheirModes() {
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class).setup().get();
		// Entry choice − 1 is used, so choice 1 expects 0x10 and choice 2 expects 0x01.
		int[] modes = {0x10, 0x01};
		for (int choice = 1; choice <= 2; choice++) {
			// Only the code string prepared when the screen is built is decoded here; no flash is
			// run.
			LightSyncActivity light = Robolectric.buildActivity(LightSyncActivity.class, display(setting, choice))
					.setup().get();
			String code = ((MyGLSurfaceView) light.findViewById(R.id.light_glview_lightblink)).getmCodeString();
			assertArrayEquals(new int[] {0xF7, 0xAA, 0xAA, modes[choice - 1]}, command(code));
		}
	}
}
