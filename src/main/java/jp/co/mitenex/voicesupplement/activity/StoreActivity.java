/*
 * Runs the in-app store screen for the current volume: it lists that volume's supplements and lets
 * the user buy, download, unlock or review each one. onCreate picks the layout, builds the list
 * with a header of volume buttons, and starts billing setup. Setup may involve Google Play only,
 * or Google Play plus the Appmart helper. Once every needed setup has reported back, the owned
 * SKUs are written to pref and the list is redrawn. Row buttons carry their Supplement as a tag,
 * so onClick knows which action to take. Purchase, download and code-check callbacks update pref
 * and call notifyDataSetChanged, and ShopAdapter.getView rebuilds each row's state from pref.
 */
package jp.co.mitenex.voicesupplement.activity;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.AndroidException;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.TextView.OnEditorActionListener;
import android.widget.Toast;

import it.partytrack.sdk.Track;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import jp.co.septeni.smac.SmacTracking.SmacTracking;
import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Characters.Character;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.iab.app_mart.AppmartHelper;
import jp.co.mitenex.voicesupplement.iab.google.play.IabHelper;
import jp.co.mitenex.voicesupplement.iab.util.IInventory;
import jp.co.mitenex.voicesupplement.iab.util.IPurchase;
import jp.co.mitenex.voicesupplement.iab.util.IResult;
import jp.co.mitenex.voicesupplement.iab.util.ISkuDetails;
import jp.co.mitenex.voicesupplement.iab.util.OnIabPurchaseFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.OnIabSetupFinishedListener;
import jp.co.mitenex.voicesupplement.iab.util.QueryInventoryFinishedListener;
import jp.co.mitenex.voicesupplement.task.DownloadAsyncTask;
import jp.co.mitenex.voicesupplement.task.DownloadTaskHandler;
import jp.co.mitenex.voicesupplement.task.SerialAuthDownloadTask;

/**
 * Acts as the click listener for every row button created by ShopAdapter.getView. Relies on
 * BaseActivity for volume, pref, getTabHeight, storeScene and the dialog helpers.
 */
public class StoreActivity extends BaseActivity implements AdapterView.OnItemClickListener, View.OnClickListener {

	/**
	 * Built in findView and given the volume-button header before setAdapter attaches the adapter.
	 */
	private ListView listView;
	private ShopAdapter adapter;
	/**
	 * Replaced wholesale by updateListView; the adapter reads it directly, so any change must be
	 * followed by notifyDataSetChanged.
	 */
	private List<Supplement> suppleList = new ArrayList<Supplement>();

	// Google Play Billing
	private IabHelper mBillingHelper;
	/**
	 * SKUs of the current volume, filled in setupBilling before either setup callback can run a
	 * query.
	 */
	private ArrayList<String> allSkuIds;
	/**
	 * Stays null until an inventory query succeeds; while null, rows without an embedded
	 * description show the loading state with their buttons hidden.
	 */
	private IInventory mInventory;
	/**
	 * Both setup flags are set true whether setup succeeded or failed, so a failing store never
	 * stops the query that waits on both.
	 */
	private boolean googlePlaySetUpDone = false;

	// AppMart
	private AppmartHelper mAppmartHelper;
	/**
	 * Set true at once when the installer is the Play Store, because no Appmart setup runs in that
	 * case.
	 */
	private boolean appmartSetUpDone = false;

	/**
	 * Final step of every inventory query chain; in the Appmart path it receives the Appmart
	 * inventory, so mInventory then comes from Appmart.
	 */
	private QueryInventoryFinishedListener mGotInventoryListener = new QueryInventoryFinishedListener() {
		public void onQueryInventoryFinished(IResult result, IInventory inventory) {
			Common.DLog("Query inventory finished.");

			// On failure mInventory is left as it was, so rows keep showing the loading text.
			if (result.isFailure()) {
				return;
			}

			Common.DLog("Query inventory was successful.");
			mInventory = inventory;
			// Purchases are only added to pref here, never removed, so an SKU missing from the
			// inventory keeps any earlier purchase record.
			for (String sku : allSkuIds) {
				if (inventory.hasPurchase(sku)) {
					pref.purchase(sku);
				}
			}

			// Redraws the rows so owned items switch to their bought or download state and prices
			// come from the new inventory.
			adapter.notifyDataSetChanged();
		}
	};

