/*
 * Plays the video given in the "url" extra in a VideoView with standard media controls. The header
 * is titled from the "title" extra, and playback starts as soon as the screen is created.
 */
package com.talnetec.ixvaren.ui.home.app.live;

import android.os.Bundle;
import android.widget.MediaController;
import android.widget.VideoView;

import com.talnetec.ixvaren.R;
import com.talnetec.ixvaren.ui.BaseHeaderActivity;

/**
 * 播放传入的视频("url": 网址或本地路径, "title": 标题)
 */
public class PlayVideoActivity extends BaseHeaderActivity {
    private VideoView videoView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_video);
        setHeaderCenterTextStr(getIntent().getStringExtra("title"));
        videoView = (VideoView) findViewById(R.id.video_view);
        videoView.setMediaController(new MediaController(this));
        videoView.setVideoPath(getIntent().getStringExtra("url"));
        videoView.start();
    }

    @Override
    protected void onDestroy() {
        // Stops playback before teardown so the underlying media player is released.
        videoView.stopPlayback();
        super.onDestroy();
    }
}
