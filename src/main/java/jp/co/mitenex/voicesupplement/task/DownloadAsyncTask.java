/*
 * Downloads one volume, or one subpackage of a volume, as a series of numbered parts fetched by
 * multipart POST and appended in order into a single zip, then unzips it and reports the outcome.
 * onPreExecute shows a progress dialog, doInBackground picks the storage, downloads, extracts and
 * returns a status string, and onPostExecute turns that string into a dialog, a saved download
 * flag, a condition log and an optional Handler message. The memory, zipFile, progress and message
 * fields carry state between these steps and the Runnables posted to m_Handler.
 */
package jp.co.mitenex.voicesupplement.task;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.common.Preference;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Volumes;

import net.lingala.zip4j.exception.ZipException;

public class DownloadAsyncTask extends AsyncTask<String, Void, String> {
	final static String TAG = "DownloadAsyncTask";

	private BaseActivity m_Activity;
	private Volumes.Volume m_Volume;
	private Supplements.Supplement m_Supplement;
	/**
	 * Optional; when set, it receives a Message in onPostExecute whatever the result.
	 */
	private Handler m_FinishHandler;

	/**
	 * Created with the no-argument constructor, so it posts to the looper of the thread that
	 * builds the task; every dialog update from doInBackground goes through it.
	 */
	private Handler m_Handler = new Handler();
	ProgressDialog progressDialog;

	/**
	 * Written on the background thread and read later by posted Runnables, so the dialog shows the
	 * latest value at run time, not the value when posted.
	 */
	private int progress = 0;
	private String message;

	// ダウンロード先のzipファイル
	private File zipFile;

	/**
	 * fileSize is the required free space in MB from the volume table; memory is 0 for external
	 * storage and 1 for internal, and extractArchive reads it again to choose where to unzip.
	 */
	int fileSize, memory;
	String d_device;
	/**
	 * Static, so a value set through setDMemory is shared by every task and appended to each
	 * condition log.
	 */
	static String d_memory;
	/**
	 * d_status builds a comma-separated trail of events for the condition log; e_print keeps the
	 * text of the last caught exception.
	 */
	String d_status = "", e_print;

	// POSTのデータを仕切る文字列
	static final String BOUNDARY = "-AabbZ";

	/**
	 * BaseActivity と、ダウンロード対象のVolumeを渡す。
	 * @param activity
	 * @param vol
	 */
	public DownloadAsyncTask(BaseActivity activity, Volumes.Volume vol) {
		// The two-argument form leaves m_Supplement and m_FinishHandler null, so it always
		// downloads the whole volume and sends no finish message.
		this.m_Activity = activity;
		this.m_Volume = vol;
	}

	// サブパッケージの場合はSupplementも必要になる
	public DownloadAsyncTask(
		BaseActivity activity, Volumes.Volume vol, Supplements.Supplement sup, Handler handler) {

		// A subpackage download is chosen only when sup is non-null and reports isSubpackage.
		this.m_Activity = activity;
		this.m_Volume = vol;
		this.m_Supplement = sup;
		this.m_FinishHandler = handler;
	}

	/*
	 * 文字列を追加
	 */
	private void append_string(DataOutputStream os, String key, String val) throws IOException {
		// Writes one multipart field: the boundary delimiter, a Content-Disposition header naming
		// the field, a blank line, then the value.
		os.writeBytes("--" + BOUNDARY + "\r\n");
		os.writeBytes("Content-Disposition: form-data; name=\"" + key + "\"" + "\r\n\r\n");
		os.writeBytes(val + "\r\n");
	}

	/*
	 * POSTデータの終端を追加
	 */
	private void append_final(DataOutputStream os) throws IOException {
		// The closing delimiter adds a trailing "--" after the boundary and must come after every
		// field.
		os.writeBytes("--" + BOUNDARY + "--" + "\r\n");
	}

