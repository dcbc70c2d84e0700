/*
 * Bean wrapping the local file path of one picked image.
 */
package com.melretor.exiubang.model;

/** 选择的图片 */
public class SelectImageEntity {

	private String imagePath;//本地图片路径

	public String getImagePath() {
		return imagePath;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}
}
