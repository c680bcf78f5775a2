/*
 * Fetches the top screen's order JSON from the server's top_order path on a background thread and
 * hands the text to one listener on the UI thread. doInBackground keeps the listener and, on each
 * failure path, an error message in fields, then returns null. onPostExecute reads those fields
 * after the background work, so a null result is the only sign of failure.
 */
package jp.co.mitenex.voicesupplement.task;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

import jp.co.mitenex.voicesupplement.common.Common;

/**
 * Top画面のカバー順(JSON)をサーバーから取得する.
 * The listener is passed to execute and called on the UI thread: onSuccess with the JSON text,
 * onFailure with a message when offline, on a non-OK answer or on any I/O error.
 */
public class TopOrderListDownloadTask extends AsyncTask<TopOrderListDownloadTask.topOrderListener, Void, String> {
	final static String TAG = "TopOrderListDownloadTask";

	public interface topOrderListener {
		void onSuccess(String sReturn);
		void onFailure(String errorMessage);
	}

	private Context m_Context;
	private topOrderListener m_Listener;
	/**
	 * Set only on the three failure paths; onPostExecute logs it and passes it to onFailure.
	 */
	private String m_ErrorMessage;

	public TopOrderListDownloadTask(Context context) {
		this.m_Context = context;
	}

	@Override
	protected String doInBackground(topOrderListener... listeners) {
		// Only the first listener is used; calling execute with no listener throws
		// ArrayIndexOutOfBoundsException here.
		m_Listener = listeners[0];
		if (!Common.isConnected(m_Context)) {
			m_ErrorMessage = "not connected";
			return null;
		}
		try {
			URL url = new URL(Common.SERVER_BASE_URL + "top_order");
			Common.DLog(TAG, "url:" + url);
			HttpURLConnection ucon = (HttpURLConnection)url.openConnection();
			int responceCode = ucon.getResponseCode();
			// Any status other than 200 ends here without reading the body, and the status code
			// goes into the message.
			if (responceCode != HttpURLConnection.HTTP_OK) {
				ucon.disconnect();
				m_ErrorMessage = "responceCode: " + responceCode;
				return null;
			}
			InputStreamReader reader = new InputStreamReader(ucon.getInputStream(), "UTF-8");
			StringBuilder sb = new StringBuilder();
			char[] buf = new char[4096];
			int len;
			// read returns -1 at end of stream, so a read of 0 characters appends nothing and
			// loops again.
			while ((len = reader.read(buf)) >= 0) {
				sb.append(buf, 0, len);
			}
			reader.close();
			ucon.disconnect();
			return sb.toString();
		} catch (IOException e) {
			// A malformed URL is also an IOException, so connect, status and read failures all end
			// here.
			m_ErrorMessage = "Error: " + e;
			return null;
		}
	}

	@Override
	protected void onPostExecute(String result) {
		// An empty body is an empty string, not null, so it still counts as success.
		if (result != null) {
			m_Listener.onSuccess(result);
		} else {
			Common.DLog(TAG, m_ErrorMessage);
			m_Listener.onFailure(m_ErrorMessage);
		}
	}
}
