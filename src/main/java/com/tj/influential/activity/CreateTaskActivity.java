/*
 * Form that publishes a task with content of at most 140 characters and a tab of at most 10, sent
 * with the stored user's id when the right title button is tapped. Each watcher cuts over-long
 * text and puts the cursor at the end. Cutting uses setText, which runs the watcher again; that
 * second pass finds the text within the limit and stops. The left button closes with no result. A
 * response whose message is "success" sets RESULT_OK and closes.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.reflect.TypeToken;
import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.entity.ResultEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;
import com.tj.influential.widget.CenterToast;

public class CreateTaskActivity extends BaseLoadActivity {

	private EditText etTaskContent;
	private EditText etTaskTab;
	private TextView tvNumber;
	
	@Override
	protected boolean needHttp() {
		return true;
	}
	
	@Override
	protected View initCusView() {
		
		addTitleBar("创建任务", "取消", "发布");
		
		View v = View.inflate(this, R.layout.activity_create_task, null);
		etTaskContent = (EditText)UIUtils.findViewById(v, R.id.etTaskContent);
		etTaskTab = (EditText)UIUtils.findViewById(v, R.id.etTaskTab);
		tvNumber = (TextView)UIUtils.findViewById(v, R.id.tvNumber);
		
		etTaskContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				// Example: pasting up to 150 characters cuts to 140; the nested call from setText
				// sees 140, not above the limit, and only updates the counter.
				if(s.length() > 140){
					
					String str = s.toString().substring(0, 140);
					etTaskContent.setText(str);
					etTaskContent.setSelection(str.length());
				}
				// Read from the field after cutting, so it shows 140/140 rather than 150/140.
				tvNumber.setText(etTaskContent.length() + "/140");
			}
		});
		
		etTaskTab.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			
			@Override
			public void afterTextChanged(Editable s) {

				if(s.length() > 10){
					
					String string = s.toString().substring(0, 10);
					etTaskTab.setText(string);
					etTaskTab.setSelection(string.length());
					// Only the tab field warns when it cuts; the content field cuts silently.
					CenterToast.show("最多只能输入10个字符");
				}
			}
		});
		return v;
	}
	
	@Override
	public void onLeftBtnClick() {
		finish();
	}
	
	@Override
	public void onRightBtnClick() {
		
		final String content = etTaskContent.getText().toString().trim();
		final String tab = etTaskTab.getText().toString().trim();
		
		// Content is checked first, so only the first empty field is reported.
		if(TextUtils.isEmpty(content)){
			
			UIUtils.showToastSafe("任务内容不能为空");
		}else if(TextUtils.isEmpty(tab)){
			
			UIUtils.showToastSafe("任务标签不能为空");
		}else{
			
			params.clear();
			params.put("user.userId", SPUtils.getUser().getUserId());
			params.put("title", tab);
			params.put("content", content);
			params.put("publishSource", 1);
			
			mHttpManager.dogetNoF("http://www.app-server.example/task/add_task.do", params, new HttpManager.CusCallback() {

				@Override
				public void onSuccess(String result) {
					
					System.out.println(result);
					ResultEntity resultEntity = GsonUtils.fromJson(result, new TypeToken<ResultEntity>(){}.getType());
					// Any other message leaves the screen open with no toast.
					if(resultEntity.getMessage().equals("success")){
						
						UIUtils.showToastSafe("任务发布成功");
						Intent i = new Intent();
						// The empty intent only carries RESULT_OK.
						setResult(RESULT_OK, i);
						finish();
					}
				}

				@Override
				public void onFailure(int code) {
					
					UIUtils.showToastSafe("任务发布失败,请重新发布");
				}
			});
		}
	}
}
