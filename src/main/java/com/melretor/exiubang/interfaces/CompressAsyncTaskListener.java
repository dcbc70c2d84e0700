package com.melretor.exiubang.interfaces;

/**
 * 功能：图片压缩完成后回调
 */
public interface CompressAsyncTaskListener {
	/**
	 * 压缩完成后回调
	 * @param path 压缩图片的本地路径
	 */
	public void onTaskDone(String path);

}
