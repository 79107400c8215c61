/*
 * Robolectric tests for publishing picture and video events. Media is registered as the media
 * content provider, so the app's MediaStore inserts, scans and queries work against an in-memory
 * list of file paths. path finds the file a capture intent expects, and jpeg writes a real image
 * there. The tests fill files, return camera, gallery and recorder results by hand and step
 * through the chooser, the picker and the publish forms. publish submits a form and fetches the
 * user's newest event from the server, and failedPublish checks that a failed send leaves the form
 * open and usable.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tj.influential.activity.ChooseEventActivity;
import com.tj.influential.activity.EventPictureActivity;
import com.tj.influential.activity.PublishEventActivity;
import com.tj.influential.activity.PublishEventActivity2;
import com.tj.influential.activity.RecorderActivity;
import com.tj.influential.entity.EventListEntity;
import com.tj.influential.entity.ImageEntity;
import com.tj.influential.engine.PreviewActivity;
import com.tj.influential.utils.GsonUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

/** Publishing a picture event and a video event. */
@RunWith(RobolectricTestRunner.class)
public class PublishJobsTest {

	/** The phone's media store: rows of "_data" paths, added by insert or by a scan (as the platform asks
	 * for a file:// camera output), listed newest first. */
	public static class Media extends ContentProvider {
		/**
		 * Row ids are 1-based positions in this list: the first path added gets id 1.
		 */
		private final List<String> paths = new ArrayList<>();

