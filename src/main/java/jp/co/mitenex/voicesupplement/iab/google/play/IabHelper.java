package jp.co.mitenex.voicesupplement.iab.google.play;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.AndroidException;
import android.util.Log;

import java.util.List;

import jp.co.mitenex.voicesupplement.iab.StandInStore;
import jp.co.mitenex.voicesupplement.iab.util.IabResult;
import jp.co.mitenex.voicesupplement.iab.util.Inventory;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.Purchase;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;

/**
 * Google Playのアプリ内課金クライアント.
 * リスナーはすべてUIスレッドで呼ぶ。購入結果はストアの購入画面の結果として
 * handleActivityResultに届く.
 */
public class IabHelper {
	private static final String TAG = "IabHelper";

	// アプリから渡された公開鍵（そのまま保持する）
	private final String mPublicKey;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private boolean mSetupDone = false;
	private boolean mDisposed = false;

	// 処理中の購入
	private int mRequestCode;
	private String mPurchaseSku;
	private OnIabPurchaseFinishedListener mPurchaseListener;

	public IabHelper(Context context, String publicKey) {
		mPublicKey = publicKey;
	}

	public void startSetup(final OnIabSetupFinishedListener listener) {
		mSetupDone = StandInStore.GOOGLE_PLAY.connect();
		final IabResult result = mSetupDone ? new IabResult(true, "Setup successful.")
				: new IabResult(false, "Billing service unavailable.");
		post(new Runnable() {
			public void run() {
				listener.onIabSetupFinished(result);
			}
		});
	}

	public void queryInventoryAsync(List<String> skus, final QueryInventoryFinishedListener listener) {
		final IabResult result;
		final Inventory inv = new Inventory();
		if (!mSetupDone) {
			result = new IabResult(false, "IAB helper is not set up.");
		} else {
			result = new IabResult(true, "Inventory refresh successful.");
			StandInStore.GOOGLE_PLAY.fill(inv, skus);
		}
		post(new Runnable() {
			public void run() {
				try {
					listener.onQueryInventoryFinished(result, inv);
				} catch (AndroidException e) {
					Log.e(TAG, "onQueryInventoryFinished", e);
				}
			}
		});
	}

	public void launchPurchaseFlow(Activity act, String sku, final int requestCode, final OnIabPurchaseFinishedListener listener) {
		if (!mSetupDone) {
			post(new Runnable() {
				public void run() {
					listener.onIabPurchaseFinished(new IabResult(false, "IAB helper is not set up."), null);
				}
			});
			return;
		}
		mRequestCode = requestCode;
		mPurchaseSku = sku;
		mPurchaseListener = listener;
		// ストアの購入画面の結果
		final int resultCode = StandInStore.GOOGLE_PLAY.purchase(sku) ? Activity.RESULT_OK : Activity.RESULT_CANCELED;
		post(new Runnable() {
			public void run() {
				handleActivityResult(requestCode, resultCode, null);
			}
		});
	}

	/**
	 * @return launchPurchaseFlowで始めた購入の結果ならtrue（リスナーを呼ぶ）
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		if (mPurchaseListener == null || requestCode != mRequestCode) {
			return false;
		}
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		String sku = mPurchaseSku;
		mPurchaseListener = null;
		mPurchaseSku = null;

		if (resultCode == Activity.RESULT_OK && StandInStore.GOOGLE_PLAY.isOwned(sku)) {
			listener.onIabPurchaseFinished(new IabResult(true, "Purchase successful."), new Purchase(sku));
		} else {
			listener.onIabPurchaseFinished(new IabResult(false, "Purchase not paid: " + sku), null);
		}
		return true;
	}

	public void dispose() {
		mDisposed = true;
		mSetupDone = false;
		mPurchaseListener = null;
		mPurchaseSku = null;
	}

	// 破棄後はリスナーを呼ばない
	private void post(final Runnable r) {
		mHandler.post(new Runnable() {
			public void run() {
				if (!mDisposed) {
					r.run();
				}
			}
		});
	}
}
