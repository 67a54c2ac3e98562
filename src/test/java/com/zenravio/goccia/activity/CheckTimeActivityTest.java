/*
 * Checks the time-check screen, which shows the phone's time on a clock face and asks whether the
 * band shows the same. Same starts SynchroActivity in activation mode; different starts
 * LightSyncActivity with operate type 1. The screen's handler has message 1 queued while resumed,
 * removed on pause and queued again on resume.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.TextView;

import com.zenravio.goccia.R;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class CheckTimeActivityTest {

	/** The clock face text: hours after 12 count from 1 again. */
	private static String clock(Calendar c) {
		// Hours above 12 lose 12, while 0 and 12 stay as they are, and minutes are not padded, so
		// 14:05 gives "2:5".
		int h = c.get(Calendar.HOUR_OF_DAY);
		return (h > 12 ? h - 12 : h) + ":" + c.get(Calendar.MINUTE);
	}

	@Test
	public void showsTheClockAndLeadsToActivationOrBackToTheTimeSync() {
		// The time is read before and after setup, since the minute may change in between, and
		// either reading is accepted.
		String before = clock(Calendar.getInstance());
		CheckTimeActivity check = Robolectric.buildActivity(CheckTimeActivity.class).setup().get();
		String after = clock(Calendar.getInstance());
		String shown = ((TextView) check.findViewById(R.id.watch_hour_value)).getText() + ":"
				+ ((TextView) check.findViewById(R.id.watch_minutes_value)).getText();
		assertTrue(shown, shown.equals(before) || shown.equals(after));

		check.findViewById(R.id.same).performClick();
		Intent synchro = shadowOf(check).getNextStartedActivity();
		assertEquals(SynchroActivity.class.getName(), synchro.getComponent().getClassName());
		assertTrue(synchro.getBooleanExtra("activateOrSyn", false));

		check.findViewById(R.id.diff).performClick();
		Intent sync = shadowOf(check).getNextStartedActivity();
		assertEquals(LightSyncActivity.class.getName(), sync.getComponent().getClassName());
		// -1 as the default makes a missing extra fail the check.
		assertEquals(1, sync.getIntExtra("mOperateType", -1));
	}

	@Test
	public void clockStopsWhilePausedAndRunsAgainOnResume() {
		ActivityController<CheckTimeActivity> controller = Robolectric.buildActivity(CheckTimeActivity.class).setup();
		CheckTimeActivity check = controller.get();
		// The handler field is read directly to see whether message 1 is pending.
		assertTrue(check.handler.hasMessages(1));
		controller.pause();
		assertFalse(check.handler.hasMessages(1));
		controller.resume();
		assertTrue(check.handler.hasMessages(1));
	}
}
