/*
 * Gets the device position through the application's shared location client and opens the
 * nearby-users screen with it. initDataOnStart starts a location request without opening anything.
 * A tap opens the screen at once when coordinates are known; otherwise it requests a fix and sets
 * needJump, and the handler opens the screen when the fix arrives. The listener stores the
 * coordinates and posts message 111 to the handler. The handler clears needJump, so a single tap
 * opens the screen at most once.
 */
package com.tj.influential.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.baidu.location.BDLocation;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.tj.influential.R;
import com.tj.influential.activity.NearUserActivity;
import com.tj.influential.base.BaseApplication;
import com.tj.influential.base.BaseFragment;
import com.tj.influential.utils.LogUtils;
import com.tj.influential.utils.UIUtils;

public class WorthFragment extends BaseFragment implements View.OnClickListener{
	private LocationClient mLocationClient;
	private LocationClientOption option;
	/**
	 * A zero in either coordinate counts as no fix yet.
	 */
	private double latitude = 0.0;
	private double longitude = 0.0;
	private boolean needJump = false;
	
	@Override
	protected boolean needHttp() {
		return false;
	}
	
	@Override
	protected View initView() {
		View v=View.inflate(getActivity(), R.layout.fragment_worth, null);
		UIUtils.findViewById(v, R.id.llNearUser).setOnClickListener(this);
		return v;
	}

	@Override
	public void onClick(View v) {
		if (latitude !=0.0 && longitude !=0.0) {
			Intent in = new Intent(getActivity(), NearUserActivity.class);
			// latitude goes under "jingdu" and longitude under "weidu"; the handler uses the same
			// pairing.
			in.putExtra("jingdu", latitude);
			in.putExtra("weidu", longitude);
			getActivity().startActivity(in);
		}else{
			location();
			// Marks that the fix now being requested should open the screen once it arrives.
			needJump = true;
		}
	}
	
	@Override
	protected void initDataOnStart() {
		super.initDataOnStart();
		// Cleared so that a fix requested here does not open the screen by itself.
		needJump = false;
		location();
	}
	
	private void location() {
		// Each call builds a fresh option set and replaces the application's listener with a new
		// one for this fragment.
		mLocationClient = BaseApplication.getApplication().getLocationClient();
		option = new LocationClientOption();
		option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
		// gcj02 names the coordinate system used by the returned latitude and longitude.
		option.setCoorType("gcj02");
		option.setScanSpan(0);
		option.setIsNeedAddress(true);
		option.setNeedDeviceDirect(true);
		option.setOpenGps(true);
		
		mLocationClient.setLocOption(option);
		
		BaseApplication.getApplication().setLocationListener(new BaseApplication.LocationListener() {

			@Override
			public void onReceiveLocation(BDLocation location) {
				latitude = location.getLatitude();
				longitude = location.getLongitude();
				
				LogUtils.w("定位的经度：----------" + String.valueOf(latitude));
				LogUtils.w("定位的纬度：----"+ longitude);
				
				handler.sendEmptyMessage(111);
			}
		});
		
		mLocationClient.start();
		mLocationClient.requestLocation();
	}

	/**
	 * Handles message 111 from the location listener, and opens the screen only if a tap is
	 * waiting for the fix.
	 */
	private Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 111:
				if (needJump) {
					needJump = false;
					// A fix that arrives after the fragment left its activity opens nothing.
					if (getActivity() == null) {
						break;
					}
					Intent in = new Intent(getActivity(), NearUserActivity.class);
					in.putExtra("jingdu", latitude);
					in.putExtra("weidu", longitude);
					getActivity().startActivity(in);
				}
				break;
			default:
				break;
			}
		};
	};
	
	
}
