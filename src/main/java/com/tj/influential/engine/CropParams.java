package com.tj.influential.engine;

import android.net.Uri;

import com.tj.influential.utils.ImgUtils;
import com.tj.influential.utils.UIUtils;

import java.io.File;

/**
 * Where a cropped picture is kept: a file in the app's cache folder.
 */
public class CropParams {

	public Uri uri;

	public CropParams() {
		uri = Uri.fromFile(new File(UIUtils.getContext().getCacheDir(), "crop_" + ImgUtils.getTempFileName()));
	}
}
