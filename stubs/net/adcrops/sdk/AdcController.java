// Stand-in for the adcrops ad SDK's controller, which can't be had here (no ad server).
// It keeps what the app tells it: whether initialize ran, the activity, the ads of the last request,
// the impressions sent and the links clicked. The ads offered come only from a test (addAd).
package net.adcrops.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.util.ArrayList;
import java.util.List;

import net.adcrops.sdk.data.AdcAdData;
import net.adcrops.sdk.exception.AdcInitNotReachableNextworkExcepsion;
import net.adcrops.sdk.exception.AdcSecurityException;
import net.adcrops.sdk.listener.AdcXMLRequestListener;

public class AdcController {

	private static boolean instance;
	private static Activity activity;
	private static final List<AdcAdData> offered = new ArrayList<AdcAdData>();
	private static final ArrayList<AdcAdData> adDataList = new ArrayList<AdcAdData>();
	private static final List<AdcAdData> impressions = new ArrayList<AdcAdData>();
	private static final List<String> clicks = new ArrayList<String>();
	private static int requestCount;

	public static void initialize(Context context) throws AdcSecurityException {
		instance = true;
	}

	public static boolean isInstance() {
		return instance;
	}

	public static void setActivity(Activity a) throws AdcInitNotReachableNextworkExcepsion {
		if (!instance) {
			throw new AdcInitNotReachableNextworkExcepsion("initialize has not run");
		}
		activity = a;
	}

	public static Activity getActivity() {
		return activity;
	}

	public static void resetDataList() {
		adDataList.clear();
	}

	/** Takes the offered ads into the data list and reports success to the listener activity. */
	public static void requestDataList() {
		requestCount++;
		adDataList.clear();
		adDataList.addAll(offered);
		if (activity instanceof AdcXMLRequestListener) {
			((AdcXMLRequestListener) activity).onAdcXMLRequestSucceful();
		}
	}

	public static int getRequestCount() {
		return requestCount;
	}

	public static ArrayList<AdcAdData> getAdDataList() {
		return adDataList;
	}

	public static void sendImpression(AdcAdData ad) {
		ad.setImpSend(true);
		impressions.add(ad);
	}

	public static List<AdcAdData> getImpressions() {
		return impressions;
	}

	/** Keeps the link and opens it from the held activity. */
	public static void onClick(String linkUrl) {
		clicks.add(linkUrl);
		if (activity != null) {
			activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(linkUrl)));
		}
	}

	public static List<String> getClicks() {
		return clicks;
	}

	/** For tests: an ad the next requestDataList hands out. */
	public static void addAd(AdcAdData ad) {
		offered.add(ad);
	}

	/** For tests: back to the state before initialize. */
	public static void reset() {
		instance = false;
		activity = null;
		offered.clear();
		adDataList.clear();
		impressions.clear();
		clicks.clear();
		requestCount = 0;
	}
}
