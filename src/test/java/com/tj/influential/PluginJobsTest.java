/*
 * Two groups of Robolectric checks. The first checks that TitleBar applies each of its custom
 * attributes (title text, colour and size, visibility of both buttons and of the bar itself) from
 * an AttributeSet, through both of its constructors. The second checks that the QQ sign-in page
 * and the QQ and Qzone pages opened from the add-friend screen are run by the app's own
 * PageAdapter subclasses. page builds the started PlatformPage, checks what the adapter did to the
 * layout and returns the adapter for the type check.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.tj.influential.activity.AddFriendActivity;
import com.tj.influential.activity.LoginActivity;
import com.tj.influential.adapter.MyAuthorizeAdapter;
import com.tj.influential.adapter.MyQQAdapter;
import com.tj.influential.adapter.MyQZoneAdapter;
import com.tj.influential.widget.TitleBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import cn.sharesdk.framework.PageAdapter;
import cn.sharesdk.framework.PlatformPage;

/** TitleBar takes its attributes from XML; the share pages run the app's adapters. */
@RunWith(RobolectricTestRunner.class)
public class PluginJobsTest {

	@Test
	@Config(qualifiers = "xhdpi")
	public void titleBarReadsEachAttribute() {
		// A bare Activity only supplies the context for building the views.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		// Values are given as strings, the way XML would, so the view itself parses the colour,
		// the px size and the enum names.
		AttributeSet attrs = Robolectric.buildAttributeSet()
				.addAttribute(R.attr.titleBarTitle, "标题")
				.addAttribute(R.attr.titleBarTitleColor, "#ff0000")
				.addAttribute(R.attr.titleBarTitleSize, "30px")
				.addAttribute(R.attr.titleBarLeftVisibility, "invisible")
				.addAttribute(R.attr.titleBarRightVisibility, "visible")
				.addAttribute(R.attr.titleBarVisibility, "gone")
				.build();
		// Both constructors must read the attributes the same way.
		for (TitleBar bar : new TitleBar[] {new TitleBar(activity, attrs), new TitleBar(activity, attrs, 0)}) {
			TextView title = bar.findViewById(R.id.tvTitle);
			assertEquals("标题", title.getText().toString());
			// #ff0000 is the same colour as Color.RED.
			assertEquals(Color.RED, title.getCurrentTextColor());
			assertEquals(30f, title.getTextSize(), 0.01f); // 30px at any density
			assertEquals(View.INVISIBLE, bar.findViewById(R.id.btnLeft).getVisibility());
			assertEquals(View.VISIBLE, bar.findViewById(R.id.btnRight).getVisibility());
			// titleBarVisibility applies to the whole bar, not to a child view.
			assertEquals(View.GONE, bar.getVisibility());
		}
	}

	@Test
	public void signInAndSharePagesRunTheManifestAdapters() throws Exception {
		// The account property matches this user, so the click below takes the signed-in path.
		Jobs.signIn("qq-pages", "Page", "F");
		System.setProperty("sharesdk.qq.account", "qq-pages");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		// Tapping login opens the authorize page, which must run MyAuthorizeAdapter.
		assertTrue(page(shadowOf(login).getNextStartedActivity()) instanceof MyAuthorizeAdapter);

		AddFriendActivity friends = Robolectric.buildActivity(AddFriendActivity.class).setup().get();
		friends.findViewById(R.id.btnQQ).performClick();
		assertTrue(page(shadowOf(friends).getNextStartedActivity()) instanceof MyQQAdapter);
		friends.findViewById(R.id.btnQzone).performClick();
		assertTrue(page(shadowOf(friends).getNextStartedActivity()) instanceof MyQZoneAdapter);
	}

	/** Opens the page as Android would and checks what the adapter's onCreate did to it. */
	private static PageAdapter page(Intent intent) {
		// Only create() is run, so the checks see what the adapter did during the page's onCreate.
		PlatformPage page = Robolectric.buildActivity(PlatformPage.class, intent).create().get();
		PageAdapter adapter = page.getAdapter();
		// The adapter hides the default title layout and starts an animation on the body's
		// container.
		assertEquals(View.GONE, adapter.getTitleLayout().getVisibility());
		assertNotNull(((View) adapter.getBodyView().getParent()).getAnimation());
		return adapter;
	}
}
