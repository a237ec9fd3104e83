/*
 * Runs a doctor–patient consultation screen: a Cordova web page plus a native chat list, with
 * in-call and incoming-call handling. The page's plugin delivers chat events as local broadcasts.
 * MyMessage turns them into list items, downloading audio and video first on a small thread pool.
 * Outgoing text goes through MyChatRoomPlugin. Outgoing media is added to the list, uploaded, and
 * its guid handed to the page by JavaScript. Calls use call parameters fetched once at start, an
 * accept dialog with ringtone service and vibration, an in-call dialog with speaker, proximity and
 * floating-window handling, and static flags shared through XHApplication, CordovaAppManager and
 * PhoneRTCPlugin.chatType.
 */
package com.taldario.net.xhchis.chat.activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.app.KeyguardManager;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.AnimationDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.dooble.phonertc.PhoneRTCPlugin;
import com.google.gson.Gson;
import com.luck.picture.lib.PictureSelector;
import com.luck.picture.lib.config.PictureMimeType;
import com.luck.picture.lib.entity.LocalMedia;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.record.VideoPlayerActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.chat.adapter.ChatAdapter;
import com.taldario.net.xhchis.chat.bean.AudioMsgBody;
import com.taldario.net.xhchis.chat.bean.ChatMessageBean;
import com.taldario.net.xhchis.chat.bean.ImageMsgBody;
import com.taldario.net.xhchis.chat.bean.MsgSendStatus;
import com.taldario.net.xhchis.chat.bean.MsgType;
import com.taldario.net.xhchis.chat.bean.TextMsgBody;
import com.taldario.net.xhchis.chat.bean.VideoMsgBody;
import com.taldario.net.xhchis.chat.callback.onVideoCloseClickListener;
import com.taldario.net.xhchis.chat.plugin.MyChatRoomPlugin;
import com.taldario.net.xhchis.chat.utils.BitmapUtils;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.chat.utils.GlideEngine;
import com.taldario.net.xhchis.chat.utils.JsonUtil;
import com.taldario.net.xhchis.chat.utils.downfile.HttpFileListener;
import com.taldario.net.xhchis.chat.utils.downfile.HttpFileUtil;
import com.taldario.net.xhchis.chat.widget.AudioDialogFragment;
import com.taldario.net.xhchis.chat.widget.ChatUiHelper;
import com.taldario.net.xhchis.chat.widget.MediaManager;
import com.taldario.net.xhchis.chat.widget.RecordButton;
import com.taldario.net.xhchis.chat.widget.StateButton;
import com.taldario.net.xhchis.chat.widget.floating.AcceptAudioDialog;
import com.taldario.net.xhchis.chat.widget.floating.FloatingViewService;
import com.taldario.net.xhchis.entity.home.PushBean;
import com.taldario.net.xhchis.entity.home.UsersigBean;
import com.taldario.net.xhchis.event.OnAudioAcceptOrCloseListener;
import com.taldario.net.xhchis.event.callPhoneSoundListener;
import com.taldario.net.xhchis.event.onAudioCloseBtnClickListener;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.net.xutils.OkHttpHelper;
import com.taldario.net.xhchis.service.MediaPlayerService;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.TimeUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.util.VibratorUtils;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CordovaActivity;
import org.xutils.common.util.LogUtil;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

/**
 * 聊天页面
 * 可以发送简单语音，图片，视频，接收推送
 */
@RuntimePermissions
public class ChatActivity extends CordovaActivity implements View.OnClickListener,onAudioCloseBtnClickListener,FloatingViewService.FloatingClickListener,onVideoCloseClickListener,callPhoneSoundListener, OnAudioAcceptOrCloseListener {
    /**
     * Proximity wake lock taken by preventTouch on API 21+ when the device supports that level; it
     * is released in releaseWakeLock when the call view closes or the activity is destroyed.
     */
    private PowerManager.WakeLock mWakeLock;
    /**
     * Holds whatever brightness the window had when preventTouch ran; the proximity listener
     * writes it back unchanged when the phone moves away from the face.
     */
    private float defaultScreenBrightness; // 默认的屏幕亮度, 0-1之间
    /**
     * mLeft and mRight are stored as the message sender id by getBaseMessage: right for this
     * user's messages, left for the doctor's. System notices get an empty string instead.
     */
    public static final String mLeft =  "left";
    public static final String mRight = "right";
    private RelativeLayout rl_File, rl_photo, rl_video;
    /**
     * Reused across broadcasts; each "JsToOc" message sets it again before building its list item.
     */
    private String direction = "";
    /**
     * doctorID comes from the launch intent and is replaced on a "referral" push. doctorName and
     * doctorUrl are overwritten by every incoming message from the other side, so doctorUrl stays
     * null until the first such message arrives.
     */
    private String doctorID, doctorName, url,doctorUrl;
    /**
     * Both register methods assign the same LocalBroadcastManager instance here; onDestroy uses it
     * to unregister both receivers.
     */
    private LocalBroadcastManager mBroadcastManager;
    private MyMessage mySelfReceiver;
    private MyMessage2 mySelfReceiver2;
    /**
     * Last bitmap decoded from a gallery pick; it is kept only so it can be compressed to a JPEG
     * file.
     */
    private Bitmap photo;
    private ChatAdapter mAdapter;
    /**
     * Created lazily by getThreadExecutor and rebuilt there if it has been shut down.
     */
    private DownloadThreadPool sDownloadThreadPool;
    private static final int CPU_COUNT = Runtime.getRuntime().availableProcessors();
    /**
     * One more thread than the CPU count; on an 8-core device the download pool runs 9 threads.
     */
    private static final int CORE_POOL_SIZE = CPU_COUNT + 1;
    private StateButton mBtnSend;
    private EditText mEtContent;
    private ImageView mIvAdd;
    private ImageView mIvEmo;
    private ImageView mIvBack;
    private ImageView mIvAudio;
    private RecordButton mBtnAudio;
    private LinearLayout mLlAdd;
    private LinearLayout mLlContent;
    private RelativeLayout mRlBottomLayout;
    private LinearLayout mLlEmotion;
    private RecyclerView mRvChat;
    private TextView mTvTop;

    /**
     * Call time in whatever unit the dialog reports through minClick; it is passed to the floating
     * service as "SECOND" and reset to 0 when the call view is fully closed.
     */
    private long second = 0;
    /**
     * In-call dialog. Minimizing keeps this instance so HideClick can show it again; hanging up
     * sets it to null so the next call builds a new one.
     */
    private AudioDialogFragment mDialog;
    /**
     * Incoming-call dialog; hideAcceptView sets it to null so the next call builds it with the
     * current chatType.
     */
    private AcceptAudioDialog mAudioDialog;
    private Sensor mProximitySensor;
    private SensorManager sensorManager;
    private SensorEventListener mSensorEventListener;
    /**
     * Set by the proximity listener; while true, dispatchTouchEvent consumes every touch.
     */
    private boolean isProximity;
    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    private PowerManager mPowerManager;
    /**
     * Request code for the overlay settings screen; onActivityResult checks it only when the
     * result is not RESULT_OK.
     */
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 100;
    private BroadcastReceiver headsetPlugReceiver;
    /**
     * Filled from the server response handled in handler; it stays null until that response
     * arrives and is passed as-is to the call activity.
     */
    private String sdkAppId;//腾讯视频的应用Id
    private String userSig;//腾讯视频
    private FloatingViewService floatingViewService;
    public static final int REQUEST_CODE_IMAGE = 0;//相册选择图片requestCode
    public static final int REQUEST_CODE_PHOTO = 1111;//拍照requestCode
    public static final int REQUEST_CODE_FILE = 2222;//拍摄视频requestCode
    /**
     * Speaker state mirrored in the in-call dialog's icon; the headset receiver and SoundClick
     * change it, and a full hide resets it to false.
     */
    public boolean isSpeakerOn = false;

