/*
 * A serializable user with a getter and a setter for every field; SearchUserActivity fills lists
 * of it from search replies and changes status in place after a friend request.
 */
package com.tj.influential.entity;

import java.io.Serializable;

/**
 * 用户: sex 为 M/F, resourceUrl 为头像的相对地址, distance 为公里数, status 为与当前用户的好友关系(3 无, 0 待接受, 1 已添加, 2 已拒绝).
 */
public class UserEntity implements Serializable {
	/**
	 * Compared with equals against the id passed back from the adapter in SearchUserActivity.
	 */
	private String userId;
	private String realName;
	private String sex;
	/**
	 * An int, so an absent value reads as 0.
	 */
	private int age;
	/**
	 * Same ids as the values of BaseApplication's school map.
	 */
	private String universityId;
	private String universityName;
	private String resourceUrl;
	private String distance;
	/**
	 * An int, so an absent value reads as 0, the same as pending.
	 */
	private int status;

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getRealName() {
		return realName;
	}

	public void setRealName(String realName) {
		this.realName = realName;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public int getAge() {
		return age;
	}

	public void setAge(int age) {
		this.age = age;
	}

	public String getUniversityId() {
		return universityId;
	}

	public void setUniversityId(String universityId) {
		this.universityId = universityId;
	}

	public String getUniversityName() {
		return universityName;
	}

	public void setUniversityName(String universityName) {
		this.universityName = universityName;
	}

	public String getResourceUrl() {
		return resourceUrl;
	}

	public void setResourceUrl(String resourceUrl) {
		this.resourceUrl = resourceUrl;
	}

	public String getDistance() {
		return distance;
	}

	public void setDistance(String distance) {
		this.distance = distance;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
}
