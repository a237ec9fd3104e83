/*
 * Hosts an incoming or ongoing call screen inside a Cordova web view. On create it loads a
 * sickroom page, asks for microphone and camera permissions, and starts an HTTP request whose
 * result reaches the main thread through `handler` and fills `sdkAppId` and `userSig`. Two dialogs
 * call back into the activity through the listener interfaces it implements: an accept dialog that
 * rings and vibrates, and an in-call audio dialog. The audio dialog can shrink to a floating
 * window run by a bound service. Speaker routing, wake and keyguard locks, and proximity touch
 * blocking are shared state that the show and hide methods, the headset receiver and `onDestroy`
 * all change. Accepting a call passes `sdkAppId` and `userSig` on as they stand, so they are null
 * if the request has not succeeded yet.
 */
package com.taldario.net.xhchis.chat.activity;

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
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresApi;
import android.support.v4.content.LocalBroadcastManager;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.dooble.phonertc.PhoneRTCPlugin;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.chat.bean.ChatMessageBean;
import com.taldario.net.xhchis.chat.callback.onVideoCloseClickListener;
import com.taldario.net.xhchis.chat.plugin.SFVideoPlugin;
import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.chat.widget.AudioDialogFragment;
import com.taldario.net.xhchis.chat.widget.floating.AcceptAudioDialog;
import com.taldario.net.xhchis.chat.widget.floating.FloatingViewService;
import com.taldario.net.xhchis.entity.home.UsersigBean;
import com.taldario.net.xhchis.event.OnAudioAcceptOrCloseListener;
import com.taldario.net.xhchis.event.callPhoneSoundListener;
import com.taldario.net.xhchis.event.onAudioCloseBtnClickListener;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.service.MediaPlayerService;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.util.VibratorUtils;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.cordova.CordovaActivity;

import permissions.dispatcher.NeedsPermission;
import permissions.dispatcher.RuntimePermissions;

