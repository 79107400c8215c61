/*
 * Adapts FriendListEntity items to list rows: BaseListAdapter handles the list and
 * FriendListHolder handles each row.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.FriendListHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.FriendListEntity;

import java.util.List;

public class FriendListAdapter extends BaseListAdapter<FriendListEntity> {
	public FriendListAdapter(Context mContext, List<FriendListEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * Returns a new FriendListHolder built with the adapter's context.
	 */
	@Override
	public BaseHolder<FriendListEntity> getHolder() {
		return new FriendListHolder(getContext());
	}
}
