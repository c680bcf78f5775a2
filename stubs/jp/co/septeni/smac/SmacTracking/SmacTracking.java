// Stand-in for the SMAC tracking SDK, which can't be had here (no tracking server).
// It keeps what the app tells it: the init names, the install key, and the tag ids saved and then sent.
package jp.co.septeni.smac.SmacTracking;

import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class SmacTracking {

	private static String appName;
	private static String packageName;
	private static String installKey;
	private static final List<String> saved = new ArrayList<String>();
	private static final List<String> sent = new ArrayList<String>();

	public static void init(Context context, Intent intent, String name, String pkg) {
		appName = name;
		packageName = pkg;
	}

	public static void trackInstall(String appKey, String arg1, String arg2) {
		installKey = appKey;
	}

	/** Keeps the tag id until sendTrackApp. */
	public static void saveTrackApp(String tagId, String arg1, String arg2, String arg3, String arg4, String arg5) {
		saved.add(tagId);
	}

	/** Moves the saved tag ids to the sent ones. */
	public static void sendTrackApp() {
		sent.addAll(saved);
		saved.clear();
	}

	public static String getAppName() {
		return appName;
	}

	public static String getPackageName() {
		return packageName;
	}

	public static String getInstallKey() {
		return installKey;
	}

	public static List<String> getSaved() {
		return saved;
	}

	public static List<String> getSent() {
		return sent;
	}

	/** For tests: forget everything. */
	public static void reset() {
		appName = null;
		packageName = null;
		installKey = null;
		saved.clear();
		sent.clear();
	}
}
