// Stand-in for the adcrops ad SDK's "not initialized" exception (name spelt as the callers spell it),
// which can't be had here. AdcController.setActivity throws it when initialize has not run.
package net.adcrops.sdk.exception;

public class AdcInitNotReachableNextworkExcepsion extends Exception {

	public AdcInitNotReachableNextworkExcepsion(String message) {
		super(message);
	}
}