		/**
		 * Returns the table URI with the new row id appended; for example, the third path added
		 * gives table/3.
		 */
		private Uri add(Uri table, String path) {
			paths.add(path);
			return ContentUris.withAppendedId(table, paths.size());
		}
		@Override public Uri insert(Uri uri, ContentValues values) { return add(uri, values.getAsString(MediaStore.MediaColumns.DATA)); }
		/**
		 * Whatever the method name, call records the given path as a new row and returns its
		 * content URI under EXTRA_STREAM.
		 */
		@Override public Bundle call(String method, String path, Bundle extras) {
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, add(MediaStore.Files.getContentUri("external"), path));
			return out;
		}
		/**
		 * Projection, selection and order are ignored: a numeric last segment returns only that
		 * row, and anything else returns every row, highest id first. With three paths, table/2
		 * gives path 2, while the table URI gives paths 3, 2 and 1.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {MediaStore.MediaColumns.DATA});
			String id = uri.getLastPathSegment();
			for (int i = paths.size(); i > 0; i--) {
				if (!id.matches("\\d+") || id.equals("" + i)) c.addRow(new Object[] {paths.get(i - 1)});
			}
			return c;
		}
		/**
		 * Returning true makes the provider available to the resolver.
		 */
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** The file the camera writes: the output address itself, or where its media store row leads. */
	private static String path(Intent capture) {
		// A file URI already is the path; a content URI is looked up in Media, whose only column
		// is the path.
		Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		if ("file".equals(out.getScheme())) {
			return out.getPath();
		}
		try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(out, null, null, null, null)) {
			c.moveToFirst();
			return c.getString(0);
		}
	}

	/**
	 * Writes a real 8x8 JPEG with the JVM's ImageIO, creating parent folders as needed, so the app
	 * can decode it.
	 */
	private static File jpeg(String path) throws Exception {
		File f = new File(path);
		f.getParentFile().mkdirs();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "jpg", f);
		return f;
	}

	/** A picture taken earlier, as the camera leaves it: a file plus its MediaStore row. */
	private static Uri picture(String name) throws Exception {
		ContentValues v = new ContentValues();
		v.put(MediaStore.Images.Media.DATA, jpeg(RuntimeEnvironment.getApplication().getFilesDir() + "/" + name).getPath());
		// Returns the content URI of the new row, which the tests use as gallery result data.
		return RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
	}

	/**
	 * Checks the class of the next started activity and builds it with that same intent.
	 */
	private static <T extends Activity> T next(Activity from, Class<T> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return Robolectric.buildActivity(type, intent).setup().get();
	}

	private static GridView grid(Activity a) {
		// Idles first so that adapter changes posted by earlier clicks show in the grid.
		shadowOf(Looper.getMainLooper()).idle();
		return a.findViewById(R.id.gv);
	}

	/** Fills the form, sends it and waits until the screen closes; returns the user's newest event. */
	private static EventListEntity publish(Activity form, String userId, String tag) throws Exception {
		((EditText) form.findViewById(R.id.etTaskTab)).setText(tag);
		((EditText) form.findViewById(R.id.etTaskContent)).setText("操场上的事");
		form.findViewById(R.id.btnRight).performClick();
		Jobs.waitUntil(form::isFinishing);
		assertEquals("事件发布成功", ShadowToast.getTextOfLatestToast());
		// Page 1 of the user's events lists the newest first, so the first event by this user is
		// the one just sent; its title must be the tag.
		List<EventListEntity> events = GsonUtils.fromJson(Jobs.get("event/event_list.do", "pageNo", "1", "userId", userId),
				new TypeToken<List<EventListEntity>>() {}.getType());
		for (EventListEntity e : events) {
			if (e.getUser().getUserId().equals(userId)) {
				assertEquals(tag, e.getTitle());
				return e;
			}
		}
		throw new AssertionError("event not listed");
	}

	/** Sends the filled form while the server is down: the failure is told and the form is usable again. */
	private static void failedPublish(Activity form) throws Exception {
		((EditText) form.findViewById(R.id.etTaskTab)).setText("标签");
		((EditText) form.findViewById(R.id.etTaskContent)).setText("内容");
		// Index 1 of flContentView is the loading overlay.
		View loading = ((ViewGroup) form.findViewById(R.id.flContentView)).getChildAt(1);
		Jobs.serverDown();
		form.findViewById(R.id.btnRight).performClick();
		Jobs.waitUntil(() -> "事件发布失败,请重新发布".equals(ShadowToast.getTextOfLatestToast()) && loading.getVisibility() == View.GONE);
		Jobs.server();
		// After the failure the form stays open, so it can be sent again.
		assertFalse(form.isFinishing());
	}

	@Test
	public void pictureEventFromGallery() throws Exception {
		Jobs.server();
		String userId = Jobs.signIn("qq-pic-" + System.nanoTime(), "小林", "M");
		// MediaStore URIs use the media authority, so the app's media calls reach this provider.
		Robolectric.setupContentProvider(Media.class, "media");
		for (int i = 0; i < 10; i++) {
			picture("p" + i + ".jpg");
		}
		ChooseEventActivity choose = Robolectric.buildActivity(ChooseEventActivity.class).setup().get();
		choose.findViewById(R.id.ivPic).performClick();
		EventPictureActivity pick = next(choose, EventPictureActivity.class);
		GridView gv = grid(pick);
		// 11 tiles: the 10 pictures plus one extra tile at position 0, the one the camera test
		// taps.
		assertEquals(11, gv.getAdapter().getCount());
		// Ten selections are tried; the tenth is refused with the nine-picture limit toast.
		for (int i = 1; i <= 10; i++) {
			gv.getChildAt(i).findViewById(R.id.tv_album_select_bt).performClick();
		}
		assertEquals("最多只能选择9张图片", ShadowToast.getTextOfLatestToast());
		pick.findViewById(R.id.btnRight).performClick();

		PublishEventActivity form = next(pick, PublishEventActivity.class);
		gv = grid(form);
		// Nine pictures fill the grid with no add tile; deleting one leaves 8 pictures plus the
		// add tile at index 8, still 9 tiles, which is why the event carries 8 resources.
		assertEquals(9, gv.getAdapter().getCount());
		gv.getChildAt(0).findViewById(R.id.ivDelete).performClick();
		gv = grid(form);
		assertEquals(9, gv.getAdapter().getCount());
		assertTrue(((ImageEntity) gv.getAdapter().getItem(8)).isAdd());

		EventListEntity event = publish(form, userId, "趣事");
		assertEquals(8, event.getResourceList().size());
		// Resource type 1 marks a picture.
		assertEquals(1, event.getResourceList().get(0).getResourceType());
		for (int i = 0; i < 10; i++) { // the user's pictures stay on the phone
			assertTrue(new File(RuntimeEnvironment.getApplication().getFilesDir(), "p" + i + ".jpg").exists());
		}
	}

	@Test
	public void cameraAndAddTileAndEmptyFieldsRefused() throws Exception {
		Jobs.server();
		Jobs.signIn("qq-pic2-" + System.nanoTime(), "小林", "M");
		Robolectric.setupContentProvider(Media.class, "media");
		// With an empty media store, the picker holds only the camera tile at position 0.
		EventPictureActivity pick = Robolectric.buildActivity(EventPictureActivity.class).setup().get();
		GridView gv = grid(pick);
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		ShadowActivity.IntentForResult camera = shadowOf(pick).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
		// The photo is written where the capture intent points before the result is returned, and
		// that result carries no data.
		jpeg(path(camera.intent));
		shadowOf(pick).receiveResult(camera.intent, Activity.RESULT_OK, null);

		PublishEventActivity form = next(pick, PublishEventActivity.class);
		gv = grid(form);
		// Two tiles: the photo and the add tile after it.
		assertEquals(2, gv.getAdapter().getCount());
		gv.getChildAt(0).findViewById(R.id.cvPic).performClick(); // the photo opens the preview
		shadowOf(Looper.getMainLooper()).idle();
		// The preview shows position 1 of 1 pictures.
		assertEquals("1/1", ((TextView) next(form, PreviewActivity.class).findViewById(R.id.tv)).getText().toString());
		// The add tile opens the gallery with request code 200.
		gv.getChildAt(1).findViewById(R.id.cvPic).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		ShadowActivity.IntentForResult gallery = shadowOf(form).getNextStartedActivityForResult();
		assertEquals(200, gallery.requestCode);
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picture("g.jpg")));
		// A gallery picture with a file path adds a tile: 3 in all.
		assertEquals(3, grid(form).getAdapter().getCount());
		grid(form).getChildAt(2).findViewById(R.id.cvPic).performClick(); // a picture without a file path is copied
		shadowOf(Looper.getMainLooper()).idle();
		gallery = shadowOf(form).getNextStartedActivityForResult();
		shadowOf(form).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Jobs.sharedPicture("s.png")));
		// The shared picture with no file path is copied and still adds a tile: 4 in all.
		assertEquals(4, grid(form).getAdapter().getCount());

		// Content is checked before the tag.
		form.findViewById(R.id.btnRight).performClick();
		assertEquals("事件内容为空", ShadowToast.getTextOfLatestToast());
		((EditText) form.findViewById(R.id.etTaskContent)).setText("内容");
		form.findViewById(R.id.btnRight).performClick();
		assertEquals("事件标签为空", ShadowToast.getTextOfLatestToast());
		assertFalse(form.isFinishing());
		// the form stays usable: no loading overlay over it
		assertEquals(View.GONE, ((ViewGroup) form.findViewById(R.id.flContentView)).getChildAt(1).getVisibility());
		failedPublish(form);
		// The failed send keeps all three pictures, with the add tile still last at index 3.
		assertTrue(((ImageEntity) grid(form).getAdapter().getItem(3)).isAdd());
	}

	@Test
	public void videoEvent() throws Exception {
		Jobs.server();
		String userId = Jobs.signIn("qq-video-" + System.nanoTime(), "小林", "M");
		Robolectric.setupContentProvider(Media.class, "media");
		ChooseEventActivity choose = Robolectric.buildActivity(ChooseEventActivity.class).setup().get();
		choose.findViewById(R.id.ivAudio).performClick();
		ShadowActivity.IntentForResult toRecorder = shadowOf(choose).getNextStartedActivityForResult();
		// The video button goes through RecorderActivity under REQUEST_AUDIO.
		assertEquals(ChooseEventActivity.REQUEST_AUDIO, toRecorder.requestCode);
		RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class, toRecorder.intent).setup().get();
		// Once set up, the recorder itself starts the system video capture.
		ShadowActivity.IntentForResult capture = shadowOf(recorder).getNextStartedActivityForResult();
		assertEquals(MediaStore.ACTION_VIDEO_CAPTURE, capture.intent.getAction());
		// 2048 bytes are written at the capture's output path before the result is returned.
		try (FileOutputStream out = new FileOutputStream(path(capture.intent))) {
			out.write(new byte[2048]);
		}
		shadowOf(recorder).receiveResult(capture.intent, Activity.RESULT_OK, null);
		// The recorder finishes with RESULT_OK, and that result is handed back to the chooser,
		// which then opens PublishEventActivity2.
		assertTrue(recorder.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(recorder).getResultCode());
		shadowOf(choose).receiveResult(toRecorder.intent, Activity.RESULT_OK, shadowOf(recorder).getResultIntent());

		PublishEventActivity2 form = next(choose, PublishEventActivity2.class);
		// A failed send first, then a successful one from the same form, shows the form can be
		// used again.
		failedPublish(form);
		EventListEntity event = publish(form, userId, "视频");
		assertEquals(1, event.getResourceList().size());
		// Resource type 2 marks a video.
		assertEquals(2, event.getResourceList().get(0).getResourceType());
	}
}