	/**
	 * Runs on the UI thread before doInBackground; the horizontal bar is scaled 0 to 100 to match
	 * the per-part percentage computed while reading.
	 */
	@Override
	protected void onPreExecute() {
		// プログレスバーの表示
		progressDialog = new ProgressDialog(m_Activity);
		progressDialog.setTitle(m_Activity.getString(m_Volume.getTitleResrc()));
		progressDialog.setMessage("Connecting...");
		progressDialog.setIndeterminate(false);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
		progressDialog.setMax(100);
		progressDialog.incrementProgressBy(0);
		progressDialog.setCancelable(false);
		progressDialog.show();
	}

	/**
	 * Returns one of NO_SPACE, RESPONCE_NOT_OK, DOWNLOAD_FAILED, EXTRACT_FAILED or COMPLETE; the
	 * param array is not read.
	 */
	@Override
	protected String doInBackground(String... param) {
		// ファイル数取得、fileSizeをMegaで変換
		int file_count = 0;
		fileSize = 0;

		// Sets part count and required MB per volume; for example Volume22 needs 28 parts and 100
		// MB. Any other volume leaves both at 0, so the space check cannot fail and no part is
		// fetched unless a subpackage sets the count.
		switch(m_Volume) {
		case Volume11:
			file_count = 7;
			fileSize = 100;
			break;

		case Volume12:
			file_count = 7;
			fileSize = 84;
			break;

		case Volume14:
			file_count = 5;
			fileSize = 104;
			break;

		case Volume15:
			file_count = 7;
			fileSize = 104;
			break;

		case Volume16:
			file_count = 12;
			fileSize = 100;
			break;

		case Volume17:
			file_count = 5;
			fileSize = 100;
			break;

		case Volume18:
			file_count = 16;
			fileSize = 100;
			break;

		case Volume19:
			file_count = 10;
			fileSize = 100;
			break;

		case Volume22:
			file_count = 28;
			fileSize = 100;
			break;

		case Volume25:
			file_count = 25;
			fileSize = 104;
			break;

		case Volume27:
			file_count = 16;
			fileSize = 100;
			break;

		default:
			break;
		}

		// Free space is converted from bytes to whole MB by integer division; for example
		// 157286400 bytes gives 150.
		memory = 0;
		// 空き容量大きさをMegaで変換
		long extMemSize = Common.getFreeExternalMemory()/1024/1024;
		long isdMemSize = Common.getFreeInternalMemory()/1024/1024;
		Common.DLog("Download", "free External memory:" + extMemSize);
		Common.DLog("Download", "free Internal memory:" + isdMemSize);

		// 内部orエクスターナルのメモリサイズを見て、ファイルDLの保存先を決める
		if (extMemSize < fileSize) {
			// External storage is preferred; internal is tried only when external is below
			// fileSize, and NO_SPACE is returned only when both are.
			memory = 1;
			if (isdMemSize < fileSize) {
				return "NO_SPACE";
			}
		}

		String volumeDirectoryName = String.format("vol%d", m_Volume.getId());
		// A subpackage overrides the part count with its split count and uses a vol<id>_genre<id>
		// name for both the zip and its extracted directory.
		boolean downloadSubpackage = (m_Supplement != null && m_Supplement.isSubpackage());
		if (downloadSubpackage) {
			file_count = m_Supplement.getZipSplitCount();
			volumeDirectoryName = String.format("vol%d_genre%d", m_Volume.getId(), m_Supplement.getId());
		}
		String volumeZipFileName = volumeDirectoryName + ".zip";

		String rootDirectory;
		if (memory == 0) {
			// エクスターナル
			rootDirectory = Common.getAppPath(m_Activity);
		} else {
			// 内部
			rootDirectory = Common.getAppVolPath(m_Activity, m_Volume.getId());
		}
		File zipSaveDirectory = new File(rootDirectory + volumeDirectoryName);

		try {
			zipFile = new File(rootDirectory + volumeZipFileName);

			// Old extracted files and any earlier zip are removed first, because the stream below
			// appends rather than truncates.
			zipFile.getParentFile().mkdir(); // DL先にディレクトリがない場合は作成
			Common.DLog("File", zipFile.getAbsolutePath());

			// 既存のzipとzipの展開済みファイルを削除
			Common.deleteFile(zipSaveDirectory);
			Common.deleteFile(zipFile);

			// newFile
			if (zipFile.createNewFile()) {
				// The result of createNewFile is only logged; the download goes on either way.
				Common.DLog("File", "succeed to create new file");
				d_status += "createFile" + ",";
			}
			else {
				Common.DLog("File", "failed to create new file");
				d_status += "failedFile" + ",";
			}

			// Opened in append mode and kept open across all parts, so parts 0 to file_count-1 are
			// joined in loop order into one zip.
			FileOutputStream outStream =
					new FileOutputStream(zipFile, true);
			BufferedOutputStream dest = new BufferedOutputStream(outStream);

			// ファイル数分繰り返し
			for (int n = 0; n < file_count; n++) {

				// Part names end in the zero-based index, for example vol11_0 up to vol11_6 for
				// Volume11.
				String fileNameFormat = "vol%d_%d";
				if (downloadSubpackage) {
					fileNameFormat = "vol%d_genre%d_%d";
				}
				String partName;
				if (downloadSubpackage) {
					partName = String.format(fileNameFormat, m_Volume.getId(), m_Supplement.getId(), n);
				} else {
					partName = String.format(fileNameFormat, m_Volume.getId(), n);
				}

				// access to download url
				URL url = new URL(Common.DOWNLOAD_BASE_URL + partName);

				// connect to download url
				long st = System.currentTimeMillis();
				Common.DLog("ImageManager", "download url:" + url);
				d_status += String.valueOf(st)+ ",";

				HttpURLConnection ucon = (HttpURLConnection)url.openConnection();
				// POST送信を設定
				ucon.setDoOutput(true);
				ucon.setDoInput(true);
				ucon.setUseCaches(false);
				ucon.setRequestMethod("POST");
				ucon.setRequestProperty("charset", "UTF-8");
				ucon.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
				DataOutputStream os = new DataOutputStream(ucon.getOutputStream());

				// POSTのパラメータを設定
				append_string(os, "apps_key", Common.DOWNLOAD_APPS_KEY);
				// The request body is just the apps_key field followed by the closing delimiter.
				append_final(os);

				// POST
				int responceCode = ucon.getResponseCode();
				Common.DLog("Downloader", "responceCode: " + responceCode);

				// Any status other than 200 stops the whole download; the partial zip is removed
				// later in onPostExecute.
				if (responceCode != HttpURLConnection.HTTP_OK) {
					ucon.disconnect();
					dest.close();
					d_status += "RESPONCE_NOT_OK" + "," + ",";
					return "RESPONCE_NOT_OK";
				}
				d_status += "RESPONCE_OK" + "," + ",";

				// Progress is measured against the length of the current part only, so the bar
				// restarts for each part.
				long size = ucon.getContentLength();
				InputStream is = ucon.getInputStream();
				BufferedInputStream bis = new BufferedInputStream(is);

				long downloadedSize = 0;
				// The buffer is sized from available(), which can be 0; reading into an empty
				// array returns 0, not -1, so the loop keeps going.
				byte[] fbytes = new byte[bis.available()];

				message = String.format("Downloading... %d/%d", n + 1, file_count);

				// write to outputStream
				while (true) {
					// Only a negative return ends the part; a zero-length read just moves on to
					// the next buffer size.
					int len = bis.read(fbytes);

					if (len < 0) break;

					dest.write(fbytes, 0, len);

					// 進行状況の反映
					downloadedSize += len;
					// Percentage of the current part; for example 524288 bytes read of 2097152
					// gives 25.
					progress = (int)(downloadedSize * 100 / size);
					m_Handler.post(new Runnable() {
						public void run() {
							progressDialog.setProgress(progress);
							progressDialog.setMessage(message);
						}
					});

					// 次回読み込み領域を設定
					int aLength = bis.available();
					// When nothing is reported available, a two-byte buffer is used so the next
					// read can still block for data and see the end of the stream.
					if (aLength <= 0) {
						aLength = 2;
					}
					fbytes = new byte[aLength];
				}
				bis.close();
				ucon.disconnect();

				// calculate elapsed time of download
				long elapsedTime = System.currentTimeMillis() - st;
				Common.DLog("ImageManager", "download ready in"
						+ elapsedTime / 1000 + " sec");
			}

			// Reached only after every part has succeeded, so the zip is complete before
			// extraction begins.
			dest.close();

		} catch (IOException e) {
			// Any I/O failure in connecting, reading or writing returns DOWNLOAD_FAILED and keeps
			// the exception text for the log.
			Common.DLog("ImageManager", "Error: " + e);
			d_status += "DOWNLOAD_FAILED" + ",";
			e_print = "Error: " + e;
			// エラーが起きたらDL失敗を返す
			return "DOWNLOAD_FAILED";
		}

		// Extraction runs only after a complete download; on failure the extracted directory is
		// removed.
		try {
			//ダウンロード、保存が終わったら、zipを解凍
			extractArchive();
		} catch (ZipException e) {
			e.printStackTrace();
			Common.deleteFile(zipSaveDirectory);
			d_status += "EXTRACT_FAILED" + ",";
			e_print = "Error: " + e;
			return "EXTRACT_FAILED";
		}

		// A subpackage is unzipped into its own directory, then each top-level entry is moved into
		// the vol<id> directory under the app path, whichever storage was used.
		if (downloadSubpackage) {
			File saveDirectory = new File(Common.getAppPath(m_Activity), String.format("vol%d", m_Volume.getId()));
			saveDirectory.mkdir();
			for (String zipChildPath : zipSaveDirectory.list()) {
				File src = new File(zipSaveDirectory, zipChildPath);
				File dst = new File(saveDirectory, zipChildPath);
				// A failed move deletes the extracted directory and returns EXTRACT_FAILED;
				// entries already moved stay in place.
				if (!src.renameTo(dst)) {
					// 移動に失敗
					Common.deleteFile(zipSaveDirectory);
					return "EXTRACT_FAILED";
				}
			}
			// 展開元を削除
			Common.deleteFile(zipSaveDirectory);
		}

		return "COMPLETE";
	}

