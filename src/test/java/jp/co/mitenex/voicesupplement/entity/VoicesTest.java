package jp.co.mitenex.voicesupplement.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import jp.co.mitenex.voicesupplement.entity.Voices.Voice;

/** Voice file names (the .dat stems in a volume folder) and their reverse. */
@RunWith(RobolectricTestRunner.class)
public class VoicesTest {
	@Test
	public void fileNamesUseRemappedPrefixesAndReadBack() {
		assertEquals("12_007", Voice.Chihiro7.voiceFileName());
		assertEquals("23_005", Voice.HOKUTO5.voiceFileName());
		assertEquals("26_112", Voice.TAKUMI112.voiceFileName());
		assertEquals("28_016", Voice.KAEDE82.voiceFileName());
		assertSame(Voice.HOKUTO5, Voices.getVoiceByFileName("23_005"));
		assertSame(Voice.TAKUMI112, Voices.getVoiceByFileName("26_112"));
		assertSame(Voice.KAEDE82, Voices.getVoiceByFileName("28_016"));
		// the table's own id still finds the voice
		assertSame(Voice.TAKUMI5, Voices.getVoiceByFileName("14_005"));
		// an unknown name falls back to the first voice
		assertSame(Voice.Chihiro1, Voices.getVoiceByFileName("12_999"));
	}

	@Test
	public void everyVoiceReadsBackFromItsFileName() {
		for (Voice v : Voice.values()) {
			assertSame(v.name(), v, Voices.getVoiceByFileName(v.voiceFileName()));
		}
	}
}
