package jp.co.mitenex.voicesupplement.iab.util;

/**
 * 購入されたアイテム.
 */
public interface IPurchase {
	String getSku();
}
