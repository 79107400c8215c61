/*
 * Robolectric tests for the user's own screens: the album of pictures, the video list whose tap
 * plays a video, the settings links, the feedback form, and do-not-disturb times that persist
 * across screens. userWithEvent gives each media test a brand-new user who owns a single event
 * with a single file. It uploads a file through HttpManager and then adds the event through
 * Jobs.get. list unwraps the header adapter of a pull-to-refresh list so that counts cover data
 * rows only. next pops the next started intent and checks its target class.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.activity.AdviceActivity;
import com.tj.influential.activity.AlbumActivity;
import com.tj.influential.activity.DisturbActivity;
import com.tj.influential.activity.MainActivity;
import com.tj.influential.activity.MovieActivity;
import com.tj.influential.activity.PlayMediaActivity;
import com.tj.influential.activity.SettingActivity;
import com.tj.influential.entity.FileUploadEntity;
import com.tj.influential.entity.ResourceEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;

import kankan.wheel.widget.WheelView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Collections;

/** My album, my videos, settings, feedback, do-not-disturb. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

	/** Signs in a fresh user who has published one event with one file (type 1 picture, 2 video). */
	private static String userWithEvent(String part, String fileName, int type) throws Exception {
		// The nanoTime suffix makes a new QQ account on each call, so the album or video list
		// holds only this event's file.
		String userId = Jobs.signIn("qq-mine-" + System.nanoTime(), "小林", "M");
		File file = new File(RuntimeEnvironment.getApplication().getFilesDir(), fileName);
		// The file holds 512 zero bytes; the tests check only the resource type and the file
		// name's extension.
		Files.write(file.toPath(), new byte[512]);
		// A one-slot array lets the anonymous callback store the id, since it can only capture
		// effectively final locals.
		String[] ids = new String[1];
		new HttpManager(RuntimeEnvironment.getApplication()).sendUpload(Jobs.server() + "/event/upload.do",
				Collections.singletonMap(part, file), new HttpManager.CusCallback() {
					// onSuccess stores the body parsed from the upload response as the resource
					// id; onFailure leaves ids[0] null.
					@Override public void onSuccess(String response) { ids[0] = GsonUtils.fromJson(response, FileUploadEntity.class).getBody(); }
					@Override public void onFailure(int code) { }
				});
		// The event links to the uploaded file through the id in resources.
		Jobs.get("event/add_event.do", "user.userId", userId, "title", "t", "content", "c", "resources", ids[0],
				"resourceType", "" + type, "publishSource", "1");
		return userId;
	}

	/**
	 * PullToRefreshListView adds header views, so the ListView's adapter is a
	 * HeaderViewListAdapter; the wrapped adapter counts only the data rows, which is why a single
	 * picture gives 1.
	 */
	private static Adapter list(Activity a) {
		ListView lv = ((PullToRefreshListView) a.findViewById(R.id.lv)).getRefreshableView();
		return ((HeaderViewListAdapter) lv.getAdapter()).getWrappedAdapter();
	}

	/**
	 * Each call consumes one started intent, so consecutive calls check consecutive starts in
	 * order.
	 */
	private static Intent next(Activity from, Class<?> type) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertEquals(type.getName(), intent.getComponent().getClassName());
		return intent;
	}

	@Test
	public void albumListsMyPictures() throws Exception {
		userWithEvent("picture0", "a.jpg", 1);
		AlbumActivity album = Robolectric.buildActivity(AlbumActivity.class).setup().get();
		Jobs.waitUntil(() -> list(album).getCount() == 1);
		PullToRefreshListView ptr = album.findViewById(R.id.lv);
		// After a pull-down refresh the count must still be 1, so the refresh replaces the rows
		// instead of appending a second copy.
		Jobs.pull(ptr, true);
		Jobs.inStep(ptr.getRefreshableView());
		Jobs.waitUntil(() -> list(album).getCount() == 1);
		ResourceEntity picture = (ResourceEntity) list(album).getItem(0);
		// Resource type 1 marks a picture, matching the type passed to userWithEvent.
		assertEquals(1, picture.getResourceType());
		assertTrue(picture.getResourceUrl().endsWith(".jpg"));
	}

	@Test
	public void videoTapPlaysIt() throws Exception {
		userWithEvent("video", "v.mp4", 2);
		MovieActivity movies = Robolectric.buildActivity(MovieActivity.class).setup().get();
		ListView lv = ((PullToRefreshListView) movies.findViewById(R.id.lv)).getRefreshableView();
		// Videos are laid out in a GridView inside a list row, so the wait is for that grid to
		// exist and to hold its one child view.
		Jobs.waitUntil(() -> {
			GridView gv = lv.findViewById(R.id.gv_album_list);
			return gv != null && gv.getChildCount() == 1;
		});
		GridView gv = lv.findViewById(R.id.gv_album_list);
		String videoId = ((ResourceEntity) gv.getAdapter().getItem(0)).getVideoId();
		// The video address is a full URL under the server's /files/ path, not a relative one.
		assertTrue(videoId.startsWith(Jobs.server() + "/files/"));
		gv.performItemClick(gv.getChildAt(0), 0, 0);
		// Runs the work posted by the item click before the started activity is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent play = next(movies, PlayMediaActivity.class);
		// The same string travels as the videoPath extra and ends up as the VideoView's URI.
		assertEquals(videoId, play.getStringExtra("videoPath"));
		VideoView vv = Robolectric.buildActivity(PlayMediaActivity.class, play).setup().get().findViewById(R.id.vv);
		assertEquals(videoId, shadowOf(vv).getVideoURIString());
	}

	@Test
	public void settingsFromUserCentre() throws Exception {
		Jobs.server();
		Jobs.signIn("qq-set-" + System.nanoTime(), "小林", "M");
		MainActivity main = Jobs.main();
		// Switching to the user tab and idling the looper makes the fragment's view, and with it
		// btnSetting, available.
		main.findViewById(R.id.rbUser).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		main.findViewById(R.id.btnSetting).performClick();
		SettingActivity setting = Robolectric.buildActivity(SettingActivity.class, next(main, SettingActivity.class)).setup().get();
		// Because next consumes each intent, the advice check below sees only the start made by
		// the second tap.
		setting.findViewById(R.id.tvDisturb).performClick();
		next(setting, DisturbActivity.class);
		setting.findViewById(R.id.tvAdvice).performClick();
		next(setting, AdviceActivity.class);
	}

	@Test
	public void feedbackRefusedWhenEmptyThenSent() throws Exception {
		Jobs.server();
		Jobs.signIn("qq-advice-" + System.nanoTime(), "小林", "M");
		AdviceActivity advice = Robolectric.buildActivity(AdviceActivity.class).setup().get();
		EditText text = advice.findViewById(R.id.etAdvice);
		// Whitespace alone is refused like an empty string, so the text is trimmed before the
		// check.
		for (String empty : new String[] {"", "   "}) {
			text.setText(empty);
			advice.findViewById(R.id.btnRight).performClick();
			assertEquals("您输入的意见为空", ShadowToast.getTextOfLatestToast());
			assertFalse(advice.isFinishing());
		}
		text.setText("希望多些活动");
		advice.findViewById(R.id.btnRight).performClick();
		// A sent feedback closes the screen, and the thank-you toast follows.
		Jobs.waitUntil(advice::isFinishing);
		assertEquals("提交成功,谢谢您的建议", ShadowToast.getTextOfLatestToast());
	}

	/**
	 * Opens the time popup, sets the two wheels by index and confirms; the index equals the value,
	 * as 7 and 30 later show as 07:30.
	 */
	private static void pickTime(DisturbActivity d, int viewId, int hour, int minute) {
		d.findViewById(viewId).performClick();
		PopupWindow pw = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pw.isShowing());
		((WheelView) pw.getContentView().findViewById(R.id.wvHour)).setCurrentItem(hour);
		((WheelView) pw.getContentView().findViewById(R.id.wvMinutes)).setCurrentItem(minute);
		pw.getContentView().findViewById(R.id.btnOk).performClick();
		assertFalse(pw.isShowing());
	}

	@Test
	public void doNotDisturbSavedAndShownAgain() {
		// With nothing saved yet, the start time shows 00:00.
		DisturbActivity d = Robolectric.buildActivity(DisturbActivity.class).setup().get();
		assertEquals("00:00", ((TextView) d.findViewById(R.id.tvStart)).getText().toString());
		d.findViewById(R.id.ssWurao).performClick();
		// The value is read with a default of true, so this passes only if the tap actually wrote
		// false.
		assertFalse(SPUtils.getBoolean("sp_wu_rao", true));
		pickTime(d, R.id.btnStart, 7, 30);
		pickTime(d, R.id.btnStop, 22, 5);
		assertEquals("07:30", ((TextView) d.findViewById(R.id.tvStart)).getText().toString());

		// A new activity must read both saved times back, which shows they were stored and not
		// just displayed.
		DisturbActivity again = Robolectric.buildActivity(DisturbActivity.class).setup().get();
		assertEquals("07:30", ((TextView) again.findViewById(R.id.tvStart)).getText().toString());
		assertEquals("22:05", ((TextView) again.findViewById(R.id.tvStop)).getText().toString());
		// the switch shows off again: one tap turns it on
		again.findViewById(R.id.ssWurao).performClick();
		// Read with a default of false, so this passes only if true was written.
		assertTrue(SPUtils.getBoolean("sp_wu_rao", false));
	}
}
