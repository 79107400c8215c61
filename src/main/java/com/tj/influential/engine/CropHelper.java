/*
 * Stateless static helpers: handleResult routes a crop or camera result to a CropHandler,
 * saveImg2SD copies a content URI's bytes into a named file, and clearCachedCropFile deletes the
 * file a URI's path names.
 */
package com.tj.influential.engine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Answers of the crop and camera requests, and copies of the cropped picture.
 */
public class CropHelper {

	public static final int REQUEST_CROP = 127;
	public static final int REQUEST_CAMERA = 126;

	public static void handleResult(CropHandler handler, int requestCode, int resultCode, Intent data) {
		// Other request codes are ignored, so callers can pass every result through.
		if (requestCode != REQUEST_CROP && requestCode != REQUEST_CAMERA) {
			return;
		}
		if (resultCode == Activity.RESULT_OK) {
			// For both request codes the handler gets the uri from its own CropParams; data is not
			// read.
			handler.onPhotoCropped(handler.getCropParams().uri);
		} else if (resultCode == Activity.RESULT_CANCELED) {
			handler.onCropCancel();
		} else {
			// Any result code besides OK and CANCELED counts as a failure.
			handler.onCropFailed("裁剪失败");
		}
	}

	/** Copies the picture at uri to name in the app's pictures folder; its path, or null on failure. */
	public static String saveImg2SD(Context context, Uri uri, String name) {
		File dir = context.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
		// Falls back to the internal files folder when external storage is unavailable.
		File file = new File(dir != null ? dir : context.getFilesDir(), name);
		try {
			InputStream in = context.getContentResolver().openInputStream(uri);
			OutputStream out = new FileOutputStream(file);
			// Copies in 8 KB chunks until read returns -1.
			byte[] buf = new byte[8192];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
		return file.getPath();
	}

	public static void clearCachedCropFile(Uri uri) {
		// Uses only the URI's path part, which fits file URIs such as those CropParams makes.
		File file = new File(uri.getPath());
		if (file.exists()) {
			file.delete();
		}
	}
}
