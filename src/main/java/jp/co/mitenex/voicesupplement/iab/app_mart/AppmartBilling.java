/*
 * Groups four static strings, the developer ID, app ID, license key and public key, used for
 * in-app purchase billing, with no behavior.
 */
package jp.co.mitenex.voicesupplement.iab.app_mart;

/**
 * アップマート購入関連クラス
 *
 */
public class AppmartBilling {
	public static final String DEVELOPER_ID = "YOUR_DEVELOPER_ID";
	public static final String APP_ID = "YOUR_APP_ID";
	public static final String LICENSE_KEY = "YOUR_LICENSE_KEY";
	public static final String PUBLIC_KEY =
		"YOUR_PUBLIC_KEY";
}
