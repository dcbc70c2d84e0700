/*
 * Bean pairing the side of an ID card, given as text, with the file path of that side's photo.
 */
package com.melretor.exiubang.model;

/** 身份证照片 */
public class IDCardEntity {

	private String DataType;//IDCardFront 正面，IDCardBack 反面
	private String FilePath;//图片地址

	public String getDataType() {
		return DataType;
	}

	public void setDataType(String dataType) {
		DataType = dataType;
	}

	public String getFilePath() {
		return FilePath;
	}

	public void setFilePath(String filePath) {
		FilePath = filePath;
	}
}
