/*
 * Opens a mail app with a new message to the given address, an optional single cc address, and a
 * subject made of the app's label and versionName. open builds an ACTION_SENDTO intent and only
 * logs when no app can take it.
 */
package jp.co.mitenex.voicesupplement.util;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

import jp.co.mitenex.voicesupplement.common.Common;

/**
 * フィードバックのメールを作成するメーラーを開く。
 */
public class Feedbacker {
	private Activity activity;
	private String to;
	private String cc;

	public Feedbacker(Activity activity, String to) {
		this.activity = activity;
		this.to = to;
	}

	public void setCcRecipients(String cc) {
		this.cc = cc;
	}

	public void open() {
		// ACTION_SENDTO with a mailto URI matches only apps that handle mailto; the same address
		// is also set as EXTRA_EMAIL.
		Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + to));
		intent.putExtra(Intent.EXTRA_EMAIL, new String[] { to });
		// cc stays null unless setCcRecipients was called, and then no cc extra is added.
		if (cc != null) {
			intent.putExtra(Intent.EXTRA_CC, new String[] { cc });
		}
		intent.putExtra(Intent.EXTRA_SUBJECT, getSubject());
		try {
			activity.startActivity(intent);
		} catch (ActivityNotFoundException e) {
			Common.DLog("Feedbacker", "no mail app: " + e);
		}
	}

	// 件名：アプリ名とバージョン
	private String getSubject() {
		PackageManager pm = activity.getPackageManager();
		String name = activity.getApplicationInfo().loadLabel(pm).toString();
		String version = null;
		try {
			version = pm.getPackageInfo(activity.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		// Example: label "Voice" and versionName "1.2" give "Feedback: Voice 1.2"; with no version
		// the trailing part is dropped.
		return "Feedback: " + name + (version != null ? " " + version : "");
	}
}
