/*
 * Shows one PolularEntity.Polular item passed in by launch: its subtitle, date, creator and name
 * as text, and an inline JCVideoPlayerStandard that plays the item's addrs with its icon as
 * thumbnail. The fullscreen button opens VideoPlayerActivity for result with request code 100, and
 * onActivityResult restarts inline playback when it returns. Because onPause releases all videos,
 * moving to the fullscreen screen stops the inline player, which is why that restart is needed.
 */
package com.taldario.net.xhchis.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;

public class VideoDetailsActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener {

    private TopBarCustomView mTopView;
    private TextView mTvUser, mTvDate, mTvTitle, mTvContent;
    private JCVideoPlayerStandard mVideoPlayer;
    private PolularEntity.Polular mBean;

    public static void launch(Context mContext, PolularEntity.Polular bean) {
        Intent intent = new Intent(mContext, VideoDetailsActivity.class);
        intent.putExtra("POLULAR", bean);
        mContext.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_details);
        // The item must be present, because setData and doInitVideoPlayer both read its fields
        // directly.
        mBean = (PolularEntity.Polular) getIntent().getSerializableExtra("POLULAR");
        initView();
        doInitVideoPlayer();
    }

    private void initView() {
        mTvUser = (TextView) findById(R.id.tv_video_item_user);
        mTvDate = (TextView) findById(R.id.tv_video_item_date);
        mTvTitle = (TextView) findById(R.id.tv_video_item_wen);
        mTvContent = (TextView) findById(R.id.tv_video_item_content);
        mVideoPlayer = (JCVideoPlayerStandard) findViewById(R.id.videoPlayer);
        mTopView = (TopBarCustomView) findById(R.id.top_video_details);
        mTopView.setOnBackListener(this);

        // Runs after mBean is set in onCreate, which setData depends on.
        setData();
    }

    private void setData() {
        mTvContent.setText(mBean.subtitle);
        mTvDate.setText(mBean.crtdat);
        mTvUser.setText("发布人：" + mBean.crtusr);
        mTvTitle.setText(mBean.name);
    }

    private void doInitVideoPlayer() {

        mVideoPlayer.fullscreenButton.setVisibility(View.VISIBLE);

        mVideoPlayer.setUp(mBean.addrs, 1, "");

        mVideoPlayer.backButton.setVisibility(View.GONE);

        mVideoPlayer.setShowProgressBar(true);

        mVideoPlayer.tinyBackImageView.setVisibility(View.GONE);

        // The same drawable serves as placeholder and as error image, so a slow load and a failed
        // load look alike.
        RequestOptions options = new RequestOptions().dontAnimate().centerCrop()
                .placeholder(R.mipmap.icon_album_picture_fail_big)
                .error(R.mipmap.icon_album_picture_fail_big);

        Glide.with(this).asBitmap().load(mBean.icon)
                .apply(options)
                .into(mVideoPlayer.thumbImageView);

        // Does nothing on finish, so this screen stays open when the inline video ends;
        // VideoPlayerActivity closes itself in that case instead.
        mVideoPlayer.setOnFinishListener(new JCVideoPlayer.OnFinishListener() {
            @Override
            public void finish() {

            }
        });

        // Replaces the player's own fullscreen action with a separate activity; only the icon and
        // the video URL are passed, so POSITION falls back to 0 there.
        mVideoPlayer.fullscreenButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(VideoDetailsActivity.this, VideoPlayerActivity.class);
                intent.putExtra(VideoPlayerActivity.IMG_URL, mBean.icon);
                intent.putExtra(VideoPlayerActivity.VIDEO_URL, mBean.addrs);
                startActivityForResult(intent, 100);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // resultCode is not checked, so any return from request 100 restarts the inline video.
        if (requestCode == 100) {
            mVideoPlayer.startVideo();
        }
    }

    @Override
    public void onBackPressed() {

        // The player library handles back first; the activity closes only when backPress returns
        // false.
        if (JCVideoPlayer.backPress()) {
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Releases all players whenever this screen pauses, and that includes opening
        // VideoPlayerActivity.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }
}
