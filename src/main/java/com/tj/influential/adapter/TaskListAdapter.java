/*
 * Adapts TaskListEntity items to list rows: BaseListAdapter holds the data and TaskListHolder
 * fills each row.
 */
package com.tj.influential.adapter;

import android.content.Context;

import com.tj.influential.adapter.holder.TaskListHolder;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.base.BaseListAdapter;
import com.tj.influential.entity.TaskListEntity;

import java.util.List;

public class TaskListAdapter extends BaseListAdapter<TaskListEntity> {
	public TaskListAdapter(Context mContext, List<TaskListEntity> mDatas) {
		super(mContext, mDatas);
	}

	/**
	 * Makes a new TaskListHolder from the adapter's context on every call.
	 */
	@Override
	public BaseHolder<TaskListEntity> getHolder() {
		return new TaskListHolder(getContext());
	}
}
