// Stand-in for the Konect push notification SDK, which can't be had here (no push server).
// It keeps the message ids the app marks read; with no push server, local notifications and
// intents go nowhere.
package com.unicon_ltd.konect.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KonectNotificationsAPI {

	private static final List<String> readIds = new ArrayList<String>();

	public static void markMessagesRead(List<String> ids) {
		readIds.addAll(ids);
	}

	public static void scheduleLocalNotification(String message, Date date, String tag) {
	}

	public static void processIntent(Intent intent) {
	}

	public static List<String> getReadIds() {
		return readIds;
	}

	/** For tests: forget everything. */
	public static void reset() {
		readIds.clear();
	}
}
