/*
 * Shows one incoming friend request as a list row with avatar, login name, school, distance, age
 * of the request, and reject and agree controls. When the status is non-zero, refreshView shows
 * the request as settled. When the status is 0, it wires both buttons to the FriendAddListener
 * passed in at construction and hands it the requester's user id.
 */
package com.tj.influential.adapter.holder;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.engine.FriendAddListener;
import com.tj.influential.entity.FriendListEntity;

public class FriendInvitationHolder extends BaseHolder<FriendListEntity> {

	private ImageView ivHeadView;
	private TextView tv_Name;
	private TextView tv_addr;
	private TextView tv_distance;
	private TextView tv_day;
	private TextView tv_reject;
	private TextView tv_agree;
	/**
	 * Receives agree and reject clicks, each called with the user id of the row that was bound
	 * when the click listeners were set.
	 */
	private FriendAddListener   listener ;

	public FriendInvitationHolder(Context context ,FriendAddListener   listener ) {
		super(context);
		this.listener =listener ;
	}

	@Override
	public View initView() {
		View v = View.inflate(getContext(), R.layout.listview_item_add_friend,
				null);
		ivHeadView = (ImageView) v.findViewById(R.id.iv_friend_item_add_ico);
		tv_Name = (TextView) v.findViewById(R.id.tv_friend_item_add_name);
		tv_addr = (TextView) v.findViewById(R.id.tv_friend_item_add_addr);
		tv_distance = (TextView) v
				.findViewById(R.id.tv_friend_item_add_distance);
		tv_day = (TextView) v.findViewById(R.id.tv_friend_item_add_day);
		tv_reject = (TextView) v.findViewById(R.id.tv_friend_item_add_reject);
		tv_agree = (TextView) v.findViewById(R.id.tv_friend_item_add_agree);
		return v;
	}

	@SuppressWarnings("deprecation")
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public void refreshView() {
		final FriendListEntity entity = getData();
		Glide.with(getContext())
				.load("http://img.cdn.example/" + entity.getResourceUrl())
				.placeholder(R.mipmap.default_header).into(ivHeadView);

		tv_Name.setText(entity.getLoginName());
		tv_addr.setText(entity.getUniversityName());
		tv_distance.setText(entity.getDistance() + "km");
		// A null or empty day leaves the label untouched. A day of 0 shows "today". A negative day
		// shows its magnitude with a days-ago suffix, so -3 shows 3天前. A positive value also
		// leaves the label unchanged, and non-numeric text makes parseInt throw
		// NumberFormatException.
		if (entity.getDay() != null && !"".equals(entity.getDay())) {
			int day = Integer.parseInt(entity.getDay());
			if (day == 0) {
				tv_day.setText("今天");
			} else if (day < 0) {
				tv_day.setText(-day + "天前");
			}
		}
		
		System.out.println("====="+entity.getStatus()+"====="+(entity.getStatus()!=0));
		// Status 0 means the request is still open. Any other status hides reject with INVISIBLE,
		// which keeps its space, and strips the agree button's background and disables it. A
		// status of 1 reads as agreed, and every other non-zero value reads as rejected.
		if (entity.getStatus() != 0) {
			tv_reject.setVisibility(View.INVISIBLE);
			tv_agree.setBackgroundResource(0);
			tv_agree.setTextColor(getContext().getResources()
					.getColor(R.color.black));
			if (entity.getStatus() == 1) {
				tv_agree.setText("已同意");
				
			} else
				tv_agree.setText("已拒绝");
			tv_agree.setEnabled(false);
		} else {
			tv_reject.setVisibility(View.VISIBLE);
			tv_agree.setText("同意");
			tv_agree.setEnabled(true);
			tv_agree.setTextColor(getContext().getResources().getColor(
					R.color.white));
			tv_agree.setBackgroundDrawable(getContext().getResources()
					.getDrawable(R.drawable.shap_friend_add_agree_border));
			// The id is copied into a final local so the anonymous listeners can capture it. Each
			// refresh of an open request replaces both click listeners.
			final String userid =  entity.getUserId() ;
			tv_reject.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					listener .reject(userid) ;
				}
			});
			tv_agree.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					listener .agree(userid) ;
				}
			});
		}
	}

	
}
