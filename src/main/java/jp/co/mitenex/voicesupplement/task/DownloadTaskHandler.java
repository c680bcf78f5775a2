package jp.co.mitenex.voicesupplement.task;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * DownloadAsyncTask の終了通知を受け取るHandler.
 * The message bundle holds "download_success" and "download_status" (e.g. "COMPLETE" or
 * "RESPONCE_NOT_OK"); the status string is handed on to the callback.
 */
public abstract class DownloadTaskHandler extends Handler {

	public DownloadTaskHandler() {
		// 結果は画面の更新に使われるのでメインスレッドで受け取る
		super(Looper.getMainLooper());
	}

	@Override
	public void handleMessage(Message msg) {
		Bundle bd = msg.getData();
		String status = bd.getString("download_status");
		if (bd.getBoolean("download_success")) {
			onDownloadCompleted(status);
		} else {
			onDownloadFailed(status);
		}
	}

	public abstract void onDownloadCompleted(String response);

	public abstract void onDownloadFailed(String response);
}
