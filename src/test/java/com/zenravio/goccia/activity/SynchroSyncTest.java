package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.widget.TextView;

import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.UserFixture;
import com.zenravio.goccia.common.StringUtils;
import com.zenravio.goccia.database.BatteryControler;
import com.zenravio.goccia.json_parse.GocciaBean;
import com.zenravio.goccia.json_parse.ParseJson;
import com.zenravio.goccia.json_parse.RawBean;
import com.zenravio.lightcomm.LightCommView;
import com.zenravio.lightcomm.LightFrames;
import com.zenravio.lightcomm.decoder.LightDecoder;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import stubserver.BackendServer;

/** Sync of the band: camera frames in, files, uploads, the merged month and the next screen out. */
@RunWith(RobolectricTestRunner.class)
public class SynchroSyncTest {

	private final Context app = RuntimeEnvironment.getApplication();
	private BackendServer backend;
	private UserFixture user;
	private ActivityController<SynchroActivity> screen;
	private LightCommView view;
	private Camera camera;
	private int fed;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
		user = UserFixture.logIn();
	}

	@After
	public void tearDown() throws Exception {
		if (screen != null) {
			// Destroying the screen keeps the next test from starting with a live sync screen.
			screen.destroy();
		}
		// the avatar download a sync starts must not stay pending for later tests
		AppContext.downloadAVA(app);
		AppTestSupport.waitFor(() -> !AppContext.isUpdateNewAVA());
	}

	/** The sync screen as the day and night pages open it, with the camera the view opens. */
	private SynchroActivity openSync() {
		// route opens a screen on every call, so the previous one is destroyed first and only the
		// newest stays alive.
		if (screen != null) {
			screen.destroy();
		}
		Intent intent = new Intent(app, SynchroActivity.class);
		// false opens the screen for syncing; the fail screen's button starts it the same way.
		intent.putExtra("activateOrSyn", false);
		screen = Robolectric.buildActivity(SynchroActivity.class, intent).setup();
		view = (LightCommView) screen.get().findViewById(R.id.surface_view);
		// Robolectric's fake surface never reports creation, so the registered callbacks are fired
		// by hand. The view takes its camera during this call, so mCamera is read only afterwards.
		for (SurfaceHolder.Callback callback : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			callback.surfaceCreated(view.getHolder());
		}
		camera = ReflectionHelpers.getField(view, "mCamera");
		// A new screen brings a new view and decoder pool whose completed count starts at zero, so
		// the tally starts again.
		fed = 0;
		return screen.get();
	}

	/** One preview picture through the callback the view installed; waits until it is decoded. */
	private void show(byte[] picture) throws Exception {
		shadowOf(camera).invokePreviewCallback(picture);
		final ThreadPoolExecutor decoders = ReflectionHelpers.getField(
				ReflectionHelpers.getField(view, "mController"), "mExecutor");
		// This counts on each picture becoming exactly one decoder task. The completed count is
		// compared with all pictures fed to this screen so far.
		final int count = ++fed;
		AppTestSupport.waitFor(() -> decoders.getCompletedTaskCount() >= count);
	}

	private static Intent next(Activity activity) throws Exception {
		// The next screen may be started from a background thread, so this waits for it.
		// getNextStartedActivity then takes it off the queue.
		AppTestSupport.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null);
		return shadowOf(activity).getNextStartedActivity();
	}

	/** Now plus some minutes, not in the last seconds of a minute, so band and phone agree on it. */
	private static Calendar clock(int minutes) throws InterruptedException {
		// A log stamped at 12:00:58 with a 4-minute offset could be compared after the minute
		// turns and read as 5 minutes. Waiting 6 seconds moves past the turn first.
		if (Calendar.getInstance().get(Calendar.SECOND) >= 55) {
			Thread.sleep(6000);
		}
		Calendar c = Calendar.getInstance();
		c.add(Calendar.MINUTE, minutes);
		return c;
	}

	/**
	 * Seconds and milliseconds are kept from now; only day, hour and minute are set.
	 */
	private static Calendar at(int days, int hour, int minute) {
		Calendar c = Calendar.getInstance();
		c.add(Calendar.DATE, days);
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		return c;
	}

	private GocciaBean.Data uploadedDay(Calendar day) throws Exception {
		String month = "META_" + StringUtils.formatByMonth(day.getTime()) + ".json";
		// Month files reach the backend in the background, keyed by band id.
		AppTestSupport.waitFor(() -> backend.file(Integer.toString(user.button), month) != null);
		GocciaBean bean = ParseJson.gson.fromJson(
				new String(backend.file(Integer.toString(user.button), month), "UTF-8"), GocciaBean.class);
		return bean.getData().get(StringUtils.formatByDay(day.getTime()));
	}

	@Test
	public void syncStoresUploadsMergesAndShowsTheNewDay() throws Exception {
		// yesterday 18:00-24:00 in 5-minute sport samples: awake, asleep 19:00-23:00, awake
		int[] evening = new int[72];
		Arrays.fill(evening, 40);
		// Slots 12 to 59 hold 1: 18:00 + 12 × 5 min = 19:00 up to 18:00 + 60 × 5 min = 23:00. The
		// other slots hold 40.
		Arrays.fill(evening, 12, 60, 1);
		byte[] packet = LightFrames.packet(user.button, 73, 9000, 80,
				LightFrames.record(LightFrames.STEPS, at(0, 0, 0), 50, 60, 0x81, 0x10),
				LightFrames.record(LightFrames.SPORT, at(-1, 18, 0), evening),
				LightFrames.record(LightFrames.SLEEP, at(-1, 22, 0), 1, 1, 1),
				LightFrames.record(LightFrames.LOG, clock(0)));
		SynchroActivity synchro = openSync();
		List<byte[]> frames = LightFrames.frames(packet);
		for (byte[] frame : frames) {
			show(frame);
		}
		assertEquals(LightDecoder.VLC_DECODE_STATUS.FINISH, LightDecoder.getDecodeStatus());
		show(LightFrames.grey());
		Intent win = next(synchro);
		assertEquals(SyncWinActivity.class.getName(), win.getComponent().getClassName());
		// the ring showed the share of frames decoded before the last one came in
		assertEquals((frames.size() - 1) * 100 / frames.size(), synchro.getProgressValue());
		assertEquals(3.8f, new BatteryControler(app).selectAll(user.button).get(0).getBattery(), 0.001f);

		File dir = new File(app.getFilesDir(), Integer.toString(user.button));
		// The raw file's create timestamp names the stamped copies of both raw and meta.
		String stamp = ParseJson.gson.fromJson(new String(Files.readAllBytes(new File(dir, "raw.json").toPath()),
				"UTF-8"), RawBean.class).getCreatetimestamp();
		for (String name : new String[] {"raw.json", "raw_" + stamp + ".json", "meta.json", "meta_" + stamp + ".json"}) {
			assertTrue(name, new File(dir, name).exists());
			AppTestSupport.waitFor(() -> backend.file(Integer.toString(user.button), name) != null);
		}
		// The same 364 must later appear on the main screen's day view.
		assertEquals(364, uploadedDay(at(0, 0, 0)).getAnalysis().get("total steps"));
		// firmware 73: last night's sleep is worked out from the sport samples (18:00 + 5 min per slot)
		List<Integer> sleep = uploadedDay(at(-1, 0, 0)).getSleep().getDetail();
		// Slot 3 is 18:15, before sleep starts, and slot 36 is 21:00, inside 19:00 to 23:00.
		assertEquals(0, (int) sleep.get(3));
		assertEquals(50, (int) sleep.get(36));

		SyncWinActivity done = Robolectric.buildActivity(SyncWinActivity.class, win).setup().get();
		done.findViewById(R.id.syncFinish).performClick();
		CenterActivity center = Robolectric.buildActivity(CenterActivity.class, next(done)).setup().get();
		// The day view fills in asynchronously, so this waits for the view and its text together.
		AppTestSupport.waitFor(() -> center.findViewById(R.id.day_tv_stepsnum) != null
				&& "364".equals(((TextView) center.findViewById(R.id.day_tv_stepsnum)).getText().toString()));
		assertEquals(app.getString(R.string.dayfragment_today),
				((TextView) center.findViewById(R.id.day_tv_date)).getText().toString());
	}

	/** The screen a sync opens when the decoder hands over a band's packet. */
	private Intent route(int band, int minutesOff, int frames) throws Exception {
		// an idle record long enough that the packet takes the given number of frames
		byte[] idle = LightFrames.record(LightFrames.IDLE, clock(0), new int[frames == 0 ? 0 : 8 * (frames - 1) - 19]);
		byte[] packet = LightFrames.packet(band, 73, 8000, 80, idle, LightFrames.record(LightFrames.LOG, clock(minutesOff)));
		SynchroActivity synchro = openSync();
		// The view's controller is the decoder's callback, so a finished result can be handed to
		// it without camera frames.
		LightDecoder.Callback controller = ReflectionHelpers.getField(view, "mController");
		controller.onDecodeSuccess(LightFrames.readResult(packet));
		return next(synchro);
	}

	private static void assertRoute(Class<?> screen, boolean erase, Intent intent) {
		assertEquals(screen.getName(), intent.getComponent().getClassName());
		// An intent without the extra counts as no erase.
		assertEquals(erase, intent.getBooleanExtra("isDelete", false));
	}

	@Test
	public void buttonIdClockDifferenceAndFrameCountChooseTheNextScreen() throws Exception {
		// another band: its battery row is kept, but nothing is written for the user's band
		assertRoute(SyncGocciaIdDiff.class, false, route(user.button + 1, 0, 0));
		assertEquals(1, new BatteryControler(app).selectAll(user.button + 1).size());
		assertFalse(new File(app.getFilesDir(), user.button + "/raw.json").exists());
		// the band's clock: less than five minutes off is a won sync, five or more sets the time
		assertRoute(SyncWinActivity.class, false, route(user.button, 4, 0));
		assertRoute(SyncTimeDiff.class, false, route(user.button, 5, 0));
		assertRoute(SyncTimeDiff.class, false, route(user.button, -5, 0));
		// a band holding more than 128 frames is offered an erase
		assertRoute(SyncWinActivity.class, false, route(user.button, 0, 128));
		assertRoute(SyncTimeDiff.class, true, route(user.button, 0, 129));
	}

	@Test
	public void aViewGivenACameraPreviewsThatCamera() {
		Camera given = Camera.open(1);
		LightCommView own = new LightCommView(openSync(), given);
		own.surfaceCreated(own.getHolder());
		assertSame(given, ReflectionHelpers.getField(own, "mCamera"));
		assertTrue(shadowOf(given).isPreviewing());
		own.surfaceDestroyed(own.getHolder());
	}

	@Test
	public void thirdFailedDecodeOpensSyncFailWhoseButtonSyncsAgain() throws Exception {
		SynchroActivity synchro = openSync();
		// The failure counter is global and outlives tests, so only its rise is checked.
		int failures = AppContext.syncFail.getTimes();
		// Only the first frame of the packet is used: it starts a decode that can never finish.
		byte[] strip = LightFrames.frames(LightFrames.packet(user.button, 73, 8000, 80,
				LightFrames.record(LightFrames.LOG, clock(0)))).get(0);
		for (int attempt = 1; attempt <= 3; attempt++) {
			// a strip starts the decode; 30 grey pictures stop it, and the next one reports the failure
			show(strip);
			for (int i = 0; i <= 30; i++) {
				show(LightFrames.grey());
			}
			// The failure dialog is posted to the main thread, so the looper runs before counting.
			ShadowLooper.idleMainLooper();
			// The first and second failures each add a dialog. The third opens the fail screen
			// instead, so the count stays at 2.
			assertEquals(Math.min(attempt, 2), ShadowDialog.getShownDialogs().size());
		}
		assertEquals(app.getString(R.string.camera_sync_dialog_try_again_title),
				shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		Intent fail = next(synchro);
		assertEquals(SyncFailActivity.class.getName(), fail.getComponent().getClassName());
		assertEquals(failures + 1, AppContext.syncFail.getTimes());

		SyncFailActivity failScreen = Robolectric.buildActivity(SyncFailActivity.class, fail).setup().get();
		failScreen.findViewById(R.id.sync_fail_againBtn).performClick();
		Intent again = shadowOf(failScreen).getNextStartedActivity();
		assertEquals(SynchroActivity.class.getName(), again.getComponent().getClassName());
		// The default here is true, so this passes only if false was put explicitly.
		assertFalse(again.getBooleanExtra("activateOrSyn", true));
	}
}
