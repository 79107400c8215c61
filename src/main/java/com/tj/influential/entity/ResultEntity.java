/*
 * A read-only server reply; SearchUserActivity checks only its message.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 接口结果: status "1" 成功, message "success".
 */
public class ResultEntity implements Serializable {
	private String status;
	private String message;

	public String getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
