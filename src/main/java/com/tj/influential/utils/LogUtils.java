package com.tj.influential.utils;

import android.util.Log;

public class LogUtils {

	public static void w(String msg) {
		Log.w("influential", msg);
	}
}
