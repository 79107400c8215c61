package com.tj.influential.utils;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;

import java.io.File;

public class AlertHelp {

	/** Where the camera of showDialog writes its photo (request 300). */
	public static File mediaFile;

	public interface DialogCallBack {
		void callBack();
	}

	public static void showTipsDialog(Activity activity, String msg, final DialogCallBack callBack) {
		new AlertDialog.Builder(activity).setTitle("提示").setMessage(msg)
				.setPositiveButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						callBack.callBack();
					}
				}).setNegativeButton("取消", null).show();
	}

	/** A list of items; the chosen index goes to handler as arg1 of a message with what. */
	public static void showSexDialog(Activity activity, String title, String[] items,
			final Handler handler, final int what) {
		new AlertDialog.Builder(activity).setTitle(title)
				.setItems(items, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						handler.sendMessage(handler.obtainMessage(what, which, 0));
					}
				}).show();
	}

	/** 相册 (request 200) or 拍照 into mediaFile (request 300). */
	public static void showDialog(final Activity activity) {
		new AlertDialog.Builder(activity)
				.setItems(new String[]{"相册", "拍照"}, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						if (which == 0) {
							Intent intent = new Intent(Intent.ACTION_PICK);
							intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
							activity.startActivityForResult(intent, 200);
						} else {
							File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
							mediaFile = new File(dir != null ? dir : activity.getCacheDir(),
									ImgUtils.getTempFileName());
							Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mediaFile));
							activity.startActivityForResult(intent, 300);
						}
					}
				}).show();
	}
}