    /**
     * Created during construction on the main thread, so runnables posted here from download
     * threads run on the UI thread. Message 0 refreshes the title after doctorName changes.
     */
    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0://更新标题为医生的诊室
                    mTvTop.setText(doctorName + "的诊室");
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * The three extras are read back in onCreate under the same keys, so these key strings must
     * stay in sync.
     */
    public static void launch(Context context, String doctorID, String url, String doctorName) {
        Intent intent = new Intent(context, ChatActivity.class);
        intent.putExtra("DOCTOR_ID", doctorID);
        intent.putExtra("DOCTOR_NAME", doctorName);
        intent.putExtra("URL", url);
        context.startActivity(intent);
    }

    /**
     * ACTION_HEADSET_PLUG is a sticky broadcast, so the receiver also gets the current plug state
     * right after registration, not only later changes; onDestroy unregisters it.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * 监听外接耳机插拔
     */
    public class HeadsetPlugReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Without a "state" extra there is no way to tell plugged from unplugged, so the
            // intent is ignored.
            if(!intent.hasExtra("state")){
                return;
            }
            int state = intent.getIntExtra("state",0);
            // State 0 means unplugged. During a video call (chatType 2) the speaker is forced on;
            // otherwise the last speaker choice is reapplied.
            if(state==0) {
                XHApplication.isHeadSet= false;
                if(PhoneRTCPlugin.chatType==2) {
                    isSpeakerOn = true;//视频默认开启扬声器
                }
                Tools.setSpeakerPhoneOn(ChatActivity.this,isSpeakerOn);
            }else if(state==1) {
                //插入耳机的时候，关闭扬声器
                XHApplication.isHeadSet= true;//禁止扬声器开启
                // With a headset in, the speaker flag and icon are turned off only if an in-call
                // dialog exists, but the speaker itself is switched off in every case.
                if (mDialog != null) {
                    isSpeakerOn = false;//设置为关闭扬声器状态，且会更改图片
                    mDialog.setSoundImage(isSpeakerOn);
                }
                Tools.setSpeakerPhoneOn(ChatActivity.this,false);
            }

        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The screen stays on for the whole life of this window; the flag is added before
        // super.onCreate builds the Cordova view.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        // Marks the chat page as open for other components; onDestroy sets it back to 0.
        XHApplication.VideoPage=1;

        doctorID = getIntent().getStringExtra("DOCTOR_ID");
        doctorName = getIntent().getStringExtra("DOCTOR_NAME");
        url = getIntent().getStringExtra("URL");
        // CordovaActivity.loadUrl creates appView when it does not exist yet, so this call must
        // come before appView is stored in CordovaAppManager on the next lines.
        loadUrl(url);
        CordovaAppManager.myConsultRoomActivity = this;
        CordovaAppManager.mycordovaWebView = this.appView;

        // initView and initContent look up views from this layout, so it must be set before they
        // run.
        setContentView(R.layout.activity_chat);
        // Generated by the permissions dispatcher from the @NeedsPermission method below; it asks
        // for recording, camera and storage access up front.
        ChatActivityPermissionsDispatcher.needsPermissionWithPermissionCheck(this);
        // The plugin instance used here only to send text and to ask the page to leave the room.
        myChatRoomPlugin = new MyChatRoomPlugin();
        mPowerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
        initView();
        // initContent attaches the adapter to mRvChat, so initView must have found the views
        // first.
        initContent();
        //注册耳机监听
        registerHeadsetPlugReceiver();
        //发送信息广播
        RegisterBroadCast();
        RegisterBroadCast2();
        //获取音视频参数
        requestPageData();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // The dispatcher calls needsPermission when all four permissions are granted.
        ChatActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({Manifest.permission.RECORD_AUDIO, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE})
    void needsPermission() {
        LogUtils.d("NeedsPermission");
    }

