/*
 * Exercises band binding and unbinding against the stub backend, for email accounts and for
 * third-party uids. The callback writes each outcome into result, which the tests poll. Binds read
 * the account from the login_account_temp or uid_temp preference, and unbinds read it from
 * login_account or uid. Each test draws its own button number and account names from counter, then
 * checks on the server which account holds the button.
 */
package com.zenravio.goccia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.AppContext;
import com.zenravio.goccia.AppTestSupport;
import com.zenravio.goccia.R;
import com.zenravio.goccia.activity.InitialActivity;
import com.zenravio.goccia.json_parse.RawBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import stubserver.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class ButtonBindUtilTest {

	/**
	 * Seeded from the clock and advanced once per test; 1000 + (++counter % 9000) then gives a
	 * four-digit button, for example counter 12345 becomes 12346, 12346 % 9000 = 3346, button
	 * 4346.
	 */
	private static int counter = (int) (System.nanoTime() % 100000);

	private BackendServer server;
	private Activity screen;
	private String result;
	/**
	 * onSuccess records the bound button id and onFail records "fail"; onFinish is ignored. result
	 * must be set back to null before each new call, or await returns the old outcome.
	 */
	private final ButtonBindUtil.NewBindSuccess callback = new ButtonBindUtil.NewBindSuccess() {
		@Override
		public void onSuccess(RawBean rawBean) {
			result = "success " + rawBean.getButtonid();
		}

		@Override
		public void onFail() {
			result = "fail";
		}

		@Override
		public void onFinish() {
		}
	};

	@Before
	public void setUp() throws Exception {
		server = AppTestSupport.backend();
		screen = Robolectric.buildActivity(Activity.class).setup().get();
	}

	private static RawBean band(int id) {
		RawBean bean = new RawBean();
		bean.setButtonid(id);
		return bean;
	}

	private String await() throws Exception {
		// Polls until the callback has written an outcome.
		AppTestSupport.waitFor(() -> result != null);
		return result;
	}

	@Test
	public void freeButtonIsBoundAndOneHeldByAnotherUserIsTakenOver() throws Exception {
		int button = 1000 + (++counter % 9000);
		String user = "bind" + counter + "@mail.example";
		String other = "bind" + counter + "@other.example";
		server.addUser(user, "secret1");
		server.addUser(other, "secret1");
		// The first bind goes to the other account, so the button is already held when the user
		// binds it.
		AppConfig.savePref(screen, "login_account_temp", other);
		ButtonBindUtil.bindButton(screen, callback, band(button));
		assertEquals("success " + button, await());
		assertEquals(Integer.toString(button), server.boundButton(other));
		result = null;
		AppConfig.savePref(screen, "login_account_temp", user);
		ButtonBindUtil.bindButton(screen, callback, band(button));
		assertEquals("success " + button, await());
		assertEquals(Integer.toString(button), server.boundButton(user));
		// The takeover moves the button: the new account holds it and the previous one holds
		// nothing.
		assertNull(server.boundButton(other));
	}

	@Test
	public void thirdPartyUidTakesOverAHeldButton() throws Exception {
		int button = 1000 + (++counter % 9000);
		String holder = "hold" + counter + "@mail.example";
		// A uid made of eight hex digits from the counter, registered with the provider name in
		// place of a password.
		String uid = String.format("%08x", counter);
		server.addUser(holder, "secret1");
		server.addUser(uid, "facebook");
		// The button starts out held by an email account that the uid then takes over.
		server.bind(holder, Integer.toString(button));
		AppConfig.savePref(screen, "uid_temp", uid);
		ButtonBindUtil.ThirdBind(screen, callback, band(button));
		assertEquals("success " + button, await());
		assertEquals(Integer.toString(button), server.boundButton(uid));
		assertNull(server.boundButton(holder));
	}

	@Test
	public void unknownUserOrNoNetworkFails() throws Exception {
		int button = 1000 + (++counter % 9000);
		// An account the server does not know; bindButton reports fail.
		AppConfig.savePref(screen, "login_account_temp", "nobody" + counter + "@mail.example");
		ButtonBindUtil.bindButton(screen, callback, band(button));
		assertEquals("fail", await());
		result = null;
		// With no active network, ThirdBind fails at once: result is read without waiting, and a
		// network-error toast is shown.
		shadowOf((ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		ButtonBindUtil.ThirdBind(screen, callback, band(button));
		assertEquals("fail", result);
		assertEquals(screen.getString(R.string.bin_fail_neterror), ShadowToast.getTextOfLatestToast());
	}

	/** As the user unbinds from a screen other than Settings; both replies end on the start screen. */
	private void unbindFromAnotherScreen(boolean third, String user, int button) throws Exception {
		// A fresh activity, so the only screen it started is the one the unbind opens.
		final Activity other = Robolectric.buildActivity(Activity.class).setup().get();
		// The unbind takes the button from the app-wide settings and the account from preferences,
		// uid for third-party accounts and login_account otherwise.
		AppContext.mUserDefault.setBUTTONID(button);
		AppConfig.savePref(other, third ? "uid" : "login_account", user);
		if (third) {
			ButtonBindUtil.ThirdActiveUnBind(other);
		} else {
			ButtonBindUtil.activeUnBind(other);
		}
		// The start screen opens after the server replies.
		AppTestSupport.waitFor(() -> shadowOf(other).peekNextStartedActivity() != null);
		assertEquals(InitialActivity.class.getName(),
				shadowOf(other).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void unbindOutsideSettingsOpensTheStartScreen() throws Exception {
		int button = 1000 + (++counter % 9000);
		String user = "unbind" + counter + "@mail.example";
		String uid = String.format("%08x", counter);
		server.addUser(user, "secret1");
		server.addUser(uid, "facebook");
		// Creates the app-wide settings that unbindFromAnotherScreen writes the button into.
		AppContext.createUserDefault(screen);
		server.bind(user, Integer.toString(button));
		unbindFromAnotherScreen(false, user, button); // ok
		assertNull(server.boundButton(user));
		// The second unbind finds nothing bound, yet still ends on the start screen; the uid pair
		// below does the same.
		unbindFromAnotherScreen(false, user, button); // not bound
		server.bind(uid, Integer.toString(button));
		unbindFromAnotherScreen(true, uid, button); // ok
		assertNull(server.boundButton(uid));
		unbindFromAnotherScreen(true, uid, button); // not bound
	}
}
