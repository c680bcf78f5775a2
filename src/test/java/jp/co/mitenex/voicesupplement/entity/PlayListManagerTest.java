/*
 * Exercises PlayListManager's saved boxes, which are serialized lists of PlayList kept in one file
 * per volume id. A file in the older external-storage folder keeps being read and written there. A
 * file holding objects of another class reads as empty. Boxes saved under certain older volume ids
 * move to the next id, with their voice file names re-prefixed. The helpers write those files
 * directly, so a test can set up disk state before building a manager.
 */
package jp.co.mitenex.voicesupplement.entity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Common;

@RunWith(RobolectricTestRunner.class)
public class PlayListManagerTest {
	Context ctx;

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
		ctx = RuntimeEnvironment.getApplication();
	}

	/**
	 * Serializes data in the form the manager reads back. The parent folder is created first
	 * because FileOutputStream fails when it is missing.
	 */
	private static void write(File file, Object data) throws Exception {
		file.getParentFile().mkdirs();
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file))) {
			out.writeObject(data);
		}
	}

	/**
	 * ".pl-<volId>" is appended to the app path string as it stands, so volume 12 gives
	 * getAppPath(ctx) + ".pl-12".
	 */
	private File appFile(int volId) {
		return new File(Common.getAppPath(ctx) + ".pl-" + volId);
	}

	/** A box an older volume saved, holding two voices under that volume's file prefix. */
	private File oldBox(int oldVol, String... voices) throws Exception {
		// The cyan supplement colour set here is checked after the move, to show that the moved
		// box keeps it.
		PlayList pl = new PlayList(oldVol, 0, "Old " + oldVol, PlayListManager.LABEL_COLOR_YELLOW, PlayListManager.SUPPLE_COLOR_CYAN);
		pl.setVoices(voices);
		ArrayList<PlayList> list = new ArrayList<PlayList>();
		list.add(pl);
		write(appFile(oldVol), list);
		return appFile(oldVol);
	}

	@Test
	public void boxesAreKeptPerVolumeAndInTheOldFolderWhileItHasThem() throws Exception {
		PlayListManager v12 = new PlayListManager(ctx, 12);
		PlayList pl = v12.createPlayList();
		assertEquals(PlayListManager.LABEL_COLOR_BLUE, pl.getLabelColor());
		pl.setTitle("Twelve");
		v12.addPlayList(pl);
		assertTrue(new PlayListManager(ctx, 14).getPlayListArray().isEmpty());
		assertEquals("Twelve", new PlayListManager(ctx, 12).getPlayListArray().get(0).getTitle());
		assertEquals(PlayListManager.LABEL_COLOR_PINK, new PlayListManager(ctx, 11).createPlayList().getLabelColor());

		// an earlier version kept them in <external storage>/VoiceSupple/
		File old = new File(Environment.getExternalStorageDirectory(), "VoiceSupple/.pl-12");
		old.getParentFile().mkdirs();
		// Moving the file rather than copying it leaves only the old location for the next manager
		// to find.
		assertTrue(appFile(12).renameTo(old));
		PlayListManager fromOld = new PlayListManager(ctx, 12);
		assertEquals("Twelve", fromOld.getPlayListArray().get(0).getTitle());
		// Index 5 and index 1 both lie past the single box. The count reaches only 2 after one
		// add, so neither call changes the number of boxes.
		fromOld.deletePlayList(5);
		fromOld.editPlayList(1, fromOld.createPlayList());
		fromOld.addPlayList(fromOld.createPlayList());
		// While the old file exists, saves go to it, and no per-volume file is created again.
		assertFalse(appFile(12).exists());
		assertEquals(2, new PlayListManager(ctx, 12).getPlayListArray().size());
	}

	@Test
	public void dataOfOtherClassesIsRefused() throws Exception {
		ArrayList<Object> list = new ArrayList<Object>();
		list.add(new HashMap<String, String>());
		write(appFile(12), list);
		PlayListManager pm = new PlayListManager(ctx, 12);
		// The HashMap entry is dropped, and the next save replaces the file with one real box.
		assertTrue(pm.getPlayListArray().isEmpty());
		pm.addPlayList(pm.createPlayList());
		assertEquals(1, new PlayListManager(ctx, 12).getPlayListArray().size());
	}

	@Test
	public void anOldVolumesBoxesMoveToItsNewVolume() throws Exception {
		File old21 = oldBox(21, "21_005", null, "21_012", null, null, null, null, null, null, null);
		List<PlayList> v22 = new PlayListManager(ctx, 22).getPlayListArray();
		// Reading volume 22 removes volume 21's file instead of leaving a copy behind.
		assertFalse(old21.exists());
		assertEquals(1, v22.size());
		assertEquals("Old 21", v22.get(0).getTitle());
		assertEquals(22, v22.get(0).getVolumeId());
		assertEquals(PlayListManager.SUPPLE_COLOR_CYAN, v22.get(0).getSuppleColor());
		String[] voices = v22.get(0).getVoices();
		// Prefix 21 becomes 23, the prefix VoicesTest shows for HOKUTO voices; null slots stay
		// null.
		assertEquals("23_005", voices[0]);
		assertNull(voices[1]);
		assertEquals(Voices.Voice.HOKUTO5, Voices.getVoiceByFileName(voices[0]));
		assertEquals(Characters.Character.Hokuto.getId(), Voices.getVoiceByFileName(voices[2]).getCharaId());
		// written back under the new volume
		try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(appFile(22)))) {
			PlayList saved = (PlayList) ((List<?>) in.readObject()).get(0);
			assertEquals(22, saved.getVolumeId());
			assertEquals("23_012", saved.getVoices()[2]);
		}

		oldBox(24, "24_003", null, null, null, null, null, null, null, null, null);
		PlayList v25 = new PlayListManager(ctx, 25).getPlayListArray().get(0);
		assertEquals(25, v25.getVolumeId());
		assertEquals(Voices.Voice.TAKUMI3, Voices.getVoiceByFileName(v25.getVoices()[0]));
		assertFalse(appFile(24).exists());

		oldBox(26, "26_001", null, null, null, null, null, null, null, null, null);
		PlayList v27 = new PlayListManager(ctx, 27).getPlayListArray().get(0);
		assertEquals(27, v27.getVolumeId());
		assertEquals(Voices.Voice.KAEDE11, Voices.getVoiceByFileName(v27.getVoices()[0]));
		assertFalse(appFile(26).exists());
		// Volume 22's moved box is still there after the later moves have run.
		assertTrue(new PlayListManager(ctx, 22).getPlayListArray().get(0).getTitle().equals("Old 21"));
	}
}
