/*
 * Bean for one service-skill category: its number, its display name and a checked flag that a
 * selection list can toggle.
 */
package com.melretor.exiubang.model;

/** 服务技能分类 */
public class GoodsClassList {

	private String SN;//分类编号
	private String ClassName;//分类名称
	/**
	 * Starts false until setChecked is called.
	 */
	private boolean checked;//是否被选中

	public String getSN() {
		return SN;
	}

	public void setSN(String sn) {
		SN = sn;
	}

	public String getClassName() {
		return ClassName;
	}

	public void setClassName(String className) {
		ClassName = className;
	}

	public boolean isChecked() {
		return checked;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}
}
