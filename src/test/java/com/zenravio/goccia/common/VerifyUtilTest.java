/*
 * Checks VerifyUtil's email and mobile-number patterns, its MD5 and Base64 string encodings, and
 * its network check, which shows a toast when the device has no active network. Robolectric
 * supplies the application, the connectivity service and the record of toasts.
 */
package com.zenravio.goccia.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.net.ConnectivityManager;

import com.zenravio.goccia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VerifyUtilTest {

	@Test
	public void emailAndMobileFormats() {
		assertTrue(VerifyUtil.checkEmail("li.na+band@mail.example"));
		// A domain without a dot is refused, and so is a bare phone number.
		assertFalse(VerifyUtil.checkEmail("li.na@example"));
		assertFalse(VerifyUtil.checkEmail("13912345678"));
		assertTrue(VerifyUtil.isMobileNO("13912345678"));
		assertTrue(VerifyUtil.isMobileNO("18600000000"));
		// Eleven-digit numbers starting 13 and 18 pass; the prefix 12 and lengths of 10 and 12
		// digits fail.
		assertFalse(VerifyUtil.isMobileNO("12912345678"));
		assertFalse(VerifyUtil.isMobileNO("1391234567"));
		assertFalse(VerifyUtil.isMobileNO("139123456789"));
		assertFalse(VerifyUtil.isMobileNO("li.na@mail.example"));
	}

	@Test
	public void md5IsLowerHexWithLeadingZerosAndBase64IsOfUtf8() {
		// The empty-input digest holds bytes such as 0x0b and 0x04, so each byte must be written
		// as two hex digits.
		assertEquals("d41d8cd98f00b204e9800998ecf8427e", VerifyUtil.md5(""));
		assertEquals("b4e32b8555a9fd3571a5c28e3f38fc3e", VerifyUtil.md5("\u5bc6\u78011"));
		assertEquals("5a+G56CBMQ==", VerifyUtil.encryptBASE64("\u5bc6\u78011"));
	}

	@Test
	public void networkCheckTellsWhenThereIsNone() {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(VerifyUtil.CheckNetworkState(app));
		assertNull(ShadowToast.getTextOfLatestToast());
		// Clearing the shadow's active network makes the check fail and post the no-network toast.
		shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
		assertFalse(VerifyUtil.CheckNetworkState(app));
		assertEquals(app.getString(R.string.no_network), ShadowToast.getTextOfLatestToast());
	}
}
