/*
 * Runs activation by QR code against the stub backend. It registers a user, opens SynchroActivity
 * in activation mode, taps the capture button and builds the Capture screen from the intent that
 * tap started. Synthetic NV21 frames are then handed to the preview callback of the camera Capture
 * holds, with paused AsyncTasks set to run on the calling thread. A grey frame and a code outside
 * the band id range start nothing, while a valid id binds the band on the backend, stores it in
 * the user defaults and opens ActivationSuccess.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.common.BitMatrix;
import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.lightcomm.LightFrames;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import stubserver.BackendServer;

/** Activation by barcode: the band id read from a camera preview frame is bound. */
@RunWith(RobolectricTestRunner.class)
public class CaptureTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/** An NV21 preview frame showing text as a QR code on white. */
	private static byte[] qrFrame(String text) throws Exception {
		// An NV21 frame is a full luminance plane followed by an interleaved chroma plane of half
		// that size; a 640 by 480 frame takes 460800 bytes.
		byte[] yuv = new byte[LightFrames.WIDTH * LightFrames.HEIGHT * 3 / 2];
		// 128 is neutral chroma, so the whole frame starts grey without colour; the next line
		// turns the luminance plane white.
		Arrays.fill(yuv, (byte) 128);
		Arrays.fill(yuv, 0, LightFrames.WIDTH * LightFrames.HEIGHT, (byte) 255);
		// Each dark module of the 300 by 300 matrix becomes luminance 0.
		BitMatrix qr = new MultiFormatWriter().encode(text, BarcodeFormat.QR_CODE, 300, 300);
		for (int y = 0; y < qr.getHeight(); y++) {
			for (int x = 0; x < qr.getWidth(); x++) {
				if (qr.get(x, y)) {
					// The code's top-left corner sits at column 170, row 90, so the frame must be
					// at least 470 wide and 390 high; a narrower frame wraps rows and a shorter
					// one overruns the array.
					yuv[(90 + y) * LightFrames.WIDTH + 170 + x] = 0;
				}
			}
		}
		return yuv;
	}

	private static void surfaceCreated(SurfaceView view) {
		// The fake surface holder only records callbacks, so the test fires surfaceCreated on each
		// one itself to let the screen act as if its surface were ready.
		for (SurfaceHolder.Callback c : shadowOf(view).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(view.getHolder());
		}
	}

	/** The frame reaches the preview callback the scanner put on its camera; it decodes at once. */
	private static void frame(Capture capture, byte[] data) throws Exception {
		// The camera is read from the private mCamera field, and its shadow passes the bytes to
		// whatever preview callback the screen set; idling the main looper then runs what the
		// decode posted.
		Field camera = Capture.class.getDeclaredField("mCamera");
		camera.setAccessible(true);
		shadowOf((Camera) camera.get(capture)).invokePreviewCallback(data);
		ShadowLooper.idleMainLooper();
	}

	@Test
	public void barcodeOnTheBandBindsItAndOpensActivationSuccess() throws Exception {
		BackendServer backend = AppTestSupport.backend();
		String user = "scan" + System.nanoTime() + "@light.example";
		backend.addUser(user, "secret");
		AppConfig.getSharedPreferences(ctx).edit().clear().commit();
		// The account goes into login_account_temp, as before activation; ActivationSuccess only
		// promotes it later.
		AppConfig.savePref(ctx, "login_account_temp", user);
		AppContext.createUserDefault(ctx);
		// Generated ids fall between 16800000 and 16899999, which is why 16912345 below is treated
		// as no band id.
		int id = 16800000 + new Random().nextInt(100000);

		Intent intent = new Intent(ctx, SynchroActivity.class).putExtra("activateOrSyn", true);
		SynchroActivity synchro = Robolectric.buildActivity(SynchroActivity.class, intent).setup().get();
		surfaceCreated((SurfaceView) synchro.findViewById(R.id.surface_view));
		synchro.findViewById(R.id.sync_iv_buttontocapture).performClick();
		Intent scan = shadowOf(synchro).getNextStartedActivity();
		assertEquals(Capture.class.getName(), scan.getComponent().getClassName());

		// With this executor every paused AsyncTask runs on the calling thread.
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			public void execute(Runnable task) {
				task.run();
			}
		});
		final Capture capture = Robolectric.buildActivity(Capture.class, scan).setup().get();
		surfaceCreated((SurfaceView) capture.findViewById(R.id.preview_view));
		// no barcode, or one that is not a band id: scanning goes on
		frame(capture, LightFrames.grey());
		frame(capture, qrFrame("16912345"));
		assertNull(shadowOf(capture).getNextStartedActivity());
		frame(capture, qrFrame(Integer.toString(id)));
		final Intent[] next = new Intent[1];
		// The bind reply is not waited for by the frame call, so the test polls until the next
		// screen is started.
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return (next[0] = shadowOf(capture).getNextStartedActivity()) != null;
			}
		});
		assertEquals(ActivationSuccess.class.getName(), next[0].getComponent().getClassName());
		// The id must end up both on the backend for this user and in the local user defaults.
		assertEquals(Integer.toString(id), backend.boundButton(user));
		assertEquals(id, AppContext.mUserDefault.getBUTTONID());
	}
}
