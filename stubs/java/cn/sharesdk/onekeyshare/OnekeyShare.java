// Stand-in for the ShareSDK one-key share: hands the share to the platform set, no network; QQ and
// QZone shares open the stand-in's web share page.
package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformPage;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;

/**
 * Only the text reaches the share params and the platform. ShareSDK's OnekeyShare also hands on
 * the title, links and images, and it honours the silent, dialog and SSO settings.
 */
public class OnekeyShare {

	private static OnekeyShare lastShown;

	private String title;
	private String titleUrl;
	private String text;
	private String imageUrl;
	private String imagePath;
	private String url;
	private String platform;
	private boolean silent;
	private boolean dialogMode;
	private boolean ssoDisabled;
	private ShareContentCustomizeCallback callback;

	public void setTitle(String title) {
		this.title = title;
	}

	public void setTitleUrl(String titleUrl) {
		this.titleUrl = titleUrl;
	}

	public void setText(String text) {
		this.text = text;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public void setImagePath(String imagePath) {
		this.imagePath = imagePath;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public void setSilent(boolean silent) {
		this.silent = silent;
	}

	public void setDialogMode() {
		dialogMode = true;
	}

	public void disableSSOWhenAuthorize() {
		ssoDisabled = true;
	}

	public void setPlatform(String platform) {
		this.platform = platform;
	}

	public void setShareContentCustomizeCallback(ShareContentCustomizeCallback callback) {
		this.callback = callback;
	}

	public String getTitle() {
		return title;
	}

	public String getTitleUrl() {
		return titleUrl;
	}

	public String getText() {
		return text;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public String getUrl() {
		return url;
	}

	public String getPlatform() {
		return platform;
	}

	/** The share last shown, for a look at what was shared. */
	public static OnekeyShare getLastShown() {
		return lastShown;
	}

	public void show(Context context) {
		lastShown = this;
		Platform target = ShareSDK.getPlatform(context, platform);
		Platform.ShareParams params = new Platform.ShareParams();
		params.setText(text);
		if (callback != null) {
			callback.onShare(target, params);
		}
		target.share(params);
		if (QQ.NAME.equals(platform) || QZone.NAME.equals(platform)) {
			PlatformPage.open(context, platform + "WebShareAdapter", params.getText());
		}
	}
}
