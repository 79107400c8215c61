/*
 * Robolectric tests that drive the app's main flows through real activities and fragments. They
 * cover QQ login (the system property sharesdk.qq.account selects the signed-in account), the tab
 * host with its one-time guide popup and double-back exit, the paged task list, task creation, and
 * the gate that sends users without a name or sex to ChangeInfoActivity. Each test sets up backend
 * and stored state through Jobs and SPUtils before building an activity. Asynchronous results are
 * awaited with Jobs.waitUntil rather than asserted straight away. The helpers look up whatever
 * fragment the fmtView container holds and the inner list of its pull-to-refresh view.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshListView;
import com.tj.influential.activity.ChangeInfoActivity;
import com.tj.influential.activity.CreateTaskActivity;
import com.tj.influential.activity.LoginActivity;
import com.tj.influential.activity.MainActivity;
import com.tj.influential.entity.TaskListEntity;
import com.tj.influential.fragment.EventFragment;
import com.tj.influential.fragment.TaskFragment;
import com.tj.influential.fragment.UserFragment;
import com.tj.influential.fragment.WorthFragment;
import com.tj.influential.utils.SPUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** QQ login, the main tabs, the task list, creating a task, the profile gate. */
@RunWith(RobolectricTestRunner.class)
public class MainJobsTest {

	/**
	 * Returns the fragment currently in the fmtView container, or null before any is added; after
	 * a tab click the tests wait on this value rather than assume the swap has already happened.
	 */
	private static Fragment shown(MainActivity main) {
		return main.getSupportFragmentManager().findFragmentById(R.id.fmtView);
	}

	/**
	 * btnRight is the title bar's right button on both activities here: on MainActivity it opens
	 * task creation or the profile tips, and on CreateTaskActivity it submits the form.
	 */
	private static void clickRight(Activity activity) {
		activity.findViewById(R.id.btnRight).performClick();
	}

	/**
	 * Unwraps the ListView inside the fragment's PullToRefreshListView; getView() is null until
	 * the fragment has created its view, so call this only on a fragment that is shown.
	 */
	private static ListView rows(Fragment fragment) {
		return ((PullToRefreshListView) fragment.getView().findViewById(R.id.lv)).getRefreshableView();
	}

	@Test
	public void qqLoginSavesUserAndOpensMain() throws Exception {
		Jobs.server();
		// The property names the QQ account the sign-in reports; the cancelled-login test clears
		// it to take the no-account path.
		System.setProperty("sharesdk.qq.account", "qq-login");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		// Finishing the login screen is the signal that the sign-in round trip ended and control
		// moved on.
		Jobs.waitUntil(() -> login.isFinishing());
		// The stored user must carry an id returned by the server, not just local data.
		assertTrue(SPUtils.getUser().getUserId() != null);
		Intent next;
		// Login may start more than one activity, so this drains started intents until
		// MainActivity appears; if it never does, getNextStartedActivity returns null and
		// next.getComponent() throws, which fails the test.
		do {
			next = shadowOf(login).getNextStartedActivity();
		} while (!MainActivity.class.getName().equals(next.getComponent().getClassName()));
	}

