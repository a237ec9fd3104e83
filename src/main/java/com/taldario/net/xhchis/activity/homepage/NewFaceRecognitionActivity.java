/*
 * Runs front-camera face capture: a background loop copies each preview frame and passes it to the
 * iFlytek FaceDetector, and the first face with landmark points makes the main-thread handler
 * start video recording. A Timer ends the clip after about one second. The recorder and camera are
 * then released, a frame near the start of the file is saved as an image, and that image is
 * uploaded through the presenter for enrollment or comparison. The loop and the handler share the
 * flags mStopTrack and isRecord. Static status fields record how far the flow got when Home or
 * power was pressed, so onResume can pick how to restart.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.iflytek.cloud.FaceDetector;
import com.iflytek.cloud.util.Accelerometer;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.contract.home.FaceRecognitionContract;
import com.taldario.net.xhchis.entity.account.UpLoadEntity;
import com.taldario.net.xhchis.util.BrightnessTools;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.util.ViewUtils;
import com.taldario.net.xhchis.widget.face.FaceRect;
import com.taldario.net.xhchis.widget.face.FaceUtil;
import com.taldario.net.xhchis.widget.face.HomeKeyListener;
import com.taldario.net.xhchis.widget.face.ParseResult;
import com.taldario.net.xhchis.widget.face.RecordVideoInterface;
import com.taldario.net.xhchis.widget.face.RecordVideoSurfaceView;

import java.io.IOException;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 人脸识别
 */
@RuntimePermissions
public class NewFaceRecognitionActivity extends BaseBlankActivity implements View.OnClickListener, FaceRecognitionContract.View {

    private ImageView ivBack;
    private Context mContext;
    private RecordVideoSurfaceView surFaceViewPreview;

    /**
     * Started in onResume and stopped in onPause; the detection thread reads the device direction
     * through the static Accelerometer.getDirection.
     */
    private Accelerometer mAcceler;
    /**
     * Created in initModule and recreated on resume when null; the back button and power-off set
     * it to null, and the detection thread ends itself if it finds it null.
     */
    private FaceDetector mFaceDetector;
    /**
     * Loop condition of the detection thread, set true by message 1, onPause and onDestroy; every
     * restart path sets it false before calling setFaceDetection.
     */
    private boolean mStopTrack;//是否停止人脸检测
    //摄像机 0为后置 1为前置
    private static int mCameraId = 1;

    /**
     * Frame size passed to trackNV21 and to the bound rotation, and the 4:3 ratio used by
     * setSurfaceSize.
     */
    private int PREVIEW_WIDTH = 640;
    private int PREVIEW_HEIGHT = 480;

    private int width;
    private int height;
    private int isAlign = 1;
    /**
     * nv21 is the live preview array (index 1 of getPreviewDate) and buffer the detector's copy
     * (index 0); buffer must be at least nv21.length long for the arraycopy.
     */
    private byte[] nv21;
    private byte[] buffer;

    /**
     * Set by message 1 so that frames queued before the loop stopped cannot start a second
     * recording; cleared by message 4 and by each restart path.
     */
    private boolean isRecord = false;

    private Thread mThread;

    /**
     * 录制控制
     */
    private Timer mTimer;
    /**
     * Timer tick at which message 2 is sent; with 1 the clip lasts about one second.
     */
    private int mRecordMaxTime = 1;
    private int mTimeCount = 0;// 时间计数

    private String TAG = NewFaceRecognitionActivity.class.getSimpleName();

