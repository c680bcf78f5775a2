package jp.co.mitenex.voicesupplement.iab.util;

import android.util.AndroidException;

/**
 * 購入履歴・商品情報の問い合わせ完了時にUIスレッドで呼ばれる.
 */
public interface QueryInventoryFinishedListener {
	void onQueryInventoryFinished(IResult result, IInventory inventory) throws AndroidException;
}
