/*
 * Compresses one image off the UI thread and passes the compressed file's path to a listener on
 * the UI thread.
 */
package com.melretor.exiubang.module;

import android.os.AsyncTask;

import com.melretor.exiubang.interfaces.CompressAsyncTaskListener;
import com.melretor.mframework.util.ImageUtil;

/**
 * 图片压缩异步处理
 */
public class CompressTask extends AsyncTask<String, Integer, String>{
	private CompressAsyncTaskListener listener;
	private String compressedPath;
	
	@Override
	protected String doInBackground(String... params) {
		compressedPath = ImageUtil.getCompressedPath(params[0]);
		return compressedPath;
	}

	@Override
	protected void onPostExecute(String result) {
		// The listener must be set before the task finishes, since it is called with no null
		// check; it receives the same path that doInBackground returned.
		listener.onTaskDone(compressedPath);
	}

	public void setOnTaskDoneListener(CompressAsyncTaskListener
			listener) {
		this.listener = listener;
	}
}
