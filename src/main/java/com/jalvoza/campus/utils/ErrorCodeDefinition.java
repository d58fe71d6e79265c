/*
 * Maps server return codes to message texts. Only "000000" counts as success. returnCode looks a
 * code up in the static table and gives "" for any code not in it, null included: "100002" gives
 * its message, while "999999" gives "".
 */
package com.jalvoza.campus.utils;

import java.util.HashMap;
import java.util.Map;

/**
 * 服务器返回码：判断成功，并给出返回码对应的提示文字（未知返回码为 ""）。
 */
public class ErrorCodeDefinition {
	private static final String SUCCESS = "000000";

	private static final Map<String, String> messages = new HashMap<String, String>();

	static {
		messages.put(SUCCESS, "操作成功");
		messages.put("100001", "该账号未注册");
		messages.put("100002", "账号或密码错误");
		messages.put("100010", "该手机号已注册");
		messages.put("100011", "手机号格式错误");
		messages.put("100012", "学校不存在");
		messages.put("100013", "密码格式错误");
		messages.put("100094", "验证码过期或错误,请重新输入");
	}

	public static boolean isSuccess(String code) {
		// Calling equals on the constant keeps a null code false instead of throwing.
		return SUCCESS.equals(code);
	}

	public static String returnCode(String code) {
		String msg = messages.get(code);
		return msg == null ? "" : msg;
	}
}
