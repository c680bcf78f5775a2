package jp.co.mitenex.voicesupplement.iab.util;

/**
 * 購入完了時にUIスレッドで呼ばれる。失敗時のpurchaseはnull.
 */
public interface OnIabPurchaseFinishedListener {
	void onIabPurchaseFinished(IResult result, IPurchase purchase);
}
