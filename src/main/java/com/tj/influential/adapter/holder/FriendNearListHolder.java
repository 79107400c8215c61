/*
 * Binds one nearby user into a row of the friend item layout, the same layout and view ids
 * FriendListHolder uses. It differs in taking a UserEntity and showing the real name rather than
 * the login name. refreshView writes to the fields that initView fills, so initView must run
 * first.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.UserEntity;

public class FriendNearListHolder extends BaseHolder<UserEntity> {

	private ImageView ivHeadView;
	private TextView tv_Name;
	private TextView tv_addr;
	private TextView tv_distance;

	public FriendNearListHolder(Context context) {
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
		UserEntity entity = getData();
		Glide.with(getContext())
				.load("http://img.cdn.example/" + entity.getResourceUrl())
				.placeholder(R.mipmap.default_header).into(ivHeadView);
		tv_Name.setText(entity.getRealName());
		tv_addr.setText(entity.getUniversityName());
		// The distance is shown exactly as the entity gives it, followed by km, so 0.8 becomes
		// 0.8km.
		tv_distance.setText(entity.getDistance() + "km");

	}

}
