/*
 * Bean for one system notice: its number, title, body text and publish time.
 */
package com.melretor.exiubang.model;

/** 系统通知 */
public class SystemNoticeEntity {

	private String SN;//通知编号
	private String title;//标题
	private String detail;//内容
	/**
	 * The time stays a string; nothing here parses it. In this fixed-width pattern, plain string
	 * order matches time order, for example "2019-01-02 08:00:00" sorts before "2019-01-10
	 * 07:00:00".
	 */
	private String createTime;//发布时间 yyyy-MM-dd HH:mm:ss

	public String getSN() {
		return SN;
	}

	public void setSN(String sn) {
		SN = sn;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getDetail() {
		return detail;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
