/*
 * Tests the play list screen for one medicine box: tapping a voice, auto play in order or
 * shuffled, the error for an empty list, and edit mode's drag to reorder and delete. Each test
 * stores a box with BoxScreens.box, and open() builds the medicine box and taps its first row to
 * reach the play list, so each open reads the box back from storage and shows whether a change was
 * saved. Dragging is done by sending raw touch events at row centres of the SortableListView.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashSet;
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
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Voices;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class PlayListActivityTest {
	Context ctx;
	List<Voices.Voice> voices;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		Characters.Character chara = BoxScreens.volume12(ctx);
		// The volume's voices in a fixed order; in these tests voice i shows the text "Kouta
		// voice" followed by i + 1.
		voices = BoxScreens.voices(chara);
	}

	/** The first box's play list, opened from the medicine box. */
	private PlayListActivity open() {
		MedicineBoxActivity box = Robolectric.buildActivity(MedicineBoxActivity.class).setup().get();
		// Letting time pass lays out the list so its first row exists as a child.
		TestDevice.pass(0);
		((android.widget.ListView) box.findViewById(R.id.listView)).getChildAt(0).findViewById(R.id.plLabelImage).performClick();
		return BoxScreens.follow(box, PlayListActivity.class).get();
	}

	private List<String> texts(PlayListActivity pl) {
		List<String> out = new ArrayList<String>();
		for (int i = 0; i < pl.listView.getChildCount(); i++) {
			out.add(((TextView) pl.listView.getChildAt(i).findViewById(R.id.voiceText)).getText().toString());
		}
		return out;
	}

	/**
	 * Builds the expected row texts from voice numbers, so kouta(2, 3, 1, 4) means the first four
	 * voices with the first moved to third place.
	 */
	private static List<String> kouta(int... nos) {
		List<String> out = new ArrayList<String>();
		for (int no : nos) {
			out.add("Kouta voice " + no);
		}
		return out;
	}

	@SuppressWarnings("unchecked")
	private static List<Voices.Voice> played(Intent intent) {
		assertEquals(PlayVoiceActivity.class.getName(), intent.getComponent().getClassName());
		// The player receives the voices as a serializable list under VOICES.
		return (List<Voices.Voice>) intent.getSerializableExtra("VOICES");
	}

	@Test
	public void aVoicePlaysAndAutoPlayInOrderAndShuffled() throws Exception {
		BoxScreens.box(ctx, "Ten", voices.subList(0, 10));
		PlayListActivity pl = open();
		// The title format is filled with the box name, the number of voices and the limit of ten.
		assertEquals(String.format(ctx.getString(R.string.playListTitleFmt), "Ten", 10, 10),
				((TextView) pl.findViewById(R.id.plTitle)).getText().toString());

		// Tapping one row plays a list holding only that voice.
		pl.listView.performItemClick(pl.listView.getChildAt(3), 3, 3);
		assertEquals(voices.subList(3, 4), played(shadowOf(pl).getNextStartedActivity()));

		pl.findViewById(R.id.autoPlayBtn).performClick();
		assertEquals(View.VISIBLE, pl.autoPlayView.getVisibility());
		// Play in order sends all ten voices in box order, and the menu hides after a second.
		Screens.withText(pl.autoPlayView, "Play in order").performClick();
		assertEquals(voices.subList(0, 10), played(shadowOf(pl).getNextStartedActivity()));
		TestDevice.pass(1000);
		assertEquals(View.INVISIBLE, pl.autoPlayView.getVisibility());

		pl.findViewById(R.id.autoPlayBtn).performClick();
		Screens.withText(pl.autoPlayView, "Play at random").performClick();
		List<Voices.Voice> shuffled = played(shadowOf(pl).getNextStartedActivity());
		// Shuffled play keeps the same ten voices in another order; an unchanged order would come
		// up once in 10! = 3,628,800 shuffles.
		assertEquals(new HashSet<Voices.Voice>(voices.subList(0, 10)), new HashSet<Voices.Voice>(shuffled));
		assertNotEquals(voices.subList(0, 10), shuffled);
		// the box keeps its order
		assertEquals(voices.subList(0, 10), open().voiceList);
	}

	@Test
	public void anEmptyListShowsTheError() throws Exception {
		// With no voices, auto play shows the empty message instead of the menu.
		BoxScreens.box(ctx, "Empty", voices.subList(0, 0));
		PlayListActivity pl = open();
		pl.findViewById(R.id.autoPlayBtn).performClick();
		AlertDialog alert = (AlertDialog) ShadowAlertDialog.getLatestDialog();
		assertEquals(ctx.getString(R.string.dialogEmptyMessage), shadowOf(alert).getMessage().toString());
		assertEquals(View.INVISIBLE, pl.autoPlayView.getVisibility());
	}

	private void touch(SortableListView list, int action, float y) {
		long now = SystemClock.uptimeMillis();
		// Each event is sent at the list's horizontal centre and then recycled, with a pass so the
		// list can respond before the next event.
		MotionEvent ev = MotionEvent.obtain(now, now, action, list.getWidth() / 2f, y, 0);
		list.dispatchTouchEvent(ev);
		ev.recycle();
		TestDevice.pass(0);
	}

	private float middle(SortableListView list, int index) {
		View row = list.getChildAt(index);
		// The vertical centre of a row, so each move lands inside the intended row.
		return (row.getTop() + row.getBottom()) / 2f;
	}

	@Test
	public void editModeDragsToReorderAndDeletes() throws Exception {
		BoxScreens.box(ctx, "Four", voices.subList(0, 4));
		PlayListActivity pl = open();
		pl.findViewById(R.id.editBtn).performClick();
		TestDevice.pass(0);
		assertEquals("Done", ((TextView) pl.findViewById(R.id.editBtn)).getText().toString());
		assertFalse(pl.findViewById(R.id.autoPlayBtn).isEnabled());
		assertEquals(View.VISIBLE, pl.listView.getChildAt(0).findViewById(R.id.draggableIcon).getVisibility());

		// drag the first row onto the third
		SortableListView list = pl.listView;
		float y0 = middle(list, 0), y1 = middle(list, 1), y2 = middle(list, 2);
		touch(list, MotionEvent.ACTION_DOWN, y0);
		// The first move goes 2 pixels past the touch slop, which starts the drag and hides the
		// dragged row.
		touch(list, MotionEvent.ACTION_MOVE, y0 + ViewConfiguration.get(ctx).getScaledTouchSlop() + 2);
		assertEquals(View.INVISIBLE, list.getChildAt(0).getVisibility());
		touch(list, MotionEvent.ACTION_MOVE, y1);
		touch(list, MotionEvent.ACTION_MOVE, y2);
		touch(list, MotionEvent.ACTION_UP, y2);
		// Row 0 (voice 1) is carried over voices 2 and 3 and dropped on row 2, giving 2, 3, 1, 4,
		// and the row is visible again.
		assertEquals(kouta(2, 3, 1, 4), texts(pl));
		assertEquals(View.VISIBLE, list.getChildAt(2).getVisibility());

		// Reopening shows the new order was saved.
		pl = open();
		assertEquals(kouta(2, 3, 1, 4), texts(pl));

		pl.findViewById(R.id.editBtn).performClick();
		TestDevice.pass(0);
		// Deleting row 1 (voice 3) from 2, 3, 1, 4 leaves 2, 1, 4, and the title count drops to 3
		// of 10.
		pl.listView.getChildAt(1).findViewById(R.id.deleteIcon).performClick();
		TestDevice.pass(0);
		assertEquals(kouta(2, 1, 4), texts(pl));
		assertTrue(((TextView) pl.findViewById(R.id.plTitle)).getText().toString().endsWith("3/10"));
		assertEquals(kouta(2, 1, 4), texts(open()));
	}
}
