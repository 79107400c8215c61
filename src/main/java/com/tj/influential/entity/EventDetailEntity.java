/*
 * Serializable detail of one event: text, publish source, time and distance, counts, author, media
 * and comments, read-only except the praise count.
 */
package com.tj.influential.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 活动详情: 评论, 赞数与图片/视频.
 */
public class EventDetailEntity implements Serializable {
	private String eventId;
	private String title;
	private String content;
	private int publishSource;
	private String publishTime;
	private String distance;
	/**
	 * Count as sent, not derived from commentList.
	 */
	private int commentCount;
	/**
	 * The only field with a setter, so a like can be shown without reloading.
	 */
	private int praiseCount;
	private UserEntity user;
	/**
	 * Media items, each of which can also carry a video id.
	 */
	private List<ResourceEntity> resourceList;
	private List<CommentListEntity> commentList;

	public String getEventId() {
		return eventId;
	}

	public String getTitle() {
		return title;
	}

	public String getContent() {
		return content;
	}

	public int getPublishSource() {
		return publishSource;
	}

	public String getPublishTime() {
		return publishTime;
	}

	public String getDistance() {
		return distance;
	}

	public int getCommentCount() {
		return commentCount;
	}

	public int getPraiseCount() {
		return praiseCount;
	}

	public void setPraiseCount(int praiseCount) {
		this.praiseCount = praiseCount;
	}

	public UserEntity getUser() {
		return user;
	}

	public List<ResourceEntity> getResourceList() {
		return resourceList;
	}

	public List<CommentListEntity> getCommentList() {
		return commentList;
	}

	/** 评论. */
	public static class CommentListEntity implements Serializable {
		/**
		 * Comment fields are read-only, with a full UserEntity as author.
		 */
		private String commentId;
		private String comment;
		private String commentTime;
		private UserEntity user;

		public String getCommentId() {
			return commentId;
		}

		public String getComment() {
			return comment;
		}

		public String getCommentTime() {
			return commentTime;
		}

		public UserEntity getUser() {
			return user;
		}
	}
}
