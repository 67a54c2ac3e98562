package com.zenravio.goccia;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;
import java.util.List;
import java.util.Stack;

/**
 * Stack of the open activities, so that screens can close all the others or leave the app.
 */
public class AppManager {

	private static Stack<Activity> activityStack = new Stack<Activity>();
	private static AppManager instance;

	private AppManager() {
	}

	public static AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public void addActivity(Activity activity) {
		activityStack.add(activity);
	}

	/**
	 * Removes the activity from the stack and finishes it. Callers use it from onDestroy, where
	 * the activity is already finishing, or being recreated after a configuration change (then it
	 * is only removed).
	 */
	public void finishActivity(Activity activity) {
		if (activity != null) {
			activityStack.remove(activity);
			if (!activity.isFinishing() && !activity.isChangingConfigurations()) {
				activity.finish();
			}
		}
	}

	/**
	 * Finishes every activity on the stack and empties it.
	 */
	public void finishAllActivity() {
		// The copy is iterated and the stack is emptied first, so finishActivity calls from the
		// closing screens find nothing left to remove.
		List<Activity> activities = new ArrayList<Activity>(activityStack);
		activityStack.clear();
		for (Activity activity : activities) {
			// Activities already finishing are not finished twice.
			if (activity != null && !activity.isFinishing()) {
				activity.finish();
			}
		}
	}

	/**
	 * Leaves the app by finishing all activities. The process is not killed, because
	 * CenterActivity still starts uploads after this call.
	 */
	public void AppExit(Context context) {
		finishAllActivity();
	}
}
