package com.tj.influential.http;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * Full-size loading overlay (a spinner and a message), hidden until shown.
 */
public class LoadingView {

	private FrameLayout mRootView;
	private TextView tvMsg;

	public LoadingView(Context context) {
		mRootView = new FrameLayout(context);
		mRootView.setBackgroundColor(0x55000000);
		// Swallows taps so the screen below cannot be used while loading.
		mRootView.setClickable(true);
		LinearLayout box = new LinearLayout(context);
		box.setOrientation(LinearLayout.VERTICAL);
		box.setGravity(Gravity.CENTER_HORIZONTAL);
		box.addView(new ProgressBar(context));
		tvMsg = new TextView(context);
		tvMsg.setTextColor(Color.WHITE);
		tvMsg.setText("加载中...");
		box.addView(tvMsg);
		mRootView.addView(box, new FrameLayout.LayoutParams(
				FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER));
		mRootView.setVisibility(View.GONE);
	}

	public View getLoadingView() {
		return mRootView;
	}

	public void show() {
		mRootView.setVisibility(View.VISIBLE);
	}

	public void setMsg(String msg) {
		tvMsg.setText(msg);
	}

	public boolean isVisible() {
		return mRootView.getVisibility() == View.VISIBLE;
	}

	public void dismiss() {
		mRootView.setVisibility(View.GONE);
	}
}
