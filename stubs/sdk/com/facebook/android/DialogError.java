/*
 * Stand-in for the Facebook Android SDK dialog error (com.facebook.android.DialogError).
 * Here the sign-in never fails, so nothing creates one.
 */
package com.facebook.android;

public class DialogError extends Throwable {
}
