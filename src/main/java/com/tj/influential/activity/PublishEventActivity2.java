/*
 * Reuses the parent's form, hides its picture grid, and on the right title button checks content
 * and tag, fills the shared params and uploads the video on a worker thread. When the upload reply
 * carries resource ids in body, they go into params and publishEvent runs on the UI thread. The
 * empty-body reply, onFailure and a thrown exception each end with a toast and with the loading
 * dialog dismissed.
 */
package com.tj.influential.activity;

import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.tj.influential.R;
import com.tj.influential.entity.FileUploadEntity;
import com.tj.influential.http.HttpManager;
import com.tj.influential.utils.GsonUtils;
import com.tj.influential.utils.SPUtils;
import com.tj.influential.utils.UIUtils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * The video form of PublishEventActivity: same form and caps, its picture grid hidden; "发布"
 * uploads the "videoPath" video and posts the event with resourceType 2.
 */
public class PublishEventActivity2 extends PublishEventActivity {
    /**
     * Root of the form, kept so that onRightBtnClick can find the two edit fields in it.
     */
    private View v;
    /**
     * Read from the launching intent's "videoPath" extra; getStringExtra gives null when the extra
     * is absent.
     */
    private String videoPath;

    @Override
    protected View initCusView() {
        // The parent builds the whole form; only the view with id gv is hidden here.
        v = super.initCusView();
        v.findViewById(R.id.gv).setVisibility(View.GONE);
        return v;
    }

    @Override
    protected void initData() {
        // Replaces the parent's initData entirely, since super is not called; only the video path
        // is read.
        videoPath = getIntent().getStringExtra("videoPath");
    }

    @Override
    public void onRightBtnClick() {
        EditText etTaskTab = UIUtils.findViewById(v, R.id.etTaskTab);
        EditText etTaskContent = UIUtils.findViewById(v, R.id.etTaskContent);
        String content = etTaskContent.getText().toString().trim();
        String tab = etTaskTab.getText().toString().trim();
        // Content is checked before the tag, so when both are empty only the content toast shows.
        if (TextUtils.isEmpty(content)) {
            UIUtils.showToastSafe("事件内容为空");
        } else if (TextUtils.isEmpty(tab)) {
            UIUtils.showToastSafe("事件标签为空");
        } else {
            mHttpManager.showLoading();
            // params is inherited and shared, so it is cleared first; resources is added only
            // after the upload replies.
            params.clear();
            params.put("user.userId", SPUtils.getUser().getUserId());
            params.put("title", tab);
            params.put("content", content);
            // 2 marks a video resource, and publishSource 1 is the Android source, as the entity
            // notes give.
            params.put("resourceType", 2);
            params.put("publishSource", 1);
            // The upload runs off the UI thread; publishEvent is posted back to the UI thread
            // below.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    Map<String, Object> fileMap = new HashMap<String, Object>();
                    // The file goes under the form key "video".
                    fileMap.put("video", new File(videoPath));
                    try {
                        mHttpManager.sendUpload("http://www.app-server.example/event/upload.do", fileMap, new HttpManager.CusCallback() {
                            @Override
                            public void onSuccess(String response) {
                                FileUploadEntity entity = GsonUtils.fromJson(response, FileUploadEntity.class);
                                // An empty or missing body means no resource ids came back, so
                                // nothing is published.
                                if (!TextUtils.isEmpty(entity.getBody())) {
                                    params.put("resources", entity.getBody());
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            publishEvent();
                                        }
                                    });
                                } else {
                                    UIUtils.showToastSafe("事件发布失败,请重新发布");
                                    mHttpManager.dismissLoading();
                                }
                            }

                            @Override
                            public void onFailure(int code) {
                                UIUtils.showToastSafe("事件发布失败,请重新发布");
                                mHttpManager.dismissLoading();
                            }
                        });
                    } catch (Exception e) {
                        // An exception from sendUpload itself ends like a failed request.
                        UIUtils.showToastSafe("事件发布失败,请重新发布");
                        mHttpManager.dismissLoading();
                    }
                }
            }).start();
        }
    }
}
