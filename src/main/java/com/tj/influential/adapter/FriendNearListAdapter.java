/*
 * Shows nearby users, as UserEntity items, in a list backed by BaseListAdapter, with
 * FriendNearListHolder drawing each row.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.FriendNearListHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.UserEntity;

import java.util.List;

public class FriendNearListAdapter extends BaseListAdapter<UserEntity> {
	public FriendNearListAdapter(Context mContext, List<UserEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * Creates a new holder on each call from the adapter's context.
	 */
	@Override
	public BaseHolder<UserEntity> getHolder() {
		return new FriendNearListHolder(getContext());
	}

}
