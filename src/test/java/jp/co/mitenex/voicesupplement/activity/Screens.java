package jp.co.mitenex.voicesupplement.activity;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.media.MediaPlayer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Preference;

/** What the series select tests look at: pages, covers, dialogs and the sounds playing. */
final class Screens {
	static final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

	private Screens() {
	}

	/** The device, the stand-ins' state and a record of every media player made. */
	static void setUp() throws Exception {
		TestDevice.setUp();
		players.clear();
		ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
	}

	/** The key LauncherActivity saves today's cover order under. */
	static String today() {
		Calendar cal = Calendar.getInstance();
		return cal.get(Calendar.YEAR) + "/" + (cal.get(Calendar.MONTH) + 1) + "/" + cal.get(Calendar.DAY_OF_MONTH);
	}

	/**
	 * Saves today's order as the splash would: a package entry per volume id, and a linked
	 * (type 1) entry with its cover cached for each URL, and an ad (type 3) entry for "ad".
	 */
	static void order(Activity context, String... volIds) throws IOException {
		StringBuilder json = new StringBuilder("[");
		for (int i = 0; i < volIds.length; i++) {
			boolean link = volIds[i].startsWith("http");
			if (link) {
				File cover = new File(context.getApplicationInfo().dataDir, "COVER_TEMP/@COVER#" + i + ".jpg");
				cover.getParentFile().mkdirs();
				Files.copy(new File("src/main/res/drawable/v11top.png").toPath(), cover.toPath(),
						StandardCopyOption.REPLACE_EXISTING);
			}
			json.append(i == 0 ? "" : ",").append("{\"no\":").append(i).append(",\"type\":").append(link ? 1 : "ad".equals(volIds[i]) ? 3 : 0)
					.append(",\"image\":\"\",\"android_url\":\"").append(volIds[i]).append("\"}");
		}
		new Preference(context).setTopOrdered(today(), json.append("]").toString());
	}

	static HorizontalPager pager(Activity a) {
		return (HorizontalPager) ((FrameLayout) a.findViewById(R.id.FrameLayout1)).getChildAt(0);
	}

	/** The left (0) or right (2) arrow. */
	static View arrow(Activity a, int side) {
		FrameLayout frame = a.findViewById(R.id.FrameLayout1);
		return ((ViewGroup) frame.getChildAt(frame.getChildCount() - 1)).getChildAt(side);
	}

	static View child(Activity a, int page, String tag) {
		ViewGroup layout = (ViewGroup) pager(a).getChildAt(page);
		for (int i = 0; i < layout.getChildCount(); i++) {
			if (tag.equals(layout.getChildAt(i).getTag())) {
				return layout.getChildAt(i);
			}
		}
		return null;
	}

	static String text(Activity a, int page) {
		return ((TextView) child(a, page, "@TEXT#")).getText().toString();
	}

	static View cover(Activity a, int page) {
		return child(a, page, "@COVER#");
	}

	/** The first view under root showing this text (buttons the layout binds without an id). */
	static View withText(View root, String text) {
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = withText(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Waits for an alert (not a progress dialog) shown after the given one. */
	static AlertDialog nextAlert(AlertDialog before) {
		TestDevice.waitFor(() -> {
			AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
			return d != before && !(d instanceof ProgressDialog);
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != before && !(d instanceof ProgressDialog) ? d : null;
	}

	static String title(AlertDialog d) {
		return String.valueOf(shadowOf(d).getTitle());
	}

	/**
	 * Whether a player of this file has been started (playing or played through: animation
	 * frames move Robolectric's clock, so the title call ends with the cover's zoom).
	 */
	static boolean started(String path) {
		for (MediaPlayer p : players) {
			if (DataSource.toDataSource(path).equals(shadowOf(p).getDataSource())
					&& (p.isPlaying() || shadowOf(p).getState() == ShadowMediaPlayer.State.PLAYBACK_COMPLETED)) {
				return true;
			}
		}
		return false;
	}
}
