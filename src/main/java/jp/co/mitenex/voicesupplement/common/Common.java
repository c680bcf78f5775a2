package jp.co.mitenex.voicesupplement.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Properties;

import jp.co.mitenex.android.voicesupplement3.BuildConfig;
import jp.co.mitenex.android.voicesupplement3.R;

import net.lingala.zip4j.ZipFile;
import net.lingala.zip4j.exception.ZipException;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * アプリ共通の定数とユーティリティ。
 */
public class Common {
	private static final String TAG = "VoiceSupplement";

	/**
	 * サーバーのベースURL。
	 * The maker's server can't be had; runs and tests point this JVM property at the stand-in
	 * server in stubs/ on this machine.
	 */
	public static final String SERVER_BASE_URL = System.getProperty("voicesupplement.server", "http://localhost:8080/");
	public static final String DOWNLOAD_BASE_URL = SERVER_BASE_URL + "download/";
	public static final String DOWNLOAD_APPS_KEY = "YOUR_DOWNLOAD_APPS_KEY";

	// お知らせ表示済みフラグ（Preferenceと同じファイルに保存）
	private static final String PREF_KEY = "AppPreference";
	private static final String KEY_ANNOUNCE_SHOWN = "announceShown";

	/********************************************************************
	 * ログ
	 ********************************************************************/
	public static void DLog(String msg) {
		DLog(TAG, msg);
	}

	public static void DLog(String tag, String msg) {
		if (BuildConfig.DEBUG) {
			Log.d(tag, String.valueOf(msg));
		}
	}

	public static void trackingGAScreen(Activity activity, String screenName) {
		DLog("trackingGAScreen", screenName);
	}

	/********************************************************************
	 * 画面
	 ********************************************************************/
	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getScreenHeight(Context context) {
		return context.getResources().getDisplayMetrics().heightPixels;
	}

	/**
	 * Callers pass the size in dip and lay the result out as pixels, so the value is scaled by
	 * the display density: 25 on an xhdpi screen gives 50.
	 */
	public static int dip2px(Context context, float value) {
		float density = context.getResources().getDisplayMetrics().density;
		return (int) (value * density + 0.5f);
	}

	/**
	 * お知らせを一度だけダイアログで表示する。
	 */
	public static void showAnnouce(Activity activity) {
		SharedPreferences pref = activity.getSharedPreferences(PREF_KEY, Context.MODE_PRIVATE);
		if (pref.getBoolean(KEY_ANNOUNCE_SHOWN, false)) {
			return;
		}
		new AlertDialog.Builder(activity)
				.setMessage(R.string.announce)
				.setPositiveButton(R.string.close, null)
				.show();
		pref.edit().putBoolean(KEY_ANNOUNCE_SHOWN, true).commit();
	}

	/********************************************************************
	 * ネットワーク
	 ********************************************************************/
	public static boolean isConnected(Context context) {
		return isConnected((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
	}

	public static boolean isConnected(ConnectivityManager cm) {
		NetworkInfo info = (cm == null) ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/**
	 * サーバーのpathへフォーム形式のbodyをPOSTし、HTTPのステータスコードを返す。
	 */
	public static int postForm(String path, String body) throws IOException {
		HttpURLConnection ucon = (HttpURLConnection)new URL(SERVER_BASE_URL + path).openConnection();
		ucon.setDoOutput(true);
		ucon.setRequestMethod("POST");
		ucon.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream os = ucon.getOutputStream();
		os.write(body.getBytes("UTF-8"));
		os.close();
		int responceCode = ucon.getResponseCode();
		ucon.disconnect();
		return responceCode;
	}

	/********************************************************************
	 * データ
	 ********************************************************************/
	/**
	 * rawリソースのプロパティファイルをUTF-8で読み込む。
	 */
	public static Properties loadProperties(Context context, int rawId) {
		Properties prop = new Properties();
		try {
			InputStream is = context.getResources().openRawResource(rawId);
			try {
				prop.load(new InputStreamReader(is, "UTF-8"));
			} finally {
				is.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
		return prop;
	}

	/**
	 * カバー順のJSON文字列を配列にする。読めない場合は空の配列。
	 */
	public static JSONArray coverOrder(String json) {
		try {
			return new JSONArray(json);
		} catch (JSONException e) {
			e.printStackTrace();
			return new JSONArray();
		}
	}

	/********************************************************************
	 * パス、ファイル
	 ********************************************************************/
	/**
	 * 外部ストレージ上のアプリのフォルダ（末尾に区切り文字付き）。
	 */
	public static String getAppPath(Context context) {
		File dir = context.getExternalFilesDir(null);
		if (dir == null) {
			// 外部ストレージが使えない場合は内部に置く
			dir = context.getFilesDir();
		}
		return dir.getPath() + File.separator;
	}

	/**
	 * 内部ストレージのルート（DownloadAsyncTask.extractArchive の展開先）。
	 */
	public static String getAppVolPath(Context context, int volId) {
		return context.getFilesDir().getPath() + File.separator;
	}

	/**
	 * ボリュームのファイルがあるフォルダ。外部になければ内部のフォルダ。
	 */
	public static String getVolPath(Context context, int volId) {
		String volDir = String.format("vol%d", volId) + File.separator;
		File ext = new File(getAppPath(context) + volDir);
		if (ext.exists()) {
			return ext.getPath() + File.separator;
		}
		return getAppVolPath(context, volId) + volDir;
	}

	public static long getFreeExternalMemory() {
		return getFreeMemory(Environment.getExternalStorageDirectory());
	}

	public static long getFreeInternalMemory() {
		return getFreeMemory(Environment.getDataDirectory());
	}

	private static long getFreeMemory(File path) {
		StatFs stat = new StatFs(path.getPath());
		return stat.getAvailableBlocksLong() * stat.getBlockSizeLong();
	}

	/**
	 * ファイル、またはフォルダを中身ごと削除する。nullは何もしない。
	 */
	public static void deleteFile(File file) {
		if (file == null) {
			return;
		}
		File[] children = file.listFiles();
		if (children != null) {
			for (File child : children) {
				deleteFile(child);
			}
		}
		file.delete();
	}

	public static void unzip(String zipPath, String destDir) throws ZipException {
		new ZipFile(zipPath).extractAll(destDir);
	}

	/**
	 * ボリュームの音声ファイルを準備済みのMediaPlayerで返す。
	 * 準備できなかった場合も、呼び出し側がそのまま扱えるよう未準備のMediaPlayerを返す。
	 */
	public static MediaPlayer createPreparedMediaPlayer(Context context, int volId, String fileName) {
		MediaPlayer player = new MediaPlayer();
		String path = getVolPath(context, volId) + fileName;
		try {
			player.setDataSource(path);
			player.prepare();
		} catch (Exception e) {
			Log.e(TAG, "cannot prepare " + path, e);
		}
		return player;
	}
}
