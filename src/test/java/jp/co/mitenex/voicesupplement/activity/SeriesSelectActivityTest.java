/*
 * Drives SeriesSelectActivity under Robolectric through the Screens helpers: each test saves
 * today's cover order as the splash would, builds the activity fresh, lets device time run, then
 * turns pages, clicks covers and buttons and checks the views, the started intents and the media
 * players. Screens.players is shared static state, so open clears it between writing the order and
 * building the screen, and later counts cover only this screen's players. Timing rests on
 * TestDevice.pass, called after each action that animates or plays sound.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Volumes;

@RunWith(RobolectricTestRunner.class)
public class SeriesSelectActivityTest {
	/**
	 * Replaced by every open call, so a test that opens twice works on the second instance from
	 * then on.
	 */
	private SeriesSelectActivity activity;

	@Before
	public void setUp() throws Exception {
		// Resets the device and starts recording each media player created, which Screens.started
		// later searches.
		Screens.setUp();
	}

	private SeriesSelectActivity open(String... volIds) throws Exception {
		// The LauncherActivity is built only as a context for writing the order preference and
		// cached covers; it is never set up.
		Screens.order(Robolectric.buildActivity(LauncherActivity.class).get(), volIds);
		// Drops players made before the series screen exists, so the count of two in the sound
		// test holds only this screen's players.
		Screens.players.clear();
		activity = Robolectric.buildActivity(SeriesSelectActivity.class).setup().get();
		// Lets posted layout and loading work run before any test reads the pager.
		TestDevice.pass(100);
		return activity;
	}

	/** The native graphics of the start: a linked cover is decoded from its cached file. */
	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void onePagePerEntryTurnedByArrowsAndSwipe() throws Exception {
		Preference pref = new Preference(Robolectric.buildActivity(LauncherActivity.class).get());
		Characters.Character kouta = Volumes.Volume.Volume12.getCharacters().get(0);
		// One voice of volume 12 marked played before opening, so the first page's progress line
		// reads 1/135.
		pref.play(kouta.getSupplements().get(0).getVoices(kouta).get(0));
		open("12", "11", "http://example.invalid/");
		HorizontalPager pager = Screens.pager(activity);
		assertEquals(3, pager.getChildCount());
		assertEquals(activity.getString(R.string.v12_package_title) + "\n" + activity.getString(R.string.v12_package_cast)
				+ "\n" + activity.getString(R.string.progress) + "1/135", Screens.text(activity, 0));
		// Hidden on page 0; it turns visible once the pager moves off the first page.
		assertEquals(View.INVISIBLE, Screens.arrow(activity, 0).getVisibility());

		Screens.arrow(activity, 2).performClick();
		assertEquals(1, pager.getCurrentScreen());
		assertTrue(Screens.text(activity, 1).startsWith(activity.getString(R.string.v11_package_title) + "\n"));
		assertEquals(View.VISIBLE, Screens.arrow(activity, 0).getVisibility());
		Screens.arrow(activity, 2).performClick();
		assertEquals(2, pager.getCurrentScreen());
		// Under native graphics the linked entry's cover is decoded from the file order copied
		// into the cover cache, so a drawable here shows that cache was read.
		assertNotNull(((ImageView) Screens.cover(activity, 2)).getDrawable());
		assertEquals(View.INVISIBLE, Screens.arrow(activity, 2).getVisibility());
		Screens.cover(activity, 2).performClick();
		// A linked cover opens its URL instead of starting the volume flow.
		assertEquals("http://example.invalid/", shadowOf(activity).getNextStartedActivity().getDataString());
		Screens.arrow(activity, 0).performClick();
		assertEquals(1, pager.getCurrentScreen());

		// A drag from 80% to 20% of the width goes forward one page; the two opposite drags then
		// step back from page 2 to 0.
		swipe(pager, 0.8f, 0.2f);
		assertEquals(2, pager.getCurrentScreen());
		swipe(pager, 0.2f, 0.8f);
		swipe(pager, 0.2f, 0.8f);
		assertEquals(0, pager.getCurrentScreen());
		assertEquals(View.INVISIBLE, Screens.arrow(activity, 0).getVisibility());
		assertEquals(View.VISIBLE, Screens.arrow(activity, 2).getVisibility());
	}

	/** An ad entry gets no page: the pages after it show and pop up their own covers. */
	@Test
	public void adEntryHasNoPage() throws Exception {
		open("12", "ad", "11");
		HorizontalPager pager = Screens.pager(activity);
		// The ad entry between the two volumes gets no page, leaving two.
		assertEquals(2, pager.getChildCount());
		Screens.arrow(activity, 2).performClick();
		assertEquals(1, pager.getCurrentScreen());
		assertTrue(Screens.text(activity, 1).startsWith(activity.getString(R.string.v11_package_title) + "\n"));
		assertEquals(View.INVISIBLE, Screens.arrow(activity, 2).getVisibility());
		Screens.cover(activity, 1).performClick();
		// The page text hides at once on a cover click; after 250 ms the overlay with the CM
		// button for volume 11 exists.
		assertEquals(View.INVISIBLE, Screens.child(activity, 1, "@TEXT#").getVisibility());
		TestDevice.pass(250);
		assertNotNull(activity.findViewById(R.id.soundCmBtn));
	}

	@Test
	public void withoutNetworkTheBundledListIsShown() throws Exception {
		TestDevice.setConnected(false);
		open("12");
		// Without a network the saved order is ignored and the bundled list of 11 volumes is
		// shown, volume 11 first.
		assertEquals(11, Screens.pager(activity).getChildCount());
		assertTrue(Screens.text(activity, 0).startsWith(activity.getString(R.string.v11_package_title) + "\n"));
	}

	@Test
	public void checkVoiceLeadsToCharacterSelectAndSkipAtOnce() throws Exception {
		TestDevice.installVolume(Robolectric.buildActivity(LauncherActivity.class).get(), 12);
		open("12");
		Screens.cover(activity, 0).performClick();
		// The overlay stays hidden while the cover zooms and the title call plays; after 1000 ms
		// it is visible.
		assertEquals(View.INVISIBLE, activity.findViewById(R.id.overlay).getVisibility());
		TestDevice.pass(1000);
		String vol = Common.getVolPath(activity, 12);
		assertTrue(Screens.started(vol + "title_call_13.mp3"));
		// Volume 12 gets no CM button, unlike 11 and 24.
		assertNull(activity.findViewById(R.id.soundCmBtn));
		assertEquals(View.VISIBLE, activity.findViewById(R.id.overlay).getVisibility());
		activity.findViewById(R.id.soundCheckBtn).performClick();
		assertTrue(Screens.started(vol + "check-vol12.mp3"));
		// The check button stays disabled and nothing starts until SOUND_MS passes; only then is
		// MainActivity started.
		assertFalse(activity.findViewById(R.id.soundCheckBtn).isEnabled());
		assertNull(shadowOf(activity).getNextStartedActivity());
		TestDevice.pass(TestDevice.SOUND_MS);
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		// Exactly the title call and the check sound were played, and both players are released on
		// leaving.
		assertEquals(2, Screens.players.size());
		for (MediaPlayer p : Screens.players) {
			assertEquals(ShadowMediaPlayer.State.END, shadowOf(p).getState());
		}

		open("12");
		Screens.cover(activity, 0).performClick();
		TestDevice.pass(250);
		// The Skip button has no id, so it is found by its text; it starts MainActivity without
		// waiting for any sound.
		Screens.withText(activity.findViewById(R.id.overlay), "Skip").performClick();
		assertEquals(MainActivity.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void cmButtonForVolumes11And24() throws Exception {
		TestDevice.installVolume(Robolectric.buildActivity(LauncherActivity.class).get(), 24);
		for (String volId : new String[] { "11", "24" }) {
			open(volId);
			Screens.cover(activity, 0).performClick();
			TestDevice.pass(250);
			View cm = activity.findViewById(R.id.soundCmBtn);
			assertNotNull(volId, cm);
			cm.performClick();
			// Both volumes play the same CM file, taken from volume 11's path.
			assertTrue(Screens.started(Common.getVolPath(activity, 11) + "cm-vol11.mp3"));
			assertFalse(cm.isEnabled());
			assertFalse(activity.findViewById(R.id.soundCheckBtn).isEnabled());
			TestDevice.pass(TestDevice.SOUND_MS);
			// Once the CM ends both buttons are enabled again and, unlike the check button,
			// nothing is started.
			assertTrue(cm.isEnabled());
			assertTrue(activity.findViewById(R.id.soundCheckBtn).isEnabled());
			assertNull(shadowOf(activity).getNextStartedActivity());
		}
	}

	/** A quick drag across the pager, from and to fractions of its width. */
	private static void swipe(View pager, float from, float to) {
		long t = SystemClock.uptimeMillis();
		float y = pager.getHeight() / 2f;
		int w = pager.getWidth();
		// One down, four moves 10 ms apart at evenly spaced points, and an up at 50 ms, all at
		// mid-height; for a 480-pixel pager from 0.8 to 0.2 the x values are 384, 312, 240, 168,
		// 96, 96.
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, w * from, y, 0));
		for (int i = 1; i <= 4; i++) {
			pager.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE,
					w * (from + (to - from) * i / 4), y, 0));
		}
		pager.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, w * to, y, 0));
		// Gives the pager time to settle on its new page before the caller reads getCurrentScreen.
		TestDevice.pass(500);
	}
}
