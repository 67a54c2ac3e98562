/*
 * Feeds synthetic camera preview frames built by LightFrames into SynchroActivity's LightCommView
 * and checks what each band id leads to on the stub backend and on screen. open resets the prefs,
 * stores the account under a temp key, builds the activity in activation mode and fires the
 * surface callbacks so that the view opens its camera. feed pushes one frame through the shadow
 * camera, then waits for the controller's executor to drain, so frames are decoded strictly in
 * order. next polls until the activity starts another screen and returns that screen's class name.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.net.ConnectivityManager;
import android.view.SurfaceHolder;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.database.BatteryControler;
import com.zenravio.lightcomm.LightCommView;
import com.zenravio.lightcomm.LightFrames;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

/**
 * Activation by light: SynchroActivity gets the band's answer as camera preview frames, which
 * LightCommController decodes, parses and binds through ButtonBindUtil.
 */
@RunWith(RobolectricTestRunner.class)
public class SynchroActivationTest {

	/**
	 * Shared by newId and by the out-of-range test, which draw their ids from different blocks.
	 */
	private static final Random RANDOM = new Random();
	private final Context ctx = RuntimeEnvironment.getApplication();
	private BackendServer backend;
	private SynchroActivity activity;
	private LightCommView view;

	@Before
	public void setUp() throws Exception {
		backend = AppTestSupport.backend();
	}

	private String newUser() {
		// System.nanoTime makes each address unique across tests that use the same backend.
		String user = "act" + System.nanoTime() + "@light.example";
		backend.addUser(user, "secret");
		return user;
	}

	private static int newId() {
		// Ids fall between 16800000 and 16899999; the out-of-range test draws from the next block,
		// 16900000 to 16999999.
		return 16800000 + RANDOM.nextInt(100000);
	}

