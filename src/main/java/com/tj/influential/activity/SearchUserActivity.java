/*
 * Keeps the search results in datas, the same list object SearchUserAdapter reads, so each reply
 * is written into it and then notifyDataSetChanged is called. btnSearch queries by the typed name.
 * Onback, called by the adapter for an invite, sends a friend request, and on a success message
 * sets that user's status to 0 in place. Both requests clear the inherited params map before
 * filling it.
 */
package com.tj.influential.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.google.gson.reflect.TypeToken;
import com.tj.influential.R;
import com.tj.influential.adapter.SearchUserAdapter;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Searches users by name; "邀请" on a row sends a friend request and the row then shows 待接受.
 */
public class SearchUserActivity extends BaseLoadActivity implements SearchUserAdapter.addFriendOnBack {
	private EditText etContent;
	/**
	 * Filled in place with clear and addAll, never reassigned, so the adapter keeps seeing it.
	 */
	private ArrayList<UserEntity> datas = new ArrayList<>();
	private SearchUserAdapter adapter;

	@Override
	protected boolean needHttp() {
		// Returns true, as both actions here go through mHttpManager.
		return true;
	}

	@Override
	protected View initCusView() {
		addTitleBar("搜索用户", null, null);
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		View v = View.inflate(this, R.layout.activity_search_user, null);
		etContent = (EditText) UIUtils.findViewById(v, R.id.etContent);
		ListView lv = (ListView) UIUtils.findViewById(v, R.id.lv);
		adapter = new SearchUserAdapter(this, datas);
		adapter.setListener(this);
		lv.setAdapter(adapter);
		return v;
	}

	public void btnSearch(View v) {
		String name = etContent.getText().toString().trim();
		// Input of only spaces counts as empty, since the name is trimmed first.
		if (TextUtils.isEmpty(name)) {
			UIUtils.showToastSafe("请输入要搜索的名字");
			return;
		}
		params.clear();
		params.put("userId", SPUtils.getUser().getUserId());
		params.put("realName", name);
		mHttpManager.dogetNoF("http://www.app-server.example/user/search.do", params, new HttpManager.CusCallback() {
			@Override
			public void onSuccess(String response) {
				// TypeToken keeps the List<UserEntity> element type for Gson.
				List<UserEntity> users = GsonUtils.fromJson(response, new TypeToken<List<UserEntity>>() {
				}.getType());
				// Earlier results are dropped, so each search shows only its own answer.
				datas.clear();
				datas.addAll(users);
				adapter.notifyDataSetChanged();
			}

			@Override
			public void onFailure(int code) {
			}
		});
	}

	@Override
	public void Onback(final String userId) {
		params.clear();
		params.put("user.userId", SPUtils.getUser().getUserId());
		params.put("friend.userId", userId);
		mHttpManager.dogetNoF("http://www.app-server.example/user/friend/add_friend.do", params, new HttpManager.CusCallback() {
			@Override
			public void onSuccess(String response) {
				ResultEntity entity = GsonUtils.fromJson(response, ResultEntity.class);
				// Only the exact message "success" counts; the status field is not looked at.
				if ("success".equals(entity.getMessage())) {
					for (UserEntity user : datas) {
						// Every listed user with that id is set to 0, the pending state in
						// UserEntity's notes.
						if (userId.equals(user.getUserId())) {
							user.setStatus(0);
						}
					}
					adapter.notifyDataSetChanged();
				}
			}

			@Override
			public void onFailure(int code) {
			}
		});
	}
}
