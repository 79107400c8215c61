/*
 * Helper around ShareSDK's one-key share UI and its saved platform authorizations, shared as a
 * lazily created instance obtained through getInstance. doShare configures and opens the share
 * dialog over an activity. destory uses the stored context to clear saved accounts for QQ, QZone,
 * Wechat and WechatMoments.
 */
package com.tj.influential.wxapi;

import android.app.Activity;
import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.onekeyshare.ShareContentCustomizeCallback;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/**
 *	分享 工具类
 *
 */
public class ShareUtils {
	
	private Context context;
	
	private static final String APP_ID = "222222";
	
	private static ShareUtils utils;
	
	/**
	 * There is one shared instance, and each call replaces its context with that context's
	 * application, so destory uses the application and no activity is held.
	 */
	public static ShareUtils getInstance(Context context){
		if( utils == null ){
			utils = new ShareUtils();
		}
		utils.context = context.getApplicationContext();
		return utils;
	}

	public void doShare(Activity activity,String platform,OnekeyShare oks) {
		
		// Sharing runs with the editor shown, in dialog mode and with SSO off. A null platform
		// skips setPlatform, so OnekeyShare gets no platform.
		oks.setSilent(false);
		oks.setDialogMode();
		oks.disableSSOWhenAuthorize();
		if (platform != null) {
			oks.setPlatform(platform);
			if(WechatMoments.NAME.equals(platform)){
			}
		}

		oks.setShareContentCustomizeCallback(new ShareContentCustomizeCallback() {
			@Override
			public void onShare(Platform platform, Platform.ShareParams paramsToShare) {

				// The callback runs for each target platform. Only WechatMoments gets its text
				// replaced; the other three branches leave paramsToShare unchanged.
				if (QQ.NAME.equals(platform.getName())) {

				} else if (QZone.NAME.equals(platform.getName())) {
				} else if (Wechat.NAME.equals(platform.getName())) {
				} else if (WechatMoments.NAME.equals(platform.getName())) {
					paramsToShare.setText("test:分享到微信朋友圈");
				}
			}
		});
		oks.show(activity);
	}


	public void destory() {
		// The SDK is initialized with the stored context before platforms are looked up. Each of
		// the four accounts is removed only when its isValid returns true.
		ShareSDK.initSDK(context);
		// 在退出登录时候，将授权信息清除。将会重新弹出用户授权页
		// QQ
		Platform qPlatform = ShareSDK.getPlatform(context, QQ.NAME);
		if (qPlatform.isValid()) {
			qPlatform.removeAccount();
		}
		// 微信
		Platform wPlatform = ShareSDK.getPlatform(context, Wechat.NAME);
		if (wPlatform.isValid()) {
			wPlatform.removeAccount();
		}

		// QQ空间
		Platform qzPlatform = ShareSDK.getPlatform(context, QZone.NAME);
		if (qzPlatform.isValid()) {
			qzPlatform.removeAccount();
		}

		// 微信朋友圈
		Platform wmPlatform = ShareSDK.getPlatform(context, WechatMoments.NAME);
		if (wmPlatform.isValid()) {
			wmPlatform.removeAccount();
		}
	}
}
