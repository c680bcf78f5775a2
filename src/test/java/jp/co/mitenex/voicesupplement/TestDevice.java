/*
 * Prepares the test JVM to look like a phone: a StandInServer serving a temporary directory of
 * sample files, mounted storage with free blocks, a connected Wi-Fi network, and media players
 * that prepare and finish. serverData starts the server once and sets the voicesupplement.server
 * system property to its base URL, so it has to run before the app reads that setting. setUp calls
 * it, then resets the SDK and store objects. writeSample builds each listed volume's files, zips
 * them and cuts the zip into numbered parts under download. waitFor and pass advance the main
 * looper so background results and delayed posts land.
 */
package jp.co.mitenex.voicesupplement;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowStatFs;

import com.unicon_ltd.konect.sdk.KonectNotificationsAPI;

import it.partytrack.sdk.Track;

import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Characters;
import jp.co.mitenex.voicesupplement.entity.Voices;
import jp.co.mitenex.voicesupplement.entity.Volumes;
import jp.co.mitenex.voicesupplement.iab.StandInStore;
import jp.co.mitenex.voicesupplement.stub.StandInServer;

import net.adcrops.sdk.AdcController;

/**
 * The host's part: the stand-in server on loopback with a sample volume, and the device
 * (mounted storage, free space, a connected network, media that prepares and finishes).
 */
public final class TestDevice {
	/**
	 * Length in ms that every media source reports; tests wait this long, plus some slack, for a
	 * sound to finish.
	 */
	public static final int SOUND_MS = 300;
	/** Part counts DownloadAsyncTask asks for. */
	private static final int[][] PARTS = { { 12, 7 }, { 14, 5 } };
	/**
	 * Both stay set for the life of the JVM, so later setUp calls reuse the same server and
	 * directory. Files added through write change what it serves.
	 */
	private static StandInServer server;
	private static File data;

	private TestDevice() {
	}

	/** Starts the server once per JVM and points the app's setting at it. */
	public static synchronized File serverData() throws IOException {
		// synchronized keeps two callers from creating two servers.
		if (server == null) {
			data = Files.createTempDirectory("standin").toFile();
			writeSample(data);
			server = new StandInServer();
			server.start(data);
			System.setProperty("voicesupplement.server", server.getBaseUrl());
		}
		return data;
	}

	public static void write(String name, String text) throws IOException {
		File f = new File(serverData(), name);
		// Makes parent directories, so a name such as "a/b.json" works.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
	}

