/*
 * Helpers that play the Android host's part under Robolectric, which only records the activities
 * and services an app asks to start. startedActivity and startedService read those records and
 * build the component with its intent. waitFor alternates running the main looper with short real
 * sleeps, so callbacks from worker threads and sockets reach the main thread while a test waits.
 * home and pastSplash chain these calls to carry the app from its splash through login and guide
 * to MainActivity, and texts reads what a screen then shows.
 */
package com.video.widgete00006d3;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Service;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/** The host's part under Robolectric: runs the main looper, builds what the app asked Android to start. */
public final class MwcqTestHost {
	/**
	 * No instances: every member is static.
	 */
	private MwcqTestHost() {
	}

	/** Runs the main looper and waits (real time, for worker threads and sockets) until the condition holds. */
	public static boolean waitFor(Callable<Boolean> condition, long millis) throws Exception {
		// The deadline is in wall-clock time, since the work waited on runs on real threads and
		// sockets.
		long end = System.currentTimeMillis() + millis;
		while (true) {
			ShadowLooper.idleMainLooper();
			// The condition is checked after each idle, so it sees whatever callbacks were just
			// delivered; it gets one last check after the deadline before false is returned.
			if (condition.call())
				return true;
			if (System.currentTimeMillis() > end)
				return false;
			// Each round costs about 50 ms plus idling, so a 100 ms wait checks the condition
			// roughly three times.
			Thread.sleep(50);
		}
	}

	/**
	 * The condition never holds, so this always runs for the full time and drops waitFor's false
	 * result.
	 */
	public static void idleFor(long millis) throws Exception {
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return false;
			}
		}, millis);
	}

	/** The app's start as a user sees it: the launcher splash (and the SMS monitor it starts), its device login, the guide on a first run, then the home screen. */
	public static MainActivity home() throws Exception {
		Activity splash = Robolectric.buildActivity(MwcqSplashActivity.class).setup().get();
		startedService(); // the SMS monitor the splash starts
		// A login that has not succeeded in 10 s is not an error here: pastSplash still runs, so
		// tests of a failed login reach the home screen too.
		waitFor(new Callable<Boolean>() {
			public Boolean call() {
				return MwcqApplication.getInstance().getUserInfoStatus();
			}
		}, 10000);
		return pastSplash(splash);
	}

	/** What follows the splash after its 1 s, whatever its login gave: the guide on a first run, then the home screen. */
	public static MainActivity pastSplash(Activity splash) throws Exception {
		// 1100 ms covers the splash's 1 s delay before it starts the next screen.
		idleFor(1100);
		Activity next = startedActivity(splash);
		if (next instanceof MwcqGuidePagesActivity) {
			// The guide is clicked through until it finishes itself; the screen it started then
			// becomes next.
			View flipper = next.findViewById(R.id.ViewFlipper01);
			while (!next.isFinishing())
				flipper.performClick();
			next = startedActivity(next);
		}
		// the splash's timer ticks each second: ticks the looper ran together left extra starts of the next screen
		shadowOf(next).clearNextStartedActivities();
		// A null next screen passes through as null; any other class than MainActivity fails the
		// cast.
		return (MainActivity) next;
	}

	/** The activity the given one started, built and resumed as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T startedActivity(Activity from) throws Exception {
		// getNextStartedActivity removes the oldest recorded start, so repeated calls walk through
		// the starts in order.
		Intent intent = shadowOf(from).getNextStartedActivity();
		if (intent == null)
			return null;
		// The class comes from the intent's component name; T is chosen by the caller, and a
		// mismatch shows up as a ClassCastException where the result is assigned.
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// setup takes the activity through create, start, post-create and resume and makes it
		// visible.
		return Robolectric.buildActivity(c, intent).setup().get();
	}

	/** The next service the application asked to start, created and started as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Service> T startedService() throws Exception {
		// Null when no service start is queued; otherwise the start is removed from the queue.
		Intent intent = shadowOf(MwcqApplication.getInstance()).getNextStartedService();
		if (intent == null)
			return null;
		Class<T> c = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// The service is created and then given onStartCommand with flags 0 and start id 1.
		return Robolectric.buildService(c, intent).create().startCommand(0, 1).get();
	}

	/** Texts of the visible text views of an activity's window. */
	public static List<String> texts(Activity activity) {
		List<String> out = new ArrayList<String>();
		collect(activity.getWindow().getDecorView(), out);
		return out;
	}

	/**
	 * A view that is not VISIBLE is skipped together with its whole subtree; texts come out
	 * depth-first in child order, and empty ones are left out.
	 */
	private static void collect(View v, List<String> out) {
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView && ((TextView) v).getText().length() > 0)
			out.add(((TextView) v).getText().toString());
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				collect(((ViewGroup) v).getChildAt(i), out);
	}

}
