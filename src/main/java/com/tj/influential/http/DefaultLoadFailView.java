package com.tj.influential.http;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;

/**
 * Full-size "load failed" overlay, hidden until a request fails; a tap hides it and retries.
 */
public class DefaultLoadFailView {

	private TextView mFailView;
	private LoadFailCallback mCallback;

	public interface LoadFailCallback {
		void reLoad();
	}

	public DefaultLoadFailView(Context context) {
		mFailView = new TextView(context);
		mFailView.setText("加载失败,点击重试");
		mFailView.setGravity(Gravity.CENTER);
		mFailView.setBackgroundColor(Color.WHITE);
		mFailView.setVisibility(View.GONE);
		mFailView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mFailView.setVisibility(View.GONE);
				if (mCallback != null) {
					mCallback.reLoad();
				}
			}
		});
	}

	public View getFailView() {
		return mFailView;
	}

	public void setCallback(LoadFailCallback callback) {
		mCallback = callback;
	}

	public void show() {
		mFailView.setVisibility(View.VISIBLE);
	}
}
