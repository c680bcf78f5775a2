/*
 * Exercises StoreActivity's item list under Robolectric, finding each shop row by the Supplement
 * tagged on its buy button. Each test installs a volume, makes it the current package in
 * Preference and builds the store, then clicks buy, passcode, store-page or volume buttons and
 * checks Preference, dialogs, toasts, started intents and the reported payments. Billing results
 * are set on the two billing sources before the call that needs them, and serial checks read a
 * serials.txt written through TestDevice.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import it.partytrack.sdk.Track;
import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.iab.StandInStore;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class StoreActivityTest {
	/**
	 * Built over the application, so it reads the same stored purchases and flags the store
	 * writes.
	 */
	private Preference pref;

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		pref = new Preference(RuntimeEnvironment.getApplication());
	}

	/** The store of a volume, opened as the store tab opens it, with billing settled. */
	private StoreActivity open(int volId) throws Exception {
		TestDevice.installVolume(RuntimeEnvironment.getApplication(), volId);
		// The store shows the items of the current package, so the volume is set before the store
		// is built.
		pref.setPackageId(volId);
		StoreActivity store = Robolectric.buildActivity(StoreActivity.class,
				new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class)).setup().get();
		// Lets billing setup and the restoring of owned items finish before tests read Preference.
		TestDevice.pass(100);
		return store;
	}

	/** The shown row of a shop item. */
	private static View row(StoreActivity store, Supplement sup) {
		// Runs pending layout so rows rebuilt after a purchase or code are the ones searched.
		TestDevice.pass(50);
		ListView list = (ListView) store.findViewById(R.id.listView);
		for (int i = 0; i < list.getChildCount(); i++) {
			View row = list.getChildAt(i);
			View buy = row.findViewById(R.id.buyBtn);
			// Identity comparison with the Supplement constant; rows without a buy button, such as
			// the volume row, are skipped.
			if (buy != null && buy.getTag() == sup) {
				return row;
			}
		}
		// Fails the test instead of returning null when the item has no laid-out row.
		throw new AssertionError("no row for " + sup);
	}

	private static boolean shown(View row, int id) {
		return row.findViewById(id).getVisibility() == View.VISIBLE;
	}

	private static int background(View row, int id) {
		// The drawable resource the background came from tells the buy, bought, send, store-page,
		// completion and verified states apart.
		return shadowOf(row.findViewById(id).getBackground()).getCreatedFromResId();
	}

	@Test
	public void itemShowsPriceAndBuyingIsRefusedUnpaid() throws Exception {
		StoreActivity store = open(12);
		View row = row(store, Supplement.KoutaPurple);
		assertEquals("「Kouta Purple」のボイスを追加します。",
				((TextView) row.findViewById(R.id.description)).getText().toString());
		// Only the ending is checked, so any currency prefix before the price passes.
		assertTrue(((TextView) row.findViewById(R.id.price)).getText().toString().endsWith("100"));
		assertTrue(shown(row, R.id.price) && shown(row, R.id.buyBtn) && !shown(row, R.id.purchased));
		assertEquals(R.drawable.btn_buy, background(row, R.id.buyBtn));

		// No purchase was allowed on either billing source, so the buy is refused and the row
		// still offers buying.
		row.findViewById(R.id.buyBtn).performClick();
		TestDevice.pass(100);
		assertFalse(pref.hasPurchase("kouta_purple"));
		row = row(store, Supplement.KoutaPurple);
		assertTrue(shown(row, R.id.buyBtn) && !shown(row, R.id.purchased));
	}

	@Test
	public void paidPurchaseMarksItemBoughtAndIsReported() throws Exception {
		StoreActivity store = open(12);
		// Only this SKU may be bought; success records it in Preference and reports one payment
		// with the item's name and a price of 200.
		StandInStore.APPMART.allowPurchase("kouta_silver");
		row(store, Supplement.KoutaSilver).findViewById(R.id.buyBtn).performClick();
		TestDevice.pass(100);
		assertTrue(pref.hasPurchase("kouta_silver"));
		assertTrue(shown(row(store, Supplement.KoutaSilver), R.id.purchased));
		assertEquals(1, Track.getPayments().size());
		assertEquals("Kouta Silver", Track.getPayments().get(0).name);
		assertEquals(200.0, Track.getPayments().get(0).price, 0.001);
	}

	@Test
	public void skuOwnedInEitherStoreIsRestored() throws Exception {
		// Items owned in either source before the store opens are all restored; an unowned one
		// stays unbought.
		StandInStore.APPMART.setOwned("kouta_gold");
		StandInStore.GOOGLE_PLAY.setOwned("kouta_cyan");
		StoreActivity store = open(12);
		assertTrue(pref.hasPurchase("kouta_gold"));
		assertTrue(pref.hasPurchase("kouta_cyan"));
		assertFalse(pref.hasPurchase("kouta_silver"));
		View row = row(store, Supplement.KoutaGold);
		// A bought row hides both its price and its buy button.
		assertTrue(shown(row, R.id.purchased) && !shown(row, R.id.buyBtn) && !shown(row, R.id.price));
		assertEquals(R.drawable.btn_bought, background(row, R.id.purchased));
		assertTrue(shown(row(store, Supplement.KoutaSilver), R.id.buyBtn));
	}

	@Test
	public void collaborationCodeUnlocksSpecialAndWrongCodeIsRefused() throws Exception {
		// Volume 14's special item takes a code typed into its row, and its button uses the send
		// background.
		StoreActivity store = open(14);
		View row = row(store, Supplement.RyousukeSpecial);
		assertTrue(shown(row, R.id.passcodeInput) && shown(row, R.id.buyBtn) && !shown(row, R.id.purchased));
		assertEquals(R.drawable.btn_send, background(row, R.id.buyBtn));

		((EditText) row.findViewById(R.id.passcodeInput)).setText("ORIBE");
		row.findViewById(R.id.buyBtn).performClick();
		// A wrong code shows the error dialog at once, with no time passing, and validates
		// nothing.
		AlertDialog error = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("コードが不正です", shadowOf(error).getMessage().toString());
		assertFalse(pref.hasValidated(Supplement.RyousukeSpecial.getId()));
		error.dismiss();

		// The row is read again so the next code goes into the row now shown.
		row = row(store, Supplement.RyousukeSpecial);
		((EditText) row.findViewById(R.id.passcodeInput)).setText("ENOMOTO");
		row.findViewById(R.id.buyBtn).performClick();
		// The right code validates straight away and the row then shows the verified mark instead
		// of the input and button.
		assertTrue(pref.hasValidated(Supplement.RyousukeSpecial.getId()));
		row = row(store, Supplement.RyousukeSpecial);
		assertTrue(shown(row, R.id.purchased) && !shown(row, R.id.buyBtn) && !shown(row, R.id.passcodeInput));
		assertEquals(R.drawable.btn_verified, background(row, R.id.purchased));
	}

	@Test
	public void reviewItemOpensStorePageAndMarksReview() throws Exception {
		StoreActivity store = open(25);
		View row = row(store, Supplement.TakumiOribe11);
		assertEquals(R.drawable.btn_review, background(row, R.id.buyBtn));
		// Volume 25's store-page item asks first; accepting opens a view intent for the app's
		// store page and records it in Preference.
		row.findViewById(R.id.buyBtn).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store.getString(R.string.item_message_review), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.pass(50);

		Intent page = shadowOf(store).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, page.getAction());
		assertEquals("https://play.google.com/store/apps/details?id=jp.co.mitenex.android.voicesupplement3",
				page.getDataString());
		assertTrue(pref.hasReview());
		assertEquals(R.drawable.btn_completion, background(row(store, Supplement.TakumiOribe11), R.id.buyBtn));

		// once reviewed, the item asks no more
		ShadowAlertDialog.reset();
		row(store, Supplement.TakumiOribe11).findViewById(R.id.buyBtn).performClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	private static Button volumeButton(StoreActivity store, String tag) {
		ListView list = (ListView) store.findViewById(R.id.listView);
		// The first list child is the volume row, whose buttons carry their volume id as a string
		// tag.
		return (Button) ((ViewGroup) list.getChildAt(0)).findViewWithTag(tag);
	}

	@Test
	public void volumeButtonSwitchesToDownloadedVolume() throws Exception {
		TestDevice.installVolume(RuntimeEnvironment.getApplication(), 14);
		StoreActivity store = open(12);
		// The current volume's own button is disabled.
		assertFalse(volumeButton(store, "12").isEnabled());
		// Volume 14 is installed, so its button switches package and restarts the store without
		// asking.
		volumeButton(store, "14").performClick();
		assertEquals(14, new Preference(store).getPackageId());
		Intent next = shadowOf(store).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
		StoreActivity other = Robolectric.buildActivity(StoreActivity.class, next).setup().get();
		TestDevice.pass(100);
		assertNotNull(row(other, Supplement.RyousukeSpecial));
		assertFalse(volumeButton(other, "14").isEnabled());
	}

	@Test
	public void volumeButtonOffersDownloadThenSwitches() throws Exception {
		StoreActivity store = open(12);
		volumeButton(store, "14").performClick();
		AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(store.getString(R.string.dl_dialog_title), shadowOf(offer).getTitle().toString());
		// The package stays 12 while the download offer is open.
		assertEquals(12, new Preference(store).getPackageId());
		offer.getButton(AlertDialog.BUTTON_POSITIVE).performClick();

		// waitFor returns whether the condition came true, so the assertion fails if the download
		// never finishes.
		assertTrue(TestDevice.waitFor(() -> new Preference(store).hasDownloaded(14)));
		TestDevice.waitFor(() -> "ダウンロード完了".equals(
				String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle())));
		AlertDialog done = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("ダウンロード完了", shadowOf(done).getTitle().toString());
		// Only the neutral button of the completion dialog switches to volume 14 and restarts the
		// store.
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestDevice.pass(50);
		assertEquals(14, new Preference(store).getPackageId());
		assertEquals(StoreActivity.class.getName(),
				shadowOf(store).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void serialCodeIsCheckedFormatThenByServer() throws Exception {
		StoreActivity store = open(14);
		Supplement sup = Supplement.RyousukeSpecial;
		store.startSerialCodeAuthProcess(sup, "ABC-1");
		// A badly formed code is refused by a toast from the format check, with no dialog.
		assertEquals(store.getString(R.string.invalid_passcode), ShadowToast.getTextOfLatestToast());
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		store.startSerialCodeAuthProcess(sup, "abc123");
		// A well-formed code that serials.txt lacks reaches the server check and is refused in a
		// dialog.
		assertTrue(TestDevice.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null));
		AlertDialog refused = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("シリアルコード認証失敗", shadowOf(refused).getTitle().toString());
		assertEquals("シリアルコードが正しくありません。", shadowOf(refused).getMessage().toString());
		assertFalse(pref.hasValidated(sup.getId()));

		// Each line is code, volume and supplement id; this one makes the same code pass.
		TestDevice.write("serials.txt", "abc123,14," + sup.getId() + "\n");
		try {
			store.startSerialCodeAuthProcess(sup, "abc123");
			assertTrue(TestDevice.waitFor(() -> pref.hasValidated(sup.getId())));
			assertTrue(shown(row(store, sup), R.id.purchased));
		} finally {
			// Emptied in finally so later tests find no accepted serials.
			TestDevice.write("serials.txt", "");
		}
	}
}
