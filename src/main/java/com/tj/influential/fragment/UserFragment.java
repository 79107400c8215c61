/*
 * Shows the signed-in user's profile header and routes the screen's buttons to other activities.
 * initDataOnStart asks the server for the user's info, using the id stored by SPUtils. On success,
 * the response is parsed, saved back as a raw JSON string, and used to fill in the avatar, name
 * and school. The parsed userEntity is kept in a field so that a tap on the avatar can pass it to
 * the edit screen. A failed request changes nothing on screen.
 */
package com.tj.influential.fragment;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.tj.influential.R;
import com.tj.influential.activity.AddFriendActivity;
import com.tj.influential.activity.AlbumActivity;
import com.tj.influential.activity.ChangeInfoActivity;
import com.tj.influential.activity.InvitationActivity;
import com.tj.influential.activity.MovieActivity;
import com.tj.influential.activity.MyFriendActivity;
import com.tj.influential.activity.SettingActivity;
import com.tj.influential.base.BaseFragment;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.widget.RoundImageView;

public class UserFragment extends BaseFragment implements View.OnClickListener{
	private RoundImageView ivHeader;
	private UserEntity userEntity;
	private TextView tvUniversity;
	private TextView tvName;
	
	@Override
	protected boolean needHttp() {
		return true;
	}
	
	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}
	
	@Override
	protected View initView() {
		View v=View.inflate(getActivity(), R.layout.fragment_user, null);
		v.findViewById(R.id.btnAddFriend).setOnClickListener(this); // 添加好友
		v.findViewById(R.id.btnAddFriend2).setOnClickListener(this); // 邀请好友
		v.findViewById(R.id.btnSetting).setOnClickListener(this); // 设置
		v.findViewById(R.id.btnMovie).setOnClickListener(this); // 电影
		v.findViewById(R.id.btnAlbum).setOnClickListener(this); // 相册
		v.findViewById(R.id.btnMyFriend).setOnClickListener(this); // 我的好友
		
		// The avatar also acts as a button: onClick sends it to the profile edit screen.
		ivHeader=(RoundImageView) v.findViewById(R.id.ivHeader); // 头像
		ivHeader.setOnClickListener(this);
		tvUniversity=(TextView) v.findViewById(R.id.tvUniversity); // 学校
		tvName=(TextView) v.findViewById(R.id.tvName); // 姓名
		return v;
	}

	@Override
	protected void initDataOnStart() {
		params.clear();
		params.put("userId", SPUtils.getUser().getUserId());
		mHttpManager.dogetNoF("http://www.demoapp.example/user/info.do", params, new HttpManager.CusCallback() {

			@Override
			public void onSuccess(String response) {
				userEntity = GsonUtils.fromJson(response, UserEntity.class);
				// An empty body parses to null; the saved user is kept and nothing is shown.
				if (userEntity == null) {
					return;
				}
				// The raw response text is stored under this key, not the parsed object.
				SPUtils.putUserInfoString("sp_user_json_str", response);
				// 有可能Fragment不和Activity关联了仍在运行
				if (getActivity()!=null) {
					// The avatar URL is the image host prefix plus the resource path from the
					// response. The default header image shows while it loads.
					Glide.with(getActivity()).load("http://img.demoapp.example/"+userEntity.getResourceUrl()).placeholder(R.mipmap.default_header).into(ivHeader);
				}
				tvName.setText(userEntity.getRealName());
				tvUniversity.setText(userEntity.getUniversityName());
			}

			@Override
			public void onFailure(int code) {
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHeader: // 头像(修改头像,昵称,等等)
			// userEntity stays null until a load has succeeded, so a tap before that passes null.
			jump2Activity(ChangeInfoActivity.class, "userEntity", userEntity);
			break;
		case R.id.btnAlbum: // 相册
			jump2Activity(AlbumActivity.class);
			break;
		case R.id.btnMovie:
			jump2Activity(MovieActivity.class);
			break;
		case R.id.btnAddFriend: // 添加好友
			jump2Activity(AddFriendActivity.class);
			break;
		case R.id.btnAddFriend2: // 邀请好友
			jump2Activity(InvitationActivity.class);
			break;
		case R.id.btnMyFriend:
			jump2Activity(MyFriendActivity.class);
			break;
		case R.id.btnSetting: // 设置
			jump2Activity(SettingActivity.class);
			break;
		}
	}
	

}