    /**
     * Receives chat events from MyChatRoomPlugin under ORDERED_ACTION; the receiver stays
     * registered until onDestroy.
     */
    public void RegisterBroadCast() {
        //获取本地广播实例
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mySelfReceiver = new MyMessage();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyChatRoomPlugin.ORDERED_ACTION);
        mBroadcastManager.registerReceiver(mySelfReceiver, intentFilter);
    }
    /**
     * Separate receiver for CLOSEMEDIA_ACTION, which only dismisses the incoming-call dialog.
     */
    public void RegisterBroadCast2() {
        //获取本地广播实例
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mySelfReceiver2 = new MyMessage2();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(MyChatRoomPlugin.CLOSEMEDIA_ACTION);
        mBroadcastManager.registerReceiver(mySelfReceiver2, intentFilter);
    }

    private MyChatRoomPlugin myChatRoomPlugin;

    /**
     * mSensorEventListener exists only after preventTouch took its sensor branch, so nothing is
     * registered on devices that use the proximity wake lock.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (mSensorEventListener != null) {
            sensorManager.registerListener(mSensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (mSensorEventListener != null) {
            sensorManager.unregisterListener(mSensorEventListener);
        }
    }

    /**
     * 显示音频对话框
     */
    public void showAudioView() {
        // The dialog is built once and reused after minimizing, so its state survives a trip to
        // the floating window.
        if (mDialog == null) {
            mDialog = new AudioDialogFragment(this, this, doctorUrl, doctorName);
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        // Syncs the speaker icon with the flag, which the headset receiver may have changed while
        // the dialog was hidden.
        mDialog.setSoundImage(isSpeakerOn);
        // Turns the screen on and lifts the keyguard before setting up proximity handling, so the
        // call view is visible at once.
        openKeyguardLock();
        preventTouch();
    }

    /**
     * 隐藏掉音频对话框
     */
    public void hideAudioView(boolean isHide) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (!isHide) {
            mDialog = null;
            isSpeakerOn = false;//初始化为false
            second = 0;
        }
        releaseWakeLock();
    }

    /**
     * 点击挂断按钮的时候，隐藏掉音频对话框，关闭扬声器，同时发送关闭音频消息
     */
    @Override
    public void sureClick() {
        // The dialog is torn down and the speaker turned off before the plugin is told to close
        // the audio call.
        hideAudioView(false);
        Tools.setSpeakerPhoneOn(this, false);
        // runOnUiThread runs the close call right away when already on the UI thread, and
        // otherwise posts it there.
        this.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhoneRTCPlugin.CloseAudioOrVideo("audio");

            }
        });

    }


    /**
     * 点击缩小的时候，隐藏掉音频对话框，同时开启悬浮窗服务
     * 如果5.1及以下的机型，就不用判断是否有悬浮窗权限了
     */
    @Override
    @TargetApi(Build.VERSION_CODES.M)
    public void minClick(long time) {
        // The call time is stored before hiding, because startService sends this value to the
        // floating view.
        second = time;
        hideAudioView(true);
        ShowFloatView();
    }

    /**
     * 点击音频按钮是否选择开启扬声器，如果插着外接耳机则不处理
     */
    @Override
    public void SoundClick() {
        // Taps closer together than 2000 ms are ignored, so quick double taps cannot flip the
        // speaker twice.
        if (CheckUtils.isFastClicking(2000)) {
            return;
        }
        // With a headset plugged in the speaker stays off and the tap does nothing.
        if (XHApplication.isHeadSet) {
            return;
        }
        if (!isSpeakerOn) {
            Tools.setSpeakerPhoneOn(this, true);
            isSpeakerOn = true;
        } else {
            Tools.setSpeakerPhoneOn(this, false);
            isSpeakerOn = false;
        }
        // mDialog is not checked for null here; this callback comes from the dialog itself.
        mDialog.setSoundImage(isSpeakerOn);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ShowFloatView() {
        // At API 22 and below overlay windows need no runtime grant, so the service starts
        // directly. Above that, the prompt leads to the settings screen when the grant is missing.
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startService();
        } else {
            if (!Settings.canDrawOverlays(this)) {
                showDialog();
            } else {
                startService();
            }

        }
    }

    private void startService() {
        // "SECOND" carries the call time so the floating view can continue from it.
        Intent intent = new Intent(ChatActivity.this, FloatingViewService.class);
        intent.putExtra("SECOND", second);
        // The service is started and also bound. Starting keeps it running apart from this
        // binding, and binding lets connection register this activity as its click listener.
        startService(intent);
        //绑定服务
        bindService(intent, connection, Context.BIND_AUTO_CREATE);
    }

    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showFloatingView() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startService();
        } else {
            AppOpsManager manager = (AppOpsManager) getSystemService(Context.APP_OPS_SERVICE);
            int mode = manager.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), getPackageName());
            if (mode == AppOpsManager.MODE_ALLOWED || mode == AppOpsManager.MODE_IGNORED) {
                startService();
            } else {
                showDialog();
            }
        }
    }

    private void showDialog() {
        try {
            // The shared dialog instance is cleared before building, so an earlier dialog's
            // settings do not carry over.
            MyAlertDialog.getInstace().setDialogNull();
            MyAlertDialog.getInstace().setContext(ChatActivity.this).setMsg("请开启悬浮窗权限").setEnsureText("开启").setCancelText("取消").setCancelable(false).build(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    switch (v.getId()) {
                        case R.id.cancel:
                            MyAlertDialog.getInstace().setDialogNull();
                            break;
                        case R.id.ensure:
                            MyAlertDialog.getInstace().setDialogNull();
                            // Opens this package's overlay settings page; the result returns to
                            // onActivityResult with OVERLAY_PERMISSION_REQUEST_CODE and leads to
                            // showFloatingView.
                            Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + ChatActivity.this.getPackageName()));
                            startActivityForResult(intent, OVERLAY_PERMISSION_REQUEST_CODE);
                            break;
                        default:
                            break;
                    }
                }
            });
        } catch (Exception e) {

        }
    }

    /**
     * Activity绑定FloatingViewService以便获取Service对象
     * 进而获取FloatingClickListener接口对象，将Activity中的行为
     * 回调给FloatingViewService中的FloatingView
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds only for the binder type FloatingViewService returns; another service
            // bound through this connection would throw ClassCastException.
            FloatingViewService.MyBinder binder = (FloatingViewService.MyBinder) service;
            floatingViewService = binder.getService();
            //注册回调，接收floatingViewService的点击事件
            floatingViewService.setFloatingClickListener(ChatActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Cleared so closeFloating and onDestroy skip a service that is no longer connected.
            floatingViewService = null;
        }
    };



    /**
     * 点击悬浮窗回调
     */
    @Override
    public void HideClick() {
        // Works because minimizing kept mDialog, so the same dialog is shown again.
        showAudioView();
    }

    @Override
    public void ShowAudioDialog() {
        //音频
        startJoinRoomInternal(Integer.parseInt(Tools.getRoomId(this)), Tools.getHGUI(this),"audio");
    }


    /**
     * 点击悬浮窗叉叉回调
     */
    @Override
    public void docClose() {
        // The full hide resets call state before the floating view is removed.
        hideAudioView(false);
        closeFloating();
    }

    @Override
    public void playAudio() {
        // Starts and binds the ringtone service; serviceBound turns true only once
        // serviceConnection reports the connection.
        Intent playerIntent = new Intent(this, MediaPlayerService.class);
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void closeAudio() {
        // A system-wide broadcast, not a local one, so it reaches MediaPlayerService through its
        // own receiver; it is sent only while the service is bound.
        if (serviceBound) {
            Intent stopplaying = new Intent(MediaPlayerService.ACTION_STOP);
            sendBroadcast(stopplaying);
        }
    }


    /*
    监听AcceptAudioDialog对话框
     */
    private MediaPlayerService callPhoneMedialService;
    boolean serviceBound = false;
    private String mType = "";

    public void showAudioViewOpen() {
        // chatType 1 is shown as audio and any other value as video; the choice is fixed when the
        // dialog is built.
        if (mAudioDialog == null) {
            if(PhoneRTCPlugin.chatType==1) {
                mType="audio";
            }else {
                mType="video";
            }
            mAudioDialog = new AcceptAudioDialog(this, Tools.getDocIMG(this), Tools.getDocName(this),mType, this);
        }
        if (mAudioDialog != null && !mAudioDialog.isShowing()) {
            mAudioDialog.show();
        }
    }


    /**
     * Used for both accept and reject: it dismisses the dialog, stops vibration and ringtone, and
     * clears the reference so the next call builds a fresh dialog.
     */
    public void hideAcceptView() {
        if (mAudioDialog != null && mAudioDialog.isShowing()) {
            mAudioDialog.dismiss();
        }

        VibratorUtils.closeVibrator();
        if (serviceBound) {
            Intent stopplaying = new Intent(MediaPlayerService.ACTION_STOP);
            sendBroadcast(stopplaying);
        }
        mAudioDialog = null;
    }

    @Override
    public void closeClick() {
        hideAcceptView();
         // chatType 2 sends the first string and every other value the second, so the plugin
         // learns which kind of call was refused.
         PhoneRTCPlugin.sendCloseVideo(PhoneRTCPlugin.chatType==2?"shiPin":"yuYin");
    }
    @Override
    public void OpenClick() {
        hideAcceptView();
        if(PhoneRTCPlugin.chatType==1) {//音频
            startJoinRoomInternal(Integer.parseInt(Tools.getRoomId(this)), Tools.getHGUI(this), "audio");
        }
        if(PhoneRTCPlugin.chatType==2) {//视频
            startJoinRoomInternal(Integer.parseInt(Tools.getRoomId(this)), Tools.getHGUI(this), "video");
        }

    }

    @Override
    public void openDialog() {
        // Incoming-call entry point: dialog, ringtone and vibration start together, and
        // hideAcceptView stops all three.
        showAudioViewOpen();
        playAudio();
        VibratorUtils.startVibrator();
    }

    /**
     * Tracks the ringtone service; onDestroy uses serviceBound to decide whether to unbind and
     * stop it.
     */
    private ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            MediaPlayerService.LocalBinder binder = (MediaPlayerService.LocalBinder) service;
            callPhoneMedialService = binder.getService();
            serviceBound = true;
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
        }
    };


    private void initView() {
        mLlContent = (LinearLayout) findViewById(R.id.llContent);
        mRvChat = (RecyclerView) findViewById(R.id.rv_chat_list);
        mEtContent = (EditText) findViewById(R.id.et_content);
        mRlBottomLayout = (RelativeLayout) findViewById(R.id.bottom_layout);
        mTvTop = (TextView) findViewById(R.id.tv_chat_title);
        mIvAdd = (ImageView) findViewById(R.id.ivAdd);
        mIvEmo = (ImageView) findViewById(R.id.ivEmo);
        mBtnSend = (StateButton) findViewById(R.id.btn_send);
        mIvAudio = (ImageView) findViewById(R.id.ivAudio);
        mLlEmotion = (LinearLayout) findViewById(R.id.rlEmotion);
        mLlAdd = (LinearLayout) findViewById(R.id.llAdd);
        rl_photo = (RelativeLayout) findViewById(R.id.rlPhoto);
        rl_File = (RelativeLayout) findViewById(R.id.rlFile);
        rl_video = (RelativeLayout) findViewById(R.id.rlVideo);
        mBtnAudio = (RecordButton) findViewById(R.id.btnAudio);
        mIvBack = (ImageView) findViewById(R.id.iv_doctor_chat_back);
        // Only these five views get this activity as click listener; the add, emoji and audio
        // toggles are wired by ChatUiHelper.
        rl_photo.setOnClickListener(this);
        rl_File.setOnClickListener(this);
        rl_video.setOnClickListener(this);
        mBtnSend.setOnClickListener(this);
        mIvBack.setOnClickListener(this);
    }

    /**
     * 初始化消息列表及其点击事件
     */
    protected void initContent() {
        // The adapter receives this list as its data, and every later add goes through
        // mAdapter.addData.
        List<com.taldario.net.xhchis.chat.bean.Message> mMessageList = new ArrayList<>();
        mAdapter = new ChatAdapter(this,mMessageList);
        LinearLayoutManager mLinearLayout = new LinearLayoutManager(this);
        mRvChat.setLayoutManager(mLinearLayout);
        mRvChat.setAdapter(mAdapter);
        initChatUi();
        mAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, final int position) {
                com.taldario.net.xhchis.chat.bean.Message messageBean = (com.taldario.net.xhchis.chat.bean.Message) adapter.getItem(position);
                // Null items are skipped, so taps on a position with no message do nothing.
                if (CheckUtils.isNotNull(messageBean)) {
                    switch (view.getId()) {
                        case R.id.biv_chat_video:   //播放视频
                            VideoMsgBody videoMsgBody = (VideoMsgBody) messageBean.getBody();
                            // Plays the local file path: the capture path for sent videos, the
                            // downloaded file for received ones.
                            startActivity(new Intent(ChatActivity.this, VideoPlayerActivity.class).putExtra(VideoPlayerActivity.VIDEO_URL, videoMsgBody.getLocalPath()));
                            break;
                        case R.id.rlAudio:
                            // Only one clip can play at a time. A tap while ivAudio is set stops
                            // playback, whichever bubble was tapped; a tap while nothing plays
                            // starts the tapped clip.
                            if (ivAudio != null) {
                                ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                                ivAudio = null;
                                MediaManager.reset();
                            } else {
                                ivAudio = view.findViewById(R.id.ivAudio);
                                MediaManager.reset();
                                ivAudio.setBackgroundResource(R.drawable.audio_animation_right_list);
                                // The cast holds because the background was just set to an
                                // animation-list drawable.
                                AnimationDrawable animationDrawable = (AnimationDrawable) ivAudio.getBackground();
                                animationDrawable.start();
                                LogUtils.d("video", "音频路径" + ((AudioMsgBody) mAdapter.getData().get(position).getBody()).getLocalPath());
                                // On completion the icon is reset and ivAudio cleared, so the next
                                // tap starts playback instead of stopping it.
                                MediaManager.playSound(ChatActivity.this, ((AudioMsgBody) mAdapter.getData().get(position).getBody()).getLocalPath(), new MediaPlayer.OnCompletionListener() {
                                    @Override
                                    public void onCompletion(MediaPlayer mp) {
                                        LogUtil.d("开始播放结束");
                                        ivAudio.setBackgroundResource(R.mipmap.audio_animation_list_right_3);
                                        ivAudio = null;
                                        MediaManager.release();
                                    }
                                });
                            }
                            break;
                        case R.id.bivPic:
                            ImageMsgBody imageMsgBody = (ImageMsgBody) messageBean.getBody();
                            // Shows the thumb URL. For sent images it is set only after the upload
                            // succeeds, so an earlier tap passes a null URL.
                            ImageActivity.launch(ChatActivity.this, imageMsgBody.getThumbUrl());
                            break;
                        case R.id.chat_item_content_text:
                            TextMsgBody textMsgBody = (TextMsgBody) messageBean.getBody();
                            // Only messages built from "binli" pushes carry a bili value, so other
                            // text bubbles do nothing on tap.
                            if (CheckUtils.isNotNull(textMsgBody.getBili())) {
                                BlActivity.launch(ChatActivity.this, textMsgBody.getBili());
                            }
                            break;

                        default:
                            break;
                    }
                }
            }
        });
    }

    /**
     * The icon of the clip now playing, or null when nothing plays; the click handler uses it as
     * the play or stop toggle.
     */
    private ImageView ivAudio;

    /**
     * 初始化Ui
     */
    private void initChatUi() {
        // Final so the touch listener below can use it to hide the panels and keyboard.
        final ChatUiHelper mUiHelper = ChatUiHelper.with(this);

        mUiHelper.bindContentLayout(mLlContent)
                .bindttToSendButton(mBtnSend)
                .bindEditText(mEtContent)
                .bindBottomLayout(mRlBottomLayout)
                .bindEmojiLayout(mLlEmotion)
                .bindAddLayout(mLlAdd)
                .bindToAddButton(mIvAdd)
                .bindToEmojiButton(mIvEmo)
                .bindAudioBtn(mBtnAudio)
                .bindAudioIv(mIvAudio)
                .bindEmojiData();

        //底部布局弹出,聊天内容上滑
        mRvChat.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                // A smaller bottom edge means the list shrank because the keyboard or a bottom
                // panel opened, for example from 1600 to 1000 pixels. The scroll is posted so it
                // runs after the new layout, keeping the last message visible.
                if (bottom < oldBottom) {
                    mRvChat.post(new Runnable() {
                        @Override
                        public void run() {
                            if (mAdapter.getItemCount() > 0) {
                                mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                            }
                        }
                    });
                }
            }
        });

        //点击空白区域关闭键盘
        mRvChat.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // Returns false so the list still gets the touch and scrolls normally after the
                // panels and keyboard close.
                mUiHelper.hideBottomLayout(false);
                mUiHelper.hideSoftInput();
                mEtContent.clearFocus();
                mIvEmo.setImageResource(R.mipmap.ic_emoji);
                return false;
            }
        });

        //点击录音获取录音
        mBtnAudio.setOnFinishedRecordListener(new RecordButton.OnFinishedRecordListener() {

            @Override
            public void onFinishedRecord(String audioPath, int time) {
                LogUtil.d("录音结束回调");
                LogUtils.d("video", "录音结束回调音频路径" + audioPath);
                File file = new File(audioPath);
                // Only a recording that left a file is sent. The list item must be added before
                // the upload, because sendImageMessageRequest reads the newest list item.
                if (file.exists()) {
                    sendAudioMessage(audioPath, time);
                    sendImageMessageRequest(file.getAbsolutePath(), "audio");
                }
            }

        });

    }


    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_send:
                // The text goes to the plugin and into the list at once; the input field is
                // cleared afterward.
                sendTextMsg(mEtContent.getText().toString());
                mEtContent.setText("");
                break;
            case R.id.iv_doctor_chat_back:
                // Only asks the page to leave the room; this handler does not finish the activity.
                myChatRoomPlugin.sendMessageexitRoom();
                break;
            case R.id.rlPhoto://选择照片
                // Gallery pick; the chosen image returns as REQUEST_CODE_IMAGE in
                // onActivityResult.
                Intent i = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                startActivityForResult(i, REQUEST_CODE_IMAGE);
                break;
            case R.id.rlFile://拍照
                if (CheckUtils.hasSdcard()) {
                    // Photo capture through PictureSelector with compression on; a compressed copy
                    // path is read back in onActivityResult.
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofImage())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .compress(true)
                            .forResult(REQUEST_CODE_PHOTO);
                } else {
                    ToastUtil.shortAlert(ChatActivity.this, "内存不可用");
                }
                break;
            case R.id.rlVideo://拍视频
                if (CheckUtils.hasSdcard()) {
                    // Video capture with the same builder; onActivityResult uses the original
                    // capture path, not a compressed one.
                    PictureSelector.create(this)
                            .openCamera(PictureMimeType.ofVideo())
                            .imageEngine(GlideEngine.createGlideEngine())
                            .compress(true)
                            .forResult(REQUEST_CODE_FILE);
                } else {
                    ToastUtil.shortAlert(ChatActivity.this, "内存不可用");
                }
                break;

            default:
                break;
        }
    }


    //webview的返回键监听
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returns false for every key without calling super, so leaving the chat by back key
        // depends on the room-exit message the plugin sends.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            myChatRoomPlugin.sendMessageexitRoom();
        }
        return false;
    }


    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Cancelled picks fall through to the overlay check, because the overlay settings screen
        // is not expected to return RESULT_OK.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
