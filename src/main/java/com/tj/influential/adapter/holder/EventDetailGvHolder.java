/*
 * Shows one resource image in a grid cell of the event detail screen. initView inflates the
 * picture-item layout and keeps its image view, and refreshView loads the resource's picture into
 * that view.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.ResourceEntity;
import com.tj.influential.utils.UIUtils;

/**
 * 类描述：活动GV holder
 */
public class EventDetailGvHolder extends BaseHolder<ResourceEntity> {

	private ImageView cvPic;

	public EventDetailGvHolder(Context mContext) {
		super(mContext);
	}

	@Override
	public View initView() {
		View v = View.inflate(getContext(), R.layout.view_pic_item_event_list,
				null);
		cvPic = UIUtils.findViewById(v, R.id.cvPic);
		return v;
	}

	@Override
	public void refreshView() {
		ResourceEntity data = getData();
		// The address joins the fixed image host prefix with the resource path, and no placeholder
		// is set.
		Glide.with(getContext())
				.load("http://img.cdn.example/" + data.getResourceUrl())
				.into(cvPic);
	}

}
