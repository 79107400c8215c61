package com.tj.influential.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.tj.influential.base.BaseApplication;

public class UIUtils {

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(View view, int id) {
		return (T) view.findViewById(id);
	}

	@SuppressWarnings("unchecked")
	public static <T extends View> T findViewById(Activity activity, int id) {
		return (T) activity.findViewById(id);
	}

	public static void removeSelfFromParent(View view) {
		if (view.getParent() instanceof ViewGroup) {
			((ViewGroup) view.getParent()).removeView(view);
		}
	}

	public static Context getContext() {
		return BaseApplication.getApplication();
	}

	@SuppressWarnings("deprecation")
	public static int getColor(int res) {
		return getContext().getResources().getColor(res);
	}

	/** Shows a short toast; from a background thread it is posted to the main thread. */
	public static void showToastSafe(final String msg) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
		} else {
			new Handler(Looper.getMainLooper()).post(new Runnable() {
				@Override
				public void run() {
					Toast.makeText(getContext(), msg, Toast.LENGTH_SHORT).show();
				}
			});
		}
	}
}
