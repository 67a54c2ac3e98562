/*
 * Stand-in for the Facebook Android SDK error (com.facebook.android.FacebookError).
 * Here the sign-in never fails, so nothing creates one.
 */
package com.facebook.android;

public class FacebookError extends RuntimeException {
}
