/*
 * Edits the user's real name, pre-filled from the stored user. Saving a non-empty name sends
 * userId and realName to the update endpoint. On status "1" it returns the name to the caller as
 * the "realName" extra with RESULT_OK and finishes; on any failure it stays open with a toast.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.entity.UserEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

public class ChangeUserNameActivity extends BaseLoadActivity {

    private EditText etName;
    private UserEntity userEntity;

    @Override
    protected boolean needHttp() {
        return true;
    }

    @Override
    protected View initCusView() {
        addTitleBar("姓名",null,"保存");
        View view = View.inflate(this, R.layout.change_userinfo_username, null);

        etName = UIUtils.findViewById(view,R.id.et_change_userinfo_username);
        userEntity = SPUtils.getUser();
        // Fills the input with the stored name so the user edits the current value.
        etName.setText(userEntity.getRealName());
        return view;
    }

    @Override
    public void onRightBtnClick() {
        super.onRightBtnClick();
        // 获取编辑输入框的内容
        final String name = etName.getText().toString().trim();
        // A name that is empty after trimming is rejected without a request.
        if (TextUtils.isEmpty(name)) {
            UIUtils.showToastSafe("姓名不能为空");
        } else {
            // Cleared so the request carries exactly these two keys and nothing left from earlier
            // use.
            params.clear();
            params.put("userId", userEntity.getUserId());
            params.put("realName", name);
            mHttpManager.dogetNoF("http://www.app.example/user/update.do", params, new HttpManager.CusCallback() {
                @Override
                public void onSuccess(String response) {
                    ResultEntity resultEntity = GsonUtils.fromJson(response, ResultEntity.class);
                    if (resultEntity.getStatus().equals("1")) {
                        UIUtils.showToastSafe("修改姓名成功！");
                        etName.setText("");
                        // ChangeInfoActivity reads "realName" under request code 10 to update its
                        // entity and display.
                        Intent intent = new Intent();
                        intent.putExtra("realName", name);
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        UIUtils.showToastSafe("修改姓名失败,请稍后再试！");
                    }
                }
                @Override
                public void onFailure(int code) {
                    UIUtils.showToastSafe("修改姓名失败,请稍后再试！");
                }
            });
        }
    }
}
