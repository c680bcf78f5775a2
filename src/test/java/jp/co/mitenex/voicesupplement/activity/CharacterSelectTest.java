/*
 * Checks that picking volume 12's character opens SuppleSelectActivity only after the character's
 * voice ends. The character can be picked by its tile on MainActivity or by the profile screen's
 * button. Either way the test checks that the character id is stored, its character_select voice
 * plays, and further taps are blocked while it plays. Each test installs volume 12 and selects it
 * first. The profile test also checks that the player reaches END both after the voice finishes
 * and when the activity is destroyed mid-voice.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaPlayer;

import java.io.File;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;

/** Job 5: character select and the profile lead to supplement select after the character's voice. */
@RunWith(RobolectricTestRunner.class)
public class CharacterSelectTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		app = RuntimeEnvironment.getApplication();
		// Writes volume 12's files and marks it downloaded, so the screens find the voice files.
		TestDevice.installVolume(app, 12);
		new Preference(app).setPackageId(12);
	}

	/** Volume 12's one character is Kouta (13); his voice is character_select_13.mp3 in vol12/. */
	private void assertPlays(MediaPlayer player) {
		// The file comes from the installed volume directory and follows writeVolume's volId + 1
		// naming: 12 + 1 = 13.
		File voice = new File(Common.getVolPath(app, 12), "character_select_13.mp3");
		assertTrue(voice.exists());
		// Compares the player's data source with this exact path, so playing a different file
		// fails the check.
		assertEquals(DataSource.toDataSource(voice.getPath()), shadowOf(player).getDataSource());
		assertTrue(player.isPlaying());
	}

	private static void assertOpensSupplementSelectWhenVoiceEnds(android.app.Activity activity) {
		// Nothing starts before the voice ends; SOUND_MS plus 50 ms of looper time lets the
		// completion run and start the next screen.
		assertNull(shadowOf(activity).getNextStartedActivity());
		TestDevice.pass(TestDevice.SOUND_MS + 50);
		Intent next = shadowOf(activity).getNextStartedActivity();
		assertEquals(SuppleSelectActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void characterTapPlaysVoiceThenOpensSupplementSelect() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.charaSelect1).performClick();

		// The tap stores the character id as well as starting the voice.
		assertEquals(13, new Preference(app).getCharaId());
		assertPlays(main.player);
		// a second tap while the voice plays is blocked
		assertFalse(main.findViewById(R.id.charaSelect1).isEnabled());
		assertFalse(main.findViewById(R.id.profileSelect1).isEnabled());
		assertOpensSupplementSelectWhenVoiceEnds(main);
	}

	@Test
	public void profileButtonOpensProfileWhoseButtonPlaysVoiceThenOpensSupplementSelect() {
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		main.findViewById(R.id.profileSelect1).performClick();

		assertEquals(13, new Preference(app).getCharaId());
		// The profile button opens ProfileActivity at once, without playing a voice.
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(ProfileActivity.class.getName(), next.getComponent().getClassName());

		ProfileActivity profile = Robolectric.buildActivity(ProfileActivity.class, next).setup().get();
		profile.findViewById(R.id.suppleBtn).performClick();
		// player is read after the click, so the player checked is the one playing this voice.
		MediaPlayer voice = profile.player;
		assertPlays(voice);
		assertFalse(profile.findViewById(R.id.suppleBtn).isEnabled());
		assertOpensSupplementSelectWhenVoiceEnds(profile);
		// The button is enabled again once the voice has ended.
		assertTrue(profile.findViewById(R.id.suppleBtn).isEnabled());
		// END is the state a released player reaches.
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());

		// leaving while the voice plays
		ActivityController<ProfileActivity> again = Robolectric.buildActivity(ProfileActivity.class, next).setup();
		again.get().findViewById(R.id.suppleBtn).performClick();
		voice = again.get().player;
		// pause, stop and destroy run while the voice plays, and the player must still reach END.
		again.pause().stop().destroy();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(voice).getState());
	}
}
