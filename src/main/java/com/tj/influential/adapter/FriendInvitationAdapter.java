/*
 * Lists FriendListEntity items for friend invitations. Each FriendInvitationHolder it creates
 * receives the FriendAddListener currently set on this adapter.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.FriendInvitationHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.engine.FriendAddListener;
import com.tj.influential.entity.FriendListEntity;

import java.util.List;

public class FriendInvitationAdapter extends BaseListAdapter<FriendListEntity> {

	private FriendAddListener listener;
	public FriendInvitationAdapter(Context mContext, List<FriendListEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * The listener is read when the holder is built, so holders made before setListener keep the
	 * value they were given, which may be null.
	 */
	@Override
	public BaseHolder<FriendListEntity> getHolder() {
		return new FriendInvitationHolder(this.getContext(), getListener());
	}

	public FriendAddListener getListener() {
		return listener;
	}

	public void setListener(FriendAddListener listener) {
		this.listener = listener;
	}
	

}
