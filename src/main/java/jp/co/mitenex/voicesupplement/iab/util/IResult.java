package jp.co.mitenex.voicesupplement.iab.util;

/**
 * 課金処理の結果（成功・失敗とメッセージ）.
 */
public interface IResult {
	boolean isSuccess();

	boolean isFailure();

	String getMessage();
}
