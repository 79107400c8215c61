/*
 * Shows no view of its own: initData starts the system video camera at once, with an output file
 * in the app's movies folder. The result handler turns the camera's answer into this activity's
 * result and finishes.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import com.tj.influential.base.BaseLoadActivity;

import java.io.File;

/**
 * Records a video with the system camera and returns "videoPath" and "videoTimeCount" (seconds).
 */
public class RecorderActivity extends BaseLoadActivity {
	private static final int REQUEST_VIDEO = 100;
	/**
	 * Output file chosen before the camera starts; its path is returned on success.
	 */
	private File videoFile;

	@Override
	protected boolean needHttp() {
		return false;
	}

	@Override
	protected View initCusView() {
		return null;
	}

	@Override
	protected void initData() {
		videoFile = new File(getExternalFilesDir(Environment.DIRECTORY_MOVIES), System.currentTimeMillis() + ".mp4");
		Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(videoFile));
		startActivityForResult(intent, REQUEST_VIDEO);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other answer, including the user backing out, gives RESULT_CANCELED with no data.
		if (resultCode == RESULT_OK) {
			String path = videoFile.getPath();
			Intent result = new Intent();
			result.putExtra("videoPath", path);
			result.putExtra("videoTimeCount", duration(path));
			setResult(RESULT_OK, result);
		} else {
			setResult(RESULT_CANCELED);
		}
		finish();
	}

	/**
	 * Reads the duration metadata in milliseconds and divides by 1000, truncating, so 65432 ms
	 * gives 65. Any failure, including a missing or non-numeric value, gives 0.
	 */
	private int duration(String path) {
		MediaMetadataRetriever retriever = new MediaMetadataRetriever();
		try {
			retriever.setDataSource(path);
			return Integer.parseInt(retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)) / 1000;
		} catch (Exception e) {
			return 0;
		} finally {
			// In finally so the retriever is released on both paths; a failure of release itself
			// is only logged.
			try {
				retriever.release();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}
}
