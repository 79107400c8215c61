/*
 * A read-only friend-request row: the other user's id, name, school, avatar address and distance,
 * with the request's age and status.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 好友请求: userId 为对方, day 为 "0" 或 "-天数", status 0 待处理, 1 已同意, 2 已拒绝.
 */
public class FriendListEntity implements Serializable {
	private String userId;
	private String loginName;
	private String universityName;
	private String resourceUrl;
	private String distance;
	/**
	 * A string such as "-3" for three days, left for callers to parse.
	 */
	private String day;
	private int status;

	public String getUserId() {
		return userId;
	}

	public String getLoginName() {
		return loginName;
	}

	public String getUniversityName() {
		return universityName;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public String getDistance() {
		return distance;
	}

	public String getDay() {
		return day;
	}

	public int getStatus() {
		return status;
	}
}
