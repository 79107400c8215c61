/*
 * Base for activities that keeps a static registry of every live instance, added in onCreate and
 * removed in onDestroy, so static helpers can finish all of them, finish all but one class, or
 * return the most recently created one. onCreate hides the title bar before the superclass call,
 * then runs the hooks init, initView and initData in that order. initDataOnStart runs on every
 * onStart, before the superclass onStart.
 */
package com.tj.influential.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Window;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

public abstract class BaseActivity extends AppCompatActivity {
	
	/**
	 * Kept in creation order, so the last element is the most recently created live activity,
	 * which getCurrentActivity treats as the top of the stack.
	 */
	private static final List<BaseActivity> mActivities = new LinkedList<>();

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// Window features must be requested before any content is set, so this comes before
		// super.onCreate and before the initView hook where subclasses set their content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		mActivities.add(this);
		init();
		initView();
		initData();
	}

	@Override
	protected void onStart() {
		initDataOnStart();
		super.onStart();
	}

	@Override
	protected void onDestroy() {
		if (mActivities.contains(this))
			mActivities.remove(this);
		super.onDestroy();
	}
	
	protected void init() {};
	
	protected abstract void initView();

	protected void initData() {};
	
	protected void initDataOnStart() {};

	/**
	 * 关闭所有Activity
	 */
	public static void finishAll() {
		synchronized (BaseActivity.class) {
			List<BaseActivity> copy;
			// Iterates a copy because finishing can lead to onDestroy removing entries from the
			// shared list, which would break iteration over the original.
			copy = new ArrayList<BaseActivity>(mActivities);
			for (BaseActivity activity : copy) {
				activity.finish();
			}
		}
	}

	/**
	 * 关闭所有Activity,除特殊的一个类名,
	 * 
	 * @param clsName
	 *            activity的类名,注意应该使用Class.getSimpleName返回的名字
	 */
	public static void finishAll(String clsName) {
		synchronized (BaseActivity.class) {
			List<BaseActivity> copy;
			copy = new ArrayList<BaseActivity>(mActivities);
			for (BaseActivity activity : copy) {
				// Compares simple names only, so every activity whose class has that simple name
				// is spared, whatever its package.
				if (!activity.getClass().getSimpleName().equals(clsName))
					activity.finish();
			}
		}
	}

	/**
	 * 获取当前得Activity
	 * 
	 * @return 栈顶的Activity
	 */
	public static BaseActivity getCurrentActivity() {
		BaseActivity activity = null;
		synchronized (BaseActivity.class) {
			if (mActivities.size() > 0) {
				// Stays null when the registry is empty.
				activity = mActivities.get(mActivities.size() - 1);
			}
		}
		return activity;
	}

	/**
	 * 是否存在当前Activity
	 * 
	 * @param currentActivityName
	 *            activity的类名,注意,应该是Class.getSimpleName(),不支持多进程,否则判断有问题
	 * @return boolean true存在 false不存在
	 */
	@SuppressWarnings("unused")
	public static boolean isAtyExists(String currentActivityName) {
		// Reads the shared list without the class lock that the other static helpers take.
		for (BaseActivity activity : mActivities) {
			if (activity.getClass().getSimpleName()
					.equals(currentActivityName))
				return true;
		}
		return false;
	}
	
	protected void jump2Activity(Class<?> targetClass) {
		Intent intent = new Intent(this, targetClass);
		startActivity(intent);
	}

	protected void jump2Activity(Class<?> targetClass, String key,
			Serializable value) {
		Intent intent = new Intent(this, targetClass);
		intent.putExtra(key, value);
		startActivity(intent);
	}

	/**
	 * Finishes every registered activity, then kills the current process.
	 */
	protected void exitApp() {
		finishAll();
		android.os.Process.killProcess(android.os.Process.myPid());
	}
}
