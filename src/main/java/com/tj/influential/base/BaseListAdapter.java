/*
 * Adapts a list to rows built by BaseHolder subclasses: getHolder makes a holder for a fresh row,
 * a recycled row hands back its holder from the tag getRootView set, and each bind passes the item
 * to setData, which refreshes the row.
 */
package com.tj.influential.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * A list adapter whose rows are BaseHolders; a recycled row brings its holder in its tag.
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

	private Context mContext;
	/**
	 * Held by reference, so changes to the caller's list show after notifyDataSetChanged.
	 */
	private List<T> mDatas;

	public BaseListAdapter(Context context, List<T> datas) {
		mContext = context;
		mDatas = datas;
	}

	public Context getContext() {
		return mContext;
	}

	public abstract BaseHolder<T> getHolder();

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public T getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@SuppressWarnings("unchecked")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		BaseHolder<T> holder;
		if (convertView == null) {
			holder = getHolder();
		} else {
			// The tag is the holder getRootView stored; a recycled view must carry one.
			holder = (BaseHolder<T>) convertView.getTag();
		}
		View view = holder.getRootView();
		holder.setData(mDatas.get(position));
		return view;
	}
}
