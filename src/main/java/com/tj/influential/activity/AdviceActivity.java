/*
 * Feedback screen. The title bar's right button sends the trimmed text from etAdvice, the stored
 * user's id and a fixed publishSource of "1" to the feedback endpoint. A JSON reply with status 1
 * shows a thank-you toast and closes the screen. Any other status shows a failure toast and keeps
 * the screen open so the user can retry.
 */
package com.tj.influential.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class AdviceActivity extends BaseLoadActivity{
	private EditText etAdvice;
	@Override
	protected boolean needHttp() {
		return true;
	}

	@Override
	protected View initCusView() {
		addTitleBar("反馈意见", null,"发送");
		mTitleBar.setBackBtnVisibility(View.VISIBLE);
		View v=View.inflate(this, R.layout.activity_advice, null);
		etAdvice = (EditText) UIUtils.findViewById(v, R.id.etAdvice);
		return v;
	}
	@Override
	public void onRightBtnClick() {
		String advice=etAdvice.getText().toString().trim();
		// Input made only of whitespace is trimmed to empty and rejected here, so no request is
		// sent.
		if(TextUtils.isEmpty(advice)){
			UIUtils.showToastSafe("您输入的意见为空");
		}else {
			// params is a shared field, so it is cleared to drop keys left over from earlier
			// requests.
			params.clear();
			params.put("userId", SPUtils.getUser().getUserId());
			params.put("content", advice);
			params.put("publishSource", "1");
			mHttpManager.dogetNoF("http://www.service-host.example/user/feedBack.do", params, new HttpManager.CusCallback() {
				
				@Override
				public void onSuccess(String response) {
					try {
						JSONObject json = new JSONObject(response);
						if(json.optInt("status")==1){
							UIUtils.showToastSafe("提交成功,谢谢您的建议");
							finish();
						}else {
							UIUtils.showToastSafe("提交失败,请稍后再试");
						}
						
					} catch (JSONException e) {
						// A reply that is not valid JSON is only logged; the user sees no toast
						// and the screen stays open.
						e.printStackTrace();
					}
				}
				
				@Override
				public void onFailure(int code) {		
				}
			});
		}
	}
}
