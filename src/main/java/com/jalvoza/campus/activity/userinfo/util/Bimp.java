/*
 * A single static list, shared by the album and preview screens, that lives as long as the
 * process.
 */
package com.jalvoza.campus.activity.userinfo.util;

import java.util.ArrayList;
import java.util.List;

/**
 * 已选择的图片（相册选择，反馈页显示和上传）。
 */
public class Bimp {
	public static List<ImageItem> tempSelectBitmap = new ArrayList<ImageItem>();
}
