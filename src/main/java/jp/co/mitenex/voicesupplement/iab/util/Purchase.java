package jp.co.mitenex.voicesupplement.iab.util;

/**
 * IPurchaseの実装。IabHelper・AppmartHelperが作る.
 */
public class Purchase implements IPurchase {
	private final String sku;

	public Purchase(String sku) {
		this.sku = sku;
	}

	public String getSku() {
		return sku;
	}

	@Override
	public String toString() {
		return "Purchase: " + sku;
	}
}
