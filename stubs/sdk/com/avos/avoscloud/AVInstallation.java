/*
 * Stand-in for the AVOS Cloud installation record (com.avos.avoscloud), which is not on Maven Central.
 * Here nothing is sent: every save is reported as done without error.
 */
package com.avos.avoscloud;

public class AVInstallation {

	private static final AVInstallation sCurrent = new AVInstallation();

	/** The installation of this device. */
	public static AVInstallation getCurrentInstallation() {
		return sCurrent;
	}

	/** Saves nothing. */
	public void saveInBackground() {
	}

	/** Saves nothing and reports the save as done: callback.done(null). */
	public void saveInBackground(SaveCallback callback) {
		if (callback != null) {
			callback.done(null);
		}
	}
}
