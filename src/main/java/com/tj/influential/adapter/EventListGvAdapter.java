/*
 * Shows the resource entries nested inside an event list entry as grid cells, pairing
 * BaseListAdapter with EventListGvHolder for each cell.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.EventListGvHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.EventListEntity;

import java.util.List;

public class EventListGvAdapter extends BaseListAdapter<EventListEntity.ResourceListEntity> {
	public EventListGvAdapter(Context mContext, List<EventListEntity.ResourceListEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * Builds a fresh EventListGvHolder from the adapter's context each time it is asked.
	 */
	@Override
	public BaseHolder<EventListEntity.ResourceListEntity> getHolder() {
		return new EventListGvHolder(getContext());
	}
}
