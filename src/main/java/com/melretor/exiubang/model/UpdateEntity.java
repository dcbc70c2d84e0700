/*
 * Bean describing an installable package release: numeric version, display name, size in bytes and
 * download address.
 */
package com.melretor.exiubang.model;

/** 安装包的版本信息 */
public class UpdateEntity {

	/**
	 * An int, so it can be compared numerically with the installed version, unlike the free-form
	 * VersionName.
	 */
	private int VersionCode;//版本号
	private String VersionName;//版本名
	/**
	 * A long, so sizes past the 2,147,483,647-byte int limit still fit.
	 */
	private long FileSize;//文件大小，字节
	private String URL;//下载地址

	public int getVersionCode() {
		return VersionCode;
	}

	public void setVersionCode(int versionCode) {
		VersionCode = versionCode;
	}

	public String getVersionName() {
		return VersionName;
	}

	public void setVersionName(String versionName) {
		VersionName = versionName;
	}

	public long getFileSize() {
		return FileSize;
	}

	public void setFileSize(long fileSize) {
		FileSize = fileSize;
	}

	public String getURL() {
		return URL;
	}

	public void setURL(String url) {
		URL = url;
	}
}
