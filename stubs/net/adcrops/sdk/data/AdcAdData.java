// Stand-in for the adcrops ad SDK's ad entry, which can't be had here.
// Ads only come from a test (AdcController.addAd); nothing is made up here.
package net.adcrops.sdk.data;

public class AdcAdData {

	private final String title;
	private final String marketId;
	private final String linkUrl;
	private boolean impSend;

	public AdcAdData(String title, String marketId, String linkUrl) {
		this.title = title;
		this.marketId = marketId;
		this.linkUrl = linkUrl;
	}

	public String getTitle() {
		return title;
	}

	public String getMarketId() {
		return marketId;
	}

	public String getLinkUrl() {
		return linkUrl;
	}

	/** true once AdcController.sendImpression has been called for this ad. */
	public boolean isImpSend() {
		return impSend;
	}

	public void setImpSend(boolean impSend) {
		this.impSend = impSend;
	}
}
