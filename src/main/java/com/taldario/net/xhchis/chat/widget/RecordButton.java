/*
 * Records a voice note while the button is held. A down touch starts a MediaRecorder writing AAC
 * in MPEG-4 to a new timestamped file, and moves update the label. Up or cancel stops it and
 * either passes the path and whole seconds to the listener or deletes the file. recorder is null
 * whenever no recording is under way, which is how finishRecord knows there is nothing to stop.
 */
package com.taldario.net.xhchis.chat.widget;

import android.content.Context;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.Button;

import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;

import java.io.File;

/**
 * Hold to record a voice note, release to send it. Sliding off the top of the button before
 * releasing, or a note shorter than a second, throws it away.
 */
public class RecordButton extends Button {

    public interface OnFinishedRecordListener {
        void onFinishedRecord(String audioPath, int time);
    }

    private OnFinishedRecordListener listener;
    private MediaRecorder recorder;
    private String path;
    private long startTime;

    public RecordButton(Context context) {
        super(context);
    }

    public RecordButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setOnFinishedRecordListener(OnFinishedRecordListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                startRecord();
                break;
            case MotionEvent.ACTION_MOVE:
                // A negative y means the finger is above the button's top edge, where letting go
                // cancels.
                setText(event.getY() < 0 ? "松开手指，取消发送" : "松开 结束");
                break;
            case MotionEvent.ACTION_UP:
                finishRecord(event.getY() >= 0);
                break;
            case MotionEvent.ACTION_CANCEL:
                finishRecord(false);
                break;
            default:
                break;
        }
        // Returning true for every event keeps move and up events coming to this button after the
        // down.
        return true;
    }

    private void startRecord() {
        path = Tools.createFilePath(System.currentTimeMillis() + ".m4a");
        recorder = new MediaRecorder();
        try {
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setOutputFile(path);
            recorder.prepare();
            recorder.start();
            startTime = SystemClock.elapsedRealtime();
            setText("松开 结束");
        } catch (Exception e) {
            // Leaving recorder null makes the later up or cancel do nothing beyond resetting the
            // label.
            recorder.release();
            recorder = null;
            ToastUtil.shortAlert(getContext(), "录音失败，请检查录音权限");
        }
    }

    private void finishRecord(boolean send) {
        setText("按住 说话");
        if (recorder == null) {
            return;
        }
        try {
            recorder.stop();
        } catch (RuntimeException e) {
            // stop throws when too little was recorded, and such a file is not sent.
            send = false;
        }
        recorder.release();
        recorder = null;
        // Seconds are rounded down: 1999 ms gives 1 and is sent, while 900 ms gives 0 and is too
        // short.
        int seconds = (int) ((SystemClock.elapsedRealtime() - startTime) / 1000);
        if (send && seconds < 1) {
            ToastUtil.shortAlert(getContext(), "说话时间太短");
            send = false;
        }
        if (send && listener != null) {
            listener.onFinishedRecord(path, seconds);
        } else {
            new File(path).delete();
        }
    }
}
