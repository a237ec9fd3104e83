// Stand-in for JCVideoPlayer (fm.jiecao.jcvideoplayer_lib, not served here): a small inline player
// that plays a URL through android.media.MediaPlayer on a SurfaceView, with only the members the
// app's video screens call. It opens no full-screen window of its own: the app's screens start one.
package fm.jiecao.jcvideoplayer_lib;

import android.content.Context;
import android.graphics.Color;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.SeekBar;
import android.widget.TextView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;

import java.util.Locale;

/**
 * Plays one URL in a view built in code: a SurfaceView under an overlay hook, a centred start
 * button, spinner and error hint, and a bottom bar of times, a 0–100 seek bar and a zoom button.
 * The start button calls startVideo, which posts the release event over EventBus so every
 * registered player frees itself, then registers this one, makes a new MediaPlayer and prepares it
 * asynchronously; playback begins in onPrepared. currentState drives updateViews, and entering
 * PLAYING schedules a progress refresh every 300 ms that stops once the state leaves PLAYING.
 * Completion, errors, release events and detaching all go through release, which frees the player
 * and unregisters it.
 */
public class JCVideoPlayer extends FrameLayout implements View.OnClickListener, SurfaceHolder.Callback,
        SeekBar.OnSeekBarChangeListener {
    public static final int CURRENT_STATE_NORMAL = 0, CURRENT_STATE_PREPARING = 1, CURRENT_STATE_PLAYING = 2,
            CURRENT_STATE_PAUSE = 5, CURRENT_STATE_AUTO_COMPLETE = 6, CURRENT_STATE_ERROR = 7;
    /** Data of the JCEvent that releaseAllVideos posts to every player on screen. */
    public static final String EVENT_RELEASE_ALL = "releaseAllVideos";

    public interface OnFinishListener {
        void finish();
    }

    public int currentState = CURRENT_STATE_NORMAL;
    public int currentScreen;
    public String url;
    public MediaPlayer mediaPlayer;
    public final SurfaceView surfaceView;
    public final ImageView startButton, fullscreenButton;
    public final ProgressBar loadingProgressBar;
    public final SeekBar progressBar;
    public final TextView currentTimeTextView, totalTimeTextView, hintTextView;
    protected final LinearLayout bottomContainer;
    private OnFinishListener onFinishListener;
    private SurfaceHolder holder;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable progressTask = new Runnable() {
        @Override
        public void run() {
            if (mediaPlayer != null && currentState == CURRENT_STATE_PLAYING) {
                int pos = mediaPlayer.getCurrentPosition(), dur = mediaPlayer.getDuration();
                if (dur > 0) progressBar.setProgress(pos * 100 / dur);
                currentTimeTextView.setText(time(pos));
                totalTimeTextView.setText(time(dur));
                handler.postDelayed(this, 300);
            }
        }
    };

    public JCVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setBackgroundColor(Color.BLACK);
        surfaceView = new SurfaceView(context);
        surfaceView.getHolder().addCallback(this);
        addView(surfaceView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, Gravity.CENTER));
        addOverlays(context);
        startButton = image(context, android.R.drawable.ic_media_play);
        addView(startButton, new LayoutParams(dp(56), dp(56), Gravity.CENTER));
        loadingProgressBar = new ProgressBar(context);
        loadingProgressBar.setVisibility(GONE);
        addView(loadingProgressBar, new LayoutParams(dp(48), dp(48), Gravity.CENTER));
        hintTextView = new TextView(context);
        hintTextView.setTextColor(Color.WHITE);
        hintTextView.setVisibility(GONE);
        addView(hintTextView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM));
        bottomContainer = new LinearLayout(context);
        bottomContainer.setGravity(Gravity.CENTER_VERTICAL);
        bottomContainer.setBackgroundColor(0x66000000);
        currentTimeTextView = text(context);
        progressBar = new SeekBar(context);
        progressBar.setMax(100);
        progressBar.setOnSeekBarChangeListener(this);
        totalTimeTextView = text(context);
        fullscreenButton = image(context, android.R.drawable.ic_menu_zoom);
        bottomContainer.addView(currentTimeTextView);
        bottomContainer.addView(progressBar, new LinearLayout.LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        bottomContainer.addView(totalTimeTextView);
        bottomContainer.addView(fullscreenButton, new LinearLayout.LayoutParams(dp(40), dp(40)));
        addView(bottomContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        startButton.setOnClickListener(this);
        updateViews();
    }

    /** Views that lie between the picture and the controls (the standard player's thumbnail). */
    protected void addOverlays(Context context) {
    }

    /** Keeps the URL and the screen kind (1 list, 2 full screen); playing starts from the start button. */
    public boolean setUp(String url, int screen, Object... objects) {
        release();
        this.url = url;
        this.currentScreen = screen;
        return url != null && url.length() > 0;
    }

    public void setShowProgressBar(boolean show) {
        progressBar.setVisibility(show ? VISIBLE : GONE);
    }

    /** Called when the video plays to its end. */
    public void setOnFinishListener(OnFinishListener listener) {
        this.onFinishListener = listener;
    }

    /** Stops every other player and starts loading this one's URL; it plays once prepared. */
    public void startVideo() {
        releaseAllVideos();
        if (!EventBus.getDefault().isRegistered(this)) EventBus.getDefault().register(this);
        mediaPlayer = new MediaPlayer();
        mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                mp.start();
                setState(CURRENT_STATE_PLAYING);
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp != mediaPlayer) return;
                release();
                setState(CURRENT_STATE_AUTO_COMPLETE);
                if (onFinishListener != null) onFinishListener.finish();
            }
        });
        mediaPlayer.setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mp, int what, int extra) {
                if (mp == mediaPlayer) onPlayError();
                return true;
            }
        });
        mediaPlayer.setOnVideoSizeChangedListener(new MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
                fitVideo(width, height);
            }
        });
        try {
            mediaPlayer.setDataSource(url);
            if (holder != null) mediaPlayer.setDisplay(holder);
            mediaPlayer.prepareAsync();
            setState(CURRENT_STATE_PREPARING);
        } catch (Exception e) {
            onPlayError();
        }
    }

    /** Sizes the picture to the player's box, keeping the video's proportions. */
    private void fitVideo(int width, int height) {
        if (width <= 0 || height <= 0 || getWidth() <= 0 || getHeight() <= 0) return;
        float scale = Math.min(getWidth() / (float) width, getHeight() / (float) height);
        surfaceView.setLayoutParams(new LayoutParams((int) (width * scale), (int) (height * scale), Gravity.CENTER));
    }

    private void onPlayError() {
        release();
        setState(CURRENT_STATE_ERROR);
    }

    /** Stops and frees the media player; the player shows its start button again. */
    public void release() {
        handler.removeCallbacks(progressTask);
        if (mediaPlayer != null) {
            MediaPlayer mp = mediaPlayer;
            mediaPlayer = null;
            try {
                mp.stop();
            } catch (IllegalStateException ignored) {
            }
            mp.release();
        }
        if (EventBus.getDefault().isRegistered(this)) EventBus.getDefault().unregister(this);
        setState(CURRENT_STATE_NORMAL);
    }

    /** Stops every player on screen. */
    public static void releaseAllVideos() {
        EventBus.getDefault().post(JCEvent.create(EVENT_RELEASE_ALL));
    }

    /**
     * True when back closed a full-screen or tiny window the player opened itself. This stand-in
     * opens none (the app's own screen is the full screen), so back is always left to the screen.
     */
    public static boolean backPress() {
        return false;
    }

    @Subscribe
    public void onEvent(JCEvent event) {
        if (EVENT_RELEASE_ALL.equals(event.getData())) release();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        release();
    }

    protected void setState(int state) {
        currentState = state;
        if (state == CURRENT_STATE_PLAYING) {
            handler.removeCallbacks(progressTask);
            handler.post(progressTask);
        }
        updateViews();
    }

    /** Shows the controls that fit the current state. */
    protected void updateViews() {
        boolean busy = currentState == CURRENT_STATE_PREPARING;
        startButton.setVisibility(busy ? GONE : VISIBLE);
        startButton.setImageResource(currentState == CURRENT_STATE_PLAYING
                ? android.R.drawable.ic_media_pause : android.R.drawable.ic_media_play);
        loadingProgressBar.setVisibility(busy ? VISIBLE : GONE);
        hintTextView.setVisibility(currentState == CURRENT_STATE_ERROR ? VISIBLE : GONE);
        hintTextView.setText("视频加载失败，点击重试");
        if (currentState == CURRENT_STATE_NORMAL || currentState == CURRENT_STATE_AUTO_COMPLETE) {
            progressBar.setProgress(currentState == CURRENT_STATE_NORMAL ? 0 : 100);
        }
    }

    @Override
    public void onClick(View v) {
        if (v != startButton) return;
        if (currentState == CURRENT_STATE_PLAYING) {
            mediaPlayer.pause();
            setState(CURRENT_STATE_PAUSE);
        } else if (currentState == CURRENT_STATE_PAUSE) {
            mediaPlayer.start();
            setState(CURRENT_STATE_PLAYING);
        } else if (currentState != CURRENT_STATE_PREPARING && url != null && url.length() > 0) {
            startVideo();
        }
    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        if (fromUser && mediaPlayer != null && (currentState == CURRENT_STATE_PLAYING || currentState == CURRENT_STATE_PAUSE)) {
            mediaPlayer.seekTo(mediaPlayer.getDuration() * progress / 100);
        }
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void surfaceCreated(SurfaceHolder h) {
        holder = h;
        if (mediaPlayer != null) mediaPlayer.setDisplay(h);
    }

    @Override
    public void surfaceChanged(SurfaceHolder h, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder h) {
        holder = null;
        if (mediaPlayer != null) mediaPlayer.setDisplay(null);
    }

    protected ImageView image(Context context, int res) {
        ImageView v = new ImageView(context);
        v.setImageResource(res);
        v.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        return v;
    }

    private TextView text(Context context) {
        TextView v = new TextView(context);
        v.setTextColor(Color.WHITE);
        v.setPadding(dp(8), 0, dp(8), 0);
        v.setText(time(0));
        return v;
    }

    protected int dp(int v) {
        return (int) (v * getResources().getDisplayMetrics().density);
    }

    private static String time(int ms) {
        int s = Math.max(ms, 0) / 1000;
        return String.format(Locale.US, "%02d:%02d", s / 60, s % 60);
    }
}
