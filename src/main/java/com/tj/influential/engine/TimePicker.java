/*
 * Builds a two-wheel hour and minute chooser inside an inflated layout, which the caller gets
 * through getView and places on screen. The constructor finds the wheels and buttons, then
 * initData gives each wheel a string adapter and registers this object for changes. onChanged
 * keeps the selected labels in hourStr and minStr. The OK button hands them to the callback set by
 * setCallback, and Cancel calls onCancel. Without a callback, both buttons do nothing.
 */
package com.tj.influential.engine;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

import com.tj.influential.R;

import kankan.wheel.widget.OnWheelChangedListener;
import kankan.wheel.widget.WheelView;
import kankan.wheel.widget.adapters.ArrayWheelAdapter;

/**
 * 一个简单的滚轮，用于选择时间
 */
public class TimePicker implements View.OnClickListener, OnWheelChangedListener{
	private final WheelView wvHour;
	private final WheelView wvMinutes;
	private View rootView;
	private Context context;
	/**
	 * Holds 24 hour labels, indexed 0 to 23. Each carries its unit suffix, which is passed through
	 * to the callback unchanged.
	 */
	private static final String[] hour = new String[]{"00时", "01时", "02时", "03时", "04时", "05时", "06时",
		 	"07时","08时", "09时", "10时", "11时", "12时", "13时", "14时", "15时", "16时", "17时", "18时", "19时",
		 	"20时", "21时", "22时", "23时"};  
	/**
	 * Holds 60 minute labels, indexed 0 to 59, one for each item index of the minute wheel.
	 */
	private static final String[] min = new String[]{"00分", "01分", "02分", "03分", "04分", "05分", "06分",
			"07分", "08分", "09分", "10分", "11分", "12分", "13分", "14分", "15分", "16分", "17分", "18分", "19分",
		 	"20分", "21分", "22分", "23分","24分", "25分", "26分", "27分", "28分", "29分", "30分", "31分",
		 	"32分", "33分", "34分", "35分", "36分", "37分", "38分", "39分", "40分", "41分", "42分", "43分", "44分", "45分",
		 	"46分", "47分", "48分", "49分", "50分", "51分", "52分", "53分", "54分", "55分", "56分", "57分", "58分", "59分"};  

	private ArrayWheelAdapter<String> hourAdapter;
	private ArrayWheelAdapter<String> minAdapter;
	private TimePickerCallback callback;
	/**
	 * Starts at the first label, matching setCurrentItem(0) in initData, so OK reports "00时" and
	 * "00分" if neither wheel has moved.
	 */
	private String hourStr=hour[0];
	private String minStr=min[0];
	
	
	public TimePicker(Context context) {
		this.context=context;
		rootView=View.inflate(context, R.layout.pager_time_picker, null);
		rootView.findViewById(R.id.btnCancel).setOnClickListener(this);
		rootView.findViewById(R.id.btnOk).setOnClickListener(this);
		wvHour=(WheelView) rootView.findViewById(R.id.wvHour);
		wvMinutes=(WheelView) rootView.findViewById(R.id.wvMinutes);
		initData();
	}
	
	private void initData() {
		hourAdapter = new ArrayWheelAdapter<String>(context, hour){
			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				// Hour labels are right-aligned with right padding and minute labels are
				// left-aligned with left padding, which pushes the two columns toward each other.
				view.setGravity(Gravity.RIGHT|Gravity.CENTER_VERTICAL);
				view.setPadding(0, 16, 60, 16);
			}
		};
		wvHour.setViewAdapter(hourAdapter);
		wvHour.setVisibleItems(3);
		wvHour.setCurrentItem(0);
		wvHour.addChangingListener(this);

		minAdapter = new ArrayWheelAdapter<String>(context, min){
			@Override
			protected void configureTextView(TextView view) {
				super.configureTextView(view);
				view.setGravity(Gravity.LEFT|Gravity.CENTER_VERTICAL);
				view.setPadding(60, 16, 0, 16);
			}
		};
		wvMinutes.setViewAdapter(minAdapter);
		wvMinutes.setVisibleItems(3);
		wvMinutes.setCurrentItem(0);
		wvMinutes.addChangingListener(this);
	}
	
	
	public View getView() {
		return rootView;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnCancel:
			if (callback!=null) {
				callback.onCancel();
			}
			break;
		case R.id.btnOk:
			if (callback!=null) {
				callback.onTimeChoosed(hourStr, minStr);
			}
			break;
		}
	}

	@Override
	public void onChanged(WheelView wheel, int oldValue, int newValue) {
		// Any wheel other than the hour wheel is treated as minutes, and only these two are
		// registered. newValue is the item index, so moving the hour wheel to 9 stores "09时".
		if (wheel==wvHour) {
			hourStr=hour[newValue];
		}else {
			minStr=min[newValue];
		}
	}

	public void setCallback(TimePickerCallback callback) {
		this.callback = callback;
	}

	
	
	public interface TimePickerCallback{
		public void onCancel(); //取消
		public void onTimeChoosed(String hour,String minute); //确定
	}
	
}
