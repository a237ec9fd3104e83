// Stand-in for JCVideoPlayer's standard player (fm.jiecao.jcvideoplayer_lib, not served here): the
// base player plus a thumbnail shown until the video plays, a back button and a tiny-window close
// button, with only the members the app's video screens call.
package fm.jiecao.jcvideoplayer_lib;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;

public class JCVideoPlayerStandard extends JCVideoPlayer {
    public ImageView thumbImageView, backButton, tinyBackImageView;

    public JCVideoPlayerStandard(Context context, AttributeSet attrs) {
        super(context, attrs);
        backButton = image(context, android.R.drawable.ic_menu_revert);
        addView(backButton, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.START));
        tinyBackImageView = image(context, android.R.drawable.ic_menu_close_clear_cancel);
        tinyBackImageView.setVisibility(GONE);
        addView(tinyBackImageView, new LayoutParams(dp(40), dp(40), Gravity.TOP | Gravity.END));
        backButton.setOnClickListener(this);
        tinyBackImageView.setOnClickListener(this);
        thumbImageView.setOnClickListener(this);
    }

    @Override
    protected void addOverlays(Context context) {
        thumbImageView = new ImageView(context);
        thumbImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        addView(thumbImageView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void updateViews() {
        super.updateViews();
        if (thumbImageView != null) {
            thumbImageView.setVisibility(currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE ? GONE : VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        if (v == backButton) {
            // The back button acts as the back key of the screen that holds the player.
            if (getContext() instanceof Activity) ((Activity) getContext()).onBackPressed();
        } else if (v == tinyBackImageView) {
            release();
        } else {
            super.onClick(v == thumbImageView ? startButton : v);
        }
    }
}
