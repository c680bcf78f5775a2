package jp.co.mitenex.voicesupplement.iab.util;

/**
 * ストアとの接続（セットアップ）完了時にUIスレッドで呼ばれる.
 */
public interface OnIabSetupFinishedListener {
	void onIabSetupFinished(IResult result);
}
