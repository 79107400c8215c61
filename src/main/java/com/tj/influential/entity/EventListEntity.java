/*
 * A serializable event list row with a getter and a setter for every field, and a nested type for
 * each attached picture or video.
 */
package com.tj.influential.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 活动列表项(fastjson 解析, 需要 setter): publishSource 1 为 Android, distance 为公里数.
 */
public class EventListEntity implements Serializable {
	private String eventId;
	private String title;
	private String content;
	private int publishSource;
	/**
	 * Kept as the string given, not parsed into a time.
	 */
	private String publishTime;
	/**
	 * Kept as a string, not parsed into a number.
	 */
	private String distance;
	private UserEntity user;
	/**
	 * Lighter than the detail's media: only address and type.
	 */
	private List<ResourceListEntity> resourceList;

	public String getEventId() {
		return eventId;
	}

	public void setEventId(String eventId) {
		this.eventId = eventId;
	}

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public int getPublishSource() {
		return publishSource;
	}

	public void setPublishSource(int publishSource) {
		this.publishSource = publishSource;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public void setPublishTime(String publishTime) {
		this.publishTime = publishTime;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public UserEntity getUser() {
		return user;
	}

	public void setUser(UserEntity user) {
		this.user = user;
	}

	public List<ResourceListEntity> getResourceList() {
		return resourceList;
	}

	public void setResourceList(List<ResourceListEntity> resourceList) {
		this.resourceList = resourceList;
	}

	/** 活动的图片或视频: resourceType 1 图片, 2 视频. */
	public static class ResourceListEntity implements Serializable {
		/**
		 * The address as given; no base is prepended here.
		 */
		private String resourceUrl;
		private int resourceType;

		public String getResourceUrl() {
			return resourceUrl;
		}

		public void setResourceUrl(String resourceUrl) {
			this.resourceUrl = resourceUrl;
		}

		public int getResourceType() {
			return resourceType;
		}

		public void setResourceType(int resourceType) {
			this.resourceType = resourceType;
		}
	}
}
