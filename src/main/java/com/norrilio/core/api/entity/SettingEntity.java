package com.norrilio.core.api.entity;

import java.io.Serializable;

/**
 * 系统设置 (sys_Setting): one setting of the till, Content under the name Attribute (StoreId,
 * storeName, ClinetId, printerIp, FileServer, TcpServer, isMain, mainDevIp, mainUserID ...).
 */
public class SettingEntity implements Serializable {

	public String Attribute;
	/**
	 * Content is always text, whatever the setting. Callers parse numbers and flags such as isMain
	 * themselves.
	 */
	public String Content;
	public String DataType;

	public SettingEntity() {
	}

	/**
	 * Leaves DataType null; set it separately when the setting needs one.
	 */
	public SettingEntity(String attribute, String content) {
		Attribute = attribute;
		Content = content;
	}

	public String getAttribute() {
		return Attribute;
	}

	public void setAttribute(String attribute) {
		Attribute = attribute;
	}

	public String getContent() {
		return Content;
	}

	public void setContent(String content) {
		Content = content;
	}

	public String getDataType() {
		return DataType;
	}

	public void setDataType(String dataType) {
		DataType = dataType;
	}
}
