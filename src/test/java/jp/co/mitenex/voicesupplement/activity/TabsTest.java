/*
 * Checks the tab bar shared by the store, album and character screens: each tab click is read back
 * as the next intent the screen started, and that intent builds the next screen. Setup installs
 * volume 12 and makes it the current package so each screen has content. The tests check which
 * tabs finish the current screen and which keep it, and that the recommend tab opens the ad list
 * fed by AdcController.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.widget.ListView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Preference;
import net.adcrops.customize.AdcropsViewListActivity;
import net.adcrops.sdk.AdcController;
import net.adcrops.sdk.data.AdcAdData;

@RunWith(RobolectricTestRunner.class)
public class TabsTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		TestDevice.installVolume(RuntimeEnvironment.getApplication(), 12);
		new Preference(RuntimeEnvironment.getApplication()).setPackageId(12);
	}

	private static <T extends Activity> T start(Class<T> type, Intent intent) {
		T activity = Robolectric.buildActivity(type, intent).setup().get();
		// Lets posted loading run before the screen is read.
		TestDevice.pass(50);
		return activity;
	}

	/** Clicks a tab and returns the screen it starts. */
	private static Intent tab(Activity from, int id) {
		from.findViewById(id).performClick();
		// Null when the click started nothing.
		return shadowOf(from).getNextStartedActivity();
	}

	private static String screen(Intent intent) {
		return intent.getComponent().getClassName();
	}

	@Test
	public void tabsSwitchScreens() {
		StoreActivity store = start(StoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class));
		// the store tab on the store itself stays put
		assertNull(tab(store, R.id.tabStore));

		Intent album = tab(store, R.id.tabAlbum);
		assertEquals(AlbumActivity.class.getName(), screen(album));
		AlbumActivity albumScreen = start(AlbumActivity.class, album);
		assertTrue(((ListView) albumScreen.findViewById(R.id.listView)).getCount() > 0);
		assertNull(tab(albumScreen, R.id.tabAlbum));

		Intent storeAgain = tab(albumScreen, R.id.tabStore);
		assertEquals(StoreActivity.class.getName(), screen(storeAgain));
		// Going to the store from the album keeps the album open.
		assertFalse(albumScreen.isFinishing());

		Intent chara = tab(store, R.id.tabChara);
		assertEquals(MainActivity.class.getName(), screen(chara));
		// The character tab finishes the store as it opens MainActivity.
		assertTrue(store.isFinishing());
		MainActivity main = start(MainActivity.class, chara);
		assertTrue(main.findViewById(R.id.charaSelect1).isShown());
		// on the character screen the character tab goes back to the series
		assertEquals(SeriesSelectActivity.class.getName(), screen(tab(main, R.id.tabChara)));
	}

	@Test
	public void recommendTabOpensAdList() throws Exception {
		// the ads the series select requested
		AdcController.addAd(new AdcAdData("An app", "app.id", "http://example.invalid/app"));
		// The ad is added and the list requested before the store opens, since the ad list shows
		// what the controller has loaded.
		AdcController.initialize(RuntimeEnvironment.getApplication());
		AdcController.requestDataList();

		StoreActivity store = start(StoreActivity.class, new Intent(RuntimeEnvironment.getApplication(), StoreActivity.class));
		Intent list = tab(store, R.id.tabInfo);
		assertEquals(AdcropsViewListActivity.class.getName(), screen(list));
		AdcropsViewListActivity ads = start(AdcropsViewListActivity.class, list);
		// The content view's first child is the list, and its first item is the ad's title.
		ListView titles = (ListView) ((ViewGroup) ads.findViewById(android.R.id.content)).getChildAt(0);
		assertEquals("An app", titles.getAdapter().getItem(0));
		// The store stays open under the ad list.
		assertFalse(store.isFinishing());
	}
}
