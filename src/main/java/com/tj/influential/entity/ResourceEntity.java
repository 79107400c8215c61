/*
 * A read-only media item of an event detail, with its address, type code and video id.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 图片或视频: resourceType 1 图片, 2 视频; videoId 为视频的播放地址.
 */
public class ResourceEntity implements Serializable {
	private String resourceUrl;
	private int resourceType;
	private String videoId;

	public String getResourceUrl() {
		return resourceUrl;
	}

	public int getResourceType() {
		return resourceType;
	}

	public String getVideoId() {
		return videoId;
	}
}
