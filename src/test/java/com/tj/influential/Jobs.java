package com.tj.influential;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tj.influential.activity.MainActivity;
import com.tj.influential.server.AppServer;
import com.tj.influential.utils.SPUtils;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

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

	/** A MainActivity as the app opens it; FragmentFactory's tab fragments (kept per process) start
	 * fresh, since each test opens its own MainActivity. */
	public static MainActivity main() throws Exception {
		java.lang.reflect.Field f = com.tj.influential.fragment.FragmentFactory.class.getDeclaredField("mFragments");
		f.setAccessible(true);
		((java.util.Map<?, ?>) f.get(null)).clear();
		return Robolectric.buildActivity(MainActivity.class).setup().get();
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
