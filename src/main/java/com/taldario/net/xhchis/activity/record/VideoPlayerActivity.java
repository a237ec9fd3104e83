/*
 * Plays a video full screen from the video URL and thumbnail URL given as intent extras under the
 * keys declared below. The values are saved in onSaveInstanceState and taken from that bundle when
 * the activity is recreated, so the intent is read only on a fresh start. The player's finish
 * callback and its fullscreen button both close the activity and return control to the caller, and
 * onPause releases all videos.
 */
package com.taldario.net.xhchis.activity.record;

import android.os.Bundle;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

/**
 * description：视频播放全屏
 */
public class VideoPlayerActivity extends BaseFragmentActivity {

    private static final String TAG = VideoPlayerActivity.class.getSimpleName();
    /**
     * These keys serve both as intent extra names and as saved-state keys; VideoDetailsActivity
     * sends only VIDEO_URL and IMG_URL.
     */
    public static final String POSITION = "position";
    public static final String VIDEO_URL = "videoUrl";
    public static final String IMG_URL = "imgUrl";

    private int position = 0;
    private JCVideoPlayerStandard videoPlayer;
    private String imgUrl;
    private String videoUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // A saved bundle takes priority over the intent, so a recreated activity gets back the
        // values it stored.
        if (savedInstanceState != null) {
            imgUrl = savedInstanceState.getString(IMG_URL);
            videoUrl = savedInstanceState.getString(VIDEO_URL);
            position = savedInstanceState.getInt(POSITION);
        } else {
            imgUrl = getIntent().getStringExtra(IMG_URL);
            videoUrl = getIntent().getStringExtra(VIDEO_URL);
            // POSITION defaults to 0 when the caller does not send it.
            position = getIntent().getIntExtra(POSITION, 0);
        }
        intiView();
    }

    private void intiView() {
        videoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoPlayer);
        videoPlayer.fullscreenButton.setVisibility(View.VISIBLE);
        videoPlayer.setShowProgressBar(true);
        videoPlayer.tinyBackImageView.setVisibility(View.GONE);
        videoPlayer.setUp(videoUrl, 2, "");

        videoPlayer.backButton.setVisibility(View.VISIBLE);

        RequestOptions options = new RequestOptions().dontAnimate().centerCrop()
                .placeholder(R.mipmap.icon_album_picture_fail_big)
                .error(R.mipmap.icon_album_picture_fail_big);

        Glide.with(this).load(imgUrl)
                .apply(options)
                .into(videoPlayer.thumbImageView);

        // When playback reports finish, the screen closes and returns to the caller.
        videoPlayer.setOnFinishListener(new JCVideoPlayer.OnFinishListener() {
            @Override
            public void finish() {
                VideoPlayerActivity.this.finish();
            }
        });

        // In this screen the fullscreen button leaves full screen by closing the activity.
        videoPlayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMG_URL, imgUrl);
        outState.putString(VIDEO_URL, videoUrl);
        outState.putInt(POSITION, position);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Stops and releases the player whenever the screen goes to the background.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
