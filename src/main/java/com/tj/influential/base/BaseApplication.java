/*
 * Publishes its single instance through a static field set in onCreate, so getApplication is null
 * before then. One location client is made on demand; its single registered listener forwards each
 * fix to the LocationListener set most recently, and drops fixes while none is set. The school
 * list is parsed on its first request and cached, and when the influential.server property is
 * present Glide's GlideUrl loader is replaced so that each image address passes through
 * HttpManager.toServer before fetching.
 */
package com.tj.influential.base;

import android.app.Application;
import android.content.Context;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.data.DataFetcher;
import com.bumptech.glide.load.data.HttpUrlFetcher;
import com.bumptech.glide.load.model.GenericLoaderFactory;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoader;
import com.bumptech.glide.load.model.ModelLoaderFactory;
import com.tj.influential.http.HttpManager;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The app's Application: one location client whose fixes go to the listener set last, the last
 * known position, and the school list shipped in assets/schools.txt ("name,id" a line). With the
 * system property "influential.server" set, Glide loads image addresses from that server too.
 */
public class BaseApplication extends Application {

	private static BaseApplication application;
	private LocationClient mLocationClient;
	/**
	 * One receiver at a time; setting another replaces the previous one.
	 */
	private LocationListener mLocationListener;
	/**
	 * Last known position, written through the setters below.
	 */
	private double latitude;
	private double longitude;
	private Map<String, String> schoolMap;

	public interface LocationListener {
		void onReceiveLocation(BDLocation location);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		application = this;
		// The loader is registered only when the property is set; otherwise Glide keeps its
		// default loading.
		if (System.getProperty("influential.server") != null) {
			Glide.get(this).register(GlideUrl.class, InputStream.class, new ModelLoaderFactory<GlideUrl, InputStream>() {
				@Override
				public ModelLoader<GlideUrl, InputStream> build(Context context, GenericLoaderFactory factories) {
					return new ModelLoader<GlideUrl, InputStream>() {
						@Override
						public DataFetcher<InputStream> getResourceFetcher(GlideUrl url, int width, int height) {
							// Rewrites the address with HttpManager.toServer and fetches it with
							// Glide's HTTP fetcher; width and height are not used.
							return new HttpUrlFetcher(new GlideUrl(HttpManager.toServer(url.toStringUrl())));
						}
					};
				}

				@Override
				public void teardown() {
				}
			});
		}
	}

	public static BaseApplication getApplication() {
		return application;
	}

	public LocationClient getLocationClient() {
		// Created on first call and reused; the forwarding listener is registered only at
		// creation.
		if (mLocationClient == null) {
			mLocationClient = new LocationClient(getApplicationContext());
			mLocationClient.registerLocationListener(new BDLocationListener() {
				@Override
				public void onReceiveLocation(BDLocation location) {
					// Read at delivery time, so a listener set after the client exists still gets
					// fixes.
					if (mLocationListener != null) {
						mLocationListener.onReceiveLocation(location);
					}
				}
			});
		}
		return mLocationClient;
	}

	public void setLocationListener(LocationListener listener) {
		mLocationListener = listener;
	}

	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}

	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}

	/** 学校名 -> universityId, read once from assets/schools.txt. */
	public Map<String, String> getSchoolMap() {
		// Parsed once; later calls return the same map, even after a read that failed part way.
		if (schoolMap == null) {
			// LinkedHashMap keeps the file's line order when iterated.
			schoolMap = new LinkedHashMap<>();
			try {
				BufferedReader reader = new BufferedReader(new InputStreamReader(
						getAssets().open("schools.txt"), "UTF-8"));
				String line;
				while ((line = reader.readLine()) != null) {
					// A line "Some School,12" gives key "Some School" and id "12"; lines with no
					// comma or with more than one are skipped.
					String[] parts = line.split(",");
					if (parts.length == 2) {
						schoolMap.put(parts[0].trim(), parts[1].trim());
					}
				}
				reader.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return schoolMap;
	}
}
