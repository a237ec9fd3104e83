/*
 * Application subclass that, on process start, sets up logging, speech, HTTP, image loading,
 * analytics, social and payment config, vendor push channels and a keep-alive service, then copies
 * the package version into Urls. Each push notification passes through a message handler that
 * wakes the screen, posts an event and, for a logged-in user with a video or audio payload, saves
 * the call details to the "user" preferences and may open SFVideoActivity. Push registration is
 * posted to the main looper; its outcome stores the device token on success and broadcasts
 * UPDATE_STATUS_ACTION either way. A shared Gson and a list of activities fed by
 * addActivity/removeActivity are also kept here.
 */
package com.taldario.net.xhchis.app;

import android.app.Activity;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.StrictMode;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.iflytek.cloud.SpeechUtility;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sunfusheng.daemon.DaemonHolder;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.message.IUmengRegisterCallback;
import com.umeng.message.PushAgent;
import com.umeng.message.UmengMessageHandler;
import com.umeng.message.UmengNotificationClickHandler;
import com.umeng.message.entity.UMessage;
import com.umeng.socialize.PlatformConfig;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.myaccount.SettingActivity;
import com.taldario.net.xhchis.chat.activity.SFVideoActivity;
import com.taldario.net.xhchis.chat.bean.PushBean;
import com.taldario.net.xhchis.event.SFNotificationEvent;
import com.taldario.net.xhchis.net.HttpClient;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.service.HeartBeatService;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.util.VibratorUtils;

import java.lang.ref.WeakReference;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.android.agoo.huawei.HuaWeiRegister;
import org.android.agoo.xiaomi.MiPushRegistar;
import org.greenrobot.eventbus.EventBus;
import org.xutils.x;

/**
 * Application
 *
 */
public class XHApplication extends MultiDexApplication {
    private static final String TAG = XHApplication.class.getName();
    /**
     * Broadcast action sent with no extras once push registration ends, on both success and
     * failure.
     */
    public static final String UPDATE_STATUS_ACTION = "com.taldario.net.xhchis.action.UPDATE_STATUS";
    /**
     * Null until onCreate runs, so getApp() throws NullPointerException if called earlier.
     */
    private static WeakReference<XHApplication> instance;
    public static boolean isVoice = true;
    /**
     * Read by the push handler: when it equals 1 a pushed call only stores its details and
     * SFVideoActivity is not launched.
     */
    public static int VideoPage = 0;
    public static boolean inCorrectStart = false;
    public static boolean isHeadSet = false;
    /**
     * Plain ArrayList with no synchronization; adding the same activity twice keeps two entries,
     * and one removeActivity call removes only one.
     */
    private List<Activity> activityList;
    private Gson mGson;
    private Handler handler;
    private boolean isDownload;

