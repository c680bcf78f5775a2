package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.PlayList;
import jp.co.mitenex.voicesupplement.entity.PlayListManager;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/** Shared steps of the album, medicine box, play list, supplement select and player tests: volume 12 chosen as the series select leaves it. */
final class BoxScreens {
	static final int VOL = 12;

	private BoxScreens() {
	}

	/** Volume 12 downloaded and chosen with its first character; returns that character. */
	static Characters.Character volume12(Context context) throws Exception {
		Screens.setUp();
		TestDevice.installVolume(context, VOL);
		Characters.Character chara = Volumes.getVolume(VOL).getCharacters().get(0);
		Preference pref = new Preference(context);
		pref.setPackageId(VOL);
		pref.setCharaId(chara.getId());
		return chara;
	}

	/** The character's voices in the album's order. */
	static List<Voices.Voice> voices(Characters.Character chara) {
		List<Voices.Voice> all = new ArrayList<Voices.Voice>();
		for (Supplements.Supplement s : chara.getSupplements()) {
			all.addAll(s.getVoices(chara));
		}
		return all;
	}

	/** A box made and filled as the edit view and the album's add view do. */
	static void box(Context context, String title, List<Voices.Voice> voices) {
		PlayListManager pm = new PlayListManager(context, VOL);
		PlayList pl = pm.createPlayList();
		pl.setTitle(title);
		pm.addPlayList(pl);
		for (Voices.Voice v : voices) {
			pm.addVoice(pm.getPlayListArray().size() - 1, v);
		}
	}

	/** Starts the activity that the screen's last started intent names. */
	static <T extends Activity> ActivityController<T> follow(Activity from, Class<T> expected) {
		Intent next = shadowOf(from).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		ActivityController<T> c = Robolectric.buildActivity(expected, next).setup();
		TestDevice.pass(0);
		return c;
	}
}
