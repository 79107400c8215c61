/*
 * A read-only task row: title, content, publish source and time, and the publisher.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 任务列表项: publishSource 1 为 Android.
 */
public class TaskListEntity implements Serializable {
	private String title;
	private String content;
	private int publishSource;
	private String publishTime;
	private UserEntity user;

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getPublishSource() {
		return publishSource;
	}

	/**
	 * Kept as the string given, not parsed into a time.
	 */
	public String getPublishTime() {
		return publishTime;
	}

	public UserEntity getUser() {
		return user;
	}
}
