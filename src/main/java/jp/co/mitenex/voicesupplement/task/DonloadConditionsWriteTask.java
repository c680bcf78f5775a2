package jp.co.mitenex.voicesupplement.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.URLEncoder;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;

/**
 * ダウンロード条件評価のログ(DownloadAsyncTask が作る1行)をサーバーへ送る.
 * The line is POSTed form-encoded as "log"; a failure to send is only logged.
 */
public class DonloadConditionsWriteTask extends AsyncTask<Void, Void, Void> {
	final static String TAG = "DonloadConditionsWriteTask";

	private String m_Conditions;

	public DonloadConditionsWriteTask(BaseActivity activity, String conditions) {
		this.m_Conditions = conditions;
	}

	@Override
	protected Void doInBackground(Void... params) {
		try {
			int responceCode = Common.postForm("download_log", "log=" + URLEncoder.encode(m_Conditions, "UTF-8"));
			Common.DLog(TAG, "responceCode: " + responceCode);
		} catch (IOException e) {
			Common.DLog(TAG, "Error: " + e);
		}
		return null;
	}
}
