/*
 * Settings screen for a quiet-hours period. A switch is stored under "sp_wu_rao", and the start
 * and end times are stored as "HH:MM" strings. initData restores the saved values (switch on and
 * "00:00" by default). It builds one TimePicker inside a bottom PopupWindow shared by both time
 * fields. btnStart and btnStop set startORstop before showing the popup, and the picker callback
 * reads that flag to pick the field and key that get the chosen time.
 */
package com.tj.influential.activity;

import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.engine.TimePicker;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.SlideSwitch;

/**
 * 勿扰时段
 */
public class DisturbActivity extends BaseLoadActivity {

	private TextView tvStart;
	private TextView tvStop;
	private SlideSwitch ssWurao;
	private PopupWindow pw;
	/**
	 * Must be set before the popup opens, since the shared callback branches on it.
	 */
	private boolean startORstop; 	// true 是开始时间 false是结束时间

	@Override
	protected boolean needHttp() {
		return false;
	}
	
	@Override
	protected View initCusView() {
		
		addTitleBar("勿扰时段", null, null);
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		
		View v = View.inflate(this, R.layout.activity_disturb, null);
		tvStart = (TextView) UIUtils.findViewById(v, R.id.tvStart);
		tvStop = (TextView) UIUtils.findViewById(v, R.id.tvStop);
		ssWurao = (SlideSwitch) UIUtils.findViewById(v, R.id.ssWurao);
		
		ssWurao.setSlideListener(new SlideSwitch.SlideListener() {
			
			@Override
			public void open() {
				SPUtils.putBoolean("sp_wu_rao", true);
			}

			@Override
			public void close() {
				SPUtils.putBoolean("sp_wu_rao", false);
			}
		});
		return v;
	}
	
	@Override
	protected void initData() {

		ssWurao.setState(SPUtils.getBoolean("sp_wu_rao", true));
		tvStart.setText(SPUtils.getString("sp_wurao_time_start", "00:00"));
		tvStop.setText(SPUtils.getString("sp_wurao_time_end", "00:00"));
		
		TimePicker picker = new TimePicker(this);
		
		picker.setCallback(new TimePicker.TimePickerCallback() {

			@Override
			public void onCancel() {
				
				// The callback is registered before pw is assigned, hence the null check.
				if(pw != null){
					pw.dismiss();
				}
			}

			@Override
			public void onTimeChoosed(String hour, String min) {
				
				if(pw != null){
					pw.dismiss();
				}
				
				if(startORstop){
					
					//开始时间
					String timeStart = hour.substring(0, 2) + ":" + min.substring(0, 2);
					tvStart.setText(timeStart);
					SPUtils.putString("sp_wurao_time_start", timeStart);
				}else{
					
					//结束时间
					String timeEnd = hour.substring(0, 2) + ":" + min.substring(0, 2);
					tvStop.setText(timeEnd);
					SPUtils.putString("sp_wurao_time_end", timeEnd);
				}
			}
		});
		// The popup is created here, so btnStart and btnStop need initData to have run first.
		pw = new PopupWindow(picker.getView(), ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT , true);
		pw.setBackgroundDrawable(new ColorDrawable(0));
	}
	
	public void btnStart(View v){
		
		startORstop = true;
		// Both buttons open the same popup at the bottom of the root view; only the flag differs.
		pw.showAtLocation(mRootview, Gravity.BOTTOM, 0, 0);
	}
	
	public void btnStop(View v){
		
		startORstop = false;
		pw.showAtLocation(mRootview, Gravity.BOTTOM, 0, 0);
	}
}