	/** Opens the activation screen for an account kept under the given temp pref. */
	private void open(String tempPref, String account) {
		// Clearing all prefs first means that when a test calls open twice, the second account is
		// not mixed with the first.
		AppConfig.getSharedPreferences(ctx).edit().clear().commit();
		AppConfig.savePref(ctx, tempPref, account);
		AppContext.createUserDefault(ctx);
		// The activateOrSyn extra set to true opens the screen in activation mode; the teaching
		// video later receives the same flag.
		Intent intent = new Intent(ctx, SynchroActivity.class).putExtra("activateOrSyn", true);
		activity = Robolectric.buildActivity(SynchroActivity.class, intent).setup().get();
		view = (LightCommView) activity.findViewById(R.id.surface_view);
		// the platform creates the preview surface, and the view opens the camera on it
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(view.getHolder());
		}
	}

	private static Object field(Object owner, String name) throws Exception {
		// getDeclaredField looks only at the owner's own class, not its superclasses, and throws
		// NoSuchFieldException if the name is absent.
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	/** One preview frame from the camera, decoded before the next one comes. */
	private void feed(byte[] frame) throws Exception {
		// The camera is read from the view's private field and made to deliver the frame to its
		// registered preview callback.
		shadowOf((Camera) field(view, "mCamera")).invokePreviewCallback(frame);
		ThreadPoolExecutor pool = (ThreadPoolExecutor) field(field(view, "mController"), "mExecutor");
		// Polls every 5 ms until the decoding pool has finished every task it was given, so the
		// next frame never overlaps this one.
		while (pool.getCompletedTaskCount() < pool.getTaskCount()) {
			Thread.sleep(5);
		}
	}

	private static byte[] packet(int id) {
		// The 9000 passed here is what later appears as TARGET_STEPS in the saved profile.
		return LightFrames.packet(id, 60, 9000, 80, LightFrames.record(LightFrames.LOG, Calendar.getInstance()));
	}

	/** The band shows its packet, then the light goes off. */
	private void showBand(int id) throws Exception {
		for (byte[] frame : LightFrames.frames(packet(id))) {
			feed(frame);
		}
		feed(LightFrames.grey());
	}

	private String next() throws Exception {
		// A one-element array lets the anonymous Callable store the intent it found, because it
		// cannot assign to a local variable.
		final Intent[] next = new Intent[1];
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(activity).getNextStartedActivity()) != null;
			}
		});
		return next[0].getComponent().getClassName();
	}

	@Test
	public void bandIdFramesBindTheBandAndOpenActivationSuccess() throws Exception {
		String user = newUser();
		int id = newId();
		open("login_account_temp", user);
		showBand(id);
		assertEquals(ActivationSuccess.class.getName(), next());
		// frame 1 of 2 was decoded when the last frame came in
		assertEquals(50, activity.getProgressValue());
		assertEquals(Integer.toString(id), backend.boundButton(user));
		assertEquals(id, AppContext.mUserDefault.getBUTTONID());
		// The saved profile JSON holds the band's id and the target steps sent in its packet.
		assertTrue(FileUtils.readFromConfig(ctx, "userDefault.json").contains("\"BUTTONID\":" + id));
		assertTrue(FileUtils.readFromConfig(ctx, "userDefault.json").contains("\"TARGET_STEPS\":9000"));
		// with no copy on the server yet, the new defaults are uploaded
		final String button = Integer.toString(id);
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return backend.file(button, "userDefault.json") != null;
			}
		});
		assertTrue(new String(backend.file(button, "userDefault.json"), "UTF-8").contains("\"BUTTONID\":" + id));
	}

	@Test
	public void buttonHeldByAnotherUserIsUnboundThenBoundToTheFacebookUid() throws Exception {
		String other = newUser();
		// The uid is created through newUser, so the backend knows it as an account.
		String uid = newUser();
		int id = newId();
		// The band starts out bound to another account, so activation must move it.
		backend.bind(other, Integer.toString(id));
		open("uid_temp", uid);
		showBand(id);
		assertEquals(ActivationSuccess.class.getName(), next());
		assertEquals(Integer.toString(id), backend.boundButton(uid));
		assertNull(backend.boundButton(other));
	}

	@Test
	public void idOutsideTheAcceptedRangesBindsNothing() throws Exception {
		String user = newUser();
		final int id = 16900000 + RANDOM.nextInt(100000);
		open("login_account_temp", user);
		showBand(id);
		// the battery row is written before the id check
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return !new BatteryControler(ctx).selectAll(id).isEmpty();
			}
		});
		// After the battery row appears, a half-second wait and a main-looper idle give any bind
		// or navigation time to run before the absence of both is asserted.
		Thread.sleep(500);
		ShadowLooper.idleMainLooper();
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(backend.boundButton(user));
	}

	@Test
	public void failedBindsOpenLogin() throws Exception {
		// an account the backend does not know
		open("login_account_temp", "nobody" + System.nanoTime() + "@light.example");
		showBand(newId());
		assertEquals(LoginActivity.class.getName(), next());
		assertEquals(0, AppContext.mUserDefault.getBUTTONID());
		// no network
		open("login_account_temp", newUser());
		// Removing the active network makes the bind fail for lack of a connection, which shows
		// the bin_fail_neterror toast before login opens.
		shadowOf((ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		showBand(newId());
		assertEquals(LoginActivity.class.getName(), next());
		assertEquals(ctx.getString(R.string.bin_fail_neterror), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void threeFailedDecodesOpenTheTeachingVideo() throws Exception {
		open("login_account_temp", newUser());
		byte[] first = LightFrames.frames(packet(newId())).get(0);
		for (int round = 1; round <= 3; round++) {
			// the band's light is seen, then it goes off: 30 grey frames stop decoding, the next fails
			feed(first);
			// i runs from 0 to 30, so 31 grey frames are sent in each round.
			for (int i = 0; i <= 30; i++) {
				feed(LightFrames.grey());
			}
			ShadowLooper.idleMainLooper();
			if (round < 3) {
				// Each of the first two failures adds one dialog and starts no screen; the third
				// failure opens the teaching video instead.
				assertEquals(round, ShadowDialog.getShownDialogs().size());
				assertNull(shadowOf(activity).getNextStartedActivity());
			}
		}
		Intent video = shadowOf(activity).getNextStartedActivity();
		assertEquals(TeachingVideo.class.getName(), video.getComponent().getClassName());
		assertEquals("colorama_communication", video.getStringExtra("video"));
		assertTrue(video.getBooleanExtra("activateOrSyn", false));
	}
}
