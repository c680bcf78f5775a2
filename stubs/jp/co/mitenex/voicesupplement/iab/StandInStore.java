/*
 * Stand-in for the two billing stores that the app's store clients talk to on a device: the Google
 * Play Store's in-app billing service (GOOGLE_PLAY, called by IabHelper) and Appmart's (APPMART,
 * called by AppmartHelper). Setup succeeds and the product list below is the stores' own data;
 * a store owns nothing and answers every purchase unpaid. Only a test's own call (setOwned,
 * allowPurchase, reset) marks an SKU owned or lets a purchase through.
 */
package jp.co.mitenex.voicesupplement.iab;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import jp.co.mitenex.voicesupplement.iab.util.Inventory;
import jp.co.mitenex.voicesupplement.iab.util.Purchase;
import jp.co.mitenex.voicesupplement.iab.util.SkuDetails;

public class StandInStore {
	public static final StandInStore GOOGLE_PLAY = new StandInStore();
	public static final StandInStore APPMART = new StandInStore();

	private static final String CURRENCY = "JPY";

	// 商品一覧: SKU, タイトル, 価格（円）
	private static final String[][] PRODUCTS = {
		{"chihiro_yellow", "Chihiro Yellow", "100"},
		{"chihiro_magenta", "Chihiro Magenta", "100"},
		{"chihiro_silver", "Chihiro Silver", "200"},
		{"chihiro_gold", "Chihiro Gold", "300"},
		{"chihiro_platinum", "Chihiro Platinum", "500"},
		{"kouta_purple", "Kouta Purple", "100"},
		{"kouta_cyan", "Kouta Cyan", "100"},
		{"kouta_silver", "Kouta Silver", "200"},
		{"kouta_gold", "Kouta Gold", "300"},
		{"kouta_platinum", "Kouta Platinum", "500"},
		{"takumi.05.ep1_2", "Takumi Episode 1-2", "120"},
		{"takumi.06.ep2_1", "Takumi Episode 2-1", "120"},
		{"takumi.06.ep2_2", "Takumi Episode 2-2", "120"},
		{"takumi.07.ep3_1", "Takumi Episode 3-1", "120"},
		{"takumi.07.ep3_2", "Takumi Episode 3-2", "120"},
		{"takumi.08.ep4_1", "Takumi Episode 4-1", "120"},
		{"takumi.08.ep4_2", "Takumi Episode 4-2", "120"},
		{"takumi.09.ep5_1", "Takumi Episode 5-1", "120"},
		{"takumi.09.ep5_2", "Takumi Episode 5-2", "120"},
		{"takumi.10.ep6_1", "Takumi Episode 6-1", "120"},
		{"takumi.10.ep6_2", "Takumi Episode 6-2", "120"},
		{"takumi.11.ep7_1", "Takumi Episode 7-1", "120"},
		{"takumi.11.ep7_2", "Takumi Episode 7-2", "120"},
		{"takumi.12.ep8_1", "Takumi Episode 8-1", "120"},
		{"takumi.12.ep8_2", "Takumi Episode 8-2", "120"},
		{"takumi_yellow", "Takumi Yellow", "100"},
		{"takumi_magenta", "Takumi Magenta", "100"},
		{"takumi_silver", "Takumi Silver", "200"},
		{"takumi_gold", "Takumi Gold", "300"},
		{"ryousuke_purple", "Ryousuke Purple", "100"},
		{"ryousuke_cyan", "Ryousuke Cyan", "100"},
		{"ryousuke_silver", "Ryousuke Silver", "200"},
		{"ryousuke_gold", "Ryousuke Gold", "300"},
		{"luca_yellow", "Luca Yellow", "100"},
		{"luca_magenta", "Luca Magenta", "100"},
		{"luca_silver", "Luca Silver", "200"},
		{"luca_gold", "Luca Gold", "300"},
		{"luca_platinum", "Luca Platinum", "500"},
		{"omnibus_silver", "Omnibus Silver", "200"},
		{"omnibus_gold", "Omnibus Gold", "300"},
		{"omnibus_platinum", "Omnibus Platinum", "500"},
		{"sachertorte_purple", "Sachertorte Purple", "100"},
		{"sachertorte_cyan", "Sachertorte Cyan", "100"},
		{"sachertorte_silver", "Sachertorte Silver", "200"},
		{"sachertorte_gold", "Sachertorte Gold", "300"},
		{"omnibus2_silver", "Omnibus 2 Silver", "200"},
		{"omnibus2_gold", "Omnibus 2 Gold", "300"},
		{"omnibus2_platinum", "Omnibus 2 Platinum", "500"},
		{"omnibus3_silver", "Omnibus 3 Silver", "200"},
		{"omnibus3_gold", "Omnibus 3 Gold", "300"},
		{"omnibus3_platinum", "Omnibus 3 Platinum", "500"},
		{"hokuto.01.ep1_2", "Hokuto Episode 1-2", "120"},
		{"hokuto.02.ep2_1", "Hokuto Episode 2-1", "120"},
		{"hokuto.02.ep2_2", "Hokuto Episode 2-2", "120"},
		{"hokuto.03.ep3_1", "Hokuto Episode 3-1", "120"},
		{"hokuto.03.ep3_2", "Hokuto Episode 3-2", "120"},
		{"hokuto.04.ep4_1", "Hokuto Episode 4-1", "120"},
		{"hokuto.04.ep4_2", "Hokuto Episode 4-2", "120"},
		{"hokuto.05.ep5_1", "Hokuto Episode 5-1", "120"},
		{"hokuto.05.ep5_2", "Hokuto Episode 5-2", "120"},
		{"hokuto.06.ep6_1", "Hokuto Episode 6-1", "120"},
		{"hokuto.06.ep6_2", "Hokuto Episode 6-2", "120"},
		{"hokuto.07.ep7_1", "Hokuto Episode 7-1", "120"},
		{"hokuto.07.ep7_2", "Hokuto Episode 7-2", "120"},
		{"hokuto.08.ep8_1", "Hokuto Episode 8-1", "120"},
		{"hokuto.08.ep8_2", "Hokuto Episode 8-2", "120"},
		{"hokuto.09.ep9_1", "Hokuto Episode 9-1", "120"},
		{"hokuto.09.ep9_2", "Hokuto Episode 9-2", "120"},
		{"hokuto.10.ep10_1", "Hokuto Episode 10-1", "120"},
		{"hokuto.10.ep10_2", "Hokuto Episode 10-2", "120"},
		{"hokuto.11.ep11_1", "Hokuto Episode 11-1", "120"},
		{"hokuto.11.ep11_2", "Hokuto Episode 11-2", "120"},
		{"hokuto.12.ep12_1", "Hokuto Episode 12-1", "120"},
		{"hokuto.12.ep12_2", "Hokuto Episode 12-2", "120"},
		{"hokuto.13.ep13_1", "Hokuto Episode 13-1", "120"},
		{"hokuto.13.ep13_2", "Hokuto Episode 13-2", "120"},
		{"kaede.01.ep1_2", "Kaede Episode 1-2", "120"},
		{"kaede.02.ep2_1", "Kaede Episode 2-1", "120"},
		{"kaede.02.ep2_2", "Kaede Episode 2-2", "120"},
		{"kaede.03.ep3_1", "Kaede Episode 3-1", "120"},
		{"kaede.03.ep3_2", "Kaede Episode 3-2", "120"},
		{"kaede.04.ep4_1", "Kaede Episode 4-1", "120"},
		{"kaede.04.ep4_2", "Kaede Episode 4-2", "120"},
		{"kaede.01.ep5_1", "Kaede Episode 5-1", "120"},
		{"kaede.01.ep5_2", "Kaede Episode 5-2", "120"},
		{"kaede.06.ep6_1", "Kaede Episode 6-1", "120"},
		{"kaede.06.ep6_2", "Kaede Episode 6-2", "120"},
		{"kaede.07.ep7_1", "Kaede Episode 7-1", "120"},
		{"kaede.07.ep7_2", "Kaede Episode 7-2", "120"},
		{"kaede.08.ep8_1", "Kaede Episode 8-1", "120"},
		{"kaede.08.ep8_2", "Kaede Episode 8-2", "120"},
	};

