// Stand-in for the PartyTrack tracking SDK, which can't be had here (no tracking server).
// It keeps the payments the app reports, in order.
package it.partytrack.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class Track {

	public static class Payment {
		public final String name;
		public final double price;
		public final String currency;
		public final int quantity;

		Payment(String name, double price, String currency, int quantity) {
			this.name = name;
			this.price = price;
			this.currency = currency;
			this.quantity = quantity;
		}
	}

	private static final List<Payment> payments = new ArrayList<Payment>();

	public static void start(Context context, int id, String key) {
	}

	public static void event(int eventId) {
	}

	public static void payment(String name, double price, String currency, int quantity) {
		payments.add(new Payment(name, price, currency, quantity));
	}

	public static List<Payment> getPayments() {
		return payments;
	}

	/** For tests: forget everything. */
	public static void reset() {
		payments.clear();
	}
}
