/*
 * Runs the friend screens against the local server Jobs keeps for the run. Each test makes fresh
 * users through user(), whose names carry a per-test suffix, and the user made last is the
 * signed-in one the screens act for. Rows are found by name through row(), which binds each
 * adapter position to a new view, so lookups need no layout and skip the pull-to-refresh header.
 * Location updates, permissions, the contacts provider, started intents and toasts come from
 * Robolectric shadows, and server answers are awaited with Jobs.waitUntil.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.location.Location;
import android.location.LocationManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.activity.AddFriendActivity;
import com.tj.influential.activity.FromContactActivity;
import com.tj.influential.activity.InvitationActivity;
import com.tj.influential.activity.MainActivity;
import com.tj.influential.activity.MyFriendActivity;
import com.tj.influential.activity.NearUserActivity;
import com.tj.influential.activity.SearchUserActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.onekeyshare.OnekeyShare;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

/** Nearby users, invitations, search and add, contacts, friend requests, friends. */
@RunWith(RobolectricTestRunner.class)
public class FriendJobsTest {
	/**
	 * Base-36 nanoTime suffix set before each test and added to every user name, so users from
	 * earlier tests never match a lookup, and searching for it finds only this test's users.
	 */
	private String tag;

	/** The phone book, in display-name order; a provider like Jobs.Shared with other rows. */
	public static class Contacts extends Jobs.Shared {
		/**
		 * Every query, whatever its URI or selection, answers the same three rows in the caller's
		 * projection, taking its first column as the name and its second as the number; Alice and
		 * Amy share an initial, which the catalog check below relies on.
		 */
		@Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(projection); // display name, number
			c.addRow(new Object[] {"Alice", "111"});
			c.addRow(new Object[] {"Amy", "222"});
			c.addRow(new Object[] {"Bob", "333"});
			return c;
		}
	}

	@Before
	public void server() throws Exception {
		Jobs.server();
		tag = Long.toString(System.nanoTime(), 36);
	}

	/** A user of the server; the last one made is the signed-in user. */
	private String user(String name) throws Exception {
		// signIn stores each user it makes as signed in, so the last user() call decides who the
		// screens act for; all users are made with sex M.
		return Jobs.signIn("qq-" + name + tag, name + tag, "M");
	}

	private static ListView list(Activity a) {
		View v = a.findViewById(R.id.lv);
		// Some screens put a PullToRefreshListView under R.id.lv and others a plain ListView, so
		// the inner list is taken when there is one.
		return v instanceof PullToRefreshListView ? ((PullToRefreshListView) v).getRefreshableView() : (ListView) v;
	}

	private static ListAdapter rows(Activity a) {
		ListAdapter ad = list(a).getAdapter();
		// Unwrapping drops the header positions, so rows() counts and indexes only data rows.
		return ad instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) ad).getWrappedAdapter() : ad;
	}

	/** The row whose name view (nameId) shows name, or null. */
	private static View row(Activity a, int nameId, String name) {
		// Each pass binds a new view and reads rows(a) again, so a returned row is a snapshot and
		// must be looked up again after the data changes, as the tests do after each answer.
		for (int i = 0; i < rows(a).getCount(); i++) {
			View v = rows(a).getView(i, null, list(a));
			if (name.equals(text(v, nameId))) {
				return v;
			}
		}
		return null;
	}

	private static String text(View v, int id) {
		return v == null ? null : ((TextView) v.findViewById(id)).getText().toString();
	}

	/**
	 * The far user stands at 39.91, 116.40 and the position given to the app is 39.90, 116.40: a
	 * 0.01-degree latitude step is about 1.11 km, which the row shows as 1.11km.
	 */
	@Test
	public void nearbyUsersFromTheLocationFix() throws Exception {
		String far = user("远");
		Jobs.get("user/other.do", "userId", far, "positionX", "39.91", "positionY", "116.40");
		user("近");
		shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION,
				Manifest.permission.ACCESS_COARSE_LOCATION);
		MainActivity m = Jobs.main();
		m.findViewById(R.id.rbWorth).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		m.findViewById(R.id.llNearUser).performClick(); // no fix yet: asks for one
		shadowOf(Looper.getMainLooper()).idle();
		// With no position known nothing is started yet; the click waits for a location update.
		assertNull(shadowOf(m).getNextStartedActivity());
		Location fix = new Location(LocationManager.GPS_PROVIDER);
		fix.setLatitude(39.90);
		fix.setLongitude(116.40);
		LocationManager lm = (LocationManager) m.getSystemService(Context.LOCATION_SERVICE);
		// The simulated update answers the waiting request, and the screen opens with the update's
		// latitude in the jingdu extra.
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		Intent open = shadowOf(m).getNextStartedActivity();
		assertEquals(NearUserActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(39.90, open.getDoubleExtra("jingdu", 0), 1e-9);
		// Only one start follows the update, so the waiting request is not answered twice.
		assertNull(shadowOf(m).getNextStartedActivity());
		m.findViewById(R.id.llNearUser).performClick(); // with a fix: opens at once
		assertEquals(NearUserActivity.class.getName(), shadowOf(m).getNextStartedActivity().getComponent().getClassName());

		NearUserActivity n = Robolectric.buildActivity(NearUserActivity.class, open).setup().get();
		Jobs.waitUntil(() -> row(n, R.id.tv_friend_item_name, "远" + tag) != null);
		assertEquals("1.11km", text(row(n, R.id.tv_friend_item_name, "远" + tag), R.id.tv_friend_item_distance));
		PullToRefreshListView ptr = n.findViewById(R.id.lv);
		// A pull-down reloads; inStep checks that the ListView was told of the new rows, and the
		// wait holds until refreshing has ended.
		Jobs.pull(ptr, true);
		Jobs.inStep(list(n));
		Jobs.waitUntil(() -> rows(n).getCount() > 0 && !ptr.isRefreshing());

		// Opened without extras, the screen lists nobody and shows its empty-result toast.
		NearUserActivity none = Robolectric.buildActivity(NearUserActivity.class).setup().get();
		assertEquals("没有找到附件的人", ShadowToast.getTextOfLatestToast());
		assertEquals(0, rows(none).getCount());

		// Clearing every provider's last known position makes the click wait again; the activity
		// is destroyed before the update arrives, and the late update must start nothing.
		for (String provider : lm.getAllProviders()) { // no fix again; the app is left before one comes
			shadowOf(lm).setLastKnownLocation(provider, null);
		}
		ActivityController<MainActivity> left = Jobs.opened();
		left.get().findViewById(R.id.rbWorth).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		left.get().findViewById(R.id.llNearUser).performClick();
		left.pause().stop().destroy();
		shadowOf(lm).simulateLocation(fix);
		shadowOf(Looper.getMainLooper()).idle();
		assertNull(shadowOf(left.get()).getNextStartedActivity());
	}

	/**
	 * Each of the four buttons opens its matching share platform, and the text that platform
	 * shares contains the signed-in user's name.
	 */
	@Test
	public void inviteSharesTheUsersName() throws Exception {
		user("邀");
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		int[] buttons = {R.id.btnQQ, R.id.btnWeix, R.id.btnQzone, R.id.btnWzone};
		String[] platforms = {QQ.NAME, Wechat.NAME, QZone.NAME, WechatMoments.NAME};
		for (int i = 0; i < buttons.length; i++) {
			a.findViewById(buttons[i]).performClick();
			assertEquals(platforms[i], OnekeyShare.getLastShown().getPlatform());
			assertTrue(ShareSDK.getPlatform(a, platforms[i]).getLastShare().getText().contains("邀" + tag));
		}
	}

	@Test
	public void searchAndSendAFriendRequest() throws Exception {
		String target = user("搜"), friend = user("友"), me = user("我");
		Jobs.get("user/friend/add_friend.do", "user.userId", friend, "friend.userId", me);
		Jobs.get("user/friend/update_friend.do", "user.userId", me, "friend.userId", friend, "status", "1");
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		a.findViewById(R.id.btnSeatch).performClick();
		SearchUserActivity s = Robolectric.buildActivity(SearchUserActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();

		s.findViewById(R.id.btnSearch).performClick(); // empty: refused
		assertEquals("请输入要搜索的名字", ShadowToast.getTextOfLatestToast());

		((TextView) s.findViewById(R.id.etContent)).setText(tag);
		s.findViewById(R.id.btnSearch).performClick();
		// The search term is the tag, which matches only this test's users; the signed-in user is
		// not listed, hence two rows.
		Jobs.waitUntil(() -> rows(s).getCount() == 2);
		View added = row(s, R.id.title, "友" + tag);
		assertEquals("已添加", text(added, R.id.tv_request_add));
		added.findViewById(R.id.tv_request_add).performClick(); // only 邀请 acts
		View row = row(s, R.id.title, "搜" + tag);
		assertEquals("邀请", text(row, R.id.tv_request_add));
		row.findViewById(R.id.tv_request_add).performClick();
		// The label changes once the request is answered; the row is looked up again because row()
		// returns a new view each time.
		Jobs.waitUntil(() -> "待接受".equals(text(row(s, R.id.title, "搜" + tag), R.id.tv_request_add)));
		// The request is stored on the server: the target's my_friends.do answer names this user's
		// userId.
		assertTrue(Jobs.get("user/friend/my_friends.do", "userId", target).contains("\"userId\":\"" + me + "\""));
		// The added row is read again after a pause and idle, so any late answer to the click on
		// it has arrived; it must still show the added label.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("已添加", text(row(s, R.id.title, "友" + tag), R.id.tv_request_add));
	}

	/**
	 * The Contacts provider is registered under the contacts authority, so the screen reads its
	 * three rows; the catalog letter shows on the first row of each initial and is hidden on a
	 * following row with the same initial.
	 */
	@Test
	public void contactsListedAndInvitedBySms() throws Exception {
		user("通");
		Robolectric.setupContentProvider(Contacts.class, ContactsContract.AUTHORITY);
		AddFriendActivity a = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		a.findViewById(R.id.btnContact).performClick();
		FromContactActivity f = Robolectric.buildActivity(FromContactActivity.class, shadowOf(a).getNextStartedActivity()).setup().get();
		assertEquals(3, rows(f).getCount());
		View alice = rows(f).getView(0, null, list(f)), amy = rows(f).getView(1, null, list(f)), bob = rows(f).getView(2, null, list(f));
		assertEquals("A", text(alice, R.id.catalog));
		assertEquals(View.GONE, amy.findViewById(R.id.catalog).getVisibility());
		assertEquals("B", text(bob, R.id.catalog));
		assertEquals("333", text(bob, R.id.tvPhone));

		// Tapping a contact's action starts an SMS to that contact's number with a body that names
		// the signed-in user.
		bob.findViewById(R.id.tv_request_add).performClick();
		Intent sms = shadowOf(f).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO, sms.getAction());
		assertEquals("smsto:333", sms.getDataString());
		assertTrue(sms.getStringExtra("sms_body").contains("通" + tag));
	}

	/**
	 * Two users ask the signed-in one; agreeing and rejecting each change the label of the agree
	 * view on their row, which is looked up again after each answer.
	 */
	@Test
	public void friendRequestsAgreedAndRejected() throws Exception {
		String b = user("乙"), c = user("丙"), me = user("甲");
		Jobs.get("user/friend/add_friend.do", "user.userId", b, "friend.userId", me);
		Jobs.get("user/friend/add_friend.do", "user.userId", c, "friend.userId", me);
		InvitationActivity i = Robolectric.buildActivity(InvitationActivity.class).setup().get();
		Jobs.waitUntil(() -> rows(i).getCount() == 2);
		PullToRefreshListView ptr = i.findViewById(R.id.lv);
		Jobs.pull(ptr, true);
		Jobs.inStep(list(i));
		Jobs.waitUntil(() -> rows(i).getCount() == 2 && !ptr.isRefreshing());

		row(i, R.id.tv_friend_item_add_name, "乙" + tag).findViewById(R.id.tv_friend_item_add_agree).performClick();
		Jobs.waitUntil(() -> "已同意".equals(text(row(i, R.id.tv_friend_item_add_name, "乙" + tag), R.id.tv_friend_item_add_agree)));
		row(i, R.id.tv_friend_item_add_name, "丙" + tag).findViewById(R.id.tv_friend_item_add_reject).performClick();
		Jobs.waitUntil(() -> "已拒绝".equals(text(row(i, R.id.tv_friend_item_add_name, "丙" + tag), R.id.tv_friend_item_add_agree)));

		i.findViewById(R.id.btnRight).performClick(); // 添加
		assertEquals(AddFriendActivity.class.getName(), shadowOf(i).getNextStartedActivity().getComponent().getClassName());
	}

	/**
	 * Of three requests only the one updated to status 1 is a friend; the one left pending and the
	 * one updated to status 2 are not listed, hence one row after the reload.
	 */
	@Test
	public void myFriendsListsOnlyAgreed() throws Exception {
		String b = user("友"), c = user("待"), d = user("拒"), me = user("我");
		for (String other : new String[] {b, c, d}) {
			Jobs.get("user/friend/add_friend.do", "user.userId", other, "friend.userId", me);
		}
		Jobs.get("user/friend/update_friend.do", "user.userId", me, "friend.userId", b, "status", "1");
		Jobs.get("user/friend/update_friend.do", "user.userId", me, "friend.userId", d, "status", "2");
		MyFriendActivity f = Robolectric.buildActivity(MyFriendActivity.class).setup().get();
		Jobs.waitUntil(() -> rows(f).getCount() > 0);
		PullToRefreshListView ptr = f.findViewById(R.id.lv);
		Jobs.pull(ptr, true);
		Jobs.inStep(list(f));
		Jobs.waitUntil(() -> rows(f).getCount() > 0 && !ptr.isRefreshing());
		assertEquals(1, rows(f).getCount());
		assertEquals("友" + tag, text(rows(f).getView(0, null, list(f)), R.id.tv_friend_item_name));
	}
}
