// Stand-in for the SMAC tracking SDK, which can't be had here (no tracking server).
// With no server, what the app reports goes nowhere.
package jp.co.septeni.smac.SmacTracking;

import android.content.Context;
import android.content.Intent;

public class SmacTracking {

	public static void init(Context context, Intent intent, String name, String pkg) {
	}

	public static void trackInstall(String appKey, String arg1, String arg2) {
	}

	public static void saveTrackApp(String tagId, String arg1, String arg2, String arg3, String arg4, String arg5) {
	}

	public static void sendTrackApp() {
	}
}