	/**
	 * The volume button whose content was missing; showAlertDialogAfterDownload replays the tap on
	 * it after a successful download.
	 */
	private View lastTapVolView;

	/**
	 * Handles purchases from both stores, because requestBilling passes this listener to whichever
	 * helper it uses.
	 */
	private OnIabPurchaseFinishedListener mPurchaseFinishedListener = new OnIabPurchaseFinishedListener() {
		public void onIabPurchaseFinished(IResult result, IPurchase purchase) {
			Common.DLog("Purchase finished: " + result + ", purchase: " + purchase);
			if (result.isFailure()) {
				Common.DLog("Purchase failue due to: " + result.getMessage());
				return;
			}

			Common.DLog("Purchase successful.");
			// Recording the SKU first means the redraw below already shows the item as bought, or
			// as ready to download for a paid subpackage.
			pref.purchase(purchase.getSku());

			adapter.notifyDataSetChanged();

			// PartyTrack完了通知
			ISkuDetails skuDetails = mInventory.getSkuDetails(purchase.getSku());
			// Reports the payment to the tracking SDK, using the title, price and currency from
			// the SKU details for one unit.
			Track.payment(skuDetails.getTitle(),
					skuDetails.getPtPrice(),
					skuDetails.getPriceCurrency(), 1);


			//Smac測定
			SmacTracking.saveTrackApp("YOUR_SMAC_TAG_ID",null,null,null,null,null);
			// Sends the app event saved just above.
			SmacTracking.sendTrackApp();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must run before findView, which looks up views in the layout chosen here.
		setContentView();

		findView();
		// setAdapter must come before updateListView, which calls notifyDataSetChanged on the
		// adapter.
		setAdapter();

		updateListView();

		addInflateTabView();

		// Runs last; its callbacks redraw the list, so the adapter has to exist already.
		setupBilling();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Releases the billing helpers and resets the setup flags when the screen is destroyed.
		tearDownBilling();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Common.trackingGAScreen(this, getString(R.string.track_ga_store));
	}

	private void setupBilling() {
		// Loaded before startSetup so that the setup callbacks always find the SKU list ready.
		allSkuIds = Volumes.getSkuProductIds(volume.getId());

		mBillingHelper = new IabHelper(this, "YOUR_GOOGLE_PLAY_PUBLIC_KEY");

		mBillingHelper.startSetup(new OnIabSetupFinishedListener() {

			@Override
			public void onIabSetupFinished(IResult result) {
				// Setting the flag before checking the result lets queryInventoryAsync proceed as
				// soon as the Appmart side is ready too.
				googlePlaySetUpDone = true;

				if (result.isFailure()) {
					Common.DLog("Setup failure.");
				} else {
					Common.DLog("Setup successful. Querying inventory.");
					// This call does nothing unless the Appmart flag is already true; otherwise
					// the Appmart callback starts the query.
					queryInventoryAsync();
				}
			}
		});

		// Appmartからインストールされた場合の設定
		// AppmartからのアプリがgooglePlay(c)からインストールされたものかチェック
		PackageManager pm = getPackageManager();
		// The installer package name can be null, for example for sideloaded installs; the null
		// check below sends that case to the Appmart branch.
		String installationSource = pm.getInstallerPackageName(getPackageName());

		// An install from the Play Store uses Google Play billing alone, and mAppmartHelper stays
		// null.
		if (installationSource != null && installationSource.equals("com.android.vending")) {
			Log.d("DEBUG", "google Play(c)からインストールされました");
			appmartSetUpDone = true;
		} else {
			mAppmartHelper = new AppmartHelper(this, "YOUR_APPMART_DEVELOPER_ID", "YOUR_APPMART_APP_ID",
					"YOUR_APPMART_PUBLIC_KEY", "YOUR_APPMART_SERVICE_ID");

			mAppmartHelper.startSetup(new OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IResult result) {
					appmartSetUpDone = true;

					if (result.isFailure()) {
						// Clearing the helper makes queryInventoryAsync and requestBilling fall
						// back to Google Play.
						mAppmartHelper = null;
						Common.DLog("Appmart setup failure.");
					} else {
						Common.DLog("Appmart setup successful. Querying inventory.");
						queryInventoryAsync();
					}
				}
			});
		}
	}

	private void queryInventoryAsync() {
		// Both setups run asynchronously, so whichever finishes second passes this check and
		// starts the query; the first one returns without doing anything.
		if (googlePlaySetUpDone && appmartSetUpDone) {
			// Chooses between the two-store chain and the Google Play-only query.
			if (mAppmartHelper != null) {
				// Google Playから購入履歴チェック
				mBillingHelper.queryInventoryAsync(allSkuIds, new QueryInventoryFinishedListener() {
					public void onQueryInventoryFinished(IResult result, IInventory inv) throws AndroidException {
						if (result.isSuccess()) {
							// Google Playからの購入履歴チェック
							for (String sku : allSkuIds) {

								// An SKU is recorded if either Google Play reports the purchase or
								// the Appmart helper says it was already bought.
								if (inv.hasPurchase(sku)) {
									pref.purchase(sku);
								}
								if (mAppmartHelper.appmartHasAlreadyBought(sku)) {
									pref.purchase(sku);
								}
							}
						}

						// Appmartからの購入履歴チェック
						ArrayList<String> appmartSkuIds = Volumes.getAppmartSkuProductIds(volume.getId());
						// Runs even if the Google Play query failed; its result goes to
						// mGotInventoryListener, which sets mInventory and redraws the list.
						mAppmartHelper.queryInventoryAsync(appmartSkuIds, mGotInventoryListener);
					}
				});
			} else {
				// Google Play only: the Play inventory goes straight to the shared listener.
				mBillingHelper.queryInventoryAsync(allSkuIds, mGotInventoryListener);
			}
		}
	}

	/**
	 * Exceptions from dispose are printed and swallowed, so the fields below are always cleared.
	 */
	private void tearDownBilling() {
		if (mBillingHelper != null) {
			try {
				mBillingHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		// Nulling each helper and resetting its flag means a new setup has to wait for both
		// callbacks again.
		mBillingHelper = null;
		googlePlaySetUpDone = false;

		if (mAppmartHelper != null) {
			try {
				mAppmartHelper.dispose();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		mAppmartHelper = null;
		appmartSetUpDone = false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Google Play purchase results come back through here; the helper returns true when the
		// result was its own, and only other results reach the superclass.
		if (!mBillingHelper.handleActivityResult(requestCode, resultCode, data)) {
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * A non-null Appmart helper means the app was not installed from the Play Store and Appmart
	 * setup did not fail, so the purchase goes through Appmart; otherwise it goes through Google
	 * Play.
	 */
	protected void requestBilling(final Supplement sup) {
		Log.d("requestBilling", sup.getSkuProductId());
		// The supplement id is passed along with the SKU, and mPurchaseFinishedListener handles
		// the result in either case.
		if (mAppmartHelper != null) {
			// AppMart用の処理
			mAppmartHelper.launchPurchaseFlow(this, sup.getSkuProductId(), sup.getId(), mPurchaseFinishedListener);
		} else {
			// Google Play用処理
			mBillingHelper.launchPurchaseFlow(this, sup.getSkuProductId(), sup.getId(), mPurchaseFinishedListener);
		}
	}

	private void setContentView() {
		// set the content view
		switch (volume.getId()) {
		// Volume ids 11, 15, 17, 19 and 25 use the first store layout, and 12, 14, 16, 18, 22 and
		// 27 use the v2 layout; any other id sets no layout at all.
		case 11:
		case 15:
		case 17:
		case 19:
		case 25:
			setContentView(R.layout.activity_store);
			break;
		case 12:
		case 14:
		case 16:
		case 18:
		case 22:
		case 27:
			setContentView(R.layout.v2_activity_store);
			break;
		}

		// Let's track on PartyTrack
		switch (volume.getId()) {
		// Fires one tracking event per volume id, each with its own fixed event number.
		case 11:
			Track.event(17890);
			break;
		case 12:
			Track.event(24344);
			break;
		case 14:
			Track.event(28204);
			break;
		case 15:
			Track.event(29531);
			break;
		case 16:
			Track.event(32810);
			break;
		case 17:
			Track.event(35368);
			break;
		case 18:
			Track.event(37025);
			break;
		case 19:
			Track.event(39606);
			break;
		case 22:
			Track.event(40704);
			break;
		case 25:
			Track.event(26939);
			break;
		case 27:
			Track.event(54980);
			break;
		}
	}

	/**
	 * Finds the list, attaches the header of volume buttons, and sets the list's bottom margin.
	 */
	private void findView() {
		listView = (ListView) findViewById(R.id.listView);
		listView.setOnItemClickListener(this);

		View headerView = getLayoutInflater().inflate(R.layout.store_package_list, null);
		// The header scrolls as the first list entry, so list positions count it.
		listView.addHeaderView(headerView, null, true);

		// change enable/disable of the buttons on header
		LinearLayout volButtons = (LinearLayout) headerView.findViewById(R.id.LinearLayout);
		// Each header button's tag is a volume id stored as a string; the button for the current
		// volume is disabled and the rest are enabled. A non-numeric tag would throw
		// NumberFormatException.
		for (int i = 0; i < volButtons.getChildCount(); i++) {
			Button btn = (Button)volButtons.getChildAt(i);
			if (Integer.parseInt((String)btn.getTag()) == volume.getId()) {
				btn.setEnabled(false);
			}
			else {
				btn.setEnabled(true);
			}
		}

		adjustBottom();
	}

	/**
	 * Starts with the empty suppleList from the field initializer; updateListView fills it in
	 * afterwards.
	 */
	protected void setAdapter() {
		adapter = new ShopAdapter();
		listView.setAdapter(adapter);
	}

	private void updateListView() {
		// Swaps in the shop items for the current volume; the list is empty until this runs.
		suppleList = Volumes.getShopItems(volume.getId());
		adapter.notifyDataSetChanged();
	}

	private void adjustBottom() {
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// Bottom margin is the tab height from getTabHeight plus 4 pixels, so the last rows can
		// scroll clear of the tab bar.
		layoutParams.setMargins(0, 0, 0, getTabHeight() + 4);
		listView.setLayoutParams(layoutParams);
	}

	@Override
	public void onStoreClick(View v) {
	}

	// Listener on list item click
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

	}

	// Listener on Button click
	@Override
	public void onClick(View v) {
		final Button button = (Button) v;
		// The Supplement was stored as the button tag in ShopAdapter.getView. The checks below are
		// separate ifs, not else-ifs, so a supplement that matches more than one runs each
		// matching action.
		Supplement sup = (Supplement) button.getTag();

		// 有料追加パッケージ以外で課金が必要なもの
		if (!sup.isSubpackage() && sup.needsPurchase()) {
			// Paid complete packages always start a purchase when tapped, even if already owned;
			// getView hides the buy button in that case.
			requestBilling(sup);
		}

		// 有料サブパッケージ
		if (sup.isSubpackage() && sup.needsPurchase() && !sup.needsSerialAuth()) {
			// A paid subpackage that is already owned is downloaded, otherwise a purchase starts;
			// this matches the download or buy picture getView showed.
			if (pref.hasPurchase(sup.getSkuProductId())) {
				downloadSuppackage(sup);
			}
			else {
				requestBilling(sup);
			}
		}

		// サブパッケージ(無料)
		if (sup.isSubpackage() && !sup.needsPurchase() && !sup.needsSerialAuth()) {
			downloadSuppackage(sup);
		}

		// シリアルコード
		if (!sup.needsPurchase() && sup.needsSerialAuth()) {
			// Reads the code from the row's passcode field, which must share the button's direct
			// parent. Subpackages are checked by the serial download task and other items by the
			// local code check.
			View customItem = (View) v.getParent();
			EditText passCodeInput = (EditText) customItem.findViewById(R.id.passcodeInput);
			String serialCode = passCodeInput.getText().toString();
			if (sup.isSubpackage()) {
				startSerialCodeAuthProcess(sup, serialCode);
			}
			else {
				startCollaboCodeAuthProcess(sup, serialCode);
			}
		}

		// レビュー
		if (sup.IsReview() && !pref.hasReview()) {
			// The review dialog appears only until the user accepts once; CANCEL just closes it,
			// so it will appear again on the next tap.
			AlertDialog.Builder builder = new AlertDialog.Builder(this);
			builder.setMessage(getResources().getString(R.string.item_message_review))
				   .setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   dialog.dismiss();
					   }
				   })
				   .setPositiveButton("YES", new DialogInterface.OnClickListener() {
					   public void onClick(DialogInterface dialog, int id) {
						   // Google Playのこのアプリ詳細ページにとぶ
						   Intent intent = new Intent(Intent.ACTION_VIEW,
								   Uri.parse("https://play.google.com/store/apps/details?id=jp.co.mitenex.android.voicesupplement3"));
						   startActivity(intent);
						   // Marks the button and pref as reviewed when the user accepts, without
						   // waiting to learn whether a review was posted.
						   button.setBackgroundResource(R.drawable.btn_completion);
						   pref.setReview(true);
						   dialog.dismiss();
					   }
				   });
			builder.show();
		}
	}

	/**
	 * Both outcomes redraw the list so the row picks up whatever download state pref now holds.
	 */
	public void downloadSuppackage(Supplement sup) {
		DownloadAsyncTask task = new DownloadAsyncTask(this, volume, sup, new DownloadTaskHandler() {

			@Override
			public void onDownloadCompleted(String response) {
				// download completed
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onDownloadFailed(String response) {
				// download failed
				adapter.notifyDataSetChanged();
			}
		});
		task.execute();
	}

	public void startSerialCodeAuthProcess(final Supplement sup, String serial) {
		// Checks the format first, so a code with characters outside a-z and 0-9 shows a toast and
		// never reaches the network task.
		if (!validateSerialCode(serial)) {
			Toast.makeText(this, getString(R.string.invalid_passcode), Toast.LENGTH_SHORT).show();
		} else {
			SerialAuthDownloadTask task = new SerialAuthDownloadTask(this, serial, volume.getId(), sup.getId());
			// On success the supplement is marked validated in pref and the list is redrawn; on
			// failure the task's error message is shown in a dialog.
			task.execute(new SerialAuthDownloadTask.SerialAuthListener() {
				@Override
				public void onSuccess() {
					pref.markValidated(sup.getId());

					adapter.notifyDataSetChanged();
				}

				@Override
				public void onFailure(String errorMessage) {
					showAlertDialog("シリアルコード認証失敗", errorMessage, "閉じる");
				}
			});
        }
    }

	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		// Only Enter key events are handled and consumed: a valid code hides the keyboard, an
		// invalid one shows a toast. Any other action goes to the superclass.
		if (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			if (validateSerialCode(v.getText())) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
			} else {
				Toast.makeText(this, getString(R.string.invalid_passcode), Toast.LENGTH_SHORT).show();
			}
			return true;
		}
		return super.onEditorAction(v, actionId, event);
	}

	/**
	 * Matches one or more lowercase ASCII letters or digits: "ab12" passes, while "AB12", "ab-12"
	 * and the empty string fail.
	 */
	public boolean validateSerialCode(CharSequence passcode) {
		return passcode.toString().matches("^[a-z0-9]+$");
	}

	@Override
	public void showAlertDialogAfterDownload(String title, String message, String buttonTitle, boolean isDownloadedSuccess) {
		AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(this);

		alertDialogBuilder.setTitle(title);
		alertDialogBuilder.setMessage(message);
		DialogInterface.OnClickListener onClickListener = null;

		// Only a successful download gets a button action, which replays the last volume tap; on
		// failure the neutral button just closes the dialog.
		if (isDownloadedSuccess) {
			onClickListener = new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int whichButton) {
					// switch to the last tapped volume
					volChangeClicked(lastTapVolView);
				}
			};
		}

		alertDialogBuilder.setNeutralButton(buttonTitle, onClickListener);

		alertDialogBuilder.setCancelable(true);
		AlertDialog alertDialog = alertDialogBuilder.create();
		alertDialog.show();
	}

	public void volChangeClicked(View v) {
		// The tag holds the volume id as a string, as on the header buttons.
		int volId = Integer.parseInt((String)v.getTag());
		File volDir = new File(Common.getVolPath(this, volId));
		// delete the directory if the volume has not been downloaded
		if (volId != 11 && (!volDir.exists() || !pref.hasDownloaded(volId))) {
			// Volume 11 always switches at once. For any other volume, a missing directory or no
			// download record in pref clears the directory and opens the download prompt, and the
			// tapped view is kept so a finished download can switch to it.
			lastTapVolView = v;
			Common.deleteFile(volDir);
			showFileNotExistDialog(volId);
		}
		else {
			// The content is present, so the chosen volume is stored and the scene is reloaded.
			pref.setPackageId(volId);
			storeScene();
		}
    }

	/**
	 * Checks a collaboration code locally with no network call. The expected code depends on which
	 * supplement it is, and a match marks the supplement validated in pref.
	 */
	public void startCollaboCodeAuthProcess(final Supplement sup, String serial) {
		String code = "ORIBE";
		if (sup == Supplements.Supplement.RyousukeSpecial) {
			code = "ENOMOTO";
		}
		else if (sup == Supplements.Supplement.SachertorteSpecial) {
			// Only for this supplement are both sides lowercased, so letter case does not matter;
			// for the others the code must match exactly.
			code = "RoyalPalace".toLowerCase();
			serial = serial.toLowerCase();
		}

		if (code.equals(serial)) {
			pref.markValidated(sup.getId());
			adapter.notifyDataSetChanged();
		}
		else {
			showAlertDialog("シリアルコード認証失敗", "コードが不正です", "閉じる");
		}
	}

	/**
	 * Turns suppleList into rows and sets each row's widgets from pref and mInventory every time
	 * it is redrawn.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	private class ShopAdapter extends BaseAdapter {

		public ShopAdapter() {
		}

		@Override
		public int getCount() {
			// Counts supplements only; the header view added in findView is outside this count.
			return suppleList.size();
		}

		@Override
		public Object getItem(int position) {
			return suppleList.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		// Remove clickable except the buttons.
		@Override
		public boolean areAllItemsEnabled() {
			// With every row disabled, tapping a row does nothing and only the buttons inside a
			// row respond.
			return false;
		}

		@Override
		public boolean isEnabled(int position) {
			return false;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// 特定の行(position)のデータを得る
			View v = convertView;
			// Reuses recycled rows. Because of that, every branch below sets the visibility of
			// each widget it uses, so no state is left over from an earlier row.
			if (v == null) {

				LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
				v = inflater.inflate(R.layout.storeitem_row, null);
			}
			// The row's supplement sets the frame and icon from its first character id, so each
			// supplement needs at least one.
			final Supplement sup = (Supplement) getItem(position);
			if (sup != null) {
				// キャラクターアイコンをセット
				Character chara = Characters.getCharacter(sup.getCharaIds().get(0));
				RelativeLayout baseLayout = (RelativeLayout) v.findViewById(R.id.frame);
				baseLayout.setBackgroundResource(chara.getShopFrameResrc());
				ImageView charIcon = (ImageView) v.findViewById(R.id.shopIcon);
				charIcon.setImageResource(chara.getShopIconResrc());
				// ショップアイテムをセット
				ImageView suppleImage = (ImageView) v.findViewById(R.id.suppleImage);
				suppleImage.setImageResource(sup.getNormalResrc());
				TextView price = (TextView) v.findViewById(R.id.price);
				TextView description = (TextView) v.findViewById(R.id.description);
				description.setTextSize(12);
				description.setLineSpacing(0, 1.1f);
				EditText passCodeInput = (EditText) v.findViewById(R.id.passcodeInput);
				TextView passCodeWarning = (TextView) v.findViewById(R.id.passcodeWarning);

				Button buyBtn = (Button) v.findViewById(R.id.buyBtn);
				Button purchased = (Button) v.findViewById(R.id.purchased);
				// The tag lets onClick find the supplement without looking up the position.
				buyBtn.setTag(sup);
				buyBtn.setOnClickListener(StoreActivity.this);
				passCodeInput.setOnEditorActionListener(new OnEditorActionListener() {
					@Override
					public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
						// IME Done with no key event, or an Enter key event, hides the keyboard
						// and clears focus. Returning true consumes every editor action, so the
						// activity's onEditorAction does not run for this field.
						if (event == null && actionId == EditorInfo.IME_ACTION_DONE ||
								(event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
							InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
							imm.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
							EditText passCodeInput = (EditText) v.findViewById(R.id.passcodeInput);
							passCodeInput.clearFocus();
						}
						return true;
					}
				});

				// コンプリートパッケージ
				if (!sup.isSubpackage() && sup.needsPurchase()) {
					// Complete package: purchased shows the bought picture, otherwise price and
					// buy button are shown.
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);
					if (pref.hasPurchase(sup.getSkuProductId())) {
						price.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
                        purchased.setBackgroundResource(R.drawable.btn_bought);
					}
					else {
						price.setVisibility(View.VISIBLE);
						purchased.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
                        buyBtn.setBackgroundResource(R.drawable.btn_buy);
					}
				}

				// 有料追加パッケージ
				if (sup.isSubpackage() && sup.needsPurchase() && !sup.needsSerialAuth()) {
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);
					// Paid subpackage has three states: downloaded (bought picture), purchased but
					// not downloaded (download button), or not purchased (price and buy button).
					if (pref.hasDownloadedSubpackage(volume.getId(), sup.getId())) {
						price.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
		                purchased.setBackgroundResource(R.drawable.btn_bought);
					} else {
						// ユーザがまだ購入してない時は課金 購入済みならダウンロード
						if (pref.hasPurchase(sup.getSkuProductId())) {
							price.setVisibility(View.INVISIBLE);
							purchased.setVisibility(View.INVISIBLE);
							buyBtn.setVisibility(View.VISIBLE);
		                	buyBtn.setBackgroundResource(R.drawable.btn_download);
						} else {
							price.setVisibility(View.VISIBLE);
							purchased.setVisibility(View.INVISIBLE);
							buyBtn.setVisibility(View.VISIBLE);
		                	buyBtn.setBackgroundResource(R.drawable.btn_buy);
						}
					}
				}

				// サブパッケージ：無料
				if (sup.isSubpackage() && !sup.needsPurchase() && !sup.needsSerialAuth()) {
					// Free subpackage: a completion picture once downloaded, otherwise a download
					// button.
					price.setVisibility(View.INVISIBLE);
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);
					if (pref.hasDownloadedSubpackage(volume.getId(), sup.getId())) {
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_completion);
						buyBtn.setVisibility(View.INVISIBLE);
					} else {
						purchased.setVisibility(View.INVISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
		                buyBtn.setBackgroundResource(R.drawable.btn_download);
					}
				}

				// コレコン
				if(!sup.isSubpackage() && !sup.needsPurchase() && sup.needsSerialAuth()) {
					// Collaboration code item: the input is cleared on every redraw, and a
					// validated item shows the verified picture instead of the input and send
					// button.
					price.setVisibility(View.INVISIBLE);
					passCodeInput.setText("");
					if (pref.hasValidated(sup.getId())) {
						buyBtn.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_verified);
					} else {
						purchased.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.VISIBLE);
						passCodeWarning.setVisibility(View.VISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
		                buyBtn.setBackgroundResource(R.drawable.btn_send);
					}
				}

				// シリアルコード認証
				if (sup.isSubpackage() && !sup.needsPurchase() && sup.needsSerialAuth()) {
					// Serial-code subpackage: the verified state depends on the download record
					// for the subpackage, not on the validated flag.
					price.setVisibility(View.INVISIBLE);
					passCodeInput.setText("");
					if (pref.hasDownloadedSubpackage(volume.getId(), sup.getId())) {
						buyBtn.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.INVISIBLE);
						purchased.setVisibility(View.VISIBLE);
						purchased.setBackgroundResource(R.drawable.btn_verified);
					} else {
						purchased.setVisibility(View.INVISIBLE);
						passCodeInput.setVisibility(View.VISIBLE);
						passCodeWarning.setVisibility(View.VISIBLE);
						buyBtn.setVisibility(View.VISIBLE);
		                buyBtn.setBackgroundResource(R.drawable.btn_send);
					}
				}

				// レビュー
				if (sup.IsReview()) {
					// The review row always shows its button, with a picture that depends on
					// whether the review was already accepted.
					passCodeInput.setVisibility(View.INVISIBLE);
					passCodeWarning.setVisibility(View.INVISIBLE);
					price.setVisibility(View.INVISIBLE);
					purchased.setVisibility(View.INVISIBLE);

					buyBtn.setVisibility(View.VISIBLE);

					// Picks the completion picture once pref records the review, otherwise the
					// review picture.
					if (pref.hasReview())
                        buyBtn.setBackgroundResource(R.drawable.btn_completion);
					else
                        buyBtn.setBackgroundResource(R.drawable.btn_review);
				}

				// first, we look into the embedded descriptions
				String embeddedDescription = sup.getDescription(StoreActivity.this);
				// A description embedded for the supplement comes first; store SKU details are
				// used only when there is none.
				if (embeddedDescription != null) {
				    description.setText(embeddedDescription);
				} else {
				    // If we don't have value embbeded in resources, then we look at the Google info
	                if (mInventory != null) {
	                    // With an inventory but no details for this SKU, review items get a
	                    // per-volume text (volume 27 has its own) and other items show an error
	                    // text.
	                    ISkuDetails details = mInventory.getSkuDetails(sup.getSkuProductId());
	                    if (details == null) {
	                        if (sup.IsReview()) {
	                            switch(volume.getId()) {
	                            case 27:
	                                description.setText(getString(R.string.item_review_kaede_epp11));
	                            break;

	                            default:
                                    description.setText(getString(R.string.item_review_hokuto_epp11));
	                            }
	                        }
	                        else {
	                            description.setText("Error: No detail infomation.");
	                            price.setText("Error");
	                        }
	                    }
	                    else {
	                        description.setText(details.getDescription());
	                        price.setText(details.getPrice());
	                    }
	                } else {
	                    // No inventory yet: price and both buttons are hidden (GONE) until a query
	                    // succeeds and the list is redrawn.
	                    description.setText(getString(R.string.item_loading));
	                    price.setVisibility(View.GONE);
	                    buyBtn.setVisibility(View.GONE);
	                    purchased.setVisibility(View.GONE);
	                }
				}
			}
			// A null supplement returns the row as it was inflated or recycled.
			return v;
		}
	}

}
