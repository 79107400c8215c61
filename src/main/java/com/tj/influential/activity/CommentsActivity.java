/*
 * Collects a comment of up to 70 characters for the event named by the "eventId" extra, and posts
 * it with the stored user's id when the right title button is tapped. init reads the extra.
 * initCusView builds the editor and its live counter. onRightBtnClick checks the text and sends
 * it. Success toasts and closes; failure toasts and leaves the text in place for another try.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

public class CommentsActivity extends BaseLoadActivity {

	private EditText etContent;
	private TextView tvNumber;
	private String eventId;
	
	@Override
	protected boolean needHttp() {
		return true;
	}
	
	@Override
	protected void init() {
		Intent intent = getIntent();
		if (intent != null) {
			// Stays null when the extra is absent and is then sent as is.
			eventId = intent.getStringExtra("eventId");
		}
	}
	
	@Override
	protected View initCusView() {
		
		addTitleBar("评论", null, "发送");
		View v = View.inflate(this, R.layout.activity_comment, null);
		etContent = (EditText)UIUtils.findViewById(v, R.id.etContent);
		tvNumber = (TextView)UIUtils.findViewById(v, R.id.tvNumber);
		
		etContent.addTextChangedListener(new TextWatcher() {
			
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				
			}
			
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				
			}
			
			@Override
			public void afterTextChanged(Editable s) {
				
				// Counts before truncating, so pasting 75 characters shows 75/70 briefly; the
				// setText below re-enters this watcher, which then shows 70/70.
				tvNumber.setText(s.toString().length() + "/70");
				
				if(s.length() > 70){
					
					// The re-entered call sees exactly 70 characters and does not truncate again.
					etContent.setText(s.toString().substring(0, 70));
					etContent.setSelection(70);
				}
			}
		});
		return v;
	}
	
	@Override
	public void onRightBtnClick() {
			
			final String content = etContent.getText().toString().trim();
			
			// trim makes whitespace-only input count as empty.
			if(TextUtils.isEmpty(content)){
				
				UIUtils.showToastSafe("评论为空");
			}else{
				
				// The shared request map is cleared so entries from an earlier request are not
				// sent again.
				params.clear();
				params.put("eventId", eventId);
				params.put("comment", content);
				params.put("user.userId", SPUtils.getUser().getUserId());
				
				mHttpManager.dogetNoF("http://www.app-server.example/event/add_comment.do", params, new HttpManager.CusCallback() {

					@Override
					public void onSuccess(String result) {
						
						UIUtils.showToastSafe("发布评论成功");
						finish();
					}

					@Override
					public void onFailure(int code) {
						UIUtils.showToastSafe("发布评论失败,请稍后再试");
					}
				});
			}
	}
}
