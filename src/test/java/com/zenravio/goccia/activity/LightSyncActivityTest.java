package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.PixelFormat;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.TextView;

import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.glsurface.GLRender;
import com.zenravio.goccia.glsurface.MyGLSurfaceView;

import java.lang.reflect.Field;
import java.util.Calendar;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Sending the time to the band (mOperateType 1): the screen flashes the command, the user answers. */
@RunWith(RobolectricTestRunner.class)
public class LightSyncActivityTest {

	/** The flash string of reference 6.1 for command byte cmd and 24 bits of data. */
	private static String flashString(int cmd, int data) {
		// A seven-slot lead-in comes first, then the 32 bits from the top: 0 as "100", 1 as "10".
		// data must fit in 24 bits, or it spills into the command byte.
		StringBuilder one = new StringBuilder("1000000");
		// As a long, 0xF1 << 24 stays positive.
		long bits = ((long) cmd << 24) | data;
		for (int i = 31; i >= 0; i--) {
			one.append((bits >> i & 1) == 0 ? "100" : "10");
		}
		StringBuilder all = new StringBuilder();
		// The command is sent five times in a row.
		for (int i = 0; i < 5; i++) {
			all.append(one);
		}
		return all.toString();
	}

	/**
	 * A tap on the centre button: the flash view shows a second later, the platform sizes its
	 * surface, and the blink thread flashes a slot each 30 ms for up to 10 s; then the answer
	 * buttons show. Returns the flashes, '1' for white.
	 */
	private static String blink(LightSyncActivity sync) throws Exception {
		final MyGLSurfaceView gl = (MyGLSurfaceView) sync.findViewById(R.id.light_glview_lightblink);
		final StringBuffer flashes = new StringBuffer();
		Field renderer = MyGLSurfaceView.class.getDeclaredField("myRenderer");
		renderer.setAccessible(true);
		renderer.set(gl, new GLRender() {
			@Override
			public void setColor(String color) {
				flashes.append("white".equals(color) ? '1' : '0');
				super.setColor(color);
			}
		});
		sync.findViewById(R.id.light_btn_goccia).performClick();
		AppTestSupport.waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return gl.getVisibility() == View.VISIBLE;
			}
		});
		// The fake surface never changes size by itself, and the flashing waits for this call.
		shadowOf(gl).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.RGBA_8888, 720, 1280);
		// when the flashing is over, the flash view hides and the answers show
		long end = System.currentTimeMillis() + 20000;
		// The main looper is idled so the visibility changes posted to it take effect. The 20 s
		// cap is twice the 10 s flash limit.
		while (gl.getVisibility() == View.VISIBLE && System.currentTimeMillis() < end) {
			ShadowLooper.idleMainLooper();
			Thread.sleep(20);
		}
		assertEquals(View.VISIBLE, sync.findViewById(R.id.light_ly_inblink).getVisibility());
		assertEquals(View.VISIBLE, sync.findViewById(R.id.light_btn_goccia).getVisibility());
		return flashes.toString();
	}

	/** The time command of reference 6.1 for a moment: seconds from 30 on round up a minute. */
	private static String timeFlash(long millis) {
		Calendar c = Calendar.getInstance();
		// Adding 30 s rounds to the nearest minute. The fields are minute ×1, hour ×64, day ×2048,
		// month ×65536, and years since 2013 mod 16 ×1048576. For example, minute 30, hour 14, day
		// 5, month 3 and year offset 0 give 30 + 896 + 10240 + 196608 = 207774.
		c.setTimeInMillis(millis + 30000);
		return flashString(0xF1, c.get(Calendar.MINUTE) + c.get(Calendar.HOUR_OF_DAY) * 64
				+ c.get(Calendar.DAY_OF_MONTH) * 2048 + (c.get(Calendar.MONTH) + 1) * 65536
				+ (c.get(Calendar.YEAR) - 2013) % 16 * 1048576);
	}

	@Test
	public void tapFlashesTheTimeAndWasBlinkingLeadsToTheTimeCheck() throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightSyncActivity.class)
				.putExtra("mOperateType", 1);
		long before = System.currentTimeMillis();
		LightSyncActivity sync = Robolectric.buildActivity(LightSyncActivity.class, intent).setup().get();
		String expected = timeFlash(before);
		MyGLSurfaceView gl = (MyGLSurfaceView) sync.findViewById(R.id.light_glview_lightblink);
		// If the screen opened on the other side of a half-minute, the code matches the time taken
		// after setup instead.
		if (!expected.equals(gl.getmCodeString())) {
			expected = timeFlash(System.currentTimeMillis());
		}
		assertEquals(expected, gl.getmCodeString());
		String flashes = blink(sync);
		// 30 ms slots cut off at 10 s: more than two whole commands reach the band
		assertTrue(flashes.length() > 2 * expected.length() / 5);
		// The flashes are a prefix of the code, because the 10 s cut comes before all five copies
		// are out.
		assertTrue(expected.startsWith(flashes));

		TextView tap = (TextView) sync.findViewById(R.id.light_tv_click);
		// The hint stays empty until the first "not blinking" answer, which counts one failure.
		assertEquals("", tap.getText().toString());
		sync.findViewById(R.id.light_ly_noblink).performClick();
		assertEquals(1, sync.getmFailCount());
		// the answers hide until the next flash
		assertEquals(View.INVISIBLE, sync.findViewById(R.id.light_ly_inblink).getVisibility());
		assertEquals(sync.getString(R.string.lightsync_click), tap.getText().toString());
		flashes = blink(sync);
		assertTrue(flashes.length() > 2 * expected.length() / 5);
		assertTrue(expected.startsWith(flashes));

		sync.findViewById(R.id.light_ly_inblink).performClick();
		Intent videoIntent = shadowOf(sync).getNextStartedActivity();
		assertEquals("see_about_time", videoIntent.getStringExtra("video"));
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				return new ShadowMediaPlayer.MediaInfo(2000, 0);
			}
		});
		TeachingVideo video = Robolectric.buildActivity(TeachingVideo.class, videoIntent).setup().get();
		// The surface is created by hand so that mPlayer exists for the completion call below.
		for (SurfaceHolder.Callback c : shadowOf(video.mSurface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.mSurface.getHolder());
		}
		video.findViewById(R.id.skipButton).performClick();
		assertEquals(CheckTimeActivity.class.getName(),
				shadowOf(video).getNextStartedActivity().getComponent().getClassName());
		// the clip ending after a skip opens nothing more
		shadowOf(video.mPlayer).invokeCompletionListener();
		assertNull(shadowOf(video).getNextStartedActivity());
	}
}
