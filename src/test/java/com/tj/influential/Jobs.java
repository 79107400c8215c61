package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.widget.ListView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshListView;

import com.tj.influential.activity.MainActivity;
import com.tj.influential.server.AppServer;
import com.tj.influential.utils.SPUtils;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

/** Shared by the job tests: the server replacement on a free port, a signed-in user, waiting. */
public final class Jobs {
	private static AppServer server;

	/** Starts the server once per run and points the app (HttpManager) at it. */
	public static String server() throws Exception {
		if (server == null) {
			server = AppServer.start(0);
		}
		String address = "http://127.0.0.1:" + server.port();
		System.setProperty("influential.server", address);
		return address;
	}

	/** Another app's picture as a gallery hands it: its row has no "_data" file path, and its bytes (an
	 * 8x8 PNG) are read through the resolver. */
	public static Uri sharedPicture(String name) throws Exception {
		Robolectric.setupContentProvider(Shared.class, "shared");
		Uri uri = Uri.parse("content://shared/" + name);
		ByteArrayOutputStream png = new ByteArrayOutputStream();
		ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerInputStream(uri, new ByteArrayInputStream(png.toByteArray()));
		return uri;
	}

	/** The provider of sharedPicture: one row, named after the address. */
	public static class Shared extends ContentProvider {
		@Override public Cursor query(Uri uri, String[] projection, String s, String[] a, String order) {
			MatrixCursor c = new MatrixCursor(new String[] {"_display_name"});
			c.addRow(new Object[] {uri.getLastPathSegment()});
			return c;
		}
		@Override public boolean onCreate() { return true; }
		@Override public String getType(Uri uri) { return null; }
		@Override public Uri insert(Uri uri, ContentValues v) { return null; }
		@Override public int delete(Uri uri, String s, String[] a) { return 0; }
		@Override public int update(Uri uri, ContentValues v, String s, String[] a) { return 0; }
	}

	/** Points the app at a port where nothing answers, until the next server(). */
	public static void serverDown() {
		System.setProperty("influential.server", "http://127.0.0.1:1");
	}

	/** A pull released at the top (down) or the bottom of the list, as the library runs it: the list
	 * turns refreshing, then its listener is told. */
	@SuppressWarnings("unchecked")
	public static void pull(PullToRefreshListView ptr, boolean down) throws Exception {
		ptr.setRefreshing(false);
		java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener2");
		f.setAccessible(true);
		PullToRefreshBase.OnRefreshListener2<ListView> listener = (PullToRefreshBase.OnRefreshListener2<ListView>) f.get(ptr);
		if (down) {
			listener.onPullDownToRefresh(ptr);
		} else {
			listener.onPullUpToRefresh(ptr);
		}
	}

	/** A pull-up while nothing answers, then another once the server is back. */
	public static void pullUpAfterAFailedOne(PullToRefreshListView ptr) throws Exception {
		serverDown();
		pull(ptr, false);
		waitUntil(() -> !ptr.isRefreshing());
		server();
		pull(ptr, false);
	}

	/** The list was told of every change to its rows: a ListView whose count differs from its
	 * adapter's throws at its next layout and shows or taps rows that are gone. */
	public static void inStep(ListView list) {
		assertEquals(list.getAdapter().getCount(), list.getCount());
	}

	/** A MainActivity as the app opens it; FragmentFactory's tab fragments (kept per process) start
	 * fresh, since each test opens its own MainActivity. */
	public static MainActivity main() throws Exception {
		return opened().get();
	}

	/** main(), with its controller to pause, resume or destroy it. */
	public static ActivityController<MainActivity> opened() throws Exception {
		java.lang.reflect.Field f = com.tj.influential.fragment.FragmentFactory.class.getDeclaredField("mFragments");
		f.setAccessible(true);
		((java.util.Map<?, ?>) f.get(null)).clear();
		return Robolectric.buildActivity(MainActivity.class).setup();
	}

	/** Runs the main looper until done holds: answers arrive from HttpManager's threads. */
	public static void waitUntil(BooleanSupplier done) throws InterruptedException {
		for (int i = 0; i < 500; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			if (done.getAsBoolean()) {
				return;
			}
			Thread.sleep(20);
		}
		fail("timed out");
	}

	/** A GET to the server, as the app sends it; pairs are name, value, name, value … */
	public static String get(String path, String... pairs) throws Exception {
		StringBuilder url = new StringBuilder(server()).append('/').append(path).append('?');
		for (int i = 0; i < pairs.length; i += 2) {
			url.append(pairs[i]).append('=').append(URLEncoder.encode(pairs[i + 1], "UTF-8")).append('&');
		}
		HttpURLConnection c = (HttpURLConnection) new URL(url.toString()).openConnection();
		try (InputStream in = c.getInputStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Makes (or finds) the user of a QQ account on the server, with name and sex when given, and
	 * saves it as the signed-in user, as LoginActivity and UserFragment do. Returns its userId. */
	public static String signIn(String qqId, String realName, String sex) throws Exception {
		String userId = com.tj.influential.utils.GsonUtils.fromJson(get("common/requestQQ.do", "qqId", qqId),
				com.tj.influential.entity.UserEntity.class).getUserId();
		if (realName != null) {
			get("user/update.do", "userId", userId, "realName", realName, "sex", sex);
		}
		SPUtils.putString("sp_user_json_str", get("user/info.do", "userId", userId));
		return userId;
	}
}
