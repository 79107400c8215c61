/*
 * Drives the event screens end to end against the local server that Jobs starts. Each test signs a
 * user in with Jobs.signIn, creates events through event(), and opens EventDetailActivity through
 * detail(). event() uploads the files, adds the event, then finds it by its content in page 1 of
 * the list; detail() waits until the comment count label is filled. Server answers arrive on
 * HttpManager's threads, so every check on loaded data sits behind Jobs.waitUntil, which idles the
 * main looper until its condition holds. Dialogs, toasts, popups and started activities are read
 * back from Robolectric shadows, and share calls from OnekeyShare.getLastShown. The server is kept
 * for the whole run, so each test signs in with its own QQ account id and uses distinct content
 * strings to find its own events.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.VideoView;

import com.alibaba.fastjson.JSON;
import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.activity.CommentsActivity;
import com.tj.influential.activity.EventDetailActivity;
import com.tj.influential.activity.MainActivity;
import com.tj.influential.activity.PlayMediaActivity;
import com.tj.influential.engine.PreviewActivity;
import com.tj.influential.entity.EventDetailEntity;
import com.tj.influential.entity.EventListEntity;
import com.tj.influential.entity.FileUploadEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowVideoView;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.imageio.ImageIO;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Event list, detail, praise, comment, delete, share, pictures, video. */
@RunWith(RobolectricTestRunner.class)
public class EventJobsTest {

	/** Set before each test's BaseApplication starts, so that Glide's loads reach the server too. */
	@BeforeClass
	public static void server() throws Exception {
		// Jobs.server() starts the AppServer on first use and sets the influential.server
		// property; the property stays set until serverDown replaces it, which is why the share
		// test calls server() again afterwards.
		Jobs.server();
	}

