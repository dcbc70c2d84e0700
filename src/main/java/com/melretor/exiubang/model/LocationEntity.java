/*
 * Bean for one service-area option at any level, holding its level tag, name, number and a checked
 * flag. Being Serializable, it can be put into an Intent or a Bundle.
 */
package com.melretor.exiubang.model;

import java.io.Serializable;

/** 服务区域的选项 */
public class LocationEntity implements Serializable {

	private String tag;//省、市或区
	private String locationName;//名称
	private String locationSn;//编号
	/**
	 * A primitive, so unlike the text fields it is never null and starts false.
	 */
	private boolean checked;//是否被选中

	public String getTag() {
		return tag;
	}

	public void setTag(String tag) {
		this.tag = tag;
	}

	public String getLocationName() {
		return locationName;
	}

	public void setLocationName(String locationName) {
		this.locationName = locationName;
	}

	public String getLocationSn() {
		return locationSn;
	}

	public void setLocationSn(String locationSn) {
		this.locationSn = locationSn;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
