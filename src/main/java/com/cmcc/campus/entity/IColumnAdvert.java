package com.cmcc.campus.entity;

/**
 * An item rendered from a text, an image URL, a type code and the object it stands for.
 */
public interface IColumnAdvert {

	// 显示文本
	public String getTextName();

	// 显示图片资源
	public String getImageUrl();

	// 类型
	public int getType();

	// 承载体
	public Object getObject();
}
