/*
 * Robolectric tests for the user centre and profile editing. Each test starts from a freshly
 * signed-in user (李四, F) created in the Before method, and onServer reads the server's copy of
 * that user so that saved values are checked at the source, apart from the local SPUtils copy.
 * editProfile opens ChangeInfoActivity and switches it into edit mode. The tests then pick values
 * from dialogs, return results from the name, school, gallery and camera screens by hand, and
 * submit. The required fields age and school must be filled before a submit is accepted.
 */
package com.tj.influential;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.tj.influential.activity.ChangeInfoActivity;
import com.tj.influential.activity.ChangeUserNameActivity;
import com.tj.influential.activity.ChooseSchoolActivity;
import com.tj.influential.activity.MainActivity;
import com.tj.influential.adapter.ChooseSchoolAdapter;
import com.tj.influential.base.BaseApplication;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.utils.AlertHelp;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

/** User centre, edit profile, change name, choose school. */
@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {
	/**
	 * Set anew by the Before method for each test, so no test sees another's user.
	 */
	private String userId;

	@Before
	public void signIn() throws Exception {
		Jobs.server();
		userId = Jobs.signIn("qq-profile-" + System.nanoTime(), "李四", "F");
	}

	/**
	 * Parses the server's user record fresh on each call, so it reflects only what has actually
	 * been saved.
	 */
	private static UserEntity onServer(String userId) throws Exception {
		return GsonUtils.fromJson(Jobs.get("user/info.do", "userId", userId), UserEntity.class);
	}

	private static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	/**
	 * The field opens a list dialog, and the item is chosen by its position in the list.
	 */
	private static void pick(Activity a, int id, int item) {
		a.findViewById(id).performClick();
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
	}

	/**
	 * The right button starts as 修改; one click switches the form to edit mode and the button to
	 * 提交, which the tests later click to save.
	 */
	private static ChangeInfoActivity editProfile() {
		ChangeInfoActivity a = Robolectric.buildActivity(ChangeInfoActivity.class).setup().get();
		a.findViewById(R.id.btnRight).performClick(); // 修改
		assertEquals("提交", text(a, R.id.btnRight));
		return a;
	}

	@Test
	public void userCentreShowsAndSavesTheUser() throws Exception {
		// The university id is set on the server before the main screen loads, so the user centre
		// has to fetch it and resolve the name.
		Jobs.get("user/update.do", "userId", userId, "universityId", "2");
		MainActivity m = Jobs.main();
		m.findViewById(R.id.rbUser).performClick();
		// The university name arrives asynchronously and is also written to the stored user, as
		// the next assertions check.
		Jobs.waitUntil(() -> "清华大学".equals(text(m, R.id.tvUniversity)));
		assertEquals("李四", text(m, R.id.tvName));
		assertEquals("清华大学", SPUtils.getUser().getUniversityName());
	}

	@Test
	public void editProfileRefusesRequiredFieldsThenSaves() throws Exception {
		ChangeInfoActivity a = editProfile();
		assertEquals("李四", text(a, R.id.etName));
		// The user has no age yet, so the field shows the 必填 placeholder.
		assertEquals("必填", text(a, R.id.etAge));
		pick(a, R.id.etGender, 0);
		pick(a, R.id.etAge, 20); // born 20 years ago
		// The age is computed and shown asynchronously after the pick.
		Jobs.waitUntil(() -> "20".equals(text(a, R.id.etAge)));
		assertEquals("男", text(a, R.id.etGender));

		pick(a, R.id.iv_user_info_avatar, 0); // 相册: a picture without a file path, an upload that fails
		ShadowActivity.IntentForResult gallery = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(200, gallery.requestCode);
		// With the server down the avatar upload fails; the failure toast shows and the overlay
		// hides.
		Jobs.serverDown();
		shadowOf(a).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(Jobs.sharedPicture("g.png")));
		View loading = ((ViewGroup) a.findViewById(R.id.flContentView)).getChildAt(1);
		Jobs.waitUntil(() -> "事件发布失败,请重新发布".equals(ShadowToast.getTextOfLatestToast()) && loading.getVisibility() == View.GONE);
		// The server is brought back so the camera upload below can succeed.
		Jobs.server();

		pick(a, R.id.iv_user_info_avatar, 1); // 拍照
		ShadowActivity.IntentForResult camera = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(300, camera.requestCode);
		// The camera result carries no data, so the activity reads the photo from
		// AlertHelp.mediaFile; a real 4x4 JPEG is written there first.
		try (FileOutputStream out = new FileOutputStream(AlertHelp.mediaFile)) {
			Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		}
		shadowOf(a).receiveResult(camera.intent, Activity.RESULT_OK, null);
		Jobs.waitUntil(() -> loading.getVisibility() == View.GONE);

		a.findViewById(R.id.btnRight).performClick(); // 提交, school still 必填
		// The submit is refused while school is empty, the form stays in edit mode, and the server
		// still has age 0, so nothing was sent.
		assertEquals("请填写用户学校！", ShadowToast.getTextOfLatestToast());
		assertEquals("提交", text(a, R.id.btnRight));
		assertEquals(0, onServer(userId).getAge());

		// Clicking the school field starts the chooser, and its result is returned with the
		// schoolName extra.
		a.findViewById(R.id.etShool).performClick();
		shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivity(), Activity.RESULT_OK,
				new Intent().putExtra("schoolName", "北京大学"));
		a.findViewById(R.id.btnRight).performClick();
		Jobs.waitUntil(() -> "用户信息成功！".equals(ShadowToast.getTextOfLatestToast()));
		UserEntity saved = onServer(userId);
		// Gender item 0 is stored as M, and the avatar URL saved on the server is relative, under
		// files/.
		assertEquals("M", saved.getSex());
		assertEquals(20, saved.getAge());
		assertEquals("北京大学", saved.getUniversityName());
		assertTrue(saved.getResourceUrl().startsWith("files/"));
		// The local stored user is updated as well, and the button returns to 修改.
		assertEquals(20, SPUtils.getUser().getAge());
		assertEquals("修改", text(a, R.id.btnRight));
	}

	@Test
	public void changeNameRefusesEmptyAndReturnsTheName() throws Exception {
		ChangeInfoActivity a = editProfile();
		// In edit mode the name field opens ChangeUserNameActivity with request code 10.
		a.findViewById(R.id.etName).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		assertEquals(10, started.requestCode);
		ChangeUserNameActivity n = Robolectric.buildActivity(ChangeUserNameActivity.class, started.intent).setup().get();
		EditText et = n.findViewById(R.id.et_change_userinfo_username);
		// The name screen is prefilled with the current name.
		assertEquals("李四", et.getText().toString());

		// A single space counts as empty.
		et.setText(" ");
		n.findViewById(R.id.btnRight).performClick(); // 保存
		assertEquals("姓名不能为空", ShadowToast.getTextOfLatestToast());

		et.setText("赵六");
		n.findViewById(R.id.btnRight).performClick();
		// The new name is saved on the server before the screen closes.
		Jobs.waitUntil(n::isFinishing);
		assertEquals("赵六", onServer(userId).getRealName());
		assertEquals(Activity.RESULT_OK, shadowOf(n).getResultCode());
		// The returned intent carries the new name back into the form.
		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(n).getResultIntent());
		assertEquals("赵六", text(a, R.id.etName));
	}

	@Test
	public void chooseSchoolFiltersMarksAndReturnsIt() throws Exception {
		// Puts an age on the server and stores the refreshed user JSON under sp_user_json_str, so
		// the form opens with the server's current record.
		Jobs.get("user/update.do", "userId", userId, "age", "20");
		SPUtils.putString("sp_user_json_str", Jobs.get("user/info.do", "userId", userId));
		ChangeInfoActivity a = editProfile();
		a.findViewById(R.id.etShool).performClick();
		ShadowActivity.IntentForResult started = shadowOf(a).getNextStartedActivityForResult();
		// The school field uses request code 11.
		assertEquals(11, started.requestCode);

		ChooseSchoolActivity s = Robolectric.buildActivity(ChooseSchoolActivity.class, started.intent).setup().get();
		EditText et = s.findViewById(R.id.et_choose_school);
		ListView lv = s.findViewById(R.id.lv_choose_school);
		// Filtering happens right away on typing, since the adapter is checked straight after
		// setText.
		et.setText("师范");
		ChooseSchoolAdapter adapter = (ChooseSchoolAdapter) lv.getAdapter();
		assertTrue(adapter.getCount() > 1);
		// Every remaining row contains the typed text.
		for (int i = 0; i < adapter.getCount(); i++) {
			assertTrue(((String) adapter.getItem(i)).contains("师范"));
		}
		String chosen = (String) adapter.getItem(1);
		// Clicking row 1 copies its name into the search box.
		lv.performItemClick(null, 1, 1);
		assertEquals(chosen, et.getText().toString());
		ChooseSchoolAdapter marked = (ChooseSchoolAdapter) lv.getAdapter();
		// getCur_pos must point at the chosen name.
		assertEquals(chosen, marked.getItem(marked.getCur_pos()));
		// Back after choosing a row returns RESULT_OK with the school.
		s.findViewById(R.id.ibBack).performClick();
		assertEquals(Activity.RESULT_OK, shadowOf(s).getResultCode());

		shadowOf(a).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(s).getResultIntent());
		assertEquals(chosen, text(a, R.id.etShool));
		a.findViewById(R.id.btnRight).performClick(); // 提交
		Jobs.waitUntil(() -> "用户信息成功！".equals(ShadowToast.getTextOfLatestToast()));
		UserEntity saved = onServer(userId);
		assertEquals(chosen, saved.getUniversityName());
		// The saved id must be the one the app's school map gives for the chosen name.
		assertEquals(BaseApplication.getApplication().getSchoolMap().get(chosen), saved.getUniversityId());

		// Typed text only, no row chosen: back returns no school.
		ChooseSchoolActivity typed = Robolectric.buildActivity(ChooseSchoolActivity.class).setup().get();
		((EditText) typed.findViewById(R.id.et_choose_school)).setText("清华大学");
		typed.findViewById(R.id.ibBack).performClick();
		// With no setResult call, Robolectric reports RESULT_CANCELED and no result intent.
		assertEquals(Activity.RESULT_CANCELED, shadowOf(typed).getResultCode());
		assertNull(shadowOf(typed).getResultIntent());
	}
}
