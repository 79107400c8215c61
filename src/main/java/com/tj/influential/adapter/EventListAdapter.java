/*
 * Feeds EventListEntity items to a list: BaseListAdapter manages the data and EventListHolder
 * fills in each row.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.EventListHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.EventListEntity;

import java.util.List;

public class EventListAdapter extends BaseListAdapter<EventListEntity> {
	public EventListAdapter(Context mContext, List<EventListEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * A new holder is created on each call with the adapter's context.
	 */
	@Override
	public BaseHolder<EventListEntity> getHolder() {
		return new EventListHolder(getContext());
	}
}
