/*
 * Offers three choices for publishing an event: picture, audio or cancel. Picture opens
 * EventPictureActivity and finishes. Audio starts RecorderActivity for a result, and a returned
 * non-empty "videoPath" is forwarded with its time count to PublishEventActivity2. As a
 * CropHandler, any other request code is passed to CropHelper.handleResult, and onPhotoCropped
 * forwards the saved crop path to PublishEventActivity. cropParams is created in init and its
 * cached crop file is cleared in onDestroy.
 */
package com.tj.influential.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.engine.CropHandler;
import com.tj.influential.engine.CropHelper;
import com.tj.influential.engine.CropParams;
import com.tj.influential.utils.ImgUtils;
import com.tj.influential.utils.UIUtils;

/**
 * 发布事件 选择事件
 *
 */
public class ChooseEventActivity extends BaseLoadActivity implements CropHandler {

    /**
     * Request code for RecorderActivity, matched in onActivityResult.
     */
    public static final int REQUEST_AUDIO = 128;
    /**
     * Crop settings that CropHelper reads through getCropParams. onPhotoCropped and onDestroy both
     * use its uri.
     */
    private CropParams cropParams;

    @Override
    protected boolean needHttp() {
        return false;
    }

    @Override
    protected void init() {
        cropParams = new CropParams();
    }

    @Override
    protected View initCusView() {
        View v = View.inflate(this, R.layout.activity_upload_event, null);

        ImageView ivPic = UIUtils.findViewById(v,R.id.ivPic);
        ImageView ivAudio = UIUtils.findViewById(v,R.id.ivAudio);
        ImageView ivCancel = UIUtils.findViewById(v,R.id.ivCancel);

        // Each button's top margin is set as a multiple of h: 310, 50 and 90 for picture, audio
        // and cancel.
        LinearLayout.LayoutParams layoutParams1 = (LinearLayout.LayoutParams) ivPic.getLayoutParams();
        layoutParams1.setMargins(0,h*310,0,0);
        ivPic.setLayoutParams(layoutParams1);

        LinearLayout.LayoutParams layoutParams2 = (LinearLayout.LayoutParams) ivAudio.getLayoutParams();
        layoutParams2.setMargins(0,h*50,0,0);
        ivAudio.setLayoutParams(layoutParams2);

        LinearLayout.LayoutParams layoutParams3 = (LinearLayout.LayoutParams) ivCancel.getLayoutParams();
        layoutParams3.setMargins(0,h*90,0,0);
        ivCancel.setLayoutParams(layoutParams3);

        return v;
    }

    /**
     * 跳转到图片事件页面
     */
    public void btnPic(View v) {
        Intent intent = new Intent();
        intent.setClass(ChooseEventActivity.this, EventPictureActivity.class);
        startActivity(intent);
        // Finishes so that the picture flow replaces this menu in the back stack.
        finish();
    }

    public void btnAudio(View v) {
        Intent intent = new Intent(ChooseEventActivity.this, RecorderActivity.class);
        startActivityForResult(intent, REQUEST_AUDIO);
    }

    public void btnCancel(View v) {
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, final Intent data) {
        // Cancelled results return before the switch, so CropHelper is never handed a cancelled
        // result.
        if (resultCode == RESULT_CANCELED) {
            return;
        }
        String videoPath;
        switch (requestCode) {
            case REQUEST_AUDIO:
                videoPath = data.getStringExtra("videoPath");
                int videoTimeCount = data.getIntExtra("videoTimeCount", 0);
                // With an empty path the menu stays open and nothing is forwarded.
                if (!TextUtils.isEmpty(videoPath)){
                    Intent in = new Intent(this, PublishEventActivity2.class);
                    in.putExtra("videoPath",videoPath);
                    in.putExtra("videoTimeCount",videoTimeCount);
                    startActivity(in);
                    finish();
                }
                break;

            default:
                // Every request code other than REQUEST_AUDIO is handed to CropHelper, which may
                // then call the CropHandler callbacks below.
                CropHelper.handleResult(this, requestCode, resultCode, data);
                break;
        }

    }

    @Override
    public void onPhotoCropped(Uri uri) {
        // The image at cropParams.uri, not the uri argument, is saved under a temp file name. The
        // resulting path is passed to PublishEventActivity as "imagePath".
        String path = CropHelper.saveImg2SD(this, cropParams.uri, ImgUtils.getTempFileName());
        jump2Activity(PublishEventActivity.class, "imagePath", path);
    }

    @Override
    public void onCropCancel() {
    }

    @Override
    public void onCropFailed(String message) {
    }

    @Override
    public CropParams getCropParams() {
        return cropParams;
    }

    @Override
    public Activity getContext() {
        return this;
    }

    @Override
    protected void onDestroy() {
        // Removes the cached crop file at cropParams.uri before the base class tears down.
        if (getCropParams() != null) {
            CropHelper.clearCachedCropFile(getCropParams().uri);
        }
        super.onDestroy();
    }

}
