package com.tj.influential.base;

import android.content.Context;
import android.view.View;

/**
 * One list row: builds its view once (initView) and binds the row's data to it (refreshView).
 */
public abstract class BaseHolder<T> {

	private Context mContext;
	private View mRootView;
	private T mData;

	public BaseHolder(Context context) {
		mContext = context;
	}

	public Context getContext() {
		return mContext;
	}

	public abstract View initView();

	public abstract void refreshView();

	/** The row's view, built on first use and tagged with this holder for reuse. */
	public View getRootView() {
		if (mRootView == null) {
			mRootView = initView();
			mRootView.setTag(this);
		}
		return mRootView;
	}

	public T getData() {
		return mData;
	}

	public void setData(T data) {
		mData = data;
		refreshView();
	}
}
