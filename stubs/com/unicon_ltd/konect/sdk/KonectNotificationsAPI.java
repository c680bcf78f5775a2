// Stand-in for the Konect push notification SDK, which can't be had here (no push server).
// It keeps what the app tells it: the message ids marked read, the local notifications scheduled
// and the intents handed to processIntent.
package com.unicon_ltd.konect.sdk;

import android.content.Intent;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class KonectNotificationsAPI {

	public static class LocalNotification {
		public final String message;
		public final Date date;
		public final String tag;

		LocalNotification(String message, Date date, String tag) {
			this.message = message;
			this.date = date;
			this.tag = tag;
		}
	}

	private static final List<String> readIds = new ArrayList<String>();
	private static final List<LocalNotification> scheduled = new ArrayList<LocalNotification>();
	private static final List<Intent> processed = new ArrayList<Intent>();

	public static void markMessagesRead(List<String> ids) {
		readIds.addAll(ids);
	}

	public static void scheduleLocalNotification(String message, Date date, String tag) {
		scheduled.add(new LocalNotification(message, date, tag));
	}

	public static void processIntent(Intent intent) {
		processed.add(intent);
	}

	public static List<String> getReadIds() {
		return readIds;
	}

	public static List<LocalNotification> getScheduled() {
		return scheduled;
	}

	public static List<Intent> getProcessed() {
		return processed;
	}

	/** For tests: forget everything. */
	public static void reset() {
		readIds.clear();
		scheduled.clear();
		processed.clear();
	}
}
