/*
 * Serializable response holder for column data. It holds result and description strings, a parent
 * column, version and hots counters, and per-screen column data both as a string-keyed map and as
 * a list. ScreenColumnData is a non-static inner class, so each instance belongs to an enclosing
 * ColumnResp, and serializing one also serializes that outer object. Every field is filled through
 * its setter; nothing here derives or checks values.
 */
package com.cmcc.campus.entity;

import java.io.Serializable;
import java.util.List;
import java.util.Map;

public class ColumnResp implements Serializable{

	private static final long serialVersionUID = -2380559424867344520L;
	private Map<String, ScreenColumnData> screenColumnDataMap ;
	
	public Map<String, ScreenColumnData> getScreenColumnDataMap() {
		return screenColumnDataMap;
	}
	public void setScreenColumnDataMap(
			Map<String, ScreenColumnData> screenColumnDataMap) {
		this.screenColumnDataMap = screenColumnDataMap;
	}
	/**
	 * Being a non-static inner class, an instance can only be created from an existing ColumnResp,
	 * for example resp.new ScreenColumnData().
	 */
	public class ScreenColumnData implements Serializable{
		
		private static final long serialVersionUID = 1L;
		/**
		 * Public fields that also have getters and setters, so callers may read or assign them
		 * either way.
		 */
		public ColumnSchema columnScreenInfo;

		public ColumnSchema getColumnScreenInfo() {
			return columnScreenInfo;
		}
		public void setColumnScreenInfo(ColumnSchema columnScreenInfo) {
			this.columnScreenInfo = columnScreenInfo;
		}
		public List<ColumnSchema> getCloumnlist() {
			return cloumnlist;
		}
		public void setCloumnlist(List<ColumnSchema> cloumnlist) {
			this.cloumnlist = cloumnlist;
		}
		public List<ColumnSchema> cloumnlist;
		private String message;
		
		private String status;
	
		public String getMessage() {
			return message;
		}
		public void setMessage(String message) {
			this.message = message;
		}
		public String getStatus() {
			return status;
		}
		public void setStatus(String status) {
			this.status = status;
		}

	}
	/**
	 * result and Resultdesc start as empty strings rather than null, so reading them before they
	 * are set gives "". ver and hots start at 0.
	 */
	private String result="";
	private String Resultdesc="";
	private ColumnSchema parentColumn;
	private List<ScreenColumnData> screenColumnDatalist;
	private int ver=0;
	private int hots=0;
	public String getResult() {
		return result;
	}
	public void setResult(String result) {
		this.result = result;
	}
	public String getResultdesc() {
		return Resultdesc;
	}
	public void setResultdesc(String resultdesc) {
		Resultdesc = resultdesc;
	}
	public ColumnSchema getParentColumn() {
		return parentColumn;
	}
	public void setParentColumn(ColumnSchema parentColumn) {
		this.parentColumn = parentColumn;
	}
	public List<ScreenColumnData> getScreenColumnDatalist() {
		return screenColumnDatalist;
	}
	public void setScreenColumnDatalist(
			List<ScreenColumnData> screenColumnDatalist) {
		this.screenColumnDatalist = screenColumnDatalist;
	}
	public int getVer() {
		return ver;
	}
	public void setVer(int ver) {
		this.ver = ver;
	}
	public int getHots() {
		return hots;
	}
	public void setHots(int hots) {
		this.hots = hots;
	}
	/**
	 * Static accessor returning the serialVersionUID declared in this outer class.
	 */
	public static long getSerialversionuid() {
		return serialVersionUID;
	}
	
	
}
