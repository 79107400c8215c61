// Stand-in for the Baidu location SDK: answers from Android's own LocationManager.
package com.baidu.location;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * The option set here is kept but never read. Fixes come in Android's own coordinates, whereas
 * Baidu's client converts them to the chosen coordinate type. A fix arrives only when
 * requestLocation is called, never repeated at the scan span.
 */
public class LocationClient {

	private static final String[] PROVIDERS = {"gps", "network", "fused", "passive"};

	private final LocationManager manager;
	private final Handler handler = new Handler(Looper.getMainLooper());
	private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
	private LocationClientOption option = new LocationClientOption();
	private boolean started;

	public LocationClient(Context context) {
		manager = (LocationManager) context.getApplicationContext().getSystemService(Context.LOCATION_SERVICE);
	}

	public void setLocOption(LocationClientOption option) {
		this.option = option;
	}

	public void registerLocationListener(BDLocationListener listener) {
		listeners.add(listener);
	}

	public void start() {
		started = true;
	}

	/** Hands on the last known fix; without one, waits for the next fix of any provider. */
	public void requestLocation() {
		if (!started) {
			return;
		}
		try {
			List<String> known = manager.getAllProviders();
			for (String provider : PROVIDERS) {
				Location last = known.contains(provider) ? manager.getLastKnownLocation(provider) : null;
				if (last != null) {
					deliver(last);
					return;
				}
			}
			LocationListener once = new LocationListener() {
				private boolean done;

				@Override
				public void onLocationChanged(Location location) {
					manager.removeUpdates(this);
					if (!done) {
						done = true;
						deliver(location);
					}
				}

				@Override
				public void onStatusChanged(String provider, int status, Bundle extras) {
				}

				@Override
				public void onProviderEnabled(String provider) {
				}

				@Override
				public void onProviderDisabled(String provider) {
				}
			};
			for (String provider : PROVIDERS) {
				if (known.contains(provider)) {
					manager.requestLocationUpdates(provider, 0, 0, once, Looper.getMainLooper());
				}
			}
		} catch (SecurityException e) {
			// no location permission: no fix
		}
	}

	private void deliver(Location location) {
		final BDLocation fix = new BDLocation(location.getLatitude(), location.getLongitude());
		handler.post(new Runnable() {
			@Override
			public void run() {
				for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
					listener.onReceiveLocation(fix);
				}
			}
		});
	}
}
