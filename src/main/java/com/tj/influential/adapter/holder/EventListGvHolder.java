/*
 * Fills one grid cell of an event list row with a resource picture. The entries passed to
 * EventListGvAdapter in EventListHolder have this same type. It uses the same picture-item layout
 * and image id as the event detail grid.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.EventListEntity;
import com.tj.influential.utils.UIUtils;

/**
 * 类描述：活动列表GV holder
 */
public class EventListGvHolder extends BaseHolder<EventListEntity.ResourceListEntity> {
	private ImageView iv;

	public EventListGvHolder(Context mContext) {
		super(mContext);
	}

	@Override
	public View initView() {
		View v = View.inflate(getContext(), R.layout.view_pic_item_event_list,
				null);
		iv = UIUtils.findViewById(v, R.id.cvPic);
		return v;
	}

	@Override
	public void refreshView() {
		EventListEntity.ResourceListEntity data = getData();
		// The address is the fixed image host prefix followed by the resource path, and no
		// placeholder is set.
		Glide.with(getContext())
				.load("http://img.cdn.example/" + data.getResourceUrl())
				.into(iv);
	}

}