    public static XHApplication getApp() {
        return instance.get();
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Set before initSdk so callbacks registered there can reach the application through
        // getApp().
        instance = new WeakReference<>(this);
        activityList = new ArrayList<>();
        initSdk();
        initAppVersion();
        // The push handler registered in initSdk reads getGson() when a message arrives, so this
        // field must be set before the first message is handled.
        mGson = new GsonBuilder().create();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            // 设置空的VM策略，不检查 file:// Uri 的暴露
            StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
            StrictMode.setVmPolicy(builder.build());
            builder.detectFileUriExposure();
        }
        closeAndroidPDialog();
    }

    /**
     * 关闭 Android P 上调用隐藏API时的警告弹窗
     */
    private void closeAndroidPDialog() {
        // Each reflective step has its own try block, so a failure in the first does not skip the
        // second; errors are only printed.
        try {
            // Only makes this constructor accessible; no instance is created.
            Class aClass = Class.forName("android.content.pm.PackageParser$Package");
            Constructor declaredConstructor = aClass.getDeclaredConstructor(String.class);
            declaredConstructor.setAccessible(true);
        } catch (Exception e) {
            e.printStackTrace();
        }
        try {
            Class cls = Class.forName("android.app.ActivityThread");
            Method declaredMethod = cls.getDeclaredMethod("currentActivityThread");
            declaredMethod.setAccessible(true);
            // currentActivityThread is static, hence the null receiver; setting
            // mHiddenApiWarningShown to true makes that thread treat the warning as already shown.
            Object activityThread = declaredMethod.invoke(null);
            Field mHiddenApiWarningShown = cls.getDeclaredField("mHiddenApiWarningShown");
            mHiddenApiWarningShown.setAccessible(true);
            mHiddenApiWarningShown.setBoolean(activityThread, true);
        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    public Gson getGson() {
        return mGson;
    }

    /**
     * Copies versionName and versionCode into static Urls fields; if the package lookup fails they
     * keep their previous values.
     */
    private void initAppVersion() {
        PackageManager pm = getPackageManager();
        PackageInfo pi = null;
        try {
            pi = pm.getPackageInfo(getPackageName(), 0);
            Urls.VERSIONPUBLIC = pi.versionName;
            Urls.VERSIONCODE = pi.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

    }

    /**
     * Uses the library's default configuration; ImageLoader must be initialized once before any
     * use.
     */
    private void initImageLoader() {
        ImageLoaderConfiguration configuration = ImageLoaderConfiguration
                .createDefault(this);
        ImageLoader.getInstance().init(configuration);
    }

    private void initSdk() {
        // Logging comes first so every later step can log.
        LogUtils.init(this, LogUtils.TAG.EVERYTHING);
        SpeechUtility.createUtility(this, "appid=" + getString(R.string.app_id));
        x.Ext.init(this);
        HttpClient.getInstance().init(this);
        initImageLoader();
        //umeng
        UMConfigure.setLogEnabled(true);
        // The common SDK is configured before initUpush obtains the PushAgent.
        UMConfigure.init(this, "YOUR_UMENG_APPKEY", "Umeng", 1, "YOUR_UMENG_MESSAGE_SECRET");
        initUpush();
        VibratorUtils.initVibrator(this);
        UMConfigure.setProcessEvent(true);//支持多进程打点
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);

        PlatformConfig.setWeixin("YOUR_WEIXIN_APPID", "YOUR_WEIXIN_APPSECRET");
        //微信 appid appsecret
        PlatformConfig.setAlipay("YOUR_ALIPAY_APPID");
        HuaWeiRegister.register(this);
        MiPushRegistar.register(this, "YOUR_MIPUSH_APPID", "YOUR_MIPUSH_APPKEY");
        // Starts the keep-alive mechanism with HeartBeatService as the service to hold.
        DaemonHolder.init(this, HeartBeatService.class);
    }

    private void initUpush() {
        // Final because the Runnable posted below captures it.
        final PushAgent mPushAgent = PushAgent.getInstance(this);
        // Main-looper handler used only to defer registration until the current main-thread work,
        // including onCreate, finishes.
        handler = new Handler(getMainLooper());

        mPushAgent.setNotificationPlaySound(1);//设置 声音类型
        mPushAgent.setNotificationPlaySound(0);
        mPushAgent.setNotificationPlayVibrate(2);
        // Custom actions are ignored; the other callbacks run the default behaviour and then log.
        UmengNotificationClickHandler notificationClickHandler = new UmengNotificationClickHandler() {
            @Override
            public void dealWithCustomAction(Context context, UMessage msg) {
            }

            //启动APP  activity的信息
            @Override
            public void launchApp(Context context, UMessage msg) {
                super.launchApp(context, msg);
                LogUtils.d(TAG, "启动APP");
            }

            //跳转url
            @Override
            public void openUrl(Context context, UMessage msg) {
                super.openUrl(context, msg);
                LogUtils.d(TAG, "打开url");
            }

            //跳转 activity
            @Override
            public void openActivity(Context context, UMessage msg) {
                super.openActivity(context, msg);
                LogUtils.d(TAG, "打开activity");
                // After the default handling, this also launches SettingActivity.
                SettingActivity.launch(context);
            }
        };
        // Runs for each notification message: side effects first, then the SDK's default
        // notification is returned, so it is still shown even when a call screen opens.
        UmengMessageHandler messageHandler = new UmengMessageHandler() {
            @Override
            public Notification getNotification(Context context, UMessage msg) {
                // 唤醒屏幕
                Tools.wakeUpAndUnlock(context);
                // Posted to the default EventBus for any subscriber.
                EventBus.getDefault().post(new SFNotificationEvent(true));

                // Looks up the JSON payload stored under the extra key "demo"; without that key
                // jsonDemo keeps its initial value.
                String jsonDemo = "";
                for (Map.Entry<String, String> entry : msg.extra.entrySet()) {
                    if ("demo".equals(entry.getKey())) {
                        jsonDemo = entry.getValue();
                    }
                }
                if (CheckUtils.isNotNull(jsonDemo)) {
                    // The shared Gson maps the payload to PushBean; its type field decides the
                    // call handling below.
                    PushBean bean = getGson().fromJson(jsonDemo, PushBean.class);
                    Log.i(TAG, "bean--" + new Gson().toJson(bean));
                    // 过滤下视频和音频
                    if (Tools.isUserLogin(context) && ("video".equals(bean.type) || "audio".equals(bean.type))) {
                        // commit() writes synchronously, so the call details are stored before
                        // SFVideoActivity is launched; an open chat (VideoPage 1) reads them too.
                        SharedPreferences settings = getSharedPreferences(Constant.USER, Context.MODE_PRIVATE);
                        settings.edit().putString(Constant.CALL_TYPE, bean.type)
                                .putString(Constant.DOC_NAME, bean.docname)
                                .putString(Constant.DOC_IMG, bean.docimg)
                                .putString(Constant.DOC_ROOMID, bean.roomid)
                                .putString(Constant.DOC_GUID, bean.docguid).commit();
                        if (XHApplication.VideoPage != 1) {
                            SFVideoActivity.launch(getApp());
                        }
                    }

                    Log.i(TAG, msg.toString() + "参数" + bean.docname);
                }
                return super.getNotification(context, msg);
            }
        };
        // Both handlers are set here, before registration runs from the posted Runnable.
        mPushAgent.setMessageHandler(messageHandler);
        mPushAgent.setNotificationClickHandler(notificationClickHandler);

        //相当于activity.post(new Runnable)
        handler.post(new Runnable() {
            @Override
            public void run() {
                mPushAgent.register(new IUmengRegisterCallback() {
                    @Override
                    public void onSuccess(String deviceToken) {
                        //注册成功会返回device token
                        Log.i(TAG, "device token: " + deviceToken);

                        SharedPreferences settings = getSharedPreferences(Constant.USER, Context.MODE_PRIVATE);
                        // The token overwrites any earlier value under DEVICEID.
                        settings.edit().putString(Constant.DEVICEID, deviceToken).commit();
                        Intent intent = new Intent(UPDATE_STATUS_ACTION); // 广播注册状态更新
                        XHApplication.this.sendBroadcast(intent);
                    }

                    @Override
                    public void onFailure(String code, String description) {
                        Log.i(TAG, "register failed: " + code + " " + description);
                        // Same action and no extras as on success, so a receiver can tell the
                        // outcome only by reading DEVICEID.
                        Intent intent = new Intent(UPDATE_STATUS_ACTION);
                        XHApplication.this.sendBroadcast(intent);
                    }
                });
            }
        });
    }


    /**
     * Only stored here; no shown code reads or sets it.
     */
    public boolean isDownload() {
        return isDownload;
    }

    public void setDownload(boolean download) {
        isDownload = download;
    }


    public void removeActivity(Activity activity) {
        // Removes the first matching entry; does nothing if the activity is absent.
        activityList.remove(activity);
    }

    public void addActivity(Activity activity) {
        activityList.add(activity);
    }

    public void finishAllActivity() {
        // Finishes each non-null entry but does not clear the list; entries leave it only through
        // removeActivity.
        for (Activity activity : activityList) {
            if (activity != null) {
                activity.finish();
            }
        }
    }
}
