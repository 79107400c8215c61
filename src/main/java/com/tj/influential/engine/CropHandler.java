package com.tj.influential.engine;

import android.app.Activity;
import android.net.Uri;

/**
 * 应用内部剪切组件
 */
public interface CropHandler {
	//返回当前的上下文
	public Activity getContext(); 
	//返回剪切参数
	public CropParams getCropParams();
	//返回裁剪完毕的资源地址
	public void onPhotoCropped(Uri uri);
	//取消裁剪
	public void onCropCancel();
	//剪切失败,返回消息
	public void onCropFailed(String message);
}
