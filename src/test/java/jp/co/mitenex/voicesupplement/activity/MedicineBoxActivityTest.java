/*
 * Exercises the medicine box list opened from the album: adding boxes through the inline editor,
 * changing one in edit mode, deleting one, the limit of six boxes and opening a box's play list.
 * Each check on the screen is paired with a read through PlayListManager for volume
 * BoxScreens.VOL, so what the list shows and what is stored must agree. The helpers read rows by
 * position from the ListView and save through the editor's OK button, then let time pass so
 * delayed work finishes before the next check.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class MedicineBoxActivityTest {
	Context ctx;
	Characters.Character chara;

	@Before
	public void setUp() throws Exception {
		ctx = RuntimeEnvironment.getApplication();
		chara = BoxScreens.volume12(ctx);
	}

	/** The medicine box as the album's right segment opens it. */
	private MedicineBoxActivity open() {
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		album.findViewById(R.id.seg_right).performClick();
		// follow returns the activity the album started from its right segment.
		return BoxScreens.follow(album, MedicineBoxActivity.class).get();
	}

	private View row(MedicineBoxActivity box, int index) {
		// getChildAt counts laid-out rows, which matches list positions while the list is not
		// scrolled.
		return ((ListView) box.findViewById(R.id.listView)).getChildAt(index);
	}

	private String title(MedicineBoxActivity box, int index) {
		return ((TextView) row(box, index).findViewById(R.id.plTitleText)).getText().toString();
	}

	private void save(MedicineBoxActivity box, String title) {
		// Text is set straight on the editor's field, then OK saves; the 1000 ms pass lets the
		// editor close before the caller checks it.
		box.editText.setText(title);
		Screens.withText(box.editView, "OK").performClick();
		TestDevice.pass(1000);
	}

	@Test
	public void addEditAndDeleteBoxes() throws Exception {
		MedicineBoxActivity box = open();
		// A fresh volume starts with no boxes.
		assertEquals(0, ((ListView) box.findViewById(R.id.listView)).getChildCount());

		box.findViewById(R.id.addBtn).performClick();
		assertEquals(View.VISIBLE, box.editView.getVisibility());
		box.findViewById(R.id.labelColor2).performClick();
		box.findViewById(R.id.suppleGold).performClick();
		// An empty title is saved as "Play list"; the second label colour is stored as green and
		// the gold supplement as gold.
		save(box, "");
		assertEquals(View.INVISIBLE, box.editView.getVisibility());
		assertEquals("Play list", title(box, 0));
		// The count reads zero voices out of the box's limit of ten.
		assertEquals("0/10", ((TextView) row(box, 0).findViewById(R.id.plCountText)).getText().toString());
		PlayList saved = new PlayListManager(ctx, BoxScreens.VOL).getPlayListArray().get(0);
		assertEquals("Play list", saved.getTitle());
		assertEquals(PlayListManager.LABEL_COLOR_GREEN, saved.getLabelColor());
		assertEquals(PlayListManager.SUPPLE_COLOR_GOLD, saved.getSuppleColor());

		box.findViewById(R.id.addBtn).performClick();
		save(box, "Night");
		// The new box is appended as the second row.
		assertEquals("Night", title(box, 1));

		// edit mode: a label opens the editor with the box's values, the delete buttons show
		box.findViewById(R.id.editBtn).performClick();
		TestDevice.pass(0);
		assertEquals("Done", ((TextView) box.findViewById(R.id.editBtn)).getText().toString());
		// Adding is disabled while edit mode is on.
		assertFalse(box.findViewById(R.id.addBtn).isEnabled());
		assertEquals(View.VISIBLE, row(box, 0).findViewById(R.id.deleteBtn).getVisibility());
		// In edit mode the label opens the editor filled with that box's title, and the colour
		// images carry the enum values as their tags.
		row(box, 0).findViewById(R.id.plLabelImage).performClick();
		assertEquals("Play list", box.editText.getText().toString());
		assertEquals(PlayListManager.LabelColor.Green, box.labelImage.getTag());
		assertEquals(PlayListManager.SuppleColor.Gold, box.suppleImage.getTag());
		save(box, "Day");
		assertEquals("Day", title(box, 0));

		// Deleting the second row leaves the first box with its edited title and its original
		// label colour.
		row(box, 1).findViewById(R.id.deleteBtn).performClick();
		TestDevice.pass(0);
		List<PlayList> kept = new PlayListManager(ctx, BoxScreens.VOL).getPlayListArray();
		assertEquals(1, kept.size());
		assertEquals("Day", kept.get(0).getTitle());
		assertEquals(PlayListManager.LABEL_COLOR_GREEN, kept.get(0).getLabelColor());
		assertEquals(1, ((ListView) box.findViewById(R.id.listView)).getChildCount());
	}

	@Test
	public void noMoreThanSixAndABoxOpensItsPlayList() throws Exception {
		MedicineBoxActivity box = open();
		for (int i = 0; i < 6; i++) {
			// The add button stays visible until the sixth box exists, then hides.
			assertEquals(View.VISIBLE, box.findViewById(R.id.addBtn).getVisibility());
			box.findViewById(R.id.addBtn).performClick();
			save(box, "Box " + i);
		}
		assertEquals(View.INVISIBLE, box.findViewById(R.id.addBtn).getVisibility());
		assertEquals(6, new PlayListManager(ctx, BoxScreens.VOL).getPlayListArray().size());

		row(box, 4).findViewById(R.id.plLabelImage).performClick();
		PlayListActivity list = BoxScreens.follow(box, PlayListActivity.class).get();
		// The box's position is passed to the play list as the PLAYLIST extra, and its title
		// starts with the box's name.
		assertEquals(4, list.getIntent().getIntExtra("PLAYLIST", -1));
		assertTrue(((TextView) list.findViewById(R.id.plTitle)).getText().toString().startsWith("Box 4"));

		// reopened, the limit holds
		box = open();
		assertEquals(View.INVISIBLE, box.findViewById(R.id.addBtn).getVisibility());
	}
}
