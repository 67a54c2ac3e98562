/*
 * Checks what tapping start-using on the activation success screen leaves in the preferences, and
 * the tutorial that follows. ActivationSuccess moves login_account_temp to login_account and
 * removes the temp key, unless uid_temp is present: then uid is saved from it and login_account is
 * not written. The intent it starts opens TutorialActivity, whose four pages each load a
 * background bitmap, and only the tap on the last page starts CenterActivity with isBind set and
 * finishes the tutorial. A run under the fr qualifier checks that the last page still gets both
 * its pictures.
 */
package com.zenravio.goccia.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.zenravio.goccia.AppConfig;
import com.zenravio.goccia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

@RunWith(RobolectricTestRunner.class)
public class ActivationSuccessTest {

	private final Context ctx = RuntimeEnvironment.getApplication();

	/**
	 * Builds the screen through setup, so it is resumed before the tap, and returns the intent the
	 * tap started, or null if it started none.
	 */
	private Intent startUsing() {
		ActivationSuccess success = Robolectric.buildActivity(ActivationSuccess.class).setup().get();
		success.findViewById(R.id.startUsingButton).performClick();
		return shadowOf(success).getNextStartedActivity();
	}

	/** The page the pager scrolls to. */
	private static View shownPage(ViewPager pager) {
		// Pages sit side by side and the pager scrolls to the selected one, so the child whose
		// left edge equals the scroll offset is on screen; with pages 480 px wide, item 2 scrolls
		// to 960 and the child at left 960 matches. It throws if nothing lines up, for example
		// before layout.
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == pager.getScrollX()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page shown");
	}

	@Test
	public void accountIsSavedAndTheTutorialPagesLeadToCenter() {
		// Cleared first so that a login_account kept from earlier work cannot satisfy the
		// assertions below.
		AppConfig.getSharedPreferences(ctx).edit().clear().commit();
		AppConfig.savePref(ctx, "login_account_temp", "new@light.example");
		Intent intent = startUsing();
		assertEquals("new@light.example", AppConfig.getPref("login_account", ctx));
		assertNull(AppConfig.getPref("login_account_temp", ctx));

		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class, intent).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		assertEquals(4, pager.getAdapter().getCount());
		for (int page = 0; page < 4; page++) {
			// Jumping without smooth scroll and then idling the main looper lets the pager lay out
			// the page before shownPage looks for it.
			pager.setCurrentItem(page, false);
			ShadowLooper.idleMainLooper();
			View shown = shownPage(pager);
			// each page shows its picture from the classpath
			View bg = shown.findViewById(R.id.tutorial_iv_bg);
			assertNotNull(((BitmapDrawable) bg.getBackground()).getBitmap());
			shown.findViewById(R.id.tutorial_iv_click).performClick();
			// Pages 0 to 2 must start nothing; reading the started activity also removes it, so
			// the start after the page 3 tap is still queued for the check below.
			if (page < 3) {
				assertNull(shadowOf(tutorial).getNextStartedActivity());
			}
		}
		Intent center = shadowOf(tutorial).getNextStartedActivity();
		assertEquals(CenterActivity.class.getName(), center.getComponent().getClassName());
		assertTrue(center.getBooleanExtra("isBind", false));
		assertTrue(tutorial.isFinishing());
	}

	@Test
	@Config(qualifiers = "fr")
	public void otherLanguagesGetTheEnglishTutorial() {
		// No extras are given here, so only the fr qualifier changes what the pages load.
		TutorialActivity tutorial = Robolectric.buildActivity(TutorialActivity.class).setup().get();
		ViewPager pager = (ViewPager) tutorial.findViewById(R.id.pager);
		pager.setCurrentItem(3, false);
		ShadowLooper.idleMainLooper();
		View shown = shownPage(pager);
		assertNotNull(((BitmapDrawable) shown.findViewById(R.id.tutorial_iv_bg).getBackground()).getBitmap());
		assertNotNull(shown.findViewById(R.id.tutorial_iv_click).getBackground());
	}

	@Test
	public void facebookUidIsSavedBeforeATempAccount() {
		// Both temp keys are set, so the test shows the uid branch wins and login_account_temp is
		// not promoted.
		AppConfig.getSharedPreferences(ctx).edit().clear().commit();
		AppConfig.savePref(ctx, "uid_temp", "fb123456");
		AppConfig.savePref(ctx, "login_account_temp", "old@light.example");
		startUsing();
		assertEquals("fb123456", AppConfig.getPref("uid", ctx));
		assertNull(AppConfig.getPref("uid_temp", ctx));
		assertFalse(AppConfig.getSharedPreferences(ctx).contains("login_account"));
	}
}
