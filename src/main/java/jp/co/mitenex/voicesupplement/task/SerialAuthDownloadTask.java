package jp.co.mitenex.voicesupplement.task;

import android.os.AsyncTask;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;

import jp.co.mitenex.voicesupplement.activity.BaseActivity;
import jp.co.mitenex.voicesupplement.common.Common;
import jp.co.mitenex.voicesupplement.entity.Supplements;
import jp.co.mitenex.voicesupplement.entity.Volumes;

/**
 * シリアルコードをサーバーで認証し、通ればそのサプリのサブパッケージをダウンロードする.
 * The serial, vol_id and supple_id are POSTed form-encoded; HTTP 200 means valid, 403 refused.
 * The download runs through DownloadAsyncTask, which shows no dialog for a supplement that
 * needs serial authentication, so every outcome reaches the listener on the UI thread.
 */
public class SerialAuthDownloadTask extends AsyncTask<SerialAuthDownloadTask.SerialAuthListener, Void, Integer> {
	final static String TAG = "SerialAuthDownloadTask";

	public interface SerialAuthListener {
		void onSuccess();
		void onFailure(String errorMessage);
	}

	private BaseActivity m_Activity;
	private String m_Serial;
	private int m_VolId;
	private int m_SuppleId;
	private SerialAuthListener m_Listener;

	public SerialAuthDownloadTask(BaseActivity activity, String serial, int volId, int suppleId) {
		this.m_Activity = activity;
		this.m_Serial = serial;
		this.m_VolId = volId;
		this.m_SuppleId = suppleId;
	}

	@Override
	protected Integer doInBackground(SerialAuthListener... listeners) {
		m_Listener = listeners[0];
		try {
			int responceCode = Common.postForm("serial_auth", "serial=" + URLEncoder.encode(m_Serial, "UTF-8")
					+ "&vol_id=" + m_VolId + "&supple_id=" + m_SuppleId);
			Common.DLog(TAG, "responceCode: " + responceCode);
			return responceCode;
		} catch (IOException e) {
			Common.DLog(TAG, "Error: " + e);
			return -1;
		}
	}

	@Override
	protected void onPostExecute(Integer responceCode) {
		if (responceCode == HttpURLConnection.HTTP_FORBIDDEN) {
			m_Listener.onFailure("シリアルコードが正しくありません。");
			return;
		}
		if (responceCode != HttpURLConnection.HTTP_OK) {
			m_Listener.onFailure("サーバーとの接続に失敗しました。お手数ですが少しお時間をおいてから再度お試し下さい。");
			return;
		}
		// 認証OK: サブパッケージをダウンロード (DownloadAsyncTask はUIスレッドで作る)
		Volumes.Volume volume = Volumes.getVolume(m_VolId);
		Supplements.Supplement supplement = Supplements.getSupplement(m_SuppleId);
		new DownloadAsyncTask(m_Activity, volume, supplement, new DownloadTaskHandler() {
			@Override
			public void onDownloadCompleted(String response) {
				m_Listener.onSuccess();
			}

			@Override
			public void onDownloadFailed(String response) {
				m_Listener.onFailure("ダウンロードに失敗しました。(" + response + ")");
			}
		}).execute(new String[0]);
	}
}
