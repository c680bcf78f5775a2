package jp.co.mitenex.voicesupplement.iab.util;

/**
 * IResultの実装。IabHelper・AppmartHelperが作る.
 */
public class IabResult implements IResult {
	private final boolean success;
	private final String message;

	public IabResult(boolean success, String message) {
		this.success = success;
		this.message = message;
	}

	public boolean isSuccess() {
		return success;
	}

	public boolean isFailure() {
		return !success;
	}

	public String getMessage() {
		return message;
	}

	@Override
	public String toString() {
		return "IabResult: " + (success ? "success" : "failure") + ", " + message;
	}
}
