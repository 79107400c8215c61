/*
 * Signs the user in through QQ via ShareSDK, then exchanges the QQ user id for the app's own user
 * record. btnLogin clears any stored QQ authorization, shows the loading dialog and asks ShareSDK
 * for the user profile. On completion, the platform user id is passed to getUserId on the UI
 * thread. getUserId posts that id to the server, stores the response as the user JSON and opens
 * MainActivity. The loading dialog is dismissed on an SDK error, a cancel, a server success or a
 * server failure.
 */
package com.tj.influential.activity;

import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.PlatformDb;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.tencent.qq.QQ;

import com.tj.influential.R;
import com.tj.influential.base.BaseActivity;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.util.HashMap;

public class LoginActivity extends BaseLoadActivity {

    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected View initCusView() {
        View v = View.inflate(this,R.layout.activity_login,null);
        // ShareSDK is initialised here, before btnLogin looks up any Platform.
        ShareSDK.initSDK(this);
        ImageView btnLogin = (ImageView) UIUtils.findViewById(v,R.id.btnLogin);
        TextView tv = (TextView) UIUtils.findViewById(v,R.id.tv);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Margins and sizes are multiplied by h and w from the base class so the text and the
        // login button scale with the screen; for example, the button is 232 units square and sits
        // 240 units below the top.
        layoutParams.setMargins(0, h * 30, 0, 0);
        layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
        tv.setLayoutParams(layoutParams);
        LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(w * 232, h * 232);
        layoutParams1.setMargins(0, h * 240, 0, 0);
        layoutParams1.gravity = Gravity.CENTER_HORIZONTAL;
        btnLogin.setLayoutParams(layoutParams1);
        return v;
    }

    public void btnLogin(View v) {
        Platform qq = ShareSDK.getPlatform(this, QQ.NAME);
        // Removing a still-valid authorization makes QQ authorize again, so a previous account is
        // not reused silently.
        if (qq.isValid()) {
            qq.removeAccount();
        }
        mHttpManager.showLoading();
        qq.setPlatformActionListener(new PlatformActionListener() {
            @Override
            public void onComplete(Platform platform, int i, final HashMap<String, Object> hashMap) {
                // Only the user-info action reported for showUser continues the login.
                if (i == Platform.ACTION_USER_INFOR) {
                    final PlatformDb platDB = platform.getDb();// 获取数平台数据DB
                    // The listener's result is moved onto the UI thread before the server request
                    // starts, just as the error and cancel branches do before touching the dialog.
                    LoginActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            getUserId(platDB.getUserId());
                        }
                    });
                }
            }

            @Override
            public void onError(Platform platform, int i, Throwable throwable) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHttpManager.dismissLoading();
                    }
                });
            }

            @Override
            public void onCancel(Platform platform, int i) {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        mHttpManager.dismissLoading();
                    }
                });
            }
        });
        qq.SSOSetting(false);
        // Passing null requests the profile of the account being authorized; the result arrives in
        // the listener set above.
        qq.showUser(null);
    }

    private void getUserId(String qqId) {
        params.clear();
        params.put("qqId", qqId);
        mHttpManager.dogetNoF("http://www.app-server.example/common/requestQQ.do", params, new HttpManager.CusCallback() {
            @Override
            public void onSuccess(String response) {
                // The raw response is saved under sp_user_json_str before MainActivity is opened.
                mHttpManager.dismissLoading();
                SPUtils.putString("sp_user_json_str",response);
                jump2Activity(MainActivity.class);
                BaseActivity.finishAll("MainActivity");
            }

            @Override
            public void onFailure(int code) {
                mHttpManager.dismissLoading();
            }
        });
    }

    @Override
    protected void onDestroy() {
        // The SDK is initialised again so the QQ authorization can still be looked up and removed,
        // leaving no stored QQ login after this screen closes.
        ShareSDK.initSDK(this);
        Platform qq = ShareSDK.getPlatform (this, QQ.NAME);
        if (qq.isValid()){
            qq.removeAccount();
        }
        super.onDestroy();
    }
}
