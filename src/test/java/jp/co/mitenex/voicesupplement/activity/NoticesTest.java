/*
 * Covers what the series select and splash screens show or send besides content: the feedback mail
 * button, an update prompt only when the server reports a higher version, marking a pushed message
 * as read from a local broadcast, and an announcement shown once. Server answers come from files
 * written with TestDevice, and each test that changes one writes the default back in a finally
 * block so other tests see it unchanged.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;
import android.widget.Button;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;

@RunWith(RobolectricTestRunner.class)
public class NoticesTest {

	@Before
	public void setUp() throws Exception {
		TestDevice.setUp();
	}

	/** The series select as the splash starts it. */
	private static SeriesSelectActivity seriesSelect() {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SeriesSelectActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		return Robolectric.buildActivity(SeriesSelectActivity.class, intent).setup().get();
	}

	@Test
	public void feedbackButtonOpensMail() {
		SeriesSelectActivity series = seriesSelect();
		FrameLayout frame = (FrameLayout) series.findViewById(R.id.FrameLayout1);
		Button feedback = null;
		// The feedback button is taken as a Button child of the frame; if there were several, the
		// last would be used, and its text is checked next.
		for (int i = 0; i < frame.getChildCount(); i++) {
			if (frame.getChildAt(i) instanceof Button) {
				feedback = (Button) frame.getChildAt(i);
			}
		}
		assertEquals(series.getString(R.string.send_feedback), feedback.getText().toString());
		feedback.performClick();
		Intent mail = shadowOf(series).getNextStartedActivity();
		// The mail is sent with ACTION_SENDTO to a mailto address, with a CC list and a subject
		// built from the app name.
		assertEquals(Intent.ACTION_SENDTO, mail.getAction());
		assertEquals("mailto:feedback@maker.example", mail.getDataString());
		assertEquals(Arrays.asList("helpdesk@partner.example"), Arrays.asList(mail.getStringArrayExtra(Intent.EXTRA_CC)));
		assertEquals("Feedback: " + series.getString(R.string.app_name) + " 1.0", mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	/** The shown dialogs with the given title or message. */
	private static List<AlertDialog> dialogs(String text) {
		List<AlertDialog> found = new ArrayList<AlertDialog>();
		// getShownDialogs holds dialogs from every screen built in the test, and String.valueOf
		// turns a missing title or message into "null" instead of throwing.
		for (Dialog d : ShadowAlertDialog.getShownDialogs()) {
			if (d instanceof AlertDialog && (text.equals(String.valueOf(shadowOf((AlertDialog) d).getTitle()))
					|| text.equals(String.valueOf(shadowOf((AlertDialog) d).getMessage())))) {
				found.add((AlertDialog) d);
			}
		}
		return found;
	}

	@Test
	public void updatePromptOnlyWhenServerVersionIsNewer() throws Exception {
		// the version check runs at once, so its answer is in when the screen has settled
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// With version.txt at its default no update prompt is shown.
		seriesSelect();
		TestDevice.pass(50);
		assertTrue(dialogs("アップデート").isEmpty());

		// A server version of 99 triggers the prompt; its positive button opens the store page for
		// the app's package.
		TestDevice.write("version.txt", "99");
		try {
			SeriesSelectActivity series = seriesSelect();
			TestDevice.pass(50);
			AlertDialog prompt = dialogs("アップデート").get(0);
			prompt.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			TestDevice.pass(10);
			Intent store = shadowOf(series).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, store.getAction());
			assertEquals("market://details?id=jp.co.mitenex.android.voicesupplement3", store.getDataString());
		} finally {
			TestDevice.write("version.txt", "1");
		}
	}

	@Test
	public void pushMessageIdIsMarkedRead() {
		ActivityController<LauncherActivity> launcher = Robolectric.buildActivity(LauncherActivity.class).setup();
		LocalBroadcastManager broadcasts = LocalBroadcastManager.getInstance(launcher.get());
		// A local broadcast carrying a message id makes the splash mark that id read.
		broadcasts.sendBroadcast(new Intent(LauncherActivity.onLaunchFromMessage).putExtra("id", "msg-7"));
		TestDevice.pass(10);
		assertEquals(Collections.singletonList("msg-7"), KonectNotificationsAPI.getReadIds());

		// gone with the splash
		launcher.pause().stop().destroy();
		// The splash is destroyed, so this second id is not recorded and the read list still holds
		// only the first.
		broadcasts.sendBroadcast(new Intent(LauncherActivity.onLaunchFromMessage).putExtra("id", "msg-8"));
		TestDevice.pass(10);
		assertEquals(Collections.singletonList("msg-7"), KonectNotificationsAPI.getReadIds());
	}

	@Test
	public void announcementShowsOnce() {
		String announce = RuntimeEnvironment.getApplication().getString(R.string.announce);
		seriesSelect();
		assertTrue(dialogs(announce).get(0).isShowing());

		// The second series screen does not show it again, and the count covers dialogs from both
		// screens, so the first showing must be remembered beyond the first activity.
		seriesSelect();
		assertEquals(1, dialogs(announce).size());
	}
}
