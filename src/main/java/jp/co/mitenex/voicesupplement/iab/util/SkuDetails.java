package jp.co.mitenex.voicesupplement.iab.util;

import java.text.NumberFormat;
import java.util.Currency;
import java.util.Locale;

/**
 * ISkuDetailsの実装。ストアが返す金額（数値の文字列）と通貨コードから表示用の価格を作る.
 */
public class SkuDetails implements ISkuDetails {
	private final String title;
	private final String description;
	private final String price;
	private final String priceCurrency;
	private final float ptPrice;

	public SkuDetails(String title, String description, String amount, String priceCurrency) {
		this.title = title;
		this.description = description;
		this.priceCurrency = priceCurrency;
		this.ptPrice = Float.parseFloat(amount);
		NumberFormat format = NumberFormat.getCurrencyInstance(Locale.JAPAN);
		format.setCurrency(Currency.getInstance(priceCurrency));
		this.price = format.format(ptPrice);
	}

	public String getTitle() {
		return title;
	}

	public String getDescription() {
		return description;
	}

	public String getPrice() {
		return price;
	}

	public String getPriceCurrency() {
		return priceCurrency;
	}

	public float getPtPrice() {
		return ptPrice;
	}
}
