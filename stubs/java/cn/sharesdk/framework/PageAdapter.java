// Stand-in for the ShareSDK sign-in and share services: the common base of the page adapters.
package cn.sharesdk.framework;

import android.view.View;

public abstract class PageAdapter {

	private View titleLayout;
	private View bodyView;

	void setViews(View titleLayout, View bodyView) {
		this.titleLayout = titleLayout;
		this.bodyView = bodyView;
	}

	public void onCreate() {
	}

	public View getTitleLayout() {
		return titleLayout;
	}

	public View getBodyView() {
		return bodyView;
	}
}
