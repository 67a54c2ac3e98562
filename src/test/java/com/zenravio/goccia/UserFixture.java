package com.zenravio.goccia;

import android.content.Context;

import com.zenravio.goccia.common.FileUtils;
import com.zenravio.goccia.json_parse.JsonManager;
import com.zenravio.goccia.json_parse.ParseJson;

import org.robolectric.RuntimeEnvironment;

/** A logged-in, activated user with a fresh account and button id, as after a login. */
public final class UserFixture {

	/**
	 * Seeded from the clock, so each run starts at a different number below 90000. With 16800000
	 * added, the button id stays below 16890000.
	 */
	private static int next = (int) (System.nanoTime() % 90000);

	public final String account;
	public final int button;

	private UserFixture(String account, int button) {
		this.account = account;
		this.button = button;
	}

	/** Saves login_account and the user defaults (memory and userDefault.json) for a new button. */
	public static UserFixture logIn() throws Exception {
		Context context = RuntimeEnvironment.getApplication();
		// Each login takes the next number, so accounts and button ids differ between tests in one
		// run.
		int n = next++;
		UserFixture user = new UserFixture("user" + n + "@mail.example", 16800000 + n);
		AppConfig.savePref(context, "login_account", user.account);
		// Cleared after login_account is saved, so the next read of the context sees the new
		// account.
		AppContext.clearAppContextCache();
		// an avatar download left pending by an earlier test never finishes in this one
		java.lang.reflect.Field pending = AppContext.class.getDeclaredField("updateNewAVA");
		pending.setAccessible(true);
		pending.setBoolean(null, false);
		JsonManager.map.clear();
		AppContext.createUserDefault(context);
		AppContext.mUserDefault.setBUTTONID(user.button);
		// Written after the button id is set, so userDefault.json and the in-memory defaults hold
		// the same id.
		FileUtils.writeToConfig(context, "userDefault.json",
				ParseJson.gson.toJson(AppContext.mUserDefault));
		return user;
	}
}
