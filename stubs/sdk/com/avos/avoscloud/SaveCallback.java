/*
 * Stand-in for the AVOS Cloud save callback (com.avos.avoscloud), which is not on Maven Central.
 * AVInstallation.saveInBackground calls done(null) on it.
 */
package com.avos.avoscloud;

public abstract class SaveCallback {

	/** Called when a save ends; e is null on success. */
	public abstract void done(AVException e);
}