//		      相册图片选取
                case REQUEST_CODE_IMAGE:
                    //查询所选图片的文件路径
                    Uri selectedImage = data.getData();

                    String[] filePathColumn = {MediaStore.Images.Media.DATA};
                    // Reads the MediaStore DATA column for the picked image; picturePath can be
                    // null when the item has no file path.
                    Cursor cursor = getContentResolver().query(selectedImage, filePathColumn, null, null, null);
                    cursor.moveToFirst();

                    int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
                    String picturePath = cursor.getString(columnIndex);
                    cursor.close();

                    FileOutputStream os = null;
                    // Names the copy by time of second, yyyyMMdd_HHmmss.jpg, so two picks within
                    // the same second write to the same file.
                    SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                    String CurrentTime = formatter.format(new java.util.Date()) + ".jpg";
                    File file = new File(Tools.createImagePath(CurrentTime));
                    int width = 9 * 40;
                    int height = 9 * 60;//设置图片最大宽高
                    // Decodes the image scaled to fit within 360 by 540 pixels before writing it
                    // as JPEG at quality 100.
                    photo = BitmapUtils.getBitmap(picturePath, width, height);
                    try {
                        // No bitmap when the picture has no readable file, as when its path is null
                        // for a cloud-backed picture.
                        if (photo != null) {
                            os = new FileOutputStream(file);
                            photo.compress(Bitmap.CompressFormat.JPEG, 100, os);
                            Log.d("photo的长度为1：", "" + photo.getByteCount());
                        }
                    } catch (FileNotFoundException e) {
                        e.printStackTrace();
                    } finally {
                        if (os != null) {
                            try {
                                os.close();
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }
                    // The list item and the upload both use the original picturePath, not the
                    // downscaled copy written above.
                    if (picturePath != null) {
                        sendImageMessage(picturePath);
                        sendImageMessageRequest(picturePath, "image");
                    }
                    break;
                case REQUEST_CODE_PHOTO:
                    //拍照返回

                    List<LocalMedia> selectList = PictureSelector.obtainMultipleResult(data);
                    if (selectList.size() > 0) {
                        // The compressed file from PictureSelector is shown and uploaded.
                        String photoPath = selectList.get(0).getCompressPath();
                        sendImageMessage(photoPath);
                        sendImageMessageRequest(photoPath, "image");
                    } else {
                        ToastUtil.shortAlert(this, "找不到图片");
                    }


                    break;
                case REQUEST_CODE_FILE:
                    //拍摄视频返回

                    List<LocalMedia> selectList1 = PictureSelector.obtainMultipleResult(data);
                    if (selectList1.size() > 0) {
                        String videoPath = selectList1.get(0).getPath();
                        // The media object goes to the list item and its original path to the
                        // upload as type "video".
                        sendVedioMessage(selectList1.get(0));
                        sendImageMessageRequest(videoPath, "video");
                    } else {
                        ToastUtil.shortAlert(this, "找不到图片");
                    }
                    break;
                default:
                    break;
            }
            //悬浮窗权限
        } else if (requestCode == OVERLAY_PERMISSION_REQUEST_CODE) {
            // Rechecks the overlay grant the user may have changed in settings and starts the
            // floating service if allowed.
            showFloatingView();
        }
    }

    /**
     * 发送文本消息，并添加到消息列表
     */
    private void sendTextMsg(String msg) {
        //发送消息到本地并显示
        myChatRoomPlugin.sendMessageText(msg);
        TextMsgBody mTextMsgBody = new TextMsgBody();
        // Starts as SENDING; updateMsg switches it to SENT about a second later without any server
        // confirmation.
        com.taldario.net.xhchis.chat.bean.Message mMessgaeText = getBaseMessage(MsgType.TEXT, MsgSendStatus.SENDING,mRight);
        mMessgaeText.setUserName(Tools.getUserName(this));
        mMessgaeText.setUserImg(Tools.getAvatar(this));
        mMessgaeText.setUserID(Tools.getHGUI(this));
        mTextMsgBody.setMessage(msg);
        mMessgaeText.setBody(mTextMsgBody);
        mAdapter.addData(mMessgaeText);
        updateMsg(mMessgaeText);
    }


    /**
     * 发送图片消息，并添加到消息列表
     */
    private void sendImageMessage(String path) {
        com.taldario.net.xhchis.chat.bean.Message mMessgae = getBaseMessage(MsgType.IMAGE, MsgSendStatus.SENDING,mRight);
        ImageMsgBody mImageMsgBody = new ImageMsgBody();
        mMessgae.setUserName(Tools.getUserName(this));
        mMessgae.setUserImg(Tools.getAvatar(this));
        mMessgae.setUserID(Tools.getHGUI(this));
        // Only the local path is set here; sendImageMessageRequest adds the thumb URL after the
        // upload.
        mImageMsgBody.setThumbPath(path);
        mMessgae.setBody(mImageMsgBody);
        mAdapter.addData(mMessgae);
        updateMsg(mMessgae);
    }


    /**
     * 发送视频消息，并添加到消息列表
     */
    private void sendVedioMessage(LocalMedia media) {
        com.taldario.net.xhchis.chat.bean.Message mMessgae = getBaseMessage(MsgType.VIDEO, MsgSendStatus.SENDING,mRight);
        mMessgae.setUserName(Tools.getUserName(this));
        mMessgae.setUserImg(Tools.getAvatar(this));
        mMessgae.setUserID(Tools.getHGUI(this));
        String vedioPath = media.getPath();

        VideoMsgBody mVideoMsgBody = new VideoMsgBody();
        mVideoMsgBody.setLocalPath(vedioPath);
        mMessgae.setBody(mVideoMsgBody);
        mAdapter.addData(mMessgae);
        updateMsg(mMessgae);
    }


    /**
     * 发送语音消息，并添加到消息列表
     */
    private void sendAudioMessage(String path, int time) {
        // Audio messages are created as SENT, so updateMsg only refreshes them.
        com.taldario.net.xhchis.chat.bean.Message mMessgae = getBaseMessage(MsgType.AUDIO, MsgSendStatus.SENT,mRight);
        mMessgae.setUserName(Tools.getUserName(this));
        mMessgae.setUserImg(Tools.getAvatar(this));
        mMessgae.setUserID(Tools.getHGUI(this));

        AudioMsgBody mFileMsgBody = new AudioMsgBody();
        mFileMsgBody.setLocalPath(path);
        mFileMsgBody.setDuration(time);
        mMessgae.setBody(mFileMsgBody);
        mAdapter.addData(mMessgae);
        updateMsg(mMessgae);
    }





    private com.taldario.net.xhchis.chat.bean.Message getBaseMessage(MsgType msgType, MsgSendStatus sentStatus,String direction) {
        com.taldario.net.xhchis.chat.bean.Message mMessage = new com.taldario.net.xhchis.chat.bean.Message();
        // Each item gets a random UUID, which updateMsg uses to find the item's current position.
        mMessage.setUuid("" + UUID.randomUUID());
        mMessage.setSenderId(direction);
        mMessage.setSentStatus(sentStatus);
        mMessage.setMsgType(msgType);
        return mMessage;
    }


    /**
     * 1s后改变消息状态
     * 为消息更新状态
     */
    private void updateMsg(final com.taldario.net.xhchis.chat.bean.Message mMessage) {
        // Jumps to the newest item right away; the status change follows later.
        mRvChat.scrollToPosition(mAdapter.getItemCount() - 1);
        // The Handler binds to the calling thread's looper; every caller here runs on the main
        // thread, so the update runs there too.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mMessage.setSentStatus(MsgSendStatus.SENT);
                int position = 0;
                // The whole list is scanned because items added in the meantime may have shifted
                // this message's position.
                for (int i = 0; i < mAdapter.getData().size(); i++) {
                    com.taldario.net.xhchis.chat.bean.Message mAdapterMessage = mAdapter.getData().get(i);
                    if (mMessage.getUuid().equals(mAdapterMessage.getUuid())) {
                        position = i;
                    }
                }
                mAdapter.notifyItemChanged(position);
            }
        }, 1000);
    }


    /**
     * 创建线程池
     */
    public synchronized ThreadPoolExecutor getThreadExecutor() {
        // Synchronized so two threads cannot both create a pool; a shut-down pool is replaced
        // rather than reused.
        if (sDownloadThreadPool == null || sDownloadThreadPool.isShutdown()) {
            sDownloadThreadPool = new DownloadThreadPool(CORE_POOL_SIZE);
        }
        return sDownloadThreadPool;
    }

    public static class DownloadThreadPool extends ThreadPoolExecutor {
        @TargetApi(Build.VERSION_CODES.GINGERBREAD)
        public DownloadThreadPool(int poolSize) {
            // Fixed size with core and maximum both poolSize, keep-alive 0, and an unbounded
            // queue, so extra downloads wait in order.
            super(poolSize, poolSize, 0, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<Runnable>(), Executors.defaultThreadFactory(), new DiscardOldestPolicy());
        }
    }

    private void downFile(String mUrl, String path, final String type) {
        HttpFileListener fileListener = new HttpFileListener() {

            @Override
            public void onSaveSuccess(final File file) {
                // The listener is called on a pool thread, so the list update is posted to
                // mHandler's main-thread looper.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if ("audio".equals(type)) {
                            com.taldario.net.xhchis.chat.bean.Message mMessgae = getBaseMessage(MsgType.AUDIO, MsgSendStatus.SENT,mLeft);
                            mMessgae.setUserName(doctorName);
                            mMessgae.setUserImg(doctorUrl);
                            mMessgae.setUserID(doctorID);
                            AudioMsgBody mFileMsgBody = new AudioMsgBody();
                            mFileMsgBody.setLocalPath(file.getAbsolutePath());
                            // The duration is read from the downloaded file itself, since the push
                            // carries only a link.
                            mFileMsgBody.setDuration(Tools.getAudioFileTime(file.getAbsolutePath()));
                            mMessgae.setBody(mFileMsgBody);
                            mAdapter.addData(mMessgae);
                            updateMsg(mMessgae);
                        } else if ("video".equals(type)) {
                            // Received videos start as SENDING and are flipped to SENT by
                            // updateMsg like sent ones.
                            com.taldario.net.xhchis.chat.bean.Message mMessgae = getBaseMessage(MsgType.VIDEO, MsgSendStatus.SENDING,mLeft);
                            mMessgae.setUserName(doctorName);
                            mMessgae.setUserImg(doctorUrl);
                            mMessgae.setUserID(doctorID);
                            String videoPath = file.getAbsolutePath();
                            VideoMsgBody mVideoMsgBody = new VideoMsgBody();
                            mVideoMsgBody.setLocalPath(videoPath);
                            mMessgae.setBody(mVideoMsgBody);
                            mAdapter.addData(mMessgae);
                            updateMsg(mMessgae);
                        }
                    }
                });

            }

            @Override
            public void onSaveFailed(final File file, Exception e) {

            }
        };
        ThreadPoolExecutor threadPool = getThreadExecutor();
        // Each HttpFileUtil runs as one pool task that saves mUrl to path and then calls
        // fileListener.
        threadPool.execute(new HttpFileUtil(mUrl, path, fileListener,ChatActivity.this));
    }


    /**
     * 上传文件，成功后把文件guid通知给网页
     */
    public void sendImageMessageRequest(String fileName, final String type) {
        // The uploaded message is the one its caller has just added, so it is the newest list item
        // now; other messages may arrive while the upload runs.
        final com.taldario.net.xhchis.chat.bean.Message currentMessage = mAdapter.getItem(mAdapter.getItemCount() - 1);
        OkHttpHelper.chatImgupload(Urls.XH_LOADUP, fileName, new GsonCallback<String>(String.class) {
            @Override
            public void onStart() {
                LogUtils.d("sendImageMessage", "发送图片");
            }

            @Override
            public void onSuccess(String data) {
                // Reads the "data-guid" entry from the upload response; for images it becomes the
                // last part of the thumb URL.
                String guid = JsonUtil.findJsonLink("data-guid", data).toString();
                // The cast to ImageMsgBody is reached only when type is "image".
                if ("image".equals(type)) {
                    ((ImageMsgBody) currentMessage.getBody()).setThumbUrl(Urls.IMG_URL + guid);
                }
                // The guid and type are handed to the page's onFileUploadSuccess so the web side
                // can send the file. Upload failures reach onFailure, which tells the user; the
                // page is never told.
                CordovaAppManager.mycordovaWebView.loadUrl("javascript:onFileUploadSuccess('" + guid + "','" + type + "')");
            }

            @Override
            public void onFailure(Exception e) {
                ToastUtil.shortAlert(ChatActivity.this, "发送失败");
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        });
    }


    public void closeFloating() {
        // Only a bound service can be reached; without one nothing happens.
        if (floatingViewService != null) {
            floatingViewService.destroyFloatingView();
        }
    }

    private void openKeyguardLock() {
        // ACQUIRE_CAUSES_WAKEUP turns the screen on when the lock is taken. Releasing it right
        // after disabling the keyguard lets the screen follow its normal timeout.
        @SuppressWarnings("deprecation")
        PowerManager.WakeLock wakeLock = mPowerManager.newWakeLock(
                PowerManager.ACQUIRE_CAUSES_WAKEUP
                        | PowerManager.SCREEN_DIM_WAKE_LOCK, "wakeLock");
        if (!wakeLock.isHeld()) {
            wakeLock.acquire();
        }

        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        // The keyguard lock is kept in a field so releaseWakeLock can re-enable the keyguard
        // later.
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
        wakeLock.release();
    }

    private void preventTouch() {
        // With the proximity wake lock the system turns the screen off when something is near.
        // Otherwise the window is dimmed by hand using the sensor below.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP && mPowerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            // The tag includes the class name so the lock can be told apart from others in system
            // wake-lock reports.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK, "CALL_ACTIVITY#" + getClass().getName());
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } else {
            sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            defaultScreenBrightness = attributes.screenBrightness;
            // This listener is registered at the end of this branch and in onResume and removed in
            // onPause, so it works only while the activity is in the foreground. The one an earlier
            // call view registered is removed first.
            sensorManager.unregisterListener(mSensorEventListener);
            mSensorEventListener = new SensorEventListener() {
                @Override
                public void onSensorChanged(SensorEvent event) {
                    // Readings are ignored when no in-call dialog exists, so the screen is never
                    // dimmed outside a call.
                    if (mDialog != null && event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                        float[] values = event.values;
                        if (values.length > 0) {
                            // A reading of exactly 0.0 counts as near. A sensor that reports, say,
                            // 0 for near and 5 for far dims on 0 and restores the saved brightness
                            // on 5.
                            if (values[0] == 0.0) {// 贴近手机
                                Log.i(TAG, "贴近手机");
                                attributes.screenBrightness = 0;
                                isProximity = true;
                            } else {
                                Log.i(TAG, "远离手机");
                                attributes.screenBrightness = defaultScreenBrightness;
                                isProximity = false;
                            }
                            getWindow().setAttributes(attributes);
                        }
                    }
                }

                @Override
                public void onAccuracyChanged(Sensor sensor, int accuracy) {

                }
            };
            // The first proximity sensor is used. On a device without one, mProximitySensor stays
            // null and is still passed to registerListener.
            List<Sensor> sensors = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
            if (sensors.size() > 0) {
                mProximitySensor = sensors.get(0);
            }
            sensorManager.registerListener(mSensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }

    /**
     * 贴近手机时拦截全部点击事件
     *
     * @param ev MotionEvent
     * @return 贴近手机时返回true
     */
    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // While the phone is against the face, every touch is consumed so the cheek cannot press
        // buttons.
        return isProximity || super.dispatchTouchEvent(ev);
    }

    private void releaseWakeLock() {
        try {
            // The keyguard lock is set to null after re-enabling, so repeated calls from
            // hideAudioView and onDestroy re-enable it only once.
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
                mKeyguardLock = null;
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            // Any failure while releasing is logged and not rethrown, so onDestroy and
            // hideAudioView continue.
            LogUtils.e("AndroidRuntime", e.toString());
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        //注销广播
        mBroadcastManager.unregisterReceiver(mySelfReceiver);
        mBroadcastManager.unregisterReceiver(mySelfReceiver2);
        unregisterReceiver(headsetPlugReceiver);
        releaseWakeLock();

        //视频状态
        XHApplication.VideoPage=0;
        MyAlertDialog.getInstace().setDialogNull();
        Tools.setSpeakerPhoneOn(this, false);
        // Unbinds first, then calls the floating service's onDestroy directly to remove its view.
        if (floatingViewService != null) {
            unbindService(connection);
            floatingViewService.onDestroy();
        }
        // The ringtone service is unbound and stopped only if it ever connected.
        if (serviceBound) {
            unbindService(serviceConnection);
            callPhoneMedialService.stopSelf();

        }
    }

    //音视频
    private void startJoinRoomInternal(int roomId, String userId, String chatType) {
        Intent intent = new Intent(this, TRTCSFVideoActivity.class);
        intent.putExtra("sdk_app_id", sdkAppId);
        intent.putExtra("user_sig",userSig);
        intent.putExtra("type", chatType);
        intent.putExtra("room_id", roomId);
        intent.putExtra("user_id", userId);
        // The room and user ids are saved before the call activity starts, so they can be read
        // back from preferences.
        saveUserInfo(String.valueOf(roomId), userId);
        // app_scene is always 0 for calls started from this screen.
        intent.putExtra("app_scene", 0);
        startActivity(intent);
    }

    private void saveUserInfo(String roomId, String userId) {
        try {
            SharedPreferences sharedPreferences = getSharedPreferences("per_data", Context.MODE_PRIVATE);
            SharedPreferences.Editor editor = sharedPreferences.edit();
            editor.putString("userId", userId);
            editor.putString("roomId", roomId);
            // commit writes synchronously on the main thread; any exception is ignored, so a
            // failed save does not stop the call.
            editor.commit();
        } catch (Exception ignored) {

        }
    }

    private void requestPageData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 创建一个Request
        String url=Urls.TENCENTUSERSIG+"tencentUsersig/Usersig";
        // The server is given the user's id under "name" and answers with the call parameters for
        // that user.
        RequestBody formBody = new FormBody.Builder()
                .add("name", Tools.getHGUI(this))
                .build();
        final Request request = new Request.Builder().url(url)
                .post(formBody).build();
        final Call call = mOkHttpClient.newCall(request);
        // OkHttp calls back on its own thread, so results go through handler to reach the main
        // thread.
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                //请求失败的时候只要显示一个错误界面即可
                Log.i("TAG", e.getMessage());

                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The body can be read only once; fromAnswer returning null is turned into message
                // 2 with a fixed error text.
                String data = response.body().string();
                UsersigBean usersigBean = UsersigBean.fromAnswer(data);
                Message message = new Message();
                message.what = 1;
                message.obj = usersigBean;
                if (usersigBean == null) {
                    message.what = 2;
                    message.obj = "通话参数获取失败，请稍后再试";
                }
                handler.sendMessage(message);



            }

        });
    }



    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    UsersigBean usersigBean = (UsersigBean) msg.obj;

                    // Only code "000" counts as success; then data.api becomes sdkAppId and
                    // data.name becomes userSig. Other codes show the server's message.
                    if (usersigBean.code.equals("000")) {
                        Log.i("sdkAppId--", usersigBean.data.api);

                        sdkAppId = usersigBean.data.api;
                        userSig = usersigBean.data.name;
                    } else {
                        ToastUtil.shortAlert(ChatActivity.this, usersigBean.message);
                    }
                    break;
                case 2:
                    String errResult = (String) msg.obj;
                    ToastUtil.shortAlert(ChatActivity.this, errResult);
                    break;

            }

        }
    };



    @SuppressLint("HandlerLeak")
    Handler pushhandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case 1:

                    PushBean pushBean = (PushBean) msg.obj;

                    if (pushBean.code.equals("000")) {

                        Log.i("pushBean", new Gson().toJson(pushBean));
                    } else {
                        ToastUtil.shortAlert(ChatActivity.this, pushBean.message);
                    }
                    break;
                case 2:
                    String errResult = (String) msg.obj;
                    ToastUtil.shortAlert(ChatActivity.this, errResult);
                    break;

            }

        }
    };


    private void requestPushData() {
        Log.i("pushdoc:::doctorID--", doctorID);
        Log.i("pushdoc:::usrguid--", Tools.getHGUI(this));


        OkHttpClient mOkHttpClient = new OkHttpClient();
        // 创建一个Request
        String url=Urls.PUSHDOC+"docmsgController/pushdoc";
        RequestBody formBody = new FormBody.Builder()
                .add("docguid", doctorID)
                .add("usrguid", Tools.getHGUI(this))
                .add("soundtype", "2")

                .build();
        final Request request = new Request.Builder().url(url)
                .post(formBody).build();
        final Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {

                //请求失败的时候只要显示一个错误界面即可
                Log.i("TAG", e.getMessage());

                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                pushhandler.sendMessage(message);


            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                String data = response.body().string();
                Log.i("TAG", data);
                PushBean pushBean = new Gson().fromJson(data, PushBean.class);
                Message message = new Message();
                message.what = 1;
                message.obj = pushBean;
                pushhandler.sendMessage(message);



            }

        });
    }



    public class  MyMessage2 extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Only type "closeMedia" stops the incoming-call dialog, ringtone and vibration; other
            // types on this action are ignored.
            if (MyChatRoomPlugin.CLOSEMEDIA_ACTION.equals(intent.getAction())) {
                String type = intent.getStringExtra("type");
                if("closeMedia".equals(type)) {
                    hideAcceptView();
                }
            }
        }
    }



    public class MyMessage extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (MyChatRoomPlugin.ORDERED_ACTION.equals(intent.getAction())) {
                // The payload arrives as a serializable extra under "sendMessage"; every branch
                // below reads it without a null check.
                ChatMessageBean messageBean = (ChatMessageBean) intent.getSerializableExtra("sendMessage");

                String type = intent.getStringExtra("type");
                if ("system".equals(type)) {
                    // System notices get an empty sender id and a current date stamp, and they are
                    // added without updateMsg, so no status refresh or scroll follows.
                    com.taldario.net.xhchis.chat.bean.Message mMessgaeText = getBaseMessage(MsgType.SYSTEM, MsgSendStatus.SENT, "");
                    TextMsgBody mTextMsgBody = new TextMsgBody();
                    mTextMsgBody.setMessage(messageBean.msg);
                    mTextMsgBody.setDate(TimeUtils.formatDate(new Date()));
                    mMessgaeText.setBody(mTextMsgBody);
                    mAdapter.addData(mMessgaeText);
                } else if ("JsToOc".equals(type)) {//后台或者对方发送消息
                    // A message is this user's own when its sickguid equals the stored user id.
                    // Anything else is from the doctor, and its name and avatar refresh the title
                    // and later call dialogs.
                    if (Tools.getHGUI(ChatActivity.this).equals(messageBean.sickguid)) {//判断是否是自己发的消息
                        direction = mRight;
                    } else {
                        doctorName=messageBean.docname;//接收到发送消息时更新医生名及头像信息
                        doctorUrl=messageBean.docimg;
                        mHandler.sendEmptyMessage(0);
                        direction = mLeft;
                    }
                    // Text items carry the doctor's name, avatar and id from the payload whichever
                    // side they are drawn on.
                    if (messageBean.type.equals("text")) {
                        com.taldario.net.xhchis.chat.bean.Message mMessgaeText = getBaseMessage(MsgType.TEXT, MsgSendStatus.SENT, direction);
                        mMessgaeText.setUserName(messageBean.docname);
                        mMessgaeText.setUserImg(messageBean.docimg);
                        mMessgaeText.setUserID(messageBean.docguid);
                        TextMsgBody mTextMsgBody = new TextMsgBody();
                        mTextMsgBody.setMessage(messageBean.msg);
                        mMessgaeText.setBody(mTextMsgBody);
                        mAdapter.addData(mMessgaeText);

                    } else if (messageBean.type.equals("image")) {
                        com.taldario.net.xhchis.chat.bean.Message mMessgaeImage = getBaseMessage(MsgType.IMAGE, MsgSendStatus.SENT, direction);
                        ImageMsgBody mImageMsgBody = new ImageMsgBody();
                        // For received images the payload msg is the image URL itself, stored as
                        // the thumb URL.
                        mImageMsgBody.setThumbUrl(messageBean.msg);
                        mMessgaeImage.setUserName(messageBean.docname);
                        mMessgaeImage.setUserImg(messageBean.docimg);
                        mMessgaeImage.setUserID(messageBean.docguid);
                        mMessgaeImage.setBody(mImageMsgBody);
                        mAdapter.addData(mMessgaeImage);
                    } else if ("audio".equals(messageBean.type)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String CurrentTime = formatter.format(new java.util.Date());
                        String FileName = CurrentTime + ".mp3";
                        // Audio is not added here: downFile saves to a time-named .mp3 and adds
                        // the item when the download finishes.
                        downFile(Tools.getSplit(messageBean.msg, "&usrid"), Tools.createFilePath(FileName), "audio");
                    } else if ("video".equals(messageBean.type)) {
                        SimpleDateFormat formatter = new SimpleDateFormat("yyyyMMdd_HHmmss");
                        String CurrentTime = formatter.format(new java.util.Date());
                        String FileName = CurrentTime + ".mp4";

                        // Video follows the same path with a .mp4 name; the list item appears only
                        // after the download.
                        downFile(Tools.getSplit(messageBean.msg, "&usrid"), Tools.createFilePath(FileName), "video");
                    } else if ("binli".equals(messageBean.type)) {
                        // These items are always drawn on the doctor's side, and src is kept as
                        // bili so tapping opens BlActivity.
                        com.taldario.net.xhchis.chat.bean.Message mMessgaeText = getBaseMessage(MsgType.TEXT, MsgSendStatus.SENT, mLeft);
                        mMessgaeText.setUserName(messageBean.docname);
                        mMessgaeText.setUserImg(messageBean.docimg);
                        mMessgaeText.setUserID(messageBean.docguid);
                        TextMsgBody mTextMsgBody = new TextMsgBody();
                        mTextMsgBody.setMessage(messageBean.msg);
                        mTextMsgBody.setBili(messageBean.src);
                        mMessgaeText.setBody(mTextMsgBody);
                        mAdapter.addData(mMessgaeText);
                    }
                    // Scrolls to whatever is newest now; downloaded media added later is scrolled
                    // to by updateMsg.
                    if (mAdapter.getItemCount() != 0) {
                        mRvChat.smoothScrollToPosition(mAdapter.getItemCount() - 1);
                    }
                } else if ("confirmPingJia".equals(type)) {//后台推送消息确认评价
                    try {
                        MyAlertDialog.getInstace().setDialogNull();
                        // Both buttons close this activity. The confirm button first opens the
                        // comment page for this patient and the current doctorID.
                        MyAlertDialog.getInstace().setContext(ChatActivity.this).setMsg(messageBean.msg).setEnsureText("确定").setCancelText("取消").setCancelable(false).build(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                switch (v.getId()) {
                                    case R.id.cancel:
                                        MyAlertDialog.getInstace().setDialogNull();
                                        finish();
                                        break;
                                    case R.id.ensure:
                                        MyAlertDialog.getInstace().setDialogNull();
                                        String url = Urls.SEND_COMMENT + "?id=CHIS_PINLUN&patguid=" + Tools.getHGUI(ChatActivity.this) + "&docguid=" + doctorID;
                                        MySeeDoctorCommentActivity.launch(ChatActivity.this, url);
                                        finish();
                                        break;
                                    default:
                                        break;
                                }
                            }
                        });
                    }
                    catch (Exception e) {
                    }
                } else if ("referral".equals(type)) {//转诊，接收推送,更新的DOCTOR_ID
                    // The new doctor id replaces the old one and the page reloads with it,
                    // together with the patient's id, avatar and name; the roomid parameter is
                    // left empty.
                    doctorID = messageBean.DOCGUID;
                    String newUrl = Urls.CHIS_PATCHATWE + "?DOCGUID=" + doctorID + "&PATGUID=" + Tools.getHGUI(ChatActivity.this) + "&PATIMG=" + Tools.getAvatar(ChatActivity.this) + "&PATNAME=" + Tools.getUserName(ChatActivity.this) + "&ACT=HZZ&roomid=";
                    loadUrl(newUrl);
                }

            }
        }
    }


}
