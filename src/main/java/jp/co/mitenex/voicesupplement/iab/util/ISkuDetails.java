package jp.co.mitenex.voicesupplement.iab.util;

/**
 * ストアの商品情報.
 */
public interface ISkuDetails {
	String getTitle();

	String getDescription();

	/**
	 * @return 表示用の価格（通貨記号つき）
	 */
	String getPrice();

	/**
	 * @return 通貨コード（例: JPY）
	 */
	String getPriceCurrency();

	/**
	 * @return PartyTrackのTrack.paymentに渡す価格（数値）
	 */
	float getPtPrice();
}
