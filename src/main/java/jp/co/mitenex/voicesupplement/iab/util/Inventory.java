package jp.co.mitenex.voicesupplement.iab.util;

import java.util.HashMap;
import java.util.Map;

/**
 * IInventoryの実装。問い合わせたSKUの商品情報と購入済みアイテムを持つ.
 */
public class Inventory implements IInventory {
	private final Map<String, ISkuDetails> skuDetails = new HashMap<String, ISkuDetails>();
	private final Map<String, IPurchase> purchases = new HashMap<String, IPurchase>();

	public boolean hasPurchase(String sku) {
		return purchases.containsKey(sku);
	}

	public ISkuDetails getSkuDetails(String sku) {
		return skuDetails.get(sku);
	}

	public void addSkuDetails(String sku, ISkuDetails details) {
		skuDetails.put(sku, details);
	}

	public void addPurchase(IPurchase purchase) {
		purchases.put(purchase.getSku(), purchase);
	}
}
