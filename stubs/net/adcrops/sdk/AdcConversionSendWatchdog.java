// Stand-in for the adcrops ad SDK's conversion watchdog, which can't be had here (no ad server).
// SeriesSelectActivity starts it on pause and stops it on resume; with no server it sends nothing.
package net.adcrops.sdk;

public class AdcConversionSendWatchdog {

	public static void start() {
	}

	public static void stop() {
	}
}
