/*
 * Collects the key strings for passing column responses, city code and name, and the fused
 * location address between screens, plus the result code for account binding.
 */
package com.cmcc.campus.plus.core.config;

public class IntentConfig {
	
	public final static String COLUMNRESP = "ColumnResp";
	
	public final static String COLUMNRESP_SEVEN = "ColumnRespSeven";
	
	public final static String COLUMNRESP_ZDYY = "ColumnRespZdyy";
	
	public final static int CMCC_BINDACCOUNT_ActivityResult_resultCode = 0;

	/** key: 城市编码 */
	public final static String CITYCODE = "city_code";
	// 选择的城市名称
	public final static String CITYNAME = "city_name";
	
	/**
	 * 融合的经纬度地址
	 */
	public static final String FPP_ADDRESS = "fpp_address";
}
