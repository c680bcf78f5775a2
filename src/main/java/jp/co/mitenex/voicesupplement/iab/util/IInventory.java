package jp.co.mitenex.voicesupplement.iab.util;

/**
 * ストアに問い合わせたSKUの購入状態と商品情報.
 */
public interface IInventory {
	/**
	 * @return skuが購入済みならtrue
	 */
	boolean hasPurchase(String sku);

	/**
	 * @return skuの商品情報。問い合わせていないSKU、ストアにないSKUはnull
	 */
	ISkuDetails getSkuDetails(String sku);
}
