// Stand-in for the adcrops ad SDK's controller, which can't be had here (no ad server).
// It keeps whether initialize ran, the activity and the ads of the last request, and opens
// clicked links. The ads offered come only from a test (addAd).
package net.adcrops.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;

import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

public class AdcController {

	private static boolean initialized;
	private static Activity activity;
	private static final ArrayList<AdcAdData> offered = new ArrayList<AdcAdData>();
	private static final ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();

	public static void initialize(Context context) throws AdcSecurityException {
		initialized = true;
	}

	public static boolean isInstance() {
		return initialized;
	}

	public static void setActivity(Activity a) throws AdcInitNotReachableNextworkExcepsion {
		if (!initialized) {
			throw new AdcInitNotReachableNextworkExcepsion("initialize has not run");
		}
		activity = a;
	}

	public static void resetDataList() {
		adDataList.clear();
	}

	/** Takes the offered ads into the data list and reports success to the listener activity. */
	public static void requestDataList() {
		adDataList.clear();
		adDataList.addAll(offered);
		if (activity instanceof AdcXMLRequestListener) {
			((AdcXMLRequestListener) activity).onAdcXMLRequestSucceful();
		}
	}

	public static ArrayList<AdcAdData> getAdDataList() {
		return adDataList;
	}

	public static void sendImpression(AdcAdData ad) {
		ad.setImpSend(true);
	}

	/** Opens the link from the held activity. */
	public static void onClick(String linkUrl) {
		if (activity != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
		}
	}

	/** For tests: an ad the next requestDataList hands out. */
	public static void addAd(AdcAdData ad) {
		offered.add(ad);
	}

	/** For tests: back to the state before initialize. */
	public static void reset() {
		initialized = false;
		activity = null;
		offered.clear();
		adDataList.clear();
	}
}
