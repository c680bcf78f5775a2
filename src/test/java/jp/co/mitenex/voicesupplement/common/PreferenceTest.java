/*
 * Checks that values one Preference writes are read back by a second Preference built on the same
 * application, each under its own key. It also checks that subpackage flags are files inside a
 * volume folder: marking does nothing while the folder is missing, and the flag goes away with the
 * folder.
 */
package jp.co.mitenex.voicesupplement.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.io.File;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.mitenex.voicesupplement.entity.Voices.Voice;

/** What one screen saves, another screen's fresh Preference reads under the same key, and only that. */
@RunWith(RobolectricTestRunner.class)
public class PreferenceTest {
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void savedStateIsKeyedPerVoiceSkuVolumeAndDate() {
		Preference saving = new Preference(app);
		saving.setPackageId(12);
		saving.setCharaId(13);
		saving.setSuppleId(82);
		saving.play(Voice.KOUTA1);
		saving.purchase("kouta_purple");
		saving.setReview(true);
		saving.download(12);
		saving.setTopOrdered("2024/1/2", "[1]");

		// A fresh instance, so every assertion reads what was stored rather than fields held by
		// saving. The negative checks show that each key answers only for the id, SKU, volume or
		// date it was given.
		Preference p = new Preference(app);
		assertEquals(12, p.getPackageId());
		assertEquals(13, p.getCharaId());
		assertEquals(82, p.getSuppleId());
		assertTrue(p.hasPlayed(Voice.KOUTA1));
		assertFalse(p.hasPlayed(Voice.KOUTA2));
		assertFalse(p.hasPlayed(Voice.Chihiro1));
		assertTrue(p.hasPurchase("kouta_purple"));
		assertFalse(p.hasPurchase("kouta_cyan"));
		assertTrue(p.hasReview());
		assertTrue(p.hasDownloaded(12));
		assertFalse(p.hasDownloaded(14));
		assertEquals("[1]", p.getTopOrdered("2024/1/2"));
		assertNull(p.getTopOrdered("2024/1/3"));
	}

	@Test
	public void subpackageFlagIsAFileInTheVolumeFolder() {
		Preference p = new Preference(app);
		// no volume folder yet: nothing is marked
		p.markSubpackageDownloaded(14, 123);
		assertFalse(p.hasDownloadedSubpackage(14, 123));

		// Common.getAppPath plus "vol14" is where the flag is expected for volume 14; mkdirs
		// creates the folder and any missing parents.
		File vol = new File(Common.getAppPath(app), "vol14");
		vol.mkdirs();
		p.markSubpackageDownloaded(14, 123);
		assertTrue(new File(vol, "flag_installed_subpackage_123").exists());
		assertTrue(p.hasDownloadedSubpackage(14, 123));
		assertFalse(p.hasDownloadedSubpackage(14, 124));
		// The same subpackage id under volume 12 is not found, so the flag belongs to one volume
		// folder only.
		assertFalse(p.hasDownloadedSubpackage(12, 123));

		Common.deleteFile(vol);
		assertFalse(p.hasDownloadedSubpackage(14, 123));
	}
}
