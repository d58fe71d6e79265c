/*
 * Plain holder for one image folder: its name, image items and a count.
 */
package com.jalvoza.campus.activity.userinfo.util;

import java.util.List;

/**
 * 图片bucket，一个文件夹data
 *
 */
public class ImageBucket {
	public int count = 0;
	public String bucketName;
	public List<ImageItem> imageList;
}