	@Test
	public void cancelledLoginOnlyHidesLoading() throws Exception {
		Jobs.server();
		// With no account property set, the login behaves as if the user cancelled the QQ prompt.
		System.clearProperty("sharesdk.qq.account");
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.btnLogin).performClick();
		// Index 1 of flContentView is treated as the loading overlay; the other tests read the
		// same index.
		View loading = ((android.widget.FrameLayout) login.findViewById(R.id.flContentView)).getChildAt(1);
		assertEquals(View.VISIBLE, loading.getVisibility());
		// The overlay must go away on its own while the activity stays open, so a cancel leaves
		// the user on the login screen.
		Jobs.waitUntil(() -> loading.getVisibility() != View.VISIBLE);
		assertFalse(login.isFinishing());
	}

	@Test
	public void tabsShowTheirFragmentsGuideOnceBackTwiceExits() throws Exception {
		// The user gets a name and sex so that no profile gate interrupts the tab clicks.
		Jobs.signIn("qq-tabs", "Tab", "M");
		// Forces the guide flag on so the first focus gain has to show the guide popup.
		SPUtils.putBoolean("sp_need_guide", true);
		MainActivity main = Jobs.main();
		// The guide is shown on window focus, not on create, so focus is raised by hand.
		main.onWindowFocusChanged(true);
		PopupWindow guide = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(guide.isShowing());
		guide.getContentView().findViewById(R.id.ll_guide_help).performClick();
		assertFalse(guide.isShowing());
		// A second focus gain must not open a new popup: the latest popup stays the same dismissed
		// instance, which shows the flag was cleared when the guide was tapped.
		main.onWindowFocusChanged(true);
		assertTrue(guide == shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());

		TextView title = main.findViewById(R.id.tvTitle);
		// The task tab is the starting tab.
		assertTrue(shown(main) instanceof TaskFragment);
		main.findViewById(R.id.rbEvent).performClick();
		Jobs.waitUntil(() -> shown(main) instanceof EventFragment);
		assertEquals("风云事件", title.getText().toString());
		main.findViewById(R.id.rbWorth).performClick();
		Jobs.waitUntil(() -> shown(main) instanceof WorthFragment);
		assertEquals("价值", title.getText().toString());
		main.findViewById(R.id.rbUser).performClick();
		Jobs.waitUntil(() -> shown(main) instanceof UserFragment);
		assertEquals("个人中心", title.getText().toString());

		// The first back press only shows the press-again toast; the second, made straight after,
		// finishes the activity.
		main.onBackPressed();
		assertEquals("再按一次退出", ShadowToast.getTextOfLatestToast());
		assertFalse(main.isFinishing());
		main.onBackPressed();
		assertTrue(main.isFinishing());
	}

	@Test
	public void taskListPagesUpAndReloadsDown() throws Exception {
		String userId = Jobs.signIn("qq-tasks", "Task", "F");
		// Twelve tasks for this user make sure there is more than one page: the first load shows
		// 12 adapter rows and the pull-up must add more.
		for (int i = 0; i < 12; i++) {
			Jobs.get("task/add_task.do", "user.userId", userId, "title", "t" + i, "content", "task " + i, "publishSource", "1");
		}
		MainActivity main = Jobs.main();
		ListView list = rows(shown(main));
		Jobs.waitUntil(() -> list.getAdapter() != null && list.getAdapter().getCount() == 12);
		PullToRefreshListView ptr = shown(main).getView().findViewById(R.id.lv);
		Jobs.pullUpAfterAFailedOne(ptr); // page 2 fails, then is asked for again
		Jobs.waitUntil(() -> list.getAdapter().getCount() > 12);
		// Index 0 is not a task (the create test reads the newest task at index 1), so with newest
		// first task 11 sits at index 1 and task 1 at index 11.
		assertEquals("task 1", ((TaskListEntity) list.getAdapter().getItem(11)).getContent());
		// Pulling down reloads from the first page, so the count drops back to the first page's 12
		// rows instead of keeping page 2.
		Jobs.pull(ptr, true);
		Jobs.inStep(list);
		Jobs.waitUntil(() -> list.getAdapter().getCount() == 12);
	}

	@Test
	public void createTaskRefusesEmptyThenPostsAndRefreshesList() throws Exception {
		Jobs.signIn("qq-create", "Maker", "M");
		MainActivity main = Jobs.main();
		// This user has a name and sex, so the right button on the task tab goes straight to task
		// creation.
		clickRight(main);
		Intent create = shadowOf(main).getNextStartedActivity();
		assertEquals(CreateTaskActivity.class.getName(), create.getComponent().getClassName());

		CreateTaskActivity task = Robolectric.buildActivity(CreateTaskActivity.class, create).setup().get();
		EditText content = task.findViewById(R.id.etTaskContent);
		EditText tag = task.findViewById(R.id.etTaskTab);
		// Both fields are empty here, and content is checked before the tag, so the content
		// message comes first.
		clickRight(task);
		assertEquals("任务内容不能为空", ShadowToast.getTextOfLatestToast());
		content.setText("a unique task to find");
		clickRight(task);
		assertEquals("任务标签不能为空", ShadowToast.getTextOfLatestToast());
		// The tag field holds at most 10 characters: of the 12 typed, only abcdefghij is kept.
		tag.setText("abcdefghijkl");
		assertEquals("abcdefghij", tag.getText().toString());
		clickRight(task);
		// A valid submit posts the task and closes with RESULT_OK once the server answers.
		Jobs.waitUntil(task::isFinishing);
		assertEquals(Activity.RESULT_OK, shadowOf(task).getResultCode());

		// Hands the result back to MainActivity as the system would; that result is what triggers
		// the list refresh awaited below.
		shadowOf(main).receiveResult(create, Activity.RESULT_OK, new Intent());
		Jobs.waitUntil(() -> shown(main) != null && shown(main).getView() != null
				&& rows(shown(main)).getAdapter() != null && rows(shown(main)).getAdapter().getCount() > 2);
		// Index 1 is the newest task, so the one just posted must be there.
		TaskListEntity newest = (TaskListEntity) rows(shown(main)).getAdapter().getItem(1);
		assertEquals("a unique task to find", newest.getContent());
	}

	@Test
	public void noNameOrSexShowsTipsThenOpensChangeInfo() throws Exception {
		// A user signed in with no name and no sex must be stopped before creating anything.
		Jobs.signIn("qq-gate", null, null);
		MainActivity main = Jobs.main();
		// Both the task and the event tab put the same gate on the right button.
		for (int tab : new int[]{R.id.rbTask, R.id.rbEvent}) {
			main.findViewById(tab).performClick();
			clickRight(main);
			AlertDialog tips = ShadowAlertDialog.getLatestAlertDialog();
			tips.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
			// Runs the main-looper work queued by the dialog click before the started activity is
			// checked.
			shadowOf(Looper.getMainLooper()).idle();
			Intent next = shadowOf(main).getNextStartedActivity();
			assertEquals(ChangeInfoActivity.class.getName(), next.getComponent().getClassName());
			// ChangeInfoActivity receives the current user through the userEntity extra.
			assertTrue(next.hasExtra("userEntity"));
		}
		// Each pass used up exactly one started intent, so null shows that no creation screen was
		// opened past the gate.
		assertNull(shadowOf(main).getNextStartedActivity());
	}
}
