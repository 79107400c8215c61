/*
 * A picture's path plus a display path; the constructor sets both to the same value, and tempPath
 * can later change alone.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 手机中的一张图片: path 为原图, tempPath 为显示用的路径.
 */
public class Photo implements Serializable {
	private String path;
	private String tempPath;

	public Photo(String path) {
		this.path = path;
		this.tempPath = path;
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public String getTempPath() {
		return tempPath;
	}

	public void setTempPath(String tempPath) {
		this.tempPath = tempPath;
	}
}
