/*
 * Fills a grid with every image path the media store returns, newest added first, and keeps the
 * ticked paths in selected through PhotoAdapter's callback. initData sets its adapter on gv, so
 * initCusView must have run before it. Two exits lead to the publish screen: the right title
 * button passes the ticked list, and a successful camera shot passes only its own file.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.tj.influential.R;
import com.tj.influential.adapter.PhotoAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.Photo;
import com.tj.influential.utils.UIUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The phone's pictures, newest first, behind a camera tile. Up to nine are chosen and handed to
 * PublishEventActivity as "imagePathList"; a photo taken with the camera goes as "imagePath".
 */
public class EventPictureActivity extends BaseLoadActivity implements PhotoAdapter.PhotoClickCallBack {
	/**
	 * Request code that onActivityResult matches to recognise the camera's answer.
	 */
	private static final int REQUEST_CAMERA = 100;
	private GridView gv;
	/**
	 * Ticked paths in tick order, capped at nine by onPhotoClick.
	 */
	private ArrayList<String> selected = new ArrayList<>();
	/**
	 * Set by takePhoto before the camera starts and read back in onActivityResult; null until the
	 * first camera tap.
	 */
	private File cameraFile;

	@Override
	protected boolean needHttp() {
		// Returns false, since this screen reads only local media.
		return false;
	}

	@Override
	protected View initCusView() {
		addTitleBar("选择图片", null, "完成");
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		View v = View.inflate(this, R.layout.activity_event_picture, null);
		gv = (GridView) UIUtils.findViewById(v, R.id.gv);
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Only position 0, the camera tile, is handled here; other cells report through
				// onPhotoClick.
				if (position == 0) {
					takePhoto();
				}
			}
		});
		return v;
	}

	@Override
	protected void initData() {
		List<Photo> photos = new ArrayList<>();
		// Only the file path column is asked for, so getString(0) below is that path.
		Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				new String[]{MediaStore.Images.Media.DATA}, null, null, MediaStore.Images.Media.DATE_ADDED + " DESC");
		// A null cursor leaves the grid empty rather than failing.
		if (cursor != null) {
			while (cursor.moveToNext()) {
				photos.add(new Photo(cursor.getString(0)));
			}
			cursor.close();
		}
		PhotoAdapter adapter = new PhotoAdapter(this, photos);
		adapter.setPhotoClickCallBack(this);
		gv.setAdapter(adapter);
	}

	@Override
	public void onPhotoClick(String path, boolean isSelect, View view) {
		if (isSelect) {
			// A tenth tick is refused: the return skips setSelected, so the cell stays unticked.
			if (selected.size() >= 9) {
				UIUtils.showToastSafe("最多只能选择9张图片");
				return;
			}
			selected.add(path);
		} else {
			// remove(Object) drops the first equal path; a path not in the list changes nothing.
			selected.remove(path);
		}
		view.setSelected(isSelect);
	}

	private void takePhoto() {
		// Named by the current millisecond clock so that successive shots do not overwrite each
		// other.
		cameraFile = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), System.currentTimeMillis() + ".jpg");
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cameraFile));
		startActivityForResult(intent, REQUEST_CAMERA);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == REQUEST_CAMERA && resultCode == RESULT_OK) {
			// The camera path ignores any ticked pictures and sends only this one.
			jump2Activity(PublishEventActivity.class, "imagePath", cameraFile.getPath());
			finish();
		}
	}

	@Override
	public void onRightBtnClick() {
		// With nothing ticked, a toast asks for a picture and the screen stays open.
		if (selected.isEmpty()) {
			UIUtils.showToastSafe("请选择图片");
		} else {
			jump2Activity(PublishEventActivity.class, "imagePathList", selected);
			finish();
		}
	}
}
