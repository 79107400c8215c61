/*
 * Customises the ShareSDK authorization page: onCreate hides the page's title bar and slides the
 * body's parent up from one own-height below into place over 200 ms.
 */
package com.tj.influential.adapter;

import android.view.View;
import android.view.animation.TranslateAnimation;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthorizeAdapter extends AuthorizeAdapter {

	@Override
	public void onCreate() {
		getTitleLayout().setVisibility(View.GONE);
		
		View rv = (View) getBodyView().getParent();
		TranslateAnimation ta = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 0,
				TranslateAnimation.RELATIVE_TO_SELF, 1,
				TranslateAnimation.RELATIVE_TO_SELF, 0);
		ta.setDuration(200);
		rv.setAnimation(ta);
	}

}
