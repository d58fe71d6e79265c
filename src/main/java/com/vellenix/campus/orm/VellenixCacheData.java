/*
 * Row of the vellenix_cache_data table that FinalDb stores by reflection: a record name, its
 * content and a creation date kept as text.
 */
package com.vellenix.campus.orm;

import com.vellenix.campus.utils.annotation.sqlite.Id;
import com.vellenix.campus.utils.annotation.sqlite.Table;

/**
 * 本地缓存记录：名称、内容与保存时间
 */
@Table(name = "vellenix_cache_data")
public class VellenixCacheData {
	/**
	 * FinalDb makes this the autoincrement primary key and writes the new row id back into it
	 * after save.
	 */
	@Id
	private int id;
	/**
	 * Only recordContent has a getter; the other fields are written through setters and read by
	 * FinalDb's reflection.
	 */
	private String recordName;
	private String recordContent;
	private String createDate;

	public void setRecordName(String recordName) {
		this.recordName = recordName;
	}

	public String getRecordContent() {
		return recordContent;
	}

	public void setRecordContent(String recordContent) {
		this.recordContent = recordContent;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}
}
