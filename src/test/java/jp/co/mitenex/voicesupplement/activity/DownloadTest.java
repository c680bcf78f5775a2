/*
 * Drives the volume download flow from the series select screen: tapping a cover, confirming, and
 * checking the alert the download ends with, the files it leaves and the downloaded flag kept in
 * Preference. setUp orders volume 12 through a launcher and then builds SeriesSelectActivity.
 * download() goes through the confirmation alert to the result alert, while run() starts a
 * DownloadAsyncTask directly and returns the alert it ends with. Failures are forced by changing
 * the server's apps key, free space, storage state, connectivity or the package contents, and most
 * of these are put back within the same test.
 */
package jp.co.mitenex.voicesupplement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

import jp.co.mitenex.android.voicesupplement3.R;
import jp.co.mitenex.voicesupplement.TestDevice;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.task.DownloadAsyncTask;
import jp.co.mitenex.voicesupplement.task.DownloadTaskHandler;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
	private SeriesSelectActivity activity;
	private Preference pref;

	@Before
	public void setUp() throws Exception {
		Screens.setUp();
		// The order "12" is saved before the series screen is built, which is why cover index 0 in
		// download() is volume 12.
		Screens.order(Robolectric.buildActivity(LauncherActivity.class).get(), "12");
		activity = Robolectric.buildActivity(SeriesSelectActivity.class).setup().get();
		// Read back after each download to check whether a volume is marked downloaded.
		pref = new Preference(activity);
	}

	/** Taps the volume 12 cover, answers yes and returns the alert that follows. */
	private AlertDialog download() {
		Screens.cover(activity, 0).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		// The confirmation's title and message are asserted before it is accepted, so a different
		// first alert fails here rather than in the caller.
		assertEquals(activity.getString(R.string.dl_dialog_title), Screens.title(ask));
		assertEquals(activity.getString(R.string.dl_dialog_message), shadowOf(ask).getMessage().toString());
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Handing over the confirmation lets nextAlert skip it and return the alert the download
		// ends with, whether success or error.
		return Screens.nextAlert(ask);
	}

	@Test
	public void coverDownloadsTheVolumeThenEnlargesWithTheTitleCall() {
		AlertDialog done = download();
		assertEquals("ダウンロード完了", Screens.title(done));
		assertTrue(pref.hasDownloaded(12));
		// The volume is unpacked under its volume path, and the zip fetched into the app path is
		// gone once unpacking is done.
		File vol = new File(Common.getVolPath(activity, 12));
		assertTrue(new File(vol, "check-vol12.mp3").isFile());
		assertTrue(new File(vol, "title_call_13.mp3").isFile());
		assertFalse(new File(Common.getAppPath(activity), "vol12.zip").exists());

		// The neutral button of the result alert starts the title call numbered 13 from the volume
		// directory, and the sound check button becomes visible.
		done.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestDevice.pass(1000);
		assertTrue(Screens.started(vol.getPath() + File.separator + "title_call_13.mp3"));
		assertTrue(activity.findViewById(R.id.soundCheckBtn).isShown());
	}

	@Test
	public void downloadErrorsShowTheirAlertAndMarkNothing() throws Exception {
		// With a different apps key on the test server the request is refused; the finally block
		// writes the real key back so a failed assertion cannot leave the bad key for later tests.
		TestDevice.write("apps_key.txt", "another-apps-key");
		AlertDialog refused;
		try {
			refused = download();
		} finally {
			TestDevice.write("apps_key.txt", Common.DOWNLOAD_APPS_KEY);
		}
		assertEquals("接続に失敗しました", Screens.title(refused));
		// a failure's button only closes the alert
		refused.getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
		TestDevice.pass(1000);
		// After the failure alert is closed, no overlay view remains on the screen.
		assertNull(activity.findViewById(R.id.overlay));

		// With zero free space the space alert appears, and its message quotes the size the volume
		// needs.
		TestDevice.setFreeSpace(0);
		AlertDialog noSpace = download();
		assertEquals("容量不足", Screens.title(noSpace));
		assertTrue(shadowOf(noSpace).getMessage().toString().contains("84MB"));
		TestDevice.setFreeSpace(100000);
		// Storage marked removed gives the SD card alert; the state is set back to mounted before
		// the next case.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		AlertDialog noStorage = download();
		assertEquals(activity.getString(R.string.sdcard_dialog_message), shadowOf(noStorage).getMessage().toString());
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Offline, the network alert is what follows the confirmation.
		TestDevice.setConnected(false);
		assertEquals(activity.getString(R.string.network_dialog_title), Screens.title(download()));

		// After all four failures neither the flag nor the volume directory exists, so no failed
		// attempt leaves anything that counts as downloaded.
		assertFalse(pref.hasDownloaded(12));
		assertFalse(new File(Common.getVolPath(activity, 12)).exists());
	}

	/** Runs a download task and returns the alert it ends with. */
	private static AlertDialog run(DownloadAsyncTask task) {
		// The latest alert is captured before execute so the one the task shows can be told apart
		// from any already on screen.
		AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
		task.execute();
		return Screens.nextAlert(before);
	}

	@Test
	public void aPackageThatWillNotUnpackIsAnExtractFailure() throws Exception {
		// Five parts, vol17_0 to vol17_4, are written on the test server with text that is not zip
		// data, so the fetch goes through but unpacking cannot.
		for (int n = 0; n < 5; n++) {
			TestDevice.write("download/vol17_" + n, "not a zip " + n);
		}
		try {
			assertEquals("展開失敗", Screens.title(run(new DownloadAsyncTask(activity, Volumes.Volume.Volume17))));
		} finally {
			for (int n = 0; n < 5; n++) {
				// The parts are removed in finally so other tests do not download them.
				Files.delete(new File(TestDevice.serverData(), "download/vol17_" + n).toPath());
			}
		}
		// After the extract failure no flag, zip or unpacked directory is left.
		assertFalse(pref.hasDownloaded(17));
		assertFalse(new File(Common.getAppPath(activity), "vol17.zip").exists());
		assertFalse(new File(Common.getAppPath(activity), "vol17").exists());
	}

	@Test
	public void fullExternalStorageDownloadsToInternal() {
		// External storage is registered with zero free and zero available blocks, so the volume
		// is written under the internal files directory and getVolPath reports that path.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, 0, 0);
		assertEquals("ダウンロード完了", Screens.title(run(new DownloadAsyncTask(activity, Volumes.Volume.Volume14))));
		assertTrue(pref.hasDownloaded(14));
		assertFalse(new File(Common.getAppPath(activity), "vol14").exists());
		assertEquals(activity.getFilesDir().getPath() + "/vol14/", Common.getVolPath(activity, 14));
		assertTrue(new File(Common.getVolPath(activity, 14), "check-vol14.mp3").isFile());
	}

	@Test
	public void serialAuthDownloadReportsToItsHandlerWithoutAlert() throws Exception {
		// A one-element array lets the anonymous handler store which callback fired; waitFor polls
		// until it is set.
		String[] result = new String[1];
		DownloadTaskHandler handler = new DownloadTaskHandler() {
			@Override
			public void onDownloadCompleted(String response) {
				result[0] = "completed " + response;
			}

			@Override
			public void onDownloadFailed(String response) {
				result[0] = "failed " + response;
			}
		};
		Supplements.Supplement special = Supplements.Supplement.TakumiSpecial;
		TestDevice.write("apps_key.txt", "another-apps-key");
		try {
			// With a supplement and a handler the task reports to the handler: the refused request
			// gives RESPONCE_NOT_OK, and the latest dialog is still the progress dialog, so no
			// alert was shown.
			new DownloadAsyncTask(activity, Volumes.Volume.Volume14, special, handler).execute();
			assertTrue(TestDevice.waitFor(() -> result[0] != null));
		} finally {
			TestDevice.write("apps_key.txt", Common.DOWNLOAD_APPS_KEY);
		}
		assertEquals("failed RESPONCE_NOT_OK", result[0]);
		assertTrue(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
		result[0] = null;
		new DownloadAsyncTask(activity, Volumes.Volume.Volume14, special, handler).execute();
		assertTrue(TestDevice.waitFor(() -> result[0] != null));
		assertEquals("completed COMPLETE", result[0]);
		// not a subpackage: the whole volume is marked
		assertTrue(pref.hasDownloaded(14));
		assertTrue(new File(Common.getVolPath(activity, 14), "check-vol14.mp3").isFile());
		// The progress dialog is no longer showing once the task has completed.
		AlertDialog last = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(last instanceof ProgressDialog);
		assertFalse(last.isShowing());
	}
}