	/**
	 * Swaps the bar for a spinner through m_Handler, since the dialog belongs to the UI thread,
	 * then unzips on the calling background thread.
	 */
	private void extractArchive() throws ZipException {
		m_Handler.post(new Runnable() {
			public void run() {
				progressDialog.dismiss();
				// プログレスバーの表示
				progressDialog = new ProgressDialog(m_Activity);
				progressDialog.setTitle(m_Activity.getString(m_Volume.getTitleResrc()));
				progressDialog.setMessage("Data Loading...");
				progressDialog.setIndeterminate(false);
				progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
				progressDialog.setMax(100);
				progressDialog.incrementProgressBy(0);
				progressDialog.setCancelable(false);
				progressDialog.show();
			}});
		String rootDirectory;
		// The internal target here is the activity's files directory, not the volume path used for
		// the download.
		if (memory == 0) {
			// エクスターナル
			rootDirectory = Common.getAppPath(m_Activity);
		} else {
			// 内部
			rootDirectory = m_Activity.getFilesDir().getPath();
		}
		Common.unzip(zipFile.getPath(), rootDirectory);
	}

	/**
	 * Runs on the UI thread after doInBackground; the zip is deleted whatever the result.
	 */
	@Override
	protected void onPostExecute(String result) {
		Common.deleteFile(zipFile);
		progressDialog.dismiss();

		String tag = null;
		String message = null;

		// Each status string is mapped to a Japanese title and message; NO_SPACE also reports
		// fileSize as the MB needed.
		if (result.equals("RESPONCE_NOT_OK")) {
			tag = "接続に失敗しました";
			message = "サーバーとの接続に失敗しました。お手数ですが少しお時間をおいてから再度お試し下さい。";
		} else if (result.equals("NO_SPACE")) {
			tag = "容量不足";
			message = "ダウンロードに必要な空き容量がありません。空き容量を"
					+ fileSize
					+ "MB以上に増やしてから再度お試し下さい。\n※保存するストレージは機種によって異なります。";
		} else if (result.equals("DOWNLOAD_FAILED")) {
			tag = "ダウンロード失敗";
			message = "ダウンロード中にエラーが発生しました。繰り返し発生する場合は通信制限の可能性がありますので、Wifi環境でお試し下さい。";
		} else if (result.equals("EXTRACT_FAILED")) {
			tag = "展開失敗";
			message = "ファイルの展開に失敗しました。ストレージ容量を確認の上、メモリを解放してから再度お試し下さい。";
		} else if (result.equals("COMPLETE")) {
			tag = "ダウンロード完了";
			message = "ダウンロードが完了しました。";
			// The download is recorded only on COMPLETE, as a subpackage or as the whole volume.
			Preference pref = new Preference(m_Activity);
			boolean downloadSubpackage = (m_Supplement != null && m_Supplement.isSubpackage());
			if (downloadSubpackage) {
				pref.markSubpackageDownloaded(m_Volume.getId(), m_Supplement.getId());
			} else {
				pref.download(m_Volume.getId());
			}
		}

		// ダウンロード条件評価のログ
		String str = result + ","
				+ e_print + "," + getDDevice() + d_memory
				+ d_status;
		// The log line joins result, exception text, device details, the shared memory value and
		// the status trail with commas.
		new DonloadConditionsWriteTask(m_Activity, str).execute();

		// When the supplement needs serial authentication, the dialog is skipped here.
		boolean inSerialAuthProcess = m_Supplement != null && m_Supplement.needsSerialAuth();
		if (!inSerialAuthProcess) {
			// シリアル取得のトラン中でなければ、ここでAlertDialog表示
			m_Activity.showAlertDialogAfterDownload(tag, message, "閉じる", result.equals("COMPLETE"));
		}
		// The Bundle carries download_success as true only for COMPLETE, plus the raw status
		// string.
		if (m_FinishHandler != null) {
			Message msg = new Message();
			Bundle bd = new Bundle();
			bd.putBoolean("download_success", result.equals("COMPLETE"));
			bd.putString("download_status", result);
			msg.setData(bd);
			m_FinishHandler.sendMessage(msg);
		}
	}

	/**
	 * Returns OS release, product, brand, model and runtime total, free and max heap in KB, joined
	 * with commas and ending with a comma; for example 33554432 bytes becomes 32768.
	 */
	public String getDDevice() {
		String release = Build.VERSION.RELEASE;
		String product = Build.PRODUCT;
		String brand = Build.BRAND;
		String model = Build.MODEL;

		int KB = 1024;
		String st, mt, vt;
		Runtime rt = Runtime.getRuntime();
		st = Integer.toString((int)(rt.totalMemory() / KB));
		mt = Integer.toString((int)(rt.freeMemory() / KB));
		vt = Integer.toString((int)(rt.maxMemory() / KB));

		d_device = release + "," + product + "," + brand + "," + model + "," + st + "," + mt + "," + vt + ",";

		return d_device;
	}

	/**
	 * Sets the static value shared by all instances; it is only read when a condition log is
	 * built.
	 */
	public static void setDMemory(String memory) {
		d_memory = memory;
	}
}
