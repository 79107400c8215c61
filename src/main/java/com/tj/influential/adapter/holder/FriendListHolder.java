/*
 * Binds one friend into a list row showing avatar, login name, school and distance. initView
 * inflates the friend item layout and keeps four views, which refreshView fills from the entity.
 * FriendNearListHolder uses the same layout and ids but shows the real name instead.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.FriendListEntity;

public class FriendListHolder extends BaseHolder<FriendListEntity> {

	private ImageView ivHeadView;
	private TextView tv_Name;
	private TextView tv_addr;
	private TextView tv_distance;

	public FriendListHolder(Context context) {
		super(context);
	}

	@Override
	public View initView() {
		View v = View.inflate(getContext(), R.layout.listview_item_friend, null);
		ivHeadView = (ImageView) v.findViewById(R.id.iv_friend_item_ico);
		tv_Name = (TextView) v.findViewById(R.id.tv_friend_item_name);
		tv_addr = (TextView) v.findViewById(R.id.tv_friend_item_addr);
		tv_distance = (TextView) v.findViewById(R.id.tv_friend_item_distance);
		return v;
	}

	@Override
	public void refreshView() {
		FriendListEntity entity = getData();

		// The avatar address joins the fixed image host prefix with the friend's resource path,
		// and the default header shows while it loads.
		Glide.with(getContext())
				.load("http://img.cdn.example/" + entity.getResourceUrl())
				.placeholder(R.mipmap.default_header).into(ivHeadView);
		tv_Name.setText(entity.getLoginName());
		tv_addr.setText(entity.getUniversityName());
		// The distance is appended with a km suffix as-is, with no rounding or unit conversion.
		tv_distance.setText(entity.getDistance() + "km");

	}
}
