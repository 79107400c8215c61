package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 上传结果: body 为资源 id, 多个以逗号分隔.
 */
public class FileUploadEntity implements Serializable {
	private String body;

	public String getBody() {
		return body;
	}
}