	/** Uploads files named by names (their data is the content; a .png is a 40x30 picture) through
	 * the app's HttpManager to event/upload.do, adds the event with them and returns its eventId. */
	private static String event(String userId, String content, int type, String... names) throws Exception {
		// LinkedHashMap keeps the parts in the order of names, so keys picture0, picture1 … (or
		// video0 … for type 2) follow the argument order.
		Map<String, Object> parts = new LinkedHashMap<>();
		for (int i = 0; i < names.length; i++) {
			File f = new File(RuntimeEnvironment.getApplication().getCacheDir(), names[i]);
			// Every file first gets the content text as its bytes; a .png is then overwritten with
			// a real 40x30 image the app can decode, which the preview test checks through the
			// page's intrinsic size.
			Files.write(f.toPath(), content.getBytes("UTF-8"));
			if (names[i].endsWith(".png")) ImageIO.write(new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB), "png", f);
			// Type 2 sends video parts; any other type, 1 included, sends picture parts.
			parts.put((type == 2 ? "video" : "picture") + i, f);
		}
		// A one-element array lets the anonymous callback hand the upload id back to this method;
		// onFailure leaves it as the empty string.
		String[] ids = {""};
		new HttpManager(null).sendUpload(Jobs.server() + "/event/upload.do", parts, new HttpManager.CusCallback() {
			// The upload answer's body becomes the resources value sent to add_event.do.
			public void onSuccess(String r) { ids[0] = GsonUtils.fromJson(r, FileUploadEntity.class).getBody(); }
			public void onFailure(int code) {}
		});
		// With no names the event goes out with an empty resources value, which the text-only
		// events of the praise, comment and delete tests use.
		Jobs.get("event/add_event.do", "user.userId", userId, "title", "标签", "content", content,
				"publishSource", "1", "resourceType", "" + type, "resources", ids[0]);
		// add_event.do's answer is not read; the eventId is found by matching content in page 1 of
		// event_list.do, so content must be unique among the newest events and the new event must
		// land on page 1.
		for (EventListEntity e : JSON.parseArray(Jobs.get("event/event_list.do", "pageNo", "1"), EventListEntity.class)) {
			if (content.equals(e.getContent())) return e.getEventId();
		}
		throw new AssertionError("event not listed");
	}

	/**
	 * Opens the detail screen through setup() and returns its controller once the detail answer
	 * has arrived, seen as tvPinglun gaining text; callers that pause or destroy the screen later
	 * need the controller.
	 */
	private static ActivityController<EventDetailActivity> detail(String eventId) throws Exception {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), EventDetailActivity.class).putExtra("eventId", eventId);
		ActivityController<EventDetailActivity> c = Robolectric.buildActivity(EventDetailActivity.class, intent).setup();
		Jobs.waitUntil(() -> text(c.get(), R.id.tvPinglun).length() > 0);
		return c;
	}

	private static String text(android.app.Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * Reads from the adapter, not from a row view, so the row need not be laid out.
	 */
	private static String comment(ListView lv, int row) {
		return ((EventDetailEntity.CommentListEntity) lv.getAdapter().getItem(row)).getComment();
	}

	/**
	 * Confirms whatever alert dialog was shown last, so it must follow the action that opens the
	 * dialog.
	 */
	private static void confirm() {
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
	}

	@Test
	public void eventListPagesAndRowOpensDetail() throws Exception {
		String me = Jobs.signIn("qq-ev-list", "Lister", "M");
		event(me, "list event with a picture", 1, "l.png");
		for (int i = 0; i < 11; i++) event(me, "list event " + i, 1);
		ActivityController<MainActivity> opened = Jobs.opened();
		MainActivity main = opened.get();
		// Switching away and back must not add the rows twice; idling after each click lets each
		// tab switch finish before the next.
		for (int tabId : new int[] {R.id.rbEvent, R.id.rbTask, R.id.rbEvent}) { // back on the tab, rows once
			main.findViewById(tabId).performClick();
			shadowOf(Looper.getMainLooper()).idle();
		}
		Fragment tab = main.getSupportFragmentManager().findFragmentById(R.id.fmtView);
		PullToRefreshListView ptr = tab.getView().findViewById(R.id.lv);
		ListView list = ptr.getRefreshableView();
		// The list's adapter is a HeaderViewListAdapter whose positions count its header, which is
		// why the newest event, list event 10, is at position 1 below.
		Jobs.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		assertEquals("list event 10", ((EventListEntity) list.getAdapter().getItem(1)).getContent());
		opened.pause().resume(); // back on the screen: page 1 again
		// inStep checks that the ListView was told of the reload, so its count equals the
		// adapter's, and the wait then confirms page 1 replaced the rows instead of being
		// appended.
		Jobs.inStep(list);
		Jobs.waitUntil(() -> list.getAdapter().getCount() == 12);

		Jobs.pullUpAfterAFailedOne(ptr); // page 2 fails, then is asked for again
		// The retry appends rows after the first page; item 11 still being list event 0 shows the
		// failed pull left page 1 as it was.
		Jobs.waitUntil(() -> list.getAdapter().getCount() > 12);
		assertEquals("list event 0", ((EventListEntity) list.getAdapter().getItem(11)).getContent());
		// The wrapped adapter has no header positions, so 11 there is the twelfth event row, the
		// event with the picture.
		ListAdapter rows = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
		// Passing the picture row as convertView for row 0 checks that binding hides the picture
		// grid again instead of keeping it from the earlier bind.
		View row = rows.getView(11, null, list); // the picture row, recycled for a row without pictures
		assertEquals(View.VISIBLE, row.findViewById(R.id.gv).getVisibility());
		assertEquals(View.GONE, rows.getView(0, row, list).findViewById(R.id.gv).getVisibility());

		// Position 1 counts the header, so the started intent must carry the eventId of adapter
		// item 1.
		list.performItemClick(null, 1, 1);
		Intent next = shadowOf(main).getNextStartedActivity();
		assertEquals(EventDetailActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(((EventListEntity) list.getAdapter().getItem(1)).getEventId(), next.getStringExtra("eventId"));
	}

	/**
	 * The user's universityId is set to 1 before the detail opens so the school label is filled;
	 * the two .jpg files hold only text, so the grid is checked by its cell count, not by decoded
	 * images.
	 */
	@Test
	public void detailShowsEventPicturesAndComments() throws Exception {
		String me = Jobs.signIn("qq-ev-detail", "Detailer", "F");
		Jobs.get("user/update.do", "userId", me, "universityId", "1");
		String id = event(me, "detail event", 1, "a.jpg", "b.jpg");
		Jobs.get("event/add_comment.do", "eventId", id, "comment", "nice", "user.userId", me);
		EventDetailActivity a = detail(id).get();
		assertEquals("Detailer", text(a, R.id.tvName));
		assertEquals("北京大学", text(a, R.id.tvShool));
		assertEquals("标签", text(a, R.id.tvTab));
		assertEquals("detail event", text(a, R.id.tvContent));
		// add_event.do was sent with publishSource 1, which the screen shows as Android.
		assertEquals("Android", text(a, R.id.tvType));
		assertEquals("评论 1", text(a, R.id.tvPinglun));
		assertEquals("赞 0", text(a, R.id.tvZan));
		// Date and distance depend on the clock and the position, so only that they are filled and
		// the distance suffix are checked.
		assertTrue(text(a, R.id.tvDate).length() > 0 && text(a, R.id.tvDistance).endsWith("公里"));
		GridView gv = a.findViewById(R.id.gv);
		assertEquals(View.VISIBLE, gv.getVisibility());
		assertEquals(2, gv.getAdapter().getCount());
		// The thumbnail area stays hidden for a type 1 event; videoThumbnailPlaysTheVideo checks
		// the reverse for type 2.
		assertEquals(View.GONE, a.findViewById(R.id.rl_thm).getVisibility());
		assertEquals("nice", comment(a.findViewById(R.id.lv), 0));
	}

	/**
	 * The event is owned by one user and praised by another; signIn stores the user it makes as
	 * signed in, so the fan signed in last is the one who praises.
	 */
	@Test
	public void praiseTogglesCountAndIsMarkedOnReopen() throws Exception {
		String owner = Jobs.signIn("qq-ev-praised", "Owner", "M");
		String id = event(owner, "praise me", 1);
		String fan = Jobs.signIn("qq-ev-praiser", "Fan", "F");
		EventDetailActivity a = detail(id).get();
		Thread.sleep(200); // praiseFlag.do, sent right after the detail, answers first
		shadowOf(Looper.getMainLooper()).idle();
		a.findViewById(R.id.btnZan).performClick();
		// The button label changes only after the server answers the praise, so the count is
		// checked after the wait.
		Jobs.waitUntil(() -> "取消".equals(text(a, R.id.btnZan)));
		assertEquals("赞 1", text(a, R.id.tvZan));

		// A new detail screen must learn the praised state from the server, since nothing carries
		// over from the first screen.
		EventDetailActivity again = detail(id).get();
		Jobs.waitUntil(() -> "取消".equals(text(again, R.id.btnZan)));
		assertEquals("赞 1", text(again, R.id.tvZan));
		again.findViewById(R.id.btnZan).performClick();
		Jobs.waitUntil(() -> "赞".equals(text(again, R.id.btnZan)));
		assertEquals("赞 0", text(again, R.id.tvZan));
		// The second click also removed the praise on the server: praiseFlag.do for this event and
		// user answers an empty JSON array.
		assertEquals("[]", Jobs.get("event/praiseFlag.do", "eventIds", id, "userId", fan));
	}

	/**
	 * An empty send only shows a toast and keeps the screen open; the editor cuts 75 typed
	 * characters to 70 and the counter reads 70/70; a valid send finishes the screen and the
	 * comment comes back from the server on a new detail screen.
	 */
	@Test
	public void commentRefusesEmptyCutsAt70AndShowsOnReopen() throws Exception {
		String me = Jobs.signIn("qq-ev-comment", "Talker", "M");
		String id = event(me, "comment me", 1);
		EventDetailActivity a = detail(id).get();
		a.findViewById(R.id.btnPinglun).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(CommentsActivity.class.getName(), next.getComponent().getClassName());
		assertEquals(id, next.getStringExtra("eventId"));

		CommentsActivity c = Robolectric.buildActivity(CommentsActivity.class, next).setup().get();
		c.findViewById(R.id.btnRight).performClick();
		assertEquals("评论为空", ShadowToast.getTextOfLatestToast());
		EditText et = c.findViewById(R.id.etContent);
		et.setText("x".repeat(75));
		assertEquals("x".repeat(70), et.getText().toString());
		assertEquals("70/70", text(c, R.id.tvNumber));
		c.findViewById(R.id.btnRight).performClick();
		// CommentsActivity finishes only once the server has answered, so the reopened detail
		// below already lists the comment.
		Jobs.waitUntil(c::isFinishing);

		ListView lv = detail(id).get().findViewById(R.id.lv);
		assertEquals(1, lv.getAdapter().getCount());
		assertEquals("x".repeat(70), comment(lv, 0));
	}

	/**
	 * Deleting is offered only for the signed-in user's own items: a long press on another user's
	 * event shows no dialog, and on this user's event only the comment this user wrote opens one.
	 */
	@Test
	public void ownEventAndCommentDeleteOthersOfferNothing() throws Exception {
		String other = Jobs.signIn("qq-ev-del-other", "Other", "F");
		String me = Jobs.signIn("qq-ev-del-me", "Owner", "M");
		String mine = event(me, "delete me", 1), theirs = event(other, "not mine", 1);
		Jobs.get("event/add_comment.do", "eventId", mine, "comment", "theirs", "user.userId", other);
		Jobs.get("event/add_comment.do", "eventId", mine, "comment", "mine", "user.userId", me);
		detail(theirs).get().findViewById(R.id.ll_event_content).performLongClick();
		assertNull(ShadowAlertDialog.getLatestAlertDialog());

		EventDetailActivity a = detail(mine).get();
		ListView lv = a.findViewById(R.id.lv);
		// Rows follow the order the comments were added, so row 0 is the other user's comment and
		// offers nothing, while row 1 is this user's and asks for confirmation.
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 0, 0);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
		lv.getOnItemLongClickListener().onItemLongClick(lv, null, 1, 1);
		confirm();
		Jobs.waitUntil(() -> lv.getAdapter().getCount() == 1);
		assertEquals("theirs", comment(lv, 0));

		// Confirming the delete on the event itself finishes the screen, and the event then drops
		// out of page 1 of the list.
		a.findViewById(R.id.ll_event_content).performLongClick();
		confirm();
		Jobs.waitUntil(a::isFinishing);
		assertFalse(Jobs.get("event/event_list.do", "pageNo", "1").contains("delete me"));
	}

	@Test
	public void shareItemsGoToTheirPlatformsAndLeavingSignsOut() throws Exception {
		String content = "an event worth sharing with every friend of mine";
		String id = event(Jobs.signIn("qq-ev-share", "Sharer", "F"), content, 1, "s.jpg");
		Jobs.serverDown(); // before the detail has come there is nothing to share
		Robolectric.buildActivity(EventDetailActivity.class, new Intent().putExtra("eventId", id)).setup().get()
				.findViewById(R.id.btnRight).performClick();
		// Robolectric records popups on the application, so null means the click showed none.
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
		Jobs.server();
		ActivityController<EventDetailActivity> c = detail(id);
		c.get().findViewById(R.id.btnRight).performClick();
		PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(pop.isShowing());
		String url = "http://m.events.example/common/share.do?eventId=" + id;
		String[] platforms = {QQ.NAME, Wechat.NAME, QZone.NAME, WechatMoments.NAME};
		int[] items = {R.id.tv_share_item_0, R.id.tv_share_item_1, R.id.tv_share_item_2, R.id.tv_share_item_3};
		for (int i = 0; i < 4; i++) {
			pop.getContentView().findViewById(items[i]).performClick();
			OnekeyShare shown = OnekeyShare.getLastShown();
			assertEquals(platforms[i], shown.getPlatform());
			assertEquals(url, shown.getTitleUrl());
			// The content is longer than 30 characters: item 3 takes its first 30 characters plus
			// ... as title and sets no text, while items 0 to 2 use a fixed title with the user's
			// name and the first 20 characters plus ... as text.
			assertEquals(i == 3 ? content.substring(0, 30) + "..." : "分享Sharer的风云事件", shown.getTitle());
			assertEquals(i == 3 ? null : content.substring(0, 20) + "...", shown.getText());
			// Only items 1 and 3 set url, which i % 2 == 1 picks out; all four set the same title
			// url.
			assertEquals(i % 2 == 1 ? url : null, shown.getUrl());
		}

		// The property names the account the showUser sign-in below uses, and is cleared once the
		// platform is valid so later tests do not see it.
		System.setProperty("sharesdk.qq.account", "qq-ev-share");
		Platform qq = ShareSDK.getPlatform(c.get(), QQ.NAME);
		qq.setPlatformActionListener(new PlatformActionListener() { // signed in, as LoginActivity does
			public void onComplete(Platform p, int action, HashMap<String, Object> res) {}
			public void onError(Platform p, int action, Throwable t) {}
			public void onCancel(Platform p, int action) {}
		});
		qq.showUser(null);
		Jobs.waitUntil(qq::isValid);
		System.clearProperty("sharesdk.qq.account");
		// Destroying the detail screen must sign the platform out, so isValid turns false.
		c.pause().stop().destroy();
		assertFalse(qq.isValid());
	}

	/**
	 * The tapped cell picks the starting picture, so cell 1 of 3 opens at 2/3; a preview started
	 * without pictures shows a toast and finishes after one second of looper time.
	 */
	@Test
	public void gridTapPagesPicturesAndNoPicturesCloses() throws Exception {
		String me = Jobs.signIn("qq-ev-pics", "Viewer", "M");
		EventDetailActivity a = detail(event(me, "three pictures", 1, "1.png", "2.png", "3.png")).get();
		GridView gv = a.findViewById(R.id.gv);
		// the cells have no placeholder: a picture in one is the loaded file
		Jobs.waitUntil(() -> gv.getChildCount() > 0 && ((ImageView) gv.getChildAt(0).findViewById(R.id.cvPic)).getDrawable() != null);
		gv.performItemClick(null, 1, 1);
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PreviewActivity.class.getName(), next.getComponent().getClassName());
		PreviewActivity p = Robolectric.buildActivity(PreviewActivity.class, next).setup().get();
		assertEquals("2/3", text(p, R.id.tv));
		ViewPager vp = p.findViewById(R.id.vpContent);
		Jobs.waitUntil(() -> vp.getChildCount() > 0 && ((ImageView) vp.getChildAt(0)).getDrawable() != null);
		Drawable page = ((ImageView) vp.getChildAt(0)).getDrawable();
		assertEquals(40, page.getIntrinsicWidth()); // decoded from the uploaded 40x30 picture
		assertEquals(30, page.getIntrinsicHeight());
		((ViewPager) p.findViewById(R.id.vpContent)).setCurrentItem(2);
		assertEquals("3/3", text(p, R.id.tv));

		// Started with no extras, the preview has no pictures; idleFor moves the looper clock one
		// second on so the delayed finish runs.
		PreviewActivity none = Robolectric.buildActivity(PreviewActivity.class).setup().get();
		assertEquals("没有图片,1秒后退出!", ShadowToast.getTextOfLatestToast());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertTrue(none.isFinishing());
	}

	/**
	 * A type 2 event shows the thumbnail instead of the grid; tapping it starts PlayMediaActivity
	 * with a videoPath that serves the uploaded bytes, and the VideoView is given that path and
	 * started.
	 */
	@Test
	public void videoThumbnailPlaysTheVideo() throws Exception {
		String me = Jobs.signIn("qq-ev-video", "Filmer", "F");
		String id = event(me, "a video", 2, "v.mp4");
		EventDetailActivity a = detail(id).get();
		assertEquals(View.VISIBLE, a.findViewById(R.id.rl_thm).getVisibility());
		assertEquals(View.GONE, a.findViewById(R.id.gv).getVisibility());
		a.findViewById(R.id.ivThm).performClick();
		Intent next = shadowOf(a).getNextStartedActivity();
		assertEquals(PlayMediaActivity.class.getName(), next.getComponent().getClassName());
		String video = next.getStringExtra("videoPath");
		// Fetching the path proves it names the uploaded file: its body is exactly the content
		// string event() wrote into v.mp4.
		assertEquals("a video", new String(new URL(video).openStream().readAllBytes(), "UTF-8"));

		PlayMediaActivity p = Robolectric.buildActivity(PlayMediaActivity.class, next).setup().get();
		ShadowVideoView vv = shadowOf((VideoView) p.findViewById(R.id.vv));
		assertEquals(video, vv.getVideoURIString());
		assertEquals(ShadowVideoView.START, vv.getCurrentVideoState());
	}
}
