/*
 * Binds one comment from an event's detail data into a list row. initView inflates the row layout
 * and keeps the avatar and five text views in fields. refreshView then fills those fields from the
 * comment and its nested user, so it depends on initView having run first.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.EventDetailEntity;
import com.tj.influential.utils.UIUtils;

/**
 * 类描述：评论列表holder
 */
public class CommentHolder extends BaseHolder<EventDetailEntity.CommentListEntity> {

	private ImageView ivHeader;
	private TextView tvName;
	private TextView tvShool;
	private TextView tvTab;
	private TextView tvDate;
	private TextView tvContent;

	public CommentHolder(Context mContext) {
		super(mContext);
	}

	@Override
	public View initView() {
		View v = View.inflate(getContext(), R.layout.listview_item_comment,
				null);
		ivHeader = UIUtils.findViewById(v, R.id.ivHeader);
		tvName = UIUtils.findViewById(v, R.id.tvName);
		tvShool = UIUtils.findViewById(v, R.id.tvShool);
		tvTab = UIUtils.findViewById(v, R.id.tvTab);
		tvDate = UIUtils.findViewById(v, R.id.tvDate);
		tvContent = UIUtils.findViewById(v, R.id.tvContent);
		return v;
	}

	@Override
	public void refreshView() {
		EventDetailEntity.CommentListEntity data = getData();
		// The avatar address is the fixed image host prefix followed by the user's resource path.
		// The default header image shows while the avatar loads.
		Glide.with(getContext())
				.load("http://img.cdn.example/" + data.getUser().getResourceUrl())
				.placeholder(R.mipmap.default_header).into(ivHeader);
		tvName.setText(data.getUser().getRealName());
		tvShool.setText(data.getUser().getUniversityName());
		// The distance is appended as-is with a km suffix, so a value of 1.5 shows as 1.5km.
		tvTab.setText(data.getUser().getDistance() + "km");
		tvDate.setText(data.getCommentTime());
		tvContent.setText(data.getComment());
	}

}
