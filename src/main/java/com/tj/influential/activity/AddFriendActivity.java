/*
 * Screen for adding friends. Two buttons open other activities, one for contacts and one for user
 * search. Four buttons open a ShareSDK one-key share dialog aimed at QQ, WeChat, QZone or WeChat
 * Moments, with text that includes the stored user's real name. The user is read from SPUtils when
 * the view is built, so share() depends on initCusView having run first. When the screen is
 * destroyed, it removes any valid authorized account on those four platforms.
 */
package com.tj.influential.activity;

import android.view.View;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.utils.SPUtils;

public class AddFriendActivity extends BaseLoadActivity{
	private UserEntity userEntity;
	@Override
	protected boolean needHttp() {
		return false;
	}

	@Override
	protected View initCusView() {
		addTitleBar("添加朋友", null, null);
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		View v=View.inflate(this, R.layout.activity_add_friend, null);
		// share() calls getRealName() on this without a null check, so it must be set before any
		// share button is pressed.
		userEntity = SPUtils.getUser();
		return v;
	}
	public void btnContact(View v){
		jump2Activity(FromContactActivity.class);
	}
	public void btnQQ(View v){
		share(QQ.NAME);
	}
	
	public void btnWeix(View v){
		share(Wechat.NAME);
	}
	
	public void btnQzone(View v){
		share(QZone.NAME);
	}
	
	public void btnWzone(View v){
		share(WechatMoments.NAME);
	}
	
	public void btnSeatch(View v){
		jump2Activity(SearchUserActivity.class);
	}
	
	/**
	 * Builds and shows one dialog per call. A non-null platform fixes the single share target;
	 * null leaves the target unset.
	 */
	private void share(String platform){		
		OnekeyShare oks = new OnekeyShare();
		//关闭sso授权
		oks.disableSSOWhenAuthorize(); 
		oks.setTitle("推荐应用“风云人物”给你");
		oks.setTitleUrl("http://www.app-home.example");
		oks.setText("我在这里成为了大神，你也可以成为。APP风云人物里搜"+userEntity.getRealName()+"，加我！");

		oks.setImageUrl("http://service-host.example/imgs/logo.png");
		oks.setUrl("http://www.app-home.example");
		oks.setSilent(false);
		oks.setDialogMode();
		if(platform!=null){
			oks.setPlatform(platform);
		}
		oks.show(this);
	}
	//释放授权
	@Override
	protected void onDestroy() {
		ShareSDK.initSDK(this);
		//qq
		Platform qplat=ShareSDK.getPlatform(this, QQ.NAME);
		// Each platform is checked with isValid() and its account is removed only if the check
		// passes. As a result, closing this screen drops the authorization for all four platforms.
		if(qplat.isValid()){
			qplat.removeAccount();
		}
		//微信
		Platform wplat=ShareSDK.getPlatform(this, Wechat.NAME);
		if(wplat.isValid()){
			wplat.removeAccount();
		}
		//qq空间
		Platform qzoneplat=ShareSDK.getPlatform(this, QZone.NAME);
		if(qzoneplat.isValid()){
			qzoneplat.removeAccount();
		}
		//微信朋友圈
		Platform wzoneplat=ShareSDK.getPlatform(this, WechatMoments.NAME);
		if(wzoneplat.isValid()){
			wzoneplat.removeAccount();
		}
		// The base class's teardown runs last, after every platform has been handled.
		super.onDestroy();
	}
	
	
}
