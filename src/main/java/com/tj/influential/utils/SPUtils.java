package com.tj.influential.utils;

import android.content.Context;
import android.content.SharedPreferences;

import com.tj.influential.entity.UserEntity;

/**
 * The app's settings file; the signed-in user is kept as JSON under "sp_user_json_str".
 */
public class SPUtils {

	private static SharedPreferences sp() {
		return UIUtils.getContext().getSharedPreferences("config", Context.MODE_PRIVATE);
	}

	public static boolean getBoolean(String key, boolean defValue) {
		return sp().getBoolean(key, defValue);
	}

	public static void putBoolean(String key, boolean value) {
		sp().edit().putBoolean(key, value).apply();
	}

	public static String getString(String key, String defValue) {
		return sp().getString(key, defValue);
	}

	public static void putString(String key, String value) {
		sp().edit().putString(key, value).apply();
	}

	public static void putUserInfoString(String key, String json) {
		putString(key, json);
	}

	/** The saved user, or an empty one when none is saved. */
	public static UserEntity getUser() {
		UserEntity user = GsonUtils.fromJson(getString("sp_user_json_str", ""), UserEntity.class);
		return user == null ? new UserEntity() : user;
	}
}