@RuntimePermissions
public class SFVideoActivity extends CordovaActivity implements View.OnClickListener, onAudioCloseBtnClickListener, FloatingViewService.FloatingClickListener, onVideoCloseClickListener, OnAudioAcceptOrCloseListener, callPhoneSoundListener {
    /**
     * `FLAG_ACTIVITY_NEW_TASK` lets callers holding only a non-activity context, such as a service
     * or the application, open this screen.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, SFVideoActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
    private LocalBroadcastManager mBroadcastManager;
    private MyVideoMessage mySelfReceiver;
    private BroadcastReceiver headsetPlugReceiver;
    private FloatingViewService floatingViewService;
    /**
     * `onActivityResult` matches this code to check the overlay permission again once the settings
     * screen returns.
     */
    private static final int OVERLAY_PERMISSION_REQUEST_CODE = 100;
    /**
     * Elapsed call time taken from the dialog in `minClick` and passed to the floating service as
     * the "SECOND" extra. Only `hideAudioView(false)` resets it to 0.
     */
    private long second = 0;
    /**
     * True only between the `MediaPlayerService` connect and disconnect callbacks. It gates the
     * stop broadcasts and the unbind in `onDestroy`.
     */
    boolean serviceBound = false;
    private MediaPlayerService callPhoneMedialService;
    /**
     * Registered on the context because `ACTION_HEADSET_PLUG` is a sticky system broadcast, so the
     * receiver also gets the current plug state right away. `onDestroy` unregisters it.
     */
    private void registerHeadsetPlugReceiver() {
        headsetPlugReceiver = new HeadsetPlugReceiver();
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_HEADSET_PLUG);
        registerReceiver(headsetPlugReceiver, filter);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Keeps the screen on for the whole life of the window, on top of the wake locks taken
        // later.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.onCreate(savedInstanceState);
        XHApplication.VideoPage = 2;
        // The page is loaded, and this activity and its web view are stored in `CordovaAppManager`
        // statics, only when a user is logged in. The query string carries the guid and the call
        // type.
        if(Tools.isUserLogin(this)){
            loadUrl(Urls.SICKROOM_PATCHATWE + "?sickguid=" + Tools.getHGUI(this) + "&type=" + Tools.getCallType(this));
            CordovaAppManager.myConsultRoomActivity = this;
            CordovaAppManager.mycordovaWebView = appView;
        }
        setContentView(R.layout.activity_video_layout);
        // Requests RECORD_AUDIO and CAMERA if either is missing. The answer comes back through
        // `onRequestPermissionsResult`.
        SFVideoActivityPermissionsDispatcher.needsPermissionWithPermissionCheck(this);
        // `openKeyguardLock` and `preventTouch` dereference `mPowerManager`, so this must be set
        // before any dialog callback can reach `showAudioView`.
        mPowerManager = (PowerManager) getSystemService(POWER_SERVICE);
        registerHeadsetPlugReceiver();
        RegisterBroadCast();
        requestPageData();
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Forwards every result; the dispatcher ignores request codes other than its own.
        SFVideoActivityPermissionsDispatcher.onRequestPermissionsResult(this, requestCode, grantResults);
    }

    @NeedsPermission({android.Manifest.permission.RECORD_AUDIO, android.Manifest.permission.CAMERA})
    void needsPermission() {
        // Runs only once both permissions are held, and does nothing beyond logging.
        LogUtils.d("NeedsPermission");
    }

    /**
     * Listens on the in-process `LocalBroadcastManager` for `SFVideoPlugin.VIDEO_ACTION` only.
     * `MyVideoMessage` handles these, and `onDestroy` unregisters it.
     */
    public void RegisterBroadCast() {
        mBroadcastManager = LocalBroadcastManager.getInstance(this);
        mySelfReceiver = new MyVideoMessage();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(SFVideoPlugin.VIDEO_ACTION);
        mBroadcastManager.registerReceiver(mySelfReceiver, intentFilter);
    }
    @Override
    protected void onResume() {
        super.onResume();
        // A listener exists only after `preventTouch` has taken the sensor fallback branch. This
        // re-registers it each time the screen comes back.
        if (mSensorEventListener != null) {
            sensorManager.registerListener(mSensorEventListener, mProximitySensor,
                    SensorManager.SENSOR_DELAY_NORMAL);
        }

    }
    @Override
    protected void onPause() {
        super.onPause();
        // Stops proximity events while the screen is not in the foreground.
        if (mSensorEventListener != null) {
            sensorManager.unregisterListener(mSensorEventListener);
        }
    }
    private AudioDialogFragment mDialog;
    private AcceptAudioDialog mAudioDialog;


    /**
     * Reuses a kept dialog, which `minClick` leaves in place, so a restored call keeps its state.
     * It then syncs the speaker icon, wakes the screen past the keyguard and turns on proximity
     * handling.
     */
    public void showAudioView() {
        if(mDialog==null){
            mDialog = new AudioDialogFragment(this, this, Tools.getDocIMG(this), Tools.getDocName(this));
        }
        if (mDialog != null && !mDialog.isShowing()) {
            mDialog.show();
        }
        mDialog.setSoundImage(isSpeakerOn);
        openKeyguardLock();
        preventTouch();
    }
    /**
     * With `isHide` true (minimizing), the dialog object, speaker flag and `second` are kept for a
     * later `showAudioView`. With false, all three are discarded. Either way the keyguard and wake
     * locks are released.
     */
    public void hideAudioView(boolean isHide) {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (!isHide) {
            mDialog = null;
            isSpeakerOn = false;
            second = 0;
        }
        releaseWakeLock();
    }

    @Override
    public void sureClick() {
        hideAudioView(false);
        Tools.setSpeakerPhoneOn(this, false);
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                PhoneRTCPlugin.CloseAudioOrVideo("audio");
            }
        });
        finish();
    }

    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void minClick(long time) {
        // Stored before hiding, because `startService` reads `second` for the floating window's
        // extra.
        second = time;
        hideAudioView(true);
        ShowFloatView();
    }

    /**
     * Mirrors the current speaker routing. `SoundClick` and `HeadsetPlugReceiver` both change it.
     */
    public boolean isSpeakerOn = false;

    @Override
    public void SoundClick() {
        // Drops a tap when `CheckUtils` reports a click within the 2000 window.
        if (CheckUtils.isFastClicking(2000))
            return;
        // While a headset is plugged, the speaker cannot be toggled; the headset receiver has
        // already forced it off.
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
        mDialog.setSoundImage(isSpeakerOn);
    }

    //显示悬浮窗
    @RequiresApi(api = Build.VERSION_CODES.M)
    public void ShowFloatView() {
        // Up to API 22 no overlay check is made. Later versions start the floating service only if
        // `canDrawOverlays` passes; otherwise they ask the user first.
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

    /**
     * Starting the service as well as binding keeps it running independently of the binding. The
     * binding exists so that `connection` can register this activity as the floating click
     * listener.
     */
    private void startService() {
        Intent intent = new Intent(this, FloatingViewService.class);
        intent.putExtra("SECOND", second);
        startService(intent);
        bindService(intent, connection, BIND_AUTO_CREATE);
    }

    /**
     * Runs after the overlay settings screen returns and uses the app-ops mode instead of
     * `canDrawOverlays`. `MODE_ALLOWED` and `MODE_IGNORED` start the service; any other mode shows
     * the permission dialog again.
     */
    @RequiresApi(api = Build.VERSION_CODES.M)
    private void showFloatingView() {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
            startService();
        } else {
            AppOpsManager appOpsMgr = (AppOpsManager) getSystemService(APP_OPS_SERVICE);
            int mode = appOpsMgr.checkOpNoThrow(AppOpsManager.OPSTR_SYSTEM_ALERT_WINDOW, android.os.Process.myUid(), getPackageName());
            if (mode != AppOpsManager.MODE_ALLOWED && mode != AppOpsManager.MODE_IGNORED) {

            } else {
                startService();
                return;
            }
            showDialog();
        }
    }

    /**
     * Clears the shared `MyAlertDialog` instance before building, so an earlier dialog does not
     * linger. Ensure opens this package's overlay settings with `OVERLAY_PERMISSION_REQUEST_CODE`;
     * cancel only closes the dialog.
     */
    private void showDialog() {
        try {
            MyAlertDialog.getInstace().setDialogNull();
            MyAlertDialog.getInstace()
                    .setContext(this)
                    .setMsg("请开启悬浮窗权限")
                    .setEnsureText("开启")
                    .setCancelText("取消")
                    .setCancelable(false)
                    .build(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            switch (v.getId()) {
                                case R.id.cancel:
                                    MyAlertDialog.getInstace().setDialogNull();
                                    break;
                                case R.id.ensure:
                                    MyAlertDialog.getInstace().setDialogNull();
                                    Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getPackageName()));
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

    @Override
    public void HideClick() {
        showAudioView();
    }

    @Override
    public void ShowAudioDialog() {
        showAudioView();
    }

    @Override
    public void docClose() {
        hideAudioView(false);
        closeFloating();
    }

    @Override
    public void closeClick() {
        hideAcceptView();
        SFVideoPlugin.sendCloseVideo(PhoneRTCPlugin.chatType == 2 ? "shiPin" : "yuYin");
        finish();
    }

    @Override
    public void OpenClick() {
        hideAcceptView();
        if (PhoneRTCPlugin.chatType == 1) {
            startJoinRoomInternal(Integer.parseInt(Tools.getRoomId(this)), Tools.getHGUI(this), "audio");
            finish();
        }
        if (PhoneRTCPlugin.chatType == 2) {
            startJoinRoomInternal(Integer.parseInt(Tools.getRoomId(this)), Tools.getHGUI(this), "video");
            finish();
        }
    }

    @Override
    public void openDialog() {
        showAudioViewOpen();
        playAudio();
        VibratorUtils.startVibrator();
    }
    @Override
    public void playAudio() {
        // Starting and binding lets `serviceConnection` capture the instance and set
        // `serviceBound`; the ring is stopped later by broadcast.
        Intent playerIntent = new Intent(this, MediaPlayerService.class);
        startService(playerIntent);
        bindService(playerIntent, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    // MyChatRoomPlugin stops the ring of its own call dialog through this.
    @Override
    public void closeAudio() {
        // The stop is sent with the global `sendBroadcast`, not the local manager, and only while
        // the player service is connected.
        if (serviceBound) {
            sendBroadcast(new Intent(MediaPlayerService.ACTION_STOP));
        }
    }

    /**
     * Captures the floating service and registers this activity for its clicks, so `HideClick`
     * arrives here. On disconnect it is nulled, so `closeFloating` and `onDestroy` skip it.
     */
    ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            FloatingViewService.MyBinder binder = (FloatingViewService.MyBinder) service;
            floatingViewService = binder.getService();
            floatingViewService.setFloatingClickListener(SFVideoActivity.this);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            floatingViewService = null;
        }
    };
    /**
     * Keeps the player instance so that `onDestroy` can stop it; `serviceBound` tracks the
     * connection.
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

    /**
     * Filled only by `handler` case 1 when the response code is "000"; null until then.
     */
    private String sdkAppId, userSig;

    /**
     * Saves the room and user ids to "per_data" before launching. An int room id of 1234 is stored
     * as the string "1234".
     */
    private void startJoinRoomInternal(int roomId, String userId, String type) {
        Intent intent = new Intent(this, TRTCSFVideoActivity.class);
        intent.putExtra("sdk_app_id", sdkAppId);
        intent.putExtra("user_sig", userSig);
        intent.putExtra("type", type);
        intent.putExtra("room_id", roomId);
        intent.putExtra("user_id", userId);
        saveUserInfo(String.valueOf(roomId), userId);
        intent.putExtra("app_scene", 0);
        startActivity(intent);
    }

    //保存用户信息
    private void saveUserInfo(String roomId, String userId) {
        try {
            SharedPreferences shareInfo = getSharedPreferences("per_data", MODE_PRIVATE);
            SharedPreferences.Editor editor = shareInfo.edit();
            editor.putString("userId", userId);
            editor.putString("roomId", roomId);
            // `commit` writes synchronously, so the values are on disk before `startActivity`
            // runs.
            editor.commit();
        } catch (Exception e) {

        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            default:
                break;
        }
    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.M)
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // `resultCode` is not used. The permission is read afresh by `showFloatingView` whatever
        // the settings screen returned.
        switch (requestCode) {
            case OVERLAY_PERMISSION_REQUEST_CODE:
                showFloatingView();
                break;
            default:
                break;
        }
    }

    /**
     * Created once and shown if hidden. `hideAcceptView` nulls it, so the next incoming call
     * builds a new dialog with the current doctor image, name and call type.
     */
    public void showAudioViewOpen() {
        if (mAudioDialog == null) {
            mAudioDialog = new AcceptAudioDialog(this, Tools.getDocIMG(this), Tools.getDocName(this), Tools.getCallType(this), this);

        }
        if (mAudioDialog != null && !mAudioDialog.isShowing()) {
            mAudioDialog.show();
        }
    }

    /**
     * Always stops vibration and clears the dialog reference. The ring stops only if the player
     * service is connected.
     */
    public void hideAcceptView() {
        if (mAudioDialog != null && mAudioDialog.isShowing()) {
            mAudioDialog.dismiss();
        }
        VibratorUtils.closeVibrator();
        if (serviceBound) {
            Intent intent = new Intent(MediaPlayerService.ACTION_STOP);
            sendBroadcast(intent);
        }
        mAudioDialog = null;
    }
    public void closeFloating() {
        if (floatingViewService != null) {
            floatingViewService.destroyFloatingView();
        }
    }



    private PowerManager mPowerManager;
    private KeyguardManager mKeyguardManager = null;
    private KeyguardManager.KeyguardLock mKeyguardLock = null;
    /**
     * Proximity wake lock from `preventTouch`. `releaseWakeLock` releases it, but the reference is
     * kept.
     */
    private PowerManager.WakeLock mWakeLock;//Activity 休眠状态变量

    /**
     * 展开窗口，
     * 将静默通话页面全屏显示
     */
    private void openKeyguardLock() {

        PowerManager.WakeLock wl = mPowerManager.newWakeLock(
                PowerManager.SCREEN_DIM_WAKE_LOCK
                        | PowerManager.ACQUIRE_CAUSES_WAKEUP, "wakeLock");
        //判断是否已被点亮
        if (!wl.isHeld()) {
            //亮屏
            wl.acquire();
        }
        mKeyguardManager = (KeyguardManager) getSystemService(Context.KEYGUARD_SERVICE);
        mKeyguardLock = mKeyguardManager.newKeyguardLock("");
        mKeyguardLock.disableKeyguard();
        wl.release();
    }


    private SensorManager sensorManager;
    private Sensor mProximitySensor;
    private SensorEventListener mSensorEventListener;
    /**
     * Window brightness saved before dimming; it may be the window's no-override value, which
     * restoring brings back unchanged.
     */
    private float defaultScreenBrightness;

    /**
     * 通话模式下防止误触，
     * 二次封装android 中的 触摸拦截
     */
    private void preventTouch() {
        // From Lollipop, when supported, the system proximity wake lock turns the screen off by
        // itself; otherwise a sensor listener dims the window. It is registered at the end of the
        // fallback branch, since the call view opens while this screen is resumed, and again by
        // onResume; onPause unregisters it, and an earlier call view's listener is removed first.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP
                && mPowerManager.isWakeLockLevelSupported(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK)) {
            // Held until `releaseWakeLock`. The `isHeld` check skips a second acquire on the same
            // new lock.
            mWakeLock = mPowerManager.newWakeLock(PowerManager.PROXIMITY_SCREEN_OFF_WAKE_LOCK,
                    "CALL_ACTIVITY#" + getClass().getName());
            if (!mWakeLock.isHeld()) {
                mWakeLock.acquire();
            }
        } else {
            sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
            final WindowManager.LayoutParams attributes = getWindow().getAttributes();
            defaultScreenBrightness = attributes.screenBrightness;
            // Removes the listener left by an earlier call view before a new one replaces the
            // field.
            sensorManager.unregisterListener(mSensorEventListener);
            mSensorEventListener = new SensorEventListener() {


                @Override
                public void onSensorChanged(SensorEvent event) {
                    // 通话框关闭后忽略传感器变化
                    if (mDialog == null) {
                        return;
                    }
                    // 近距手机监听
                    if (event.sensor.getType() == Sensor.TYPE_PROXIMITY) {
                        // event.values[0]=0.0  -> 贴近手机
                        float[] values = event.values;
                        if (values.length > 0) {
                            // Only an exact 0.0 counts as near. A reading such as 5.0 restores
                            // `defaultScreenBrightness` and allows touches again.
                            if (values[0] == 0.0) {//靠近
                                Log.i(TAG, "贴近手机");
                                attributes.screenBrightness = 0f; // 调暗 息屏
                                // While true, `dispatchTouchEvent` swallows every touch on this
                                // window.
                                isProximity = true;
                            } else {//远离
                                Log.i(TAG, "远离手机");
                                attributes.screenBrightness = defaultScreenBrightness; // 调亮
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
            // Uses the first proximity sensor found. If there is none, `mProximitySensor` stays
            // null when registering.
            List<Sensor> list = sensorManager.getSensorList(Sensor.TYPE_PROXIMITY);
            if (list.size() > 0) {
                mProximitySensor = list.get(0);
            }
            sensorManager.registerListener(mSensorEventListener, mProximitySensor, SensorManager.SENSOR_DELAY_NORMAL);
        }
    }


    /**
     * Set only by the sensor branch; with the proximity wake lock it stays false.
     */
    private boolean isProximity;

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Returning true consumes the event, so no view receives it while the phone is near.
        return isProximity || super.dispatchTouchEvent(ev);
    }

    /**
     * 取消触摸拦截
     * 释放休眠状态
     */
    private void releaseWakeLock() {
        try {
            if (mKeyguardLock != null) {
                mKeyguardLock.reenableKeyguard();
                mKeyguardLock = null;
            }
            if (mWakeLock != null && mWakeLock.isHeld()) {
                mWakeLock.release();
            }
        } catch (Exception e) {
            LogUtils.e("AndroidRuntime", e.toString());
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Both receivers are registered unconditionally in `onCreate`, so both are unregistered
        // here.
        mBroadcastManager.unregisterReceiver(mySelfReceiver);
        unregisterReceiver(headsetPlugReceiver);
        releaseWakeLock();
        MyAlertDialog.getInstace().setDialogNull();
        Tools.setSpeakerPhoneOn(this, false);
        // Services are unbound and stopped only if their connections delivered an instance.
        if (floatingViewService != null) {
            unbindService(connection);
            floatingViewService.onDestroy();
        }
        if (serviceBound) {
            unbindService(serviceConnection);
            callPhoneMedialService.stopSelf();
        }
    }

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    UsersigBean usersigBean = (UsersigBean) msg.obj;
                    // Only code "000" stores the values; any other code shows the server's
                    // message.
                    if (usersigBean.code.equals("000")) {
                        Log.i("sdkAppId--", usersigBean.data.api);
                        sdkAppId = usersigBean.data.api;
                        userSig = usersigBean.data.name;
                    } else {
                        ToastUtil.shortAlert(SFVideoActivity.this, usersigBean.message);
                    }
                    break;
                case 2:
                    ToastUtil.shortAlert(SFVideoActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    /**
     * Posts `name` set to the HGUI value. OkHttp runs the callbacks on a background thread, which
     * is why both paths hand off to `handler`.
     */
    private void requestPageData() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url = Urls.TENCENTUSERSIG + "tencentUsersig/Usersig";
        RequestBody formBody = new FormBody.Builder()
                .add("name", Tools.getHGUI(this))
                .build();
        Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("TAG", e.getMessage());
                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // If the body cannot be parsed into a bean, a what-2 message with a fixed error
                // text is sent instead.
                final String res = response.body().string();
                UsersigBean usersigBean = UsersigBean.fromAnswer(res);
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

    /**
     * "showAlertOne" shows a one-button alert with the message's text, and pressing ensure
     * finishes the screen. "closeMedia" stops the ring and finishes. Other types are ignored.
     */
    public class MyVideoMessage extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            if (SFVideoPlugin.VIDEO_ACTION.equals(action)) {
                String type = intent.getStringExtra("type");
                if ("showAlertOne".equals(type)) {
                    ChatMessageBean messageBean = (ChatMessageBean) intent.getSerializableExtra("sendMessage");
                    try {
                        MyAlertDialog.getInstace().setDialogNull();
                        MyAlertDialog.getInstace()
                                .setContext(SFVideoActivity.this)
                                .setMsg(messageBean.msg)
                                .setBtnNum(1)
                                .setEnsureText("确定")
                                .setCancelable(false)
                                .build(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        switch (v.getId()) {
                                            case R.id.ensure:
                                                MyAlertDialog.getInstace().setDialogNull();
                                                finish();
                                                break;
                                            default:
                                                break;
                                        }
                                    }
                                });
                    } catch (Exception e) {

                    }
                } else if ("closeMedia".equals(type)) {
                    hideAcceptView();
                    finish();
                }
            }
        }
    }
    public class HeadsetPlugReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {

            // A state of 0 means unplugged and 1 means plugged. An intent without "state" changes
            // nothing.
            if (intent.hasExtra("state")) {
                if (intent.getIntExtra("state", 0) == 0) {
                    XHApplication.isHeadSet = false;
                    // After unplugging, video calls (`chatType` 2) switch to the speaker; audio
                    // calls return to whatever `isSpeakerOn` held.
                    if (PhoneRTCPlugin.chatType == 2) {
                        isSpeakerOn = true;
                    }
                    Tools.setSpeakerPhoneOn(SFVideoActivity.this, isSpeakerOn);
                } else if (intent.getIntExtra("state", 0) == 1) {
                    XHApplication.isHeadSet = true;
                    // The icon is updated only when a call dialog exists, but the speaker is
                    // turned off regardless.
                    if (mDialog != null) {
                        isSpeakerOn = false;
                        mDialog.setSoundImage(isSpeakerOn);
                    }
                    Tools.setSpeakerPhoneOn(SFVideoActivity.this, false);
                }
            }
        }

    }
}
