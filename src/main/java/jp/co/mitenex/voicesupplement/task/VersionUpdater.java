/*
 * Compares the version code the server publishes at its version path with the installed package's
 * versionCode, and offers the store page when the server's is larger. check does the network read
 * on a background AsyncTask, then compares and shows the dialog in onPostExecute on the UI thread.
 * latestVersionCode turns every failure into -1, which is below any non-negative installed code,
 * so no dialog appears.
 */
package jp.co.mitenex.voicesupplement.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.voicesupplement.common.Common;

/**
 * サーバーの最新バージョンコードを確認し、インストール済みより新しければストアへの案内を出す.
 * The server answers the version code as plain text; any failure shows nothing.
 */
public class VersionUpdater {
	final static String TAG = "VersionUpdater";

	private Activity m_Activity;

	public VersionUpdater(Activity activity) {
		this.m_Activity = activity;
	}

	public void check() {
		new AsyncTask<Void, Void, Integer>() {
			@Override
			protected Integer doInBackground(Void... params) {
				return latestVersionCode();
			}

			@Override
			protected void onPostExecute(Integer latest) {
				int installed;
				try {
					// If the package info cannot be found, the check ends without a dialog.
					installed = m_Activity.getPackageManager().getPackageInfo(m_Activity.getPackageName(), 0).versionCode;
				} catch (PackageManager.NameNotFoundException e) {
					return;
				}
				Common.DLog(TAG, "latest:" + latest + " installed:" + installed);
				// Example: the server answers "5" and 4 is installed, so the dialog shows; equal
				// codes or -1 show nothing. isFinishing keeps a dialog from being built for an
				// activity that is closing.
				if (latest > installed && !m_Activity.isFinishing()) {
					showUpdateDialog();
				}
			}
		}.execute();
	}

	/**
	 * サーバーの最新バージョンコード. 取得できなければ -1.
	 */
	private int latestVersionCode() {
		try {
			URL url = new URL(Common.SERVER_BASE_URL + "version");
			HttpURLConnection ucon = (HttpURLConnection)url.openConnection();
			if (ucon.getResponseCode() != HttpURLConnection.HTTP_OK) {
				ucon.disconnect();
				return -1;
			}
			BufferedReader reader = new BufferedReader(new InputStreamReader(ucon.getInputStream(), "UTF-8"));
			String line = reader.readLine();
			reader.close();
			ucon.disconnect();
			// Only the first line is read, and it is trimmed, so "12\n" or " 12 " both give 12.
			// Non-numeric text throws NumberFormatException, which is caught below.
			return line == null ? -1 : Integer.parseInt(line.trim());
		} catch (IOException e) {
			Common.DLog(TAG, "Error: " + e);
		} catch (NumberFormatException e) {
			Common.DLog(TAG, "Error: " + e);
		}
		// Reached only from the two catch blocks.
		return -1;
	}

	private void showUpdateDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(m_Activity);
		builder.setTitle("アップデート");
		builder.setMessage("新しいバージョンが公開されています。ストアでアップデートしますか？");
		builder.setPositiveButton("YES", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				// Opens the store's details page for this same package name.
				Intent intent = new Intent(Intent.ACTION_VIEW,
						Uri.parse("market://details?id=" + m_Activity.getPackageName()));
				m_Activity.startActivity(intent);
				dialog.dismiss();
			}
		});
		builder.setNegativeButton("CANCEL", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.dismiss();
			}
		});
		builder.show();
	}
}
