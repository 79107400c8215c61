/*
 * Plays a video whose path or URI string arrives in the "videoPath" intent extra, with standard
 * playback controls attached; the screen makes no network requests of its own.
 */
package com.tj.influential.activity;

import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.widget.MediaController;
import android.widget.VideoView;

import com.tj.influential.R;
import com.tj.influential.base.BaseLoadActivity;
import com.tj.influential.utils.UIUtils;

public class PlayMediaActivity extends BaseLoadActivity {

    private VideoView vv;


    @Override
    protected boolean needHttp() {
        return false;
    }


    @Override
    protected View initCusView() {
        addTitleBar("播放视频", null, null);
        View v = View.inflate(this, R.layout.activity_play_media, null);
        vv = (VideoView) UIUtils.findViewById(v, R.id.vv);
        return v;
    }


    @Override
    protected void initData() {

        Intent intent = getIntent();
        if (intent != null) {
            String videoPath = intent.getStringExtra("videoPath");
            // An absent or empty extra leaves the VideoView idle with no message. The controller
            // is attached before setVideoURI and start, so the controls are ready when playback
            // begins.
            if (!TextUtils.isEmpty(videoPath)) {
                Uri uri = Uri.parse(videoPath);
                MediaController mediaController = new MediaController(this);
                vv.setMediaController(mediaController);
                vv.setVideoURI(uri);
                vv.start();
                vv.requestFocus();
            }
        }

    }

}
