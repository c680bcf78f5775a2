/*
 * Runs the splash screen and checks that it saves today's cover order to preferences, caches a
 * cover image only for the entry that has one, and after two seconds starts series select and
 * finishes itself.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.BitmapFactory;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
	@Before
	public void setUp() throws Exception {
		Screens.setUp();
	}

	@Test
	public void splashSavesTodaysOrderCachesCoversAndOpensSeriesSelect() {
		LauncherActivity splash = Robolectric.buildActivity(LauncherActivity.class).setup().get();
		Preference pref = new Preference(splash);
		// The order is stored under today's date and is awaited by polling, so the test looks it
		// up with Screens.today() after waitFor returns.
		assertTrue(TestDevice.waitFor(() -> pref.getTopOrdered(Screens.today()) != null));
		String order = pref.getTopOrdered(Screens.today());
		assertEquals(3, Common.coverOrder(order).length());
		assertTrue(order.contains(Common.SERVER_BASE_URL + "cover/link.png"));

		// only the type 1 entry (index 2) has a cover, cached under its index
		File covers = new File(splash.getApplicationInfo().dataDir, "COVER_TEMP");
		File cover = new File(covers, "@COVER#2.jpg");
		// The cover counts as cached once the file decodes as a bitmap, not merely once it exists.
		assertTrue(TestDevice.waitFor(() -> BitmapFactory.decodeFile(cover.getPath()) != null));
		assertFalse(new File(covers, "@COVER#0.jpg").exists());

		// 1900 ms is not enough and 100 more is, so the hand-off comes at the two-second mark.
		TestDevice.pass(1900);
		assertNull(shadowOf(splash).getNextStartedActivity());
		TestDevice.pass(100);
		Intent next = shadowOf(splash).getNextStartedActivity();
		assertEquals(SeriesSelectActivity.class.getName(), next.getComponent().getClassName());
		assertTrue(splash.isFinishing());
	}
}
