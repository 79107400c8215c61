package com.tj.influential.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class ImgUtils {

	/** A copy no wider than maxWidth, same aspect ratio. */
	public static Bitmap ResizeBitmap(Bitmap bitmap, int maxWidth) {
		int width = bitmap.getWidth();
		if (width <= maxWidth) {
			return Bitmap.createBitmap(bitmap);
		}
		return Bitmap.createScaledBitmap(bitmap, maxWidth,
				bitmap.getHeight() * maxWidth / width, true);
	}

	/** Writes bitmap as JPEG, lowering the quality until it is under about 150 KB. */
	public static void compressBmpToFile(Bitmap bitmap, File file) throws IOException {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		int quality = 90;
		bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		while (bytes.size() > 150 * 1024 && quality > 10) {
			bytes.reset();
			quality -= 10;
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, bytes);
		}
		FileOutputStream out = new FileOutputStream(file);
		bytes.writeTo(out);
		out.close();
	}

	/** Decodes path at a size that fits 720 px and saves it as name.jpg beside it; returns that path. */
	public static String getimage(String path, String name) throws IOException {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		while (Math.max(options.outWidth, options.outHeight) / sample > 720) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		Bitmap bitmap = BitmapFactory.decodeFile(path, options);
		if (bitmap == null) {
			throw new IOException("不是图片: " + path);
		}
		File file = new File(new File(path).getParentFile(), name + ".jpg");
		compressBmpToFile(bitmap, file);
		return file.getPath();
	}

	public static String getTempFileName() {
		return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.getDefault())
				.format(new Date()) + ".jpg";
	}
}
