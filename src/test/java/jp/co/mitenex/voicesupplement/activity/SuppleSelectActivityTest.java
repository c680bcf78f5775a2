/*
 * Opens SuppleSelectActivity on volume 12 prepared by BoxScreens.volume12 and gathers every
 * BgDimButton under the supplement button layout, picking each by the Supplement in its tag.
 * Dimming is detected by drawing a button natively over white and comparing its centre pixel with
 * that of its bare background. Clicks are then checked through the started intent and the
 * supplement id saved in Preference.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Supplements.Supplement;
import jp.co.mitenex.voicesupplement.widget.BgDimButton;

/** Job 6: supplement select opens the player for a playable supplement, the store for a locked one. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class SuppleSelectActivityTest {
	private Application app;

	@Before
	public void setUp() throws Exception {
		app = RuntimeEnvironment.getApplication();
		BoxScreens.volume12(app);
	}

	@Test
	public void playableOpensPlayerAndLockedIsDimmedAndOpensStore() {
		SuppleSelectActivity select = Robolectric.buildActivity(SuppleSelectActivity.class).setup().get();
		List<BgDimButton> buttons = new ArrayList<>();
		// Six buttons in all: one free, five sold.
		find(select.findViewById(R.id.suppleBtnLayout), buttons);
		// Kouta's six supplements: white is free, the five others are sold
		assertEquals(6, buttons.size());
		BgDimButton white = button(buttons, Supplement.KoutaWhite);
		BgDimButton purple = button(buttons, Supplement.KoutaPurple);
		// The free button draws nothing over its background, so the centres match; the locked
		// one's centre differs because it is dimmed.
		assertEquals(center(white, false), center(white, true));
		assertNotEquals(center(purple, false), center(purple, true));

		purple.performClick();
		Intent next = shadowOf(select).getNextStartedActivity();
		assertEquals(StoreActivity.class.getName(), next.getComponent().getClassName());
		// A locked click opens the store and leaves the saved supplement id at 0.
		assertEquals(0, new Preference(app).getSuppleId());

		white.performClick();
		next = shadowOf(select).getNextStartedActivity();
		assertEquals(PlayVoiceActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(Supplement.KoutaWhite.getId(), new Preference(app).getSuppleId());
	}

	/**
	 * Depth-first; the children of a BgDimButton are not searched.
	 */
	private static void find(View view, List<BgDimButton> out) {
		if (view instanceof BgDimButton) {
			out.add((BgDimButton) view);
		} else if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), out);
			}
		}
	}

	private static BgDimButton button(List<BgDimButton> buttons, Supplement sup) {
		for (BgDimButton b : buttons) {
			// Identity comparison with the Supplement constant held in the tag.
			if (b.getTag() == sup) {
				return b;
			}
		}
		throw new AssertionError("no button for " + sup);
	}

	/** The centre pixel of the button as drawn on screen, or of its background alone, over white. */
	private static int center(BgDimButton button, boolean onScreen) {
		// Needs the button laid out with a non-zero size, since a bitmap of width or height 0
		// cannot be created.
		Bitmap bitmap = Bitmap.createBitmap(button.getWidth(), button.getHeight(), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		if (onScreen) {
			button.draw(canvas);
		} else {
			// The background is given the full button size so it covers the same pixels the button
			// draws.
			button.getBackground().setBounds(0, 0, button.getWidth(), button.getHeight());
			button.getBackground().draw(canvas);
		}
		// For a 200 by 100 button this reads pixel (100, 50).
		return bitmap.getPixel(button.getWidth() / 2, button.getHeight() / 2);
	}
}
