/*
 * Tests Supplement.canPlay and getRandomVoice. canPlay reads, through the application, the
 * download, purchase, review and serial flags that these tests write with Preference.
 */
package jp.co.mitenex.voicesupplement.entity;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters.Character;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;

/** canPlay's gates and the random voice pick. */
@RunWith(RobolectricTestRunner.class)
public class SupplementsTest {
	private final Application app = RuntimeEnvironment.getApplication();
	/**
	 * What this Preference writes lands in the app's storage that canPlay reads, so each step
	 * below changes the next answer.
	 */
	private final Preference pref = new Preference(app);

	@Test
	public void downloadAndPurchaseGates() {
		// volume 11 is bundled
		assertTrue(Supplement.ChihiroBlack.canPlay(app, Character.Chihiro));
		// KoutaWhite is locked until volume 12 is downloaded. Downloading unlocks White but not
		// Purple, which also needs its own SKU.
		assertFalse(Supplement.KoutaWhite.canPlay(app, Character.Kouta));
		pref.download(12);
		assertTrue(Supplement.KoutaWhite.canPlay(app, Character.Kouta));
		assertFalse(Supplement.KoutaPurple.canPlay(app, Character.Kouta));
		// Buying a different SKU of the same character leaves Purple locked.
		pref.purchase(Supplements.SKU_KOUTA_CYAN);
		assertFalse(Supplement.KoutaPurple.canPlay(app, Character.Kouta));
		pref.purchase(Supplements.SKU_KOUTA_PURPLE);
		assertTrue(Supplement.KoutaPurple.canPlay(app, Character.Kouta));
	}

	@Test
	public void reviewAndSerialGates() {
		pref.download(Character.Takumi.getVolId());
		assertTrue(Supplement.TakumiBlack.canPlay(app, Character.Takumi));
		// TakumiOribe11 waits on the review flag, and TakumiSpecial waits on a serial validated
		// for its own supplement id.
		assertFalse(Supplement.TakumiOribe11.canPlay(app, Character.Takumi));
		assertFalse(Supplement.TakumiSpecial.canPlay(app, Character.Takumi));
		pref.setReview(true);
		assertTrue(Supplement.TakumiOribe11.canPlay(app, Character.Takumi));
		// Validating another supplement's id does not count for TakumiSpecial.
		pref.markValidated(Supplement.RyousukeSpecial.getId());
		assertFalse(Supplement.TakumiSpecial.canPlay(app, Character.Takumi));
		pref.markValidated(Supplement.TakumiSpecial.getId());
		assertTrue(Supplement.TakumiSpecial.canPlay(app, Character.Takumi));
	}

	@Test
	public void randomVoiceIsTheSupplementsAndNeverTheLastOneAgain() {
		List<Voices.Voice> own = Supplement.KoutaWhite.getVoices(Character.Kouta);
		Voices.Voice last = null;
		// Fifty draws are made. Because last starts as null, the first draw always passes; after
		// that, no draw may repeat the one before it. This needs KoutaWhite to hold at least two
		// voices for Kouta.
		for (int i = 0; i < 50; i++) {
			Voices.Voice v = Supplement.KoutaWhite.getRandomVoice(app, Character.Kouta);
			assertTrue(own.contains(v));
			assertNotEquals(last, v);
			last = v;
		}
	}
}
