/*
 * Full-screen call dialog that shows a head image, a name and a running Chronometer, and passes
 * its sound, close and minimize buttons to an onAudioCloseBtnClickListener. The BaseDialog theme
 * constructor runs createView, which inflates the layout and binds the views, and then
 * setOnListener. All of this happens before this class's constructor stores the listener, url and
 * name and calls setData to load them and start the timer. Minimizing hands the elapsed seconds,
 * parsed from the chronometer text, to the listener.
 */
package com.taldario.net.xhchis.chat.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Chronometer;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.event.onAudioCloseBtnClickListener;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.widget.CircleImageView;

public class AudioDialogFragment extends BaseDialog implements View.OnClickListener {

    /**
     * These view fields are assigned from createView inside the super constructor, so they must
     * keep no initializer; an initializer would run afterwards and reset them to null.
     */
    private TextView mIvClose;
    private CircleImageView mIvHead; //头像
    private TextView mTvName; //姓名
    private ImageView mIvMin; //最小化
    private Chronometer mChronometer; //时间
    private ImageView mIvSound;

    private onAudioCloseBtnClickListener listener;

    private String mUrl, mName;

    public AudioDialogFragment(Context context, onAudioCloseBtnClickListener listener, String url, String name) {
        super(context, R.style.LiveAttentionDialog);
        this.listener = listener;
        this.mUrl = url;
        this.mName = name;
        // Runs last because it reads mUrl and mName, which are set only on the lines above.
        setData();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_audio_sound:
                //点击免提
                if (listener != null) {
                    listener.SoundClick();
                }
                break;
            case R.id.iv_audio_close:
                if (this.listener != null) {
                    // Close acts only when a listener is set: the dialog is dismissed, the
                    // listener is told, and the chronometer is stopped with its base moved to now
                    // so that a reuse starts from zero.
                    dismiss();
                    this.listener.sureClick();
                    //重置计时器
                    mChronometer.stop();
                    mChronometer.setBase(SystemClock.elapsedRealtime());
                }
                break;
            case R.id.iv_audio_min:
                if (this.listener != null) {
                    dismiss();
                    int hour = Integer.parseInt(mChronometer.getText().toString().split(":")[0]);
                    int min = Integer.parseInt(mChronometer.getText().toString().split(":")[1]);
                    int second = Integer.parseInt(mChronometer.getText().toString().split(":")[2]);
                    // Text such as 00:02:15 splits into 0, 2 and 15, giving 0*3600 + 2*60 + 15 =
                    // 135 seconds.
                    int seconds = hour * 60 * 60 + min * 60 + second;
                    this.listener.minClick(seconds);
                }
                break;
        }
    }

    @Override
    public View createView() {
        @SuppressLint("InflateParams") View rootView = LayoutInflater.from(getContext())
                .inflate(R.layout.activity_audio_view, null);
        setContentView(rootView);
        initView(rootView);
        return rootView;
    }

    /**
     * 用电控件填充内容，未考虑异空情况
     */
    public void setData() {
        GlideUtils.loadDoctorImage(getContext(), Urls.IMG_URL2 + mUrl, mIvHead);
        mTvName.setText(mName);
        // The base is set to now, so the difference below is 0 and hour becomes 0; the format
        // turns the chronometer's MM:SS into 00:MM:SS, the three fields the minimize handler
        // parses.
        mChronometer.setBase(SystemClock.elapsedRealtime());
        final long chronometerTime = (SystemClock.elapsedRealtime() - mChronometer
                .getBase()) / 1000 / 60;
        int hour = (int) chronometerTime;
        mChronometer.setFormat("0" + String.valueOf(hour) + ":%s");
        mChronometer.start();
    }

    public void initView(View view) {
        mIvClose = (TextView) view.findViewById(R.id.iv_audio_close);
        mIvHead = (CircleImageView) view.findViewById(R.id.civ_audio_head);
        mTvName = (TextView) view.findViewById(R.id.tv_audio_name);
        mIvMin = (ImageView) view.findViewById(R.id.iv_audio_min);
        // These two are looked up on the dialog rather than on view, which works because
        // setContentView ran just before initView in createView.
        mChronometer = (Chronometer) findViewById(R.id.cm_audio_time);
        mIvSound = (ImageView) findViewById(R.id.iv_audio_sound);
        // Scales of 1 and 1 make the window the full screen width and height.
        setAutoDialongWidth(1, 1);
        setCanceledOnTouchOutside(false);
        setCancelable(false);
    }

    @Override
    public void setOnListener() {
        mIvClose.setOnClickListener(this);
        mIvMin.setOnClickListener(this);
        mIvSound.setOnClickListener(this);
    }


    /**
     * 开启免提 / 停用免提
     *
     * @param isOpen
     */
    public void setSoundImage(final boolean isOpen) {
        // new Handler() binds to the calling thread's Looper, so this must be called from a thread
        // that has one, and the image change runs on that thread; isOpen true shows hands_close
        // and false shows hands_open.
        Handler handler = new Handler();
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    mIvSound.setImageResource(R.mipmap.hands_close);
                } else {
                    mIvSound.setImageResource(R.mipmap.hands_open);
                }
            }
        });
    }
}
