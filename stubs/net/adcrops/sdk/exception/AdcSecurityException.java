// Stand-in for the adcrops ad SDK's security exception, which can't be had here.
// AdcController.initialize declares it; the callers catch it and log it.
package net.adcrops.sdk.exception;

public class AdcSecurityException extends Exception {

	public AdcSecurityException(String message) {
		super(message);
	}
}
