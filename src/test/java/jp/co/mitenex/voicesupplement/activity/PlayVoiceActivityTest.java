/*
 * Tests the voice player in two modes: intake, where the intake button plays a random voice of the
 * chosen supplement, and list mode fed through the VOICES extra, which plays the voices in turn
 * and then closes. Checks follow a clip through its life: its .dat archive is unpacked to an mp3
 * in the app path, the face changes to the voice's face, the voice is marked heard, and text shows
 * in the default locale but not in Japanese; SOUND_MS after the start the mp3 is deleted, and
 * after a further WAIT_MS the screen is ready again. The screen field keeps the last intake
 * controller so leavingAndComingBack can pause and resume it.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Voices.Voice;

/** Job 7: the player's intake button and the voice list. */
@RunWith(RobolectricTestRunner.class)
public class PlayVoiceActivityTest {
	/**
	 * The pause after a clip ends before the intake button returns or the next voice in a list
	 * starts.
	 */
	private static final int WAIT_MS = 1500;
	private Application app;
	private ActivityController<PlayVoiceActivity> screen;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BoxScreens.volume12(app);
	}

	private static int face(PlayVoiceActivity player) {
		// The face is compared by the resource id the image's drawable was created from.
		return shadowOf(((ImageView) player.findViewById(R.id.faceImage)).getDrawable()).getCreatedFromResId();
	}

	/** Chooses Kouta's white supplement as supplement select saves it, opens the player and takes it. */
	private Voice intake(PlayVoiceActivity[] out) {
		// The supplement is stored as supplement select would store it, before the player is built
		// and reads it.
		new Preference(app).setSuppleId(Supplement.KoutaWhite.getId());
		screen = Robolectric.buildActivity(PlayVoiceActivity.class).setup();
		PlayVoiceActivity player = screen.get();
		out[0] = player;
		assertEquals(Characters.Character.Kouta.getFaceResrcId(Characters.Face.Normal), face(player));
		player.findViewById(R.id.intakeBtn).performClick();

		// The voice that played is found by matching the stored last voice id against the white
		// supplement's voices; a miss fails the test.
		int no = new Preference(app).getLastVoiceId();
		for (Voice v : Voices.getVoices(Supplement.KoutaWhite.getId(), 13)) {
			if (v.getNo() == no) {
				return v;
			}
		}
		throw new AssertionError("played voice " + no + " is not one of Kouta's white supplement");
	}

	@Test
	public void intakePlaysRandomVoiceChangesFaceMarksHeardAndShowsText() {
		PlayVoiceActivity[] out = new PlayVoiceActivity[1];
		Voice voice = intake(out);
		PlayVoiceActivity player = out[0];
		View intake = player.findViewById(R.id.intakeBtn);
		File mp3 = new File(Common.getAppPath(app), voice.voiceFileName() + ".mp3");

		// During playback the mp3 unpacked from the voice's archive exists, and the intake button
		// is hidden.
		assertTrue("unpacked from " + voice.voiceFileName() + ".dat", mp3.exists());
		assertEquals(View.INVISIBLE, intake.getVisibility());
		assertEquals(Characters.Character.Kouta.getFaceResrcId(voice.getFace()), face(player));
		assertTrue(new Preference(app).hasPlayed(voice));
		TextView text = player.findViewById(R.id.voiceText);
		assertEquals("Kouta voice " + voice.getNo(), text.getText().toString());
		assertTrue(text.isShown());

		// 50 ms past SOUND_MS the clip has ended: its mp3 is deleted and the first media player is
		// in the END state.
		TestDevice.pass(TestDevice.SOUND_MS + 50);
		assertFalse(mp3.exists());
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Screens.players.get(0)).getState());
		// WAIT_MS later the button is back and enabled, the text hidden and the face normal.
		TestDevice.pass(WAIT_MS);
		assertEquals(View.VISIBLE, intake.getVisibility());
		assertTrue(intake.isEnabled());
		assertFalse(text.isShown());
		assertEquals(Characters.Character.Kouta.getFaceResrcId(Characters.Face.Normal), face(player));
	}

	@Test
	@Config(qualifiers = "ja-rJP")
	public void intakeInJapaneseLocaleShowsNoText() {
		PlayVoiceActivity[] out = new PlayVoiceActivity[1];
		Voice voice = intake(out);
		assertTrue(new Preference(app).hasPlayed(voice));
		assertFalse(out[0].findViewById(R.id.voiceText).isShown());
	}

	private ActivityController<PlayVoiceActivity> playList() {
		Intent intent = new Intent(app, PlayVoiceActivity.class);
		intent.putExtra("VOICES", new ArrayList<>(Arrays.asList(Voice.KOUTA2, Voice.KOUTA3)));
		return Robolectric.buildActivity(PlayVoiceActivity.class, intent).setup();
	}

	@Test
	public void voiceListPlaysInTurnAndCloses() {
		PlayVoiceActivity player = playList().get();
		Preference pref = new Preference(app);
		assertEquals(View.INVISIBLE, player.findViewById(R.id.intakeBtn).getVisibility());

		// After 2000 ms only the first voice has played; each further SOUND_MS + WAIT_MS moves one
		// voice on, and after the second the player finishes.
		TestDevice.pass(2000);
		assertTrue(pref.hasPlayed(Voice.KOUTA2));
		assertFalse(pref.hasPlayed(Voice.KOUTA3));
		assertEquals(Characters.Character.Kouta.getFaceResrcId(Voice.KOUTA2.getFace()), face(player));

		TestDevice.pass(TestDevice.SOUND_MS + WAIT_MS);
		assertTrue(pref.hasPlayed(Voice.KOUTA3));
		assertEquals(Characters.Character.Kouta.getFaceResrcId(Voice.KOUTA3.getFace()), face(player));
		assertFalse(player.isFinishing());

		TestDevice.pass(TestDevice.SOUND_MS + WAIT_MS);
		assertTrue(player.isFinishing());
	}

	@Test
	public void voiceListGoesOnPastAMissingArchive() {
		// With KOUTA2's archive deleted it is never marked heard, and KOUTA3 follows WAIT_MS later
		// without waiting for a clip.
		new File(Common.getVolPath(app, BoxScreens.VOL), Voice.KOUTA2.voiceFileName() + ".dat").delete();
		PlayVoiceActivity player = playList().get();
		Preference pref = new Preference(app);
		TestDevice.pass(2000);
		assertFalse(pref.hasPlayed(Voice.KOUTA2));
		TestDevice.pass(WAIT_MS);
		assertTrue(pref.hasPlayed(Voice.KOUTA3));
		TestDevice.pass(TestDevice.SOUND_MS + WAIT_MS);
		assertTrue(player.isFinishing());
	}

	/** Leaving stops the clip and what was pending; coming back carries on as after a clip. */
	@Test
	public void leavingAndComingBack() {
		ActivityController<PlayVoiceActivity> list = playList();
		Preference pref = new Preference(app);
		// Stopped for the whole span the first voice would take, nothing plays; once resumed,
		// KOUTA2 plays after WAIT_MS as if a clip had just ended.
		list.pause().stop();
		TestDevice.pass(2000 + TestDevice.SOUND_MS + WAIT_MS);
		assertFalse(pref.hasPlayed(Voice.KOUTA2));
		list.restart().resume();
		TestDevice.pass(WAIT_MS);
		assertTrue(pref.hasPlayed(Voice.KOUTA2));

		PlayVoiceActivity[] out = new PlayVoiceActivity[1];
		intake(out);
		View intake = out[0].findViewById(R.id.intakeBtn);
		// Stopping the intake screen ends the newest media player, and after resuming the intake
		// button returns WAIT_MS later.
		screen.pause().stop();
		assertEquals(ShadowMediaPlayer.State.END, shadowOf(Screens.players.get(Screens.players.size() - 1)).getState());
		screen.restart().resume();
		TestDevice.pass(WAIT_MS);
		assertEquals(View.VISIBLE, intake.getVisibility());
	}
}