    /**
     * Written by MyAsyncTask.onPostExecute and read by message 3, which is sent only after it is
     * set.
     */
    private String picPath = "";
    private FaceRecognitionContract.PresenterImpl mPresenter;
    private String mPhone = "";
    /**
     * Compared only against "0"; any other value, null included, leads to the comparison upload.
     */
    private String mType = "";//0 人脸采集 1人脸比对

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.record_video_layout);
        // If all three permissions are held, needsPermission runs at once; otherwise a request
        // dialog opens, and init below runs without waiting for the answer.
        NewFaceRecognitionActivityPermissionsDispatcher.needsPermissionWithPermissionCheck(this);
        this.mContext = this;
        mType = getIntentStringData("FACETYPE");
        mPhone = getIntentStringData("PHONE");
        init();
        initBrightness();
    }

    /**
     * 设置屏幕亮度
     */
    private void initBrightness() {
        int brightness = BrightnessTools.getScreenBrightness(NewFaceRecognitionActivity.this);
        Log.i("Lgq", "s....." + brightness);
        // Only raises brightness: a reading of 120 becomes 200, while 230 is left as it is.
        if (brightness < 200) {
            BrightnessTools.setBrightness(NewFaceRecognitionActivity.this, 200);
        }
    }

    public void init() {
        // The presenter is created once, so calling init again keeps the same instance.
        if (mPresenter == null) {
            mPresenter = new FaceRecognitionContract.PresenterImpl(this);
        }
        initModule();
        monitorClickHomeOrPower();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        NewFaceRecognitionActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    /**
     * 授权后执行
     */
    @NeedsPermission({"android.permission.CAMERA", "android.permission.RECORD_AUDIO",
            "android.permission.VIBRATE"})
    void needsPermission() { // 需要申请的权限
        LogUtils.d("NeedsPermission");
    }

    /**
     * 监听点击home 和 电源按键
     */
    private HomeKeyListener homeKeyListener;

    private void monitorClickHomeOrPower() {
        // The callbacks are registered before the listener starts, so no key event arrives without
        // a handler.
        homeKeyListener = new HomeKeyListener(this);
        homeKeyStart();
        homeKeyListener.startHomeListener();
    }

    private void initModule() {
        ivBack = (ImageView) findViewById(R.id.ivBack);
        surFaceViewPreview = (RecordVideoSurfaceView) findViewById(R.id.movieRecordSurfaceView);
        ivBack.setOnClickListener(this);
        setSurfaceSize();
        mAcceler = new Accelerometer(this);
        mFaceDetector = FaceDetector.createDetector(this, null);
        /**
         * 创建文件夹
         */
        RecordVideoInterface.getInstance(mContext).createRecordDir();

    }

    /**
     * 設置surfaceview 的尺寸 3:4
     */
    private void setSurfaceSize() {
        // Height is width × 640 / 480: at a density of 2, 180 dp gives 360 px wide and 480 px
        // high; the float result is truncated.
        width = ViewUtils.dp2px(this, 180);
        height = (int) ((float) width * PREVIEW_WIDTH / PREVIEW_HEIGHT);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width,
                height);
        //设置居中
        params.addRule(RelativeLayout.CENTER_IN_PARENT);
        surFaceViewPreview.setLayoutParams(params);
    }

    @Override
    public void onResume() {
        super.onResume();
        // A short Home press leaves the camera alone here and only restarts the sensor, the
        // detector and a new detection thread.
        if (isClickHome) {//点击了home(短按)
            if (mAcceler == null || mFaceDetector == null) {
                mAcceler = new Accelerometer(this);
                mAcceler.start();
                mFaceDetector = FaceDetector.createDetector(this, null);
            } else {
                mAcceler.start();
            }
            isRecord = false;
            mStopTrack = false;
            setFaceDetection();
        } else {
            // Status 1 (recording) or -1 (no face yet) at power-off means the camera was released,
            // so it is reopened and previewed at ratio 1.333 before detection restarts.
            if (clickPowerStatus == 1 || clickPowerStatus == -1) {//录制中或未检测到人脸时点击了电源键
                RecordVideoInterface.getInstance(mContext).doOpenCamera(surFaceViewPreview.getSurfaceHolder(), mCameraId);
                RecordVideoInterface.getInstance(mContext).doStartPreview(surFaceViewPreview.getSurfaceHolder(), 1.333f);
                if (mAcceler == null || mFaceDetector == null) {
                    mAcceler = new Accelerometer(this);
                    mAcceler.start();
                    mFaceDetector = FaceDetector.createDetector(this, null);
                } else {
                    mAcceler.start();
                }
                isRecord = false;
                mStopTrack = false;
                setFaceDetection();
            } else if (clickPowerStatus == 2) {//识别完成之后点击了电源

            } else {
                // Default path, taken on first start because the statics begin at 0 and onDestroy
                // resets them.
                if (mAcceler != null) {
                    mAcceler.start();
                }
                isRecord = false;
                mStopTrack = false;
                setFaceDetection();
            }
        }
    }

    /**
     * 获取视频缩略图
     *
     * @param url
     * @return
     */
    private Bitmap getBitmapFormUrl(String url) {
        Bitmap frame = null;
        MediaMetadataRetriever mMetaRetriever = new MediaMetadataRetriever();
        // Any RuntimeException, including a missing or non-numeric duration in Integer.valueOf,
        // leaves frame null, and onPostExecute then saves and uploads nothing.
        try {
            mMetaRetriever.setDataSource(url);
            String timeStr = mMetaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            int time = Integer.valueOf(timeStr);
            // 取最接近 0 时刻的同步帧
            frame = mMetaRetriever.getFrameAtTime(0, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (RuntimeException ignore) {
            // Assume this is a corrupt video file
        }
        return frame;
    }

    /**
     * 人脸检测
     */
    private void setFaceDetection() {
        // Each call starts a new thread; the previous loop ends only through mStopTrack.
        mTimeCount = 0;
        mThread = new Thread(new Runnable() {

            @SuppressWarnings("deprecation")
            @Override
            public void run() {
                List<Object> listImage = RecordVideoInterface.getInstance(mContext).getPreviewDate();
                buffer = (byte[]) listImage.get(0);
                nv21 = (byte[]) listImage.get(1);

                // While nv21 is null the loop only repeats its check, without a pause.
                while (!mStopTrack) {
                    if (nv21 != null) {
                        // Locking on nv21 keeps the copy from mixing two frames if the preview
                        // writer holds the same lock; the detector then works on buffer only.
                        synchronized (nv21) {
                            System.arraycopy(nv21, 0, buffer, 0, nv21.length);
                        }
                        int dir = Accelerometer.getDirection();
                        boolean frontCamera = (1 == mCameraId);
                        // For the front camera the direction is mirrored: 0→0, 1→3, 2→2, 3→1, for
                        // example (4 - 1) % 4 = 3.
                        int faceDir = dir;
                        if (frontCamera) {
                            // 前置摄像头时对方向做转换
                            faceDir = (4 - faceDir) % 4;
                        }
                        // Shows a toast and ends the thread; nothing else restarts detection until
                        // a resume path does.
                        if (null == mFaceDetector) {
                            // 本SDK不支持离线视频流检测
                            ToastUtil.shortAlert(mContext, "本SDK不支持离线视频流检测");
                            break;
                        }
                        String result = mFaceDetector.trackNV21(buffer, PREVIEW_WIDTH, PREVIEW_HEIGHT, isAlign, faceDir);
                        FaceRect[] faces = ParseResult.parseResult(result);
                        if (faces != null && faces.length > 0) {
                            if (null != faces && frontCamera == (1 == mCameraId))
                                for (FaceRect face : faces) {
                                    // Each bound is rotated 90 degrees within the 640×480 frame
                                    // and stored back into the face.
                                    face.bound = FaceUtil.RotateDeg90(face.bound, PREVIEW_WIDTH, PREVIEW_HEIGHT);
                                    // Only a face that has landmark points triggers recording; a
                                    // face without points is passed over and the next one is
                                    // checked.
                                    if (face.point != null && face.point.length > 0) {
                                        try {
                                            // Once recording has started, the for loop exits; the
                                            // while loop then stops at its next check because
                                            // mStopTrack is set.
                                            if (isRecord) {
                                                break;
                                            } else {
                                                // Starting the recording runs on the main thread.
                                                // Message 1 is sent once: the loop stops here
                                                // rather than queue one for each frame until the
                                                // handler sets isRecord and mStopTrack.
                                                mHandler.sendEmptyMessage(1);//开始录制
                                                mStopTrack = true;
                                                break;
                                            }
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                    }
                                }
                        } else {
                            //未检测到人脸
                            clickPowerStatus = -1;
                            // With the preceding assignment, both statuses become -1, so a
                            // power-off handles it as no face found and onResume reopens the
                            // camera.
                            clickHomeKeyStatus = -1;
                        }
                    }
                }
            }
        });
        // The thread is unnamed and kept in mThread only so destroyThread can interrupt it.
        mThread.start();
    }

    /**
     * 录制完成，进行相关清理
     */
    private void recordComplete() {
        // stop() stops and releases the recorder and camera before message 4 reads the recorded
        // file.
        stop();
        mHandler.sendEmptyMessage(4);
    }

    /**
     * The messages chain as 1 (start recording) → 2 (time up) → 4 (extract thumbnail) → 3
     * (upload), all on the main thread.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                switch (msg.what) {
                    case 1:
                        // Frames found while the first message waited here must not start a
                        // second recording.
                        if (isRecord) {
                            break;
                        }
                        // Both flags are set before recording starts, so the detection loop cannot
                        // send another message 1.
                        isRecord = true;
                        mStopTrack = true;
                        try {
                            // Camera.unlock lets the MediaRecorder that initRecord sets up take
                            // over the camera; a null camera skips this step.
                            Camera camera = RecordVideoInterface.getInstance(mContext).getCameraInstance();
                            if (camera != null) {
                                camera.unlock();
                            }
                            RecordVideoInterface.getInstance(mContext).initRecord(surFaceViewPreview);
                            startRecord();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                        break;
                    case 2:
                        // Status 2 marks the clip as done: power-off then keeps the file, and
                        // onResume does nothing.
                        clickPowerStatus = 2;
                        clickHomeKeyStatus = 2;
                        recordComplete();
                        break;
                    case 3:
                        // Type "0" uploads the image for enrollment; any other type uploads it for
                        // comparison.
                        if ("0".equals(mType)) {
                            mPresenter.upLoadFaceImg(picPath);
                        } else {
                            mPresenter.upLoadDistinguish(picPath);
                        }
                        break;
                    case 4:
                        // The flags are cleared, but no new detection thread is started here.
                        isRecord = false;
                        mStopTrack = false;
                        isClickHome = false;
                        uploadFactImg();
                        break;
                    default:
                        break;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    /**
     * 开始录制
     */
    public void startRecord() {
        // Status 1 tells onResume and the power-off handler that a recording is under way.
        clickPowerStatus = 1;
        try {
            mTimeCount = 0;// 时间计数器重新赋值
            // Cancelling any earlier timer leaves a single tick sequence that can send message 2.
            if (mTimer != null) {
                mTimer.cancel();
            }
            mTimer = new Timer();
            // The task fires at 0 ms and then every 1000 ms. With mRecordMaxTime = 1, equality
            // holds on the second tick, about 1 s after start, and message 2 is sent once. After
            // that, only stop(), a key handler or the next startRecord cancelling the timer ends
            // the ticks.
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    if (mTimeCount == mRecordMaxTime) {// 达到指定时间，停止拍摄
                        mHandler.sendEmptyMessage(2);
                    }
                    mTimeCount++;
                }
            }, 0, 1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 停止录制
     */
    public void stop() {
        // Order matters: ticks stop first, then the recorder is stopped and released, and only
        // then is the camera destroyed.
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
        RecordVideoInterface.getInstance(mContext).stopRecord();
        RecordVideoInterface.getInstance(mContext).releaseRecord();
        RecordVideoInterface.getInstance(mContext).doDestroyCamera();
        RecordVideoInterface.getInstance(mContext).doDestroyCameraInterface();
    }

    @Override
    public void onPause() {
        // Releases the recorder and camera and ends the detection loop at its next check; the
        // timer is not cancelled here.
        super.onPause();
        //录制相关操作
        RecordVideoInterface.getInstance(mContext).stopRecord();
        RecordVideoInterface.getInstance(mContext).releaseRecord();
        RecordVideoInterface.getInstance(mContext).doDestroyCamera();
        if (mAcceler != null)
            mAcceler.stop();
        mStopTrack = true;//暂停线程
    }

    @Override
    public void onDestroy() {
        // The static statuses outlive this instance, so they are reset to 0 for the next activity.
        super.onDestroy();
        RecordVideoInterface.getInstance(mContext).doDestroyCamera();
        mStopTrack = true;
        if (mFaceDetector != null) {
            mFaceDetector.destroy();
            mFaceDetector = null;
        }
        clickPowerStatus = 0;
        clickHomeKeyStatus = 0;
        isClickHome = false;
        if (homeKeyListener != null) {
            homeKeyListener.stopHomeListener();
        }
        destroyThread();
    }


    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBack) {
            clickPowerStatus = 0;
            clickHomeKeyStatus = 0;
            isClickHome = false;
            RecordVideoInterface.getInstance(mContext).delFile();
            stop();
            if (mAcceler != null) {
                mAcceler.stop();
                mAcceler = null;
            }
            if (mFaceDetector != null) {
                mFaceDetector.destroy();
                mFaceDetector = null;
            }
            finish();

        }
    }

    /**
     * 上传人脸数据
     */
    private void uploadFactImg() {
        // The frame is extracted off the main thread; the save and message 3 follow in
        // onPostExecute.
        String filePath = RecordVideoInterface.getInstance(mContext).getmVecordFile().getAbsolutePath();
        /**
         *加载缩略图
         */
        new MyAsyncTask().execute(filePath);
    }

    /**
     * Only a thread in the RUNNABLE state is handled: the caller sleeps 500 ms and then interrupts
     * it. The loop checks only mStopTrack, not the interrupt flag, and mThread is always cleared.
     */
    private void destroyThread() {
        try {
            if (null != mThread && Thread.State.RUNNABLE == mThread.getState()) {
                try {
                    Thread.sleep(500);
                    mThread.interrupt();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            mThread = null;
        }
    }


    /**
     * 异步加载
     */
    class MyAsyncTask extends AsyncTask<String, Void, Bitmap> {
        @Override
        protected Bitmap doInBackground(String... params) {
            return getBitmapFormUrl(params[0]);
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            if (result != null) {
                LogUtils.d("videohaha", "保存图片");
                // The returned path is kept for message 3, which uploads it.
                picPath = Tools.saveBitmap(result, "face_img");
                mHandler.sendEmptyMessage(3);
            }
            super.onPostExecute(result);
        }
    }


    /**
     * 点击home 和 电源监听
     */
    //-1 表示未检测到人脸，1 表示开始录制，2 表示录制完成
    private static int clickPowerStatus = 0;
    //是否短按了home键
    private static boolean isClickHome = false;
    //-1 表示未检测到人脸，2 表示录制完成
    private static int clickHomeKeyStatus = 0;

    private void homeKeyStart() {
        // A short Home press sets isClickHome, clears the recording status and cancels the timer,
        // so no message 2 arrives; onResume then restarts detection.
        homeKeyListener.setOnHomePressedListener(new HomeKeyListener.OnHomePressedListener() {
            @Override
            public void onHomePressed() {//home键短按
                Log.i("lock", "Home键短按 ========================================");
                isClickHome = true;
                clickPowerStatus = 0;
                //对当前计数值进行清空
                mTimeCount = 0;
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }

            @Override
            public void onHomeLongPressed() {
                //home键长按
                Log.i("lock", "Home键长按 ========================================");
            }

            @Override
            public void onScreenPressed() {
                Log.i("lock", "按下了开启电源键 ========================================");
            }

            @Override
            public void offScreenPressed() {
                Log.i("lock", "按下了关闭电源键 ========================================");
                //清空计数器
                mTimeCount = 0;
                isClickHome = false;
                if (clickPowerStatus == 1 || clickPowerStatus == -1) {
                    RecordVideoInterface.getInstance(mContext).delFile();
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mAcceler != null) {
                        mAcceler.stop();
                        mAcceler = null;
                    }
                    if (mFaceDetector != null) {
                        mFaceDetector.destroy();
                        mFaceDetector = null;
                    }
                    destroyThread();
                } else if (clickPowerStatus == 2 || clickHomeKeyStatus == 2) {
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                    if (mAcceler != null) {
                        mAcceler.stop();
                        mAcceler = null;
                    }
                    if (mFaceDetector != null) {
                        mFaceDetector.destroy();
                        mFaceDetector = null;
                    }
                    destroyThread();
                }
            }
        });
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        // Shown while the presenter uploads the image.
        Tools.dialog(this, "正在上传图片.....");
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(this);
    }

    @Override
    public void showToast(String msg) {
        // Every message is shown together with the check-network-and-retry hint string.
        ToastUtil.showMsgAlert(this,msg,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public void onReturnUpLoadInfo(UpLoadEntity uploadInfo) {

        if (CheckUtils.isNotNull(uploadInfo)) {
            ToastUtil.shortAlert(NewFaceRecognitionActivity.this,uploadInfo.message);
            Intent i = new Intent();
            i.putExtra("isSuccess", 1);
            setResult(100, i);
            RecordVideoInterface.getInstance(mContext).delFile();
            finish();
        }
    }

    @Override
    public void onLoadDistinguish(UpLoadEntity dataBean) {
        if (CheckUtils.isNotNull(dataBean)) {
            ToastUtil.shortAlert(NewFaceRecognitionActivity.this,dataBean.message);
            SharedPreferences preferences = getSharedPreferences("user",
                    MODE_PRIVATE);
            preferences.edit().putString("username", dataBean.data.name)
                    .putString("phone", dataBean.data.id)
                    .putString("user_guid", dataBean.data.guid)
                    .putString("user_head", dataBean.data.imgguid).commit();
            startActivity(new Intent(NewFaceRecognitionActivity.this,
                    MainActivityGroup.class));
            RecordVideoInterface.getInstance(mContext).delFile();
            finish();
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                if (mAcceler == null || mFaceDetector == null) {
                    mAcceler = new Accelerometer(this);
                    mAcceler.start();
                    mFaceDetector = FaceDetector.createDetector(this, null);
                } else {
                    mAcceler.start();
                }
                isRecord = false;
                mStopTrack = false;
                setFaceDetection();
                break;
        }
    }

}
