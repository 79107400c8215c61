/*
 * Binds one task request into a list row with the poster's details, a title tag, content,
 * publishing platform and time. It follows the event list row but has no media area and keeps the
 * distance hidden. initView keeps the views in fields that refreshView then writes.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.TaskListEntity;
import com.tj.influential.utils.UIUtils;

import java.util.Random;

/**
 * 类描述：请求列表holder
 */
public class TaskListHolder extends BaseHolder<TaskListEntity> {

	private ImageView ivHeader;
	private TextView tvName;
	private TextView tvShool;
	private TextView tvTab;
	private TextView tvDate;
	private TextView tvDistance;
	private TextView tvContent;
	private TextView tvType;
	private Random rd = new Random();

	public TaskListHolder(Context mContext) {
		super(mContext);
	}

	@Override
	public View initView() {
		View v = null;
		// Without a context no layout is inflated, so initView returns null and leaves every view
		// field unset.
		if (getContext() != null) {
			v = View.inflate(getContext(), R.layout.listview_item_task, null);
			ivHeader = UIUtils.findViewById(v, R.id.ivHeader);
			tvName = UIUtils.findViewById(v, R.id.tvName);
			tvTab = UIUtils.findViewById(v, R.id.tvTab);
			tvShool = UIUtils.findViewById(v, R.id.tvShool);
			tvType = UIUtils.findViewById(v, R.id.tvType);
			tvDistance = UIUtils.findViewById(v, R.id.tvDistance);
			tvDate = UIUtils.findViewById(v, R.id.tvDate);
			tvContent = UIUtils.findViewById(v, R.id.tvContent);
		}
		return v;
	}

	@Override
	public void refreshView() {
		TaskListEntity data = getData();
		// Poster details are set only when a user is attached; otherwise the avatar, name and
		// school keep their earlier contents.
		if (data.getUser() != null) {
			Glide.with(getContext())
					.load("http://img.cdn.example/"
							+ data.getUser().getResourceUrl())
					.placeholder(R.mipmap.default_header).into(ivHeader);
			tvName.setText(data.getUser().getRealName());
			tvShool.setText(data.getUser().getUniversityName());
		}
		tvContent.setText(data.getContent());
		tvTab.setText(data.getTitle());
		tvType.setText(data.getPublishSource() == 1 ? "Android" : "Iphone");
		// INVISIBLE rather than GONE keeps the distance slot's space in the row layout.
		tvDistance.setVisibility(View.INVISIBLE);
		tvDate.setText(data.getPublishTime());
		// Uses the same colour pick as the event list: a value from 0 to 11, taken modulo 4,
		// selects one of four backgrounds. For example, 11 % 4 = 3 gives green.
		int i = rd.nextInt(12);
		tvTab.setBackgroundResource(i % 4 == 0 ? R.drawable.shape_tab_bg_red
				: i % 4 == 1 ? R.drawable.shape_tab_bg_orange
						: i % 4 == 2 ? R.drawable.shape_tab_bg_blue
								: R.drawable.shape_tab_bg_green);
	}

}