	/** Sets the device up as a phone with storage, space, network and media would be, with fresh stand-ins. */
	public static void setUp() throws IOException {
		serverData();
		AdcController.reset();
		Track.reset();
		KonectNotificationsAPI.reset();
		StandInStore.APPMART.reset();
		StandInStore.GOOGLE_PLAY.reset();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// 100000 free blocks out of 100000 in total, so the storage is entirely free.
		setFreeSpace(100000);
		setConnected(true);
		// Every data source reports SOUND_MS as its duration and 0 as its preparation delay.
		ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(SOUND_MS, 0));
	}

	/** Free blocks of 4 KiB on external and internal storage. */
	public static void setFreeSpace(int blocks) {
		// Registers the same numbers for both paths, so internal and external space checks agree.
		ShadowStatFs.registerStats(Environment.getExternalStorageDirectory(), 100000, blocks, blocks);
		ShadowStatFs.registerStats(Environment.getDataDirectory(), 100000, blocks, blocks);
	}

	public static void setConnected(boolean connected) {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = ShadowNetworkInfo.newInstance(
				connected ? NetworkInfo.DetailedState.CONNECTED : NetworkInfo.DetailedState.DISCONNECTED,
				ConnectivityManager.TYPE_WIFI, 0, true,
				connected ? NetworkInfo.State.CONNECTED : NetworkInfo.State.DISCONNECTED);
		shadowOf(cm).setActiveNetworkInfo(info);
	}

	/** Runs the main looper, letting background work land, until the condition holds (10 s at most). */
	public static boolean waitFor(BooleanSupplier condition) {
		// Uses a wall-clock deadline. Each pass idles the looper, checks the condition, then
		// sleeps 20 ms so background threads can post. An interrupt gives up with false.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.getAsBoolean()) {
				return true;
			}
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				return false;
			}
		}
		return false;
	}

	/** Lets time pass on the main looper (delayed posts, sounds finishing). */
	public static void pass(long ms) {
		// idleFor advances the main looper's clock, so posts delayed by up to ms run without real
		// waiting.
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(ms));
	}

	/** Puts a volume's sample files where a finished download leaves them, and marks it downloaded. */
	public static void installVolume(Context context, int volId) throws IOException {
		// Uses the same vol<id> layout that writeSample zips, so an installed volume and a
		// downloaded one look alike.
		File dir = new File(Common.getAppPath(context), "vol" + volId);
		writeVolume(dir, volId);
		new jp.co.mitenex.voicesupplement.common.Preference(context).download(volId);
	}

	private static void writeSample(File dir) throws IOException {
		File cover = new File(dir, "cover/link.png");
		cover.getParentFile().mkdirs();
		// Copies a drawable from the source tree as the link cover; the path is relative to the
		// working directory.
		Files.copy(new File("src/main/res/drawable/v11top.png").toPath(), cover.toPath());
		// Three entries: two of type 0 with android_url "12" and "11", and one of type 1 whose
		// image path starts with a {server} marker.
		Files.write(new File(dir, "top_order.json").toPath(), ("[{\"no\":0,\"type\":0,\"image\":\"\",\"android_url\":\"12\"},"
				+ "{\"no\":1,\"type\":0,\"image\":\"\",\"android_url\":\"11\"},"
				+ "{\"no\":2,\"type\":1,\"image\":\"{server}cover/link.png\",\"android_url\":\"http://example.invalid/\"}]")
				.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "apps_key.txt").toPath(), Common.DOWNLOAD_APPS_KEY.getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "version.txt").toPath(), "1".getBytes(StandardCharsets.UTF_8));
		Files.write(new File(dir, "serials.txt").toPath(), new byte[0]);
		// Each pair is a volume id and a part count: volume 12 becomes vol12_0 to vol12_6, and
		// volume 14 becomes vol14_0 to vol14_4.
		for (int[] p : PARTS) {
			// sample/ is a scratch area inside the served directory, and each volume's vol.zip
			// overwrites the previous one.
			File tmp = new File(dir, "sample");
			writeVolume(new File(tmp, "vol" + p[0]), p[0]);
			File zip = new File(tmp, "vol.zip");
			try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip))) {
				// Entry names are prefixed with vol<id>/, so unzipping recreates the directory
				// installVolume writes.
				for (File f : new File(tmp, "vol" + p[0]).listFiles()) {
					out.putNextEntry(new ZipEntry("vol" + p[0] + "/" + f.getName()));
					out.write(Files.readAllBytes(f.toPath()));
				}
			}
			cut(zip, new File(dir, "download"), "vol" + p[0] + "_", p[1]);
		}
	}

	/** Placeholder sounds named as the app reads them, and a .dat zip per voice. */
	private static void writeVolume(File dir, int volId) throws IOException {
		dir.mkdirs();
		byte[] sound = "sound".getBytes(StandardCharsets.US_ASCII);
		// Every sound file gets the same short bytes; the duration comes from the MediaInfo set in
		// setUp, not from the content.
		Files.write(new File(dir, "check-vol" + volId + ".mp3").toPath(), sound);
		Files.write(new File(dir, "cm-vol" + volId + ".mp3").toPath(), sound);
		// Example: volume 12 also gets character_select_13.mp3.
		Files.write(new File(dir, "character_select_" + (volId + 1) + ".mp3").toPath(), sound);
		for (Characters.Character c : Volumes.getVolume(volId).getCharacters()) {
			for (String name : new String[] { "title_call_%d.mp3", "title_call_%d_1.mp3", "title_call_%d_2.mp3",
					"title_call_%d_3.mp3", "character_select_%d.mp3", "character_select_%d_1.mp3",
					"character_select_%d_2.mp3", "character_select_%d_3.mp3" }) {
				Files.write(new File(dir, String.format(name, c.getId())).toPath(), sound);
			}
			for (Voices.Voice v : Voices.Voice.values()) {
				if (v.getCharaId() != c.getId()) {
					continue;
				}
				String stem = v.voiceFileName();
				// Each voice of the character gets <stem>.dat, a zip holding one entry,
				// <stem>.mp3.
				try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(new File(dir, stem + ".dat")))) {
					out.putNextEntry(new ZipEntry(stem + ".mp3"));
					out.write(sound);
				}
			}
		}
	}

	private static void cut(File zip, File dir, String prefix, int count) throws IOException {
		dir.mkdirs();
		byte[] all = Files.readAllBytes(zip.toPath());
		// Ceiling division: 1000 bytes in 7 parts gives size 143, so parts 0 to 5 hold 143 bytes
		// and part 6 holds 142.
		int size = (all.length + count - 1) / count;
		for (int n = 0; n < count; n++) {
			// min keeps from and to inside the array when the data runs out. Example: 10 bytes in
			// 7 parts gives size 2, so parts 5 and 6 are written empty.
			int from = Math.min(all.length, n * size);
			int to = Math.min(all.length, from + size);
			try (FileOutputStream out = new FileOutputStream(new File(dir, prefix + n))) {
				out.write(all, from, to - from);
			}
		}
	}
}
