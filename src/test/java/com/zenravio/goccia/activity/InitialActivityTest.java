/*
 * Walks the first-run guide in InitialActivity. The test moves from the welcome page to the
 * tutorial and back, then forward again to TeachingVideo. It checks that both the clip ending and
 * the skip button start LightSyncActivity with mOperateType 1. The test fires the surface
 * callbacks itself and gives every media source a 2000 ms duration through ShadowMediaPlayer.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.SurfaceHolder;

import com.zenravio.goccia.R;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class InitialActivityTest {

	@Test
	public void guideLeadsThroughTheTutorialAndItsVideoToTheLightSync() {
		InitialActivity guide = Robolectric.buildActivity(InitialActivity.class).setup().get();
		guide.findViewById(R.id.welcome_next).performClick();
		// tutorial_last leads back to the welcome page, so the tutorial's next button is no longer
		// found in the view tree.
		guide.findViewById(R.id.tutorial_last).performClick();
		assertNull(guide.findViewById(R.id.toturial_next));
		guide.findViewById(R.id.welcome_next).performClick();
		guide.findViewById(R.id.toturial_next).performClick();
		Intent intent = shadowOf(guide).getNextStartedActivity();
		assertEquals(TeachingVideo.class.getName(), intent.getComponent().getClassName());

		// the placeholder clip plays on the surface the platform creates, and its end leads on
		ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
			public ShadowMediaPlayer.MediaInfo get(DataSource source) {
				// The arguments are a duration of 2000 ms and a preparation delay of 0.
				return new ShadowMediaPlayer.MediaInfo(2000, 0);
			}
		});
		TeachingVideo video = Robolectric.buildActivity(TeachingVideo.class, intent).setup().get();
		// Each callback registered on the video's fake surface holder is told that the surface was
		// created, after which mPlayer is expected to exist.
		for (SurfaceHolder.Callback c : shadowOf(video.mSurface).getFakeSurfaceHolder().getCallbacks()) {
			c.surfaceCreated(video.mSurface.getHolder());
		}
		assertNotNull(video.mPlayer);
		// Idling the looper for 2000 ms covers the whole clip, so its completion is delivered.
		ShadowLooper.idleMainLooper(2000, TimeUnit.MILLISECONDS);
		Intent sync = shadowOf(video).getNextStartedActivity();
		assertEquals(LightSyncActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals(1, sync.getIntExtra("mOperateType", -1));

		// skipping the clip leads to the same screen
		video = Robolectric.buildActivity(TeachingVideo.class, intent).setup().get();
		video.findViewById(R.id.skipButton).performClick();
		sync = shadowOf(video).getNextStartedActivity();
		assertEquals(LightSyncActivity.class.getName(), sync.getComponent().getClassName());
		assertEquals(1, sync.getIntExtra("mOperateType", -1));
	}
}
