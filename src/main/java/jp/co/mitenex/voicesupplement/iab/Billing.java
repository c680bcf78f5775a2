/*
 * Holds the public key string used for in-app billing as one static constant.
 */
package jp.co.mitenex.voicesupplement.iab;

public class Billing {
	// アプリ情報
	public static final String BILLING_PUBLIC_KEY =
			"YOUR_BILLING_PUBLIC_KEY";
}