	private static final Map<String, String[]> products = new HashMap<String, String[]>();
	private final Set<String> owned = new HashSet<String>();
	private final Set<String> allowed = new HashSet<String>();

	static {
		for (String[] p : PRODUCTS) {
			products.put(p[0], p);
		}
	}

	/** Test hook: the store reports sku as already bought. */
	public synchronized void setOwned(String sku) {
		owned.add(sku);
	}

	/** Test hook: the next purchase of sku is paid (and sku becomes owned). */
	public synchronized void allowPurchase(String sku) {
		allowed.add(sku);
	}

	/** Test hook: nothing owned, no purchase let through. */
	public synchronized void reset() {
		owned.clear();
		allowed.clear();
	}

	public boolean connect() {
		return true;
	}

	/**
	 * @return {title, description, price, currency}, or null when the store does not sell sku
	 */
	private String[] getProduct(String sku) {
		String[] p = products.get(sku);
		if (p == null) {
			return null;
		}
		return new String[] { p[1], "「" + p[1] + "」のボイスを追加します。", p[2], CURRENCY };
	}

	/**
	 * Adds to inv the details of each sku sold here and a purchase for each one owned; a null sku
	 * (an item with no SKU) is passed over.
	 */
	public synchronized void fill(Inventory inv, List<String> skus) {
		for (String sku : skus) {
			String[] p = getProduct(sku);
			if (p != null) {
				inv.addSkuDetails(sku, new SkuDetails(p[0], p[1], p[2], p[3]));
			}
			if (sku != null && isOwned(sku)) {
				inv.addPurchase(new Purchase(sku));
			}
		}
	}

	public synchronized boolean isOwned(String sku) {
		return owned.contains(sku);
	}

	/**
	 * @return true when the purchase is paid; unpaid unless a test let it through
	 */
	public synchronized boolean purchase(String sku) {
		if (!allowed.remove(sku)) {
			return false;
		}
		owned.add(sku);
		return true;
	}
}
