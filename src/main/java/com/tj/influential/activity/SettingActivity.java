/*
 * A title-barred static layout with two click handlers, each opening one other screen.
 */
package com.tj.influential.activity;

import android.view.View;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;

/**
 * 设置: the way to the do-not-disturb hours and the feedback form.
 */
public class SettingActivity extends BaseLoadActivity {

	@Override
	protected boolean needHttp() {
		// Returns false, since this screen makes no requests.
		return false;
	}

	@Override
	protected View initCusView() {
		addTitleBar("设置", null, null);
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		return View.inflate(this, R.layout.activity_setting, null);
	}

	public void btnDisturb(View v) {
		jump2Activity(DisturbActivity.class);
	}

	public void btnAdvice(View v) {
		jump2Activity(AdviceActivity.class);
	}
}
