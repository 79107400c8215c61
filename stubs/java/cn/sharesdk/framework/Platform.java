// Stand-in for the ShareSDK sign-in and share services: a platform that signs in as the account the
// system property "sharesdk.qq.account" names and keeps the last share handed to it.
package cn.sharesdk.framework;

import android.content.Context;

import java.util.HashMap;

public abstract class Platform {

	public static final int ACTION_USER_INFOR = 8;

	Context context;
	private final PlatformDb db = new PlatformDb();
	private PlatformActionListener listener;
	private boolean ssoDisabled;
	private ShareParams lastShare;

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	public boolean isValid() {
		return db.userId != null;
	}

	public void removeAccount() {
		db.userId = null;
	}

	public void setPlatformActionListener(PlatformActionListener listener) {
		this.listener = listener;
	}

	public void SSOSetting(boolean disabled) {
		ssoDisabled = disabled;
	}

	/** Opens the authorize page, then answers on a background thread. */
	public void showUser(String account) {
		PlatformPage.open(context, "AuthorizeAdapter", getName() + "授权登录");
		final String id = System.getProperty("sharesdk.qq.account");
		new Thread() {
			@Override
			public void run() {
				if (listener == null) {
					return;
				}
				if (id == null) {
					listener.onCancel(Platform.this, ACTION_USER_INFOR);
					return;
				}
				db.userId = id;
				HashMap<String, Object> res = new HashMap<String, Object>();
				res.put("nickname", id);
				listener.onComplete(Platform.this, ACTION_USER_INFOR, res);
			}
		}.start();
	}

	public void share(ShareParams params) {
		lastShare = params;
	}

	public ShareParams getLastShare() {
		return lastShare;
	}

	public static class ShareParams {

		private String text;

		public void setText(String text) {
			this.text = text;
		}

		public String getText() {
			return text;
		}
	}
}
