package com.tj.influential.engine;

/**
 * 处理请求添加好友的回调
 */
public interface FriendAddListener {
	// 同意
	public void agree(String otherSideUserId);
	// 拒绝
	public void reject(String otherSideUserId);
}
