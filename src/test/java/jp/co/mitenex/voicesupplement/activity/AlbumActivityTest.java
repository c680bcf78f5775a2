/*
 * Checks the album screen for volume 12's first character: which voices show as heard, tapping one
 * to play it, and long-pressing one to put it in a medicine box. Each test starts from
 * BoxScreens.volume12 and records plays or boxes in the app's stores. It then builds AlbumActivity
 * and advances the main looper before looking at views. The box tests go through the dialogs and
 * the edit and add views, then read the saved lists back through PlayListManager.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Voices;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AlbumActivityTest {
	/**
	 * Set in setUp: the application, volume 12's first character, and that character's voices in
	 * album order.
	 */
	Context ctx;
	Characters.Character chara;
	List<Voices.Voice> voices;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		chara = BoxScreens.volume12(ctx);
		voices = BoxScreens.voices(chara);
	}

	private String text(ListView list, int position, int id) {
		// getChildAt counts from the first visible row, so the adapter position is shifted by
		// getFirstVisiblePosition.
		return ((TextView) list.getChildAt(position - list.getFirstVisiblePosition()).findViewById(id)).getText().toString();
	}

	private void longPress(AlbumActivity album, int position) {
		ListView list = album.findViewById(R.id.listView);
		// Calls the listener directly, with the position also used as the id. The child index
		// equals the position only while row 0 is the first visible row.
		list.getOnItemLongClickListener().onItemLongClick(list, list.getChildAt(position), position, position);
		// pass(0) runs what the long press posted, such as showing a dialog.
		TestDevice.pass(0);
	}

	/** Picks a box's label in the add view, then OK. */
	private void addTo(AlbumActivity album, int box) {
		ListView boxes = album.voiceAddView.findViewById(R.id.plListView);
		// Tapping the label image selects the box before OK.
		boxes.getChildAt(box).findViewById(R.id.plLabelImage).performClick();
		Screens.withText(album.voiceAddView, "OK").performClick();
		// Gives posted work up to 1000 ms of looper time.
		TestDevice.pass(1000);
	}

	@Test
	public void heardVoicesShowTextCountAndPlay() throws Exception {
		Preference pref = new Preference(ctx);
		// Voices 1 and 4 are heard, so the title counts 2 of voices.size(), and each voice n sits
		// at row n + 1 because of the header.
		pref.play(voices.get(1));
		pref.play(voices.get(4));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		TestDevice.pass(0);

		assertEquals(String.format(ctx.getString(R.string.albumTitleFmt), ctx.getString(chara.getNameResrc()), 2, voices.size()),
				((TextView) album.findViewById(R.id.albumTitle)).getText().toString());
		ListView list = album.findViewById(R.id.listView);
		// position 0 is the header
		assertEquals(ctx.getString(R.string.notPlayed), text(list, 1, R.id.voiceText));
		assertEquals("Kouta voice 2", text(list, 2, R.id.voiceText));
		assertEquals("Kouta voice 5", text(list, 5, R.id.voiceText));
		assertEquals(ctx.getString(chara.getNameResrc()), text(list, 2, R.id.charaName));
		// Unheard rows are disabled, so only heard voices take clicks.
		assertFalse(list.getAdapter().isEnabled(1));
		assertTrue(list.getAdapter().isEnabled(2));

		// Row 2 is voices.get(1), so the player receives a one-voice list.
		list.performItemClick(list.getChildAt(2), 2, 2);
		PlayVoiceActivity player = BoxScreens.follow(album, PlayVoiceActivity.class).get();
		assertEquals(Arrays.asList(voices.get(1)), player.getIntent().getSerializableExtra("VOICES"));
		// 2000 ms covers the player's start; after that, SOUND_MS plus 1600 ms lets the voice end
		// and the player finish.
		TestDevice.pass(2000);
		assertEquals("Kouta voice 2", ((TextView) player.findViewById(R.id.voiceText)).getText().toString());
		assertFalse(player.isFinishing());
		TestDevice.pass(TestDevice.SOUND_MS + 1600);
		assertTrue(player.isFinishing());
	}

	@Test
	public void longPressWithoutBoxCreatesOneAndAddsTheVoice() throws Exception {
		// Voice 2 sits at row 3; no box exists yet, so the long press first asks to create one.
		new Preference(ctx).play(voices.get(2));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		TestDevice.pass(0);
		longPress(album, 3);

		AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(ctx.getString(R.string.medicine_box_not_exists), shadowOf(dialog).getMessage().toString());
		// The positive button opens the edit view for naming the new box.
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		TestDevice.pass(0);
		assertEquals(View.VISIBLE, album.editView.getVisibility());
		album.editText.setText("Morning");
		// Confirming the name saves the box and switches to the add view.
		Screens.withText(album.editView, "OK").performClick();
		TestDevice.pass(1000);

		assertEquals(View.INVISIBLE, album.editView.getVisibility());
		assertEquals(View.VISIBLE, album.voiceAddView.getVisibility());
		ListView boxes = album.voiceAddView.findViewById(R.id.plListView);
		assertEquals(1, boxes.getChildCount());
		assertEquals("Morning", ((TextView) boxes.getChildAt(0).findViewById(R.id.plTitleText)).getText().toString());
		addTo(album, 0);

		assertEquals(View.INVISIBLE, album.voiceAddView.getVisibility());
		PlayList saved = new PlayListManager(ctx, BoxScreens.VOL).getPlayListArray().get(0);
		assertEquals("Morning", saved.getTitle());
		// Voices holds file names with null for empty slots: slot 0 holds the voice and slot 1 is
		// still empty.
		assertEquals(voices.get(2).voiceFileName(), saved.getVoices()[0]);
		assertEquals(null, saved.getVoices()[1]);
	}

	@Test
	public void fullBoxShowsTheAlertAndAnotherBoxTakesTheVoice() throws Exception {
		// The first box gets 10 voices, which the add view shows as 10/10; the second gets one.
		BoxScreens.box(ctx, "Full", voices.subList(10, 20));
		BoxScreens.box(ctx, "Free", voices.subList(20, 21));
		new Preference(ctx).play(voices.get(0));
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		TestDevice.pass(0);
		// Row 1 is voices.get(0).
		longPress(album, 1);
		assertEquals(View.VISIBLE, album.voiceAddView.getVisibility());
		ListView boxes = album.voiceAddView.findViewById(R.id.plListView);
		assertEquals("10/10", ((TextView) boxes.getChildAt(0).findViewById(R.id.plCountText)).getText().toString());

		// Adding to the full box shows dialogFullMessage and leaves the add view open.
		addTo(album, 0);
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(ctx.getString(R.string.dialogFullMessage), shadowOf(alert).getMessage().toString());
		assertEquals(View.VISIBLE, album.voiceAddView.getVisibility());

		// After the alert is dismissed, the second box takes the voice in slot 1, after its
		// existing voice, while the full box keeps its 10 voices unchanged.
		alert.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		addTo(album, 1);
		assertEquals(View.INVISIBLE, album.voiceAddView.getVisibility());
		List<PlayList> saved = new PlayListManager(ctx, BoxScreens.VOL).getPlayListArray();
		List<String> full = new ArrayList<String>();
		for (Voices.Voice v : voices.subList(10, 20)) {
			full.add(v.voiceFileName());
		}
		assertArrayEquals(full.toArray(), saved.get(0).getVoices());
		assertEquals(voices.get(0).voiceFileName(), saved.get(1).getVoices()[1]);
	}
}
