// Stand-in for the adcrops ad SDK's conversion watchdog, which can't be had here.
// It only keeps whether the app has it running (SeriesSelectActivity starts it on pause, stops it on resume).
package net.adcrops.sdk;

public class AdcConversionSendWatchdog {

	private static boolean running;

	public static void start() {
		running = true;
	}

	public static void stop() {
		running = false;
	}

	public static boolean isRunning() {
		return running;
	}
}
