package com.zenravio.goccia.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

import com.zenravio.goccia.AppTestSupport;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Test plumbing for the account screens: fresh accounts, typing, clicking, following screens. */
final class AccountScreens {

	/**
	 * Seeded from the clock, below 100000. Phones, e-mails and buttons all advance this one
	 * counter, so within a run none of them share a number.
	 */
	private static int counter = (int) (System.nanoTime() % 100000);

	private AccountScreens() {
	}

	/** A mobile number no other test uses. */
	static String freshPhone() {
		// Zero-padded to eight digits: counter 42 gives "13900000042", an 11-digit number.
		return String.format("139%08d", ++counter);
	}

	/** An e-mail address no other test uses. */
	static String freshEmail() {
		return "user" + (++counter) + "@mail.example";
	}

	/** A button id no other test uses. */
	static int freshButton() {
		// The modulo keeps ids within 16800000..16899999, so an id repeats after 100000 calls.
		return 16800000 + (++counter % 100000);
	}

	static void type(Activity screen, int id, String text) {
		((TextView) screen.findViewById(id)).setText(text);
	}

	static void click(Activity screen, int id) {
		screen.findViewById(id).performClick();
	}

	/** Waits for the next screen the app starts and returns its intent. */
	static Intent next() throws Exception {
		final Intent[] started = new Intent[1];
		// The assignment inside the condition keeps the intent that ended the wait.
		// getNextStartedActivity removes it from the queue, so a second call would not return it.
		AppTestSupport.waitFor(() -> (started[0] = shadowOf(RuntimeEnvironment.getApplication())
				.getNextStartedActivity()) != null);
		return started[0];
	}

	/** Waits for the next screen, checks its class and starts it from that intent. */
	static <T extends Activity> T follow(Class<T> type) throws Exception {
		Intent intent = next();
		// Fails with the class that actually started, not just a mismatch.
		if (!type.getName().equals(intent.getComponent().getClassName())) {
			throw new AssertionError("started " + intent.getComponent().getClassName());
		}
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	/** Waits until the latest toast shows the string. */
	static void waitForToast(int resId) throws Exception {
		final String text = RuntimeEnvironment.getApplication().getString(resId);
		AppTestSupport.waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
	}
}
