/*
 * Public-field record of one order: ids, names, amounts, prices, dates, status and payment
 * details. Every field, amounts and counts included, is a String, so callers parse numbers
 * themselves and check for null first.
 */
package com.jalvoza.campus.activity.bean;

public class MyOrderBean {
	public String flow_status;
	public String order_id;
	public String total_fee;
	public String tp_name;
	public String rule_id;
	public String buyer_id;
	public String invalid_time;
	public String merchant_id;
	public String app_key;
	public String create_date;
	public String app_id;
	public String tp_code;
	public String refundable;
	public String app_name;
	public String order_money;
	public String merchant_name;
	public String prod_id;
	public String notice_url;
	public String price;
	public String number;
	public String prod_name;
	public String mobile_system;
	public String call_type;
	public String image_url;
	public String payment_type_flag;
	public String app_code;
}
