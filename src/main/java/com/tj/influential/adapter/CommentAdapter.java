/*
 * Binds an event detail's comment entries to list rows: BaseListAdapter does the list work and
 * CommentHolder handles each row.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.CommentHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.EventDetailEntity;

import java.util.List;

public class CommentAdapter extends BaseListAdapter<EventDetailEntity.CommentListEntity> {
	public CommentAdapter(Context mContext, List<EventDetailEntity.CommentListEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * Returns a new holder on each call, built with the adapter's context.
	 */
	@Override
	public BaseHolder<EventDetailEntity.CommentListEntity> getHolder() {
		return new CommentHolder(getContext());
	}
}
