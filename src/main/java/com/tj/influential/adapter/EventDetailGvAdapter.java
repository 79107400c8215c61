/*
 * Adapts ResourceEntity items for the event detail grid: BaseListAdapter manages the list and
 * EventDetailGvHolder draws each cell.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.EventDetailGvHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.ResourceEntity;

import java.util.List;

public class EventDetailGvAdapter extends BaseListAdapter<ResourceEntity> {
	public EventDetailGvAdapter(Context mContext, List<ResourceEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * Each call makes a new holder with the adapter's context.
	 */
	@Override
	public BaseHolder<ResourceEntity> getHolder() {
		return new EventDetailGvHolder(getContext());
	}

}
