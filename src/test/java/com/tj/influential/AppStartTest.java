/*
 * Checks under Robolectric that the app starts in BaseApplication, that the package's launch
 * intent resolves to LoginActivity, and that LoginActivity set up from that intent shows its login
 * button.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.view.View;

import com.tj.influential.activity.LoginActivity;
import com.tj.influential.base.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The manifest's launcher comes up in BaseApplication and shows the login screen. */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void launcherShowsLoginScreen() throws Exception {
		Application app = RuntimeEnvironment.getApplication();
		assertTrue(app instanceof BaseApplication);
		// The launch intent comes from the package manager, so the assertion follows the
		// manifest's launcher entry rather than a class named in the test.
		Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
		assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());

		Activity activity = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
		assertTrue(activity.findViewById(R.id.btnLogin).getVisibility() == View.VISIBLE);
	}
}
