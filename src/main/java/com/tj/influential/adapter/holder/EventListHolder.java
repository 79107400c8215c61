/*
 * Binds one event into a list row. The row holds the poster's avatar, name and school, plus
 * distance, a title tag, content, publishing platform, time and an attached-media area. initView
 * inflates the row and keeps every view in a field. refreshView fills those views from the event
 * and switches the media area between a picture grid and a single thumbnail.
 */
package com.tj.influential.adapter.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.adapter.EventListGvAdapter;
import com.tj.influential.base.BaseHolder;
import com.tj.influential.entity.EventListEntity;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.DynamicGridView;

import java.util.List;
import java.util.Random;

/**
 * 类描述：活动列表holder
 */
public class EventListHolder extends BaseHolder<EventListEntity> {
	private ImageView ivHeader;
	private TextView tvName;
	private TextView tvShool;
	private TextView tvTab;
	private TextView tvDate;
	private TextView tvDistance;
	private TextView tvContent;
	private TextView tvType;
	private DynamicGridView gv;
	/**
	 * Each holder has its own generator, used only to pick a tag colour on each refresh.
	 */
	private Random rd = new Random();
	private ImageView ivThm;
	private RelativeLayout rlThm;

	public EventListHolder(Context mContext) {
		super(mContext);
	}

	@Override
	public View initView() {
		View v = View.inflate(getContext(), R.layout.listview_item_event, null);
		ivHeader = UIUtils.findViewById(v, R.id.ivHeader);
		tvName = UIUtils.findViewById(v, R.id.tvName);
		tvTab = UIUtils.findViewById(v, R.id.tvTab);
		tvShool = UIUtils.findViewById(v, R.id.tvShool);
		tvType = UIUtils.findViewById(v, R.id.tvType);
		tvDistance = UIUtils.findViewById(v, R.id.tvDistance);
		tvDate = UIUtils.findViewById(v, R.id.tvDate);
		tvContent = UIUtils.findViewById(v, R.id.tvContent);
		gv = UIUtils.findViewById(v, R.id.gv);
		ivThm = UIUtils.findViewById(v, R.id.ivThm);
		rlThm = UIUtils.findViewById(v, R.id.rl_thm);

		// Stops the nested grid from taking focus. A focusable child inside a list row can keep
		// the row from receiving item clicks.
		gv.setFocusable(false);
		return v;
	}

	@Override
	public void refreshView() {
		EventListEntity data = getData();
		// Avatar, name and school are set only when the event has a user. Otherwise these views
		// keep whatever an earlier binding left in them.
		if (data != null && data.getUser() != null) {
			Glide.with(getContext())
					.load("http://img.cdn.example/"
							+ data.getUser().getResourceUrl())
					.placeholder(R.mipmap.default_header).into(ivHeader);
			tvName.setText(data.getUser().getRealName());
			tvShool.setText(data.getUser().getUniversityName());
		}
		tvDistance.setText(data.getDistance() + "公里");
		tvContent.setText(data.getContent());
		tvTab.setText(data.getTitle());
		// A publish source of 1 shows Android; any other value, including 0, shows Iphone.
		tvType.setText(data.getPublishSource() == 1 ? "Android" : "Iphone");
		tvDate.setText(data.getPublishTime());
		// nextInt(12) gives 0 to 11, and i % 4 maps that onto four backgrounds, each reached by
		// three values. For example, 6 % 4 = 2 picks blue. The choice is redone on every refresh,
		// so the same event can change colour when its row is rebound.
		int i = rd.nextInt(12);
		tvTab.setBackgroundResource(i % 4 == 0 ? R.drawable.shape_tab_bg_red
				: i % 4 == 1 ? R.drawable.shape_tab_bg_orange
				: i % 4 == 2 ? R.drawable.shape_tab_bg_blue
						: R.drawable.shape_tab_bg_green);
		List<EventListEntity.ResourceListEntity> res = data.getResourceList();
		if (res != null && !res.isEmpty()) {
			// Only the first resource's type picks the layout: 1 shows all resources in the grid,
			// 2 shows the first as a thumbnail. Other types leave both views' visibility unchanged;
			// a null or empty list hides both, since a recycled row may still show them.
			int type = res.get(0).getResourceType();
			// 判断是图片or缩略图
			if (type == 1) {
				gv.setVisibility(View.VISIBLE);
				// A new adapter over the whole resource list is built on each refresh, including
				// any entries whose type is not 1.
				gv.setAdapter(new EventListGvAdapter(getContext(), data
						.getResourceList()));
				rlThm.setVisibility(View.GONE);
			} else if (type == 2) {
				rlThm.setVisibility(View.VISIBLE);
				gv.setVisibility(View.GONE);
				// Only the first resource's image is loaded as the thumbnail, with the default
				// header as placeholder.
				Glide.with(getContext())
						.load("http://img.cdn.example/"
								+ res.get(0).getResourceUrl())
						.placeholder(R.mipmap.default_header).into(ivThm);
			}
		} else {
			gv.setVisibility(View.GONE);
			rlThm.setVisibility(View.GONE);
		}
	}

}
