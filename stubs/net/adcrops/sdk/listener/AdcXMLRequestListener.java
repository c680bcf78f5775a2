// Stand-in for the adcrops ad SDK's request listener, which can't be had here.
// AdcController.requestDataList reports to the activity given to setActivity when it implements this.
package net.adcrops.sdk.listener;

public interface AdcXMLRequestListener {

	void onAdcXMLRequestSucceful();

	void onAdcXMLRequestTimeout(Exception e);

	void onAdcXMLRequestError(Exception e);
}
