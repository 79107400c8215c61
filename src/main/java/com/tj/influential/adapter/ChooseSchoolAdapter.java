/*
 * Lists school names from a string array as single-choice rows and marks at most one row as
 * chosen. The caller sets the chosen index with setCur_pos, and getView compares every row with
 * it. The match gets the checked icon on a grey background; every other row gets the unchecked
 * icon on white.
 */
package com.tj.influential.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tj.influential.R;

public class ChooseSchoolAdapter extends BaseAdapter {
	private Context context;
	private String[] strings;
	/**
	 * Index of the chosen row; -1 matches no position, so every row starts out unchecked.
	 */
	private int cur_pos = -1;
    public ChooseSchoolAdapter(Context context,String[] strings){
    	this.context = context;
    	this.strings = strings;
    }
    
	@Override
	public int getCount() {
		return strings.length;
	}

	@Override
	public Object getItem(int position) {
		return strings[position];
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		AlertHolder holder;
		if (convertView == null) {
			holder = new AlertHolder();
			convertView = View.inflate(context, R.layout.view_alert_dialog_item, null);
			holder.llAlertBg = (LinearLayout) convertView.findViewById(R.id.ll_alert_bg);
			holder.tv_title = (TextView) convertView.findViewById(R.id.tv_alert_dialog_title);
			holder.tv_status = (TextView) convertView.findViewById(R.id.tv_alert_dialog_status);
			convertView.setTag(holder);
		} else {
			holder = (AlertHolder) convertView.getTag();
		}
		
		holder.tv_title.setText(strings[position]);
		
		// Both branches set the icon and the background, so a reused row never keeps the look of
		// the row it showed before.
		if(cur_pos == position){
			holder.tv_status.setBackgroundResource(R.mipmap.select_checked);
			holder.llAlertBg.setBackgroundColor(context.getResources().getColor(R.color.gray97));
		}else{
			holder.tv_status.setBackgroundResource(R.mipmap.select_unchecked);
			holder.llAlertBg.setBackgroundColor(context.getResources().getColor(R.color.white));
		}
		return convertView;
	}
	
	public int getCur_pos() {
		return cur_pos;
	}

	/**
	 * Only stores the index; rows already on screen change when the list redraws them, for example
	 * after notifyDataSetChanged.
	 */
	public void setCur_pos(int cur_pos) {
		this.cur_pos = cur_pos;
	}

	private class AlertHolder {
		public TextView tv_title;
		public TextView tv_status;
		public LinearLayout llAlertBg;
	}
}
