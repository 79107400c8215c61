/*
 * One cell of the publish grid, either the add button or a local picture path, set through plain
 * setters.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 发布活动时的图片格: add 为添加按钮, localUrl 为本地路径.
 */
public class ImageEntity implements Serializable {
	private boolean add;
	private String localUrl;

	public boolean isAdd() {
		return add;
	}

	public void setAdd(boolean add) {
		this.add = add;
	}

	public String getLocalUrl() {
		return localUrl;
	}

	public void setLocalUrl(String localUrl) {
		this.localUrl = localUrl;
	}
}
