/*
 * Holds app-wide constants: platform name, a socket URL, a countdown length, the log tag, bundled
 * sound asset paths, alert keys, SharedPreferences key names, and integer codes for the recording
 * and image-upload steps.
 */
package com.taldario.net.xhchis.app;

public class Constant {

    /**
     * 操作系统
     */
    public static final String Platform = "Android";
    /**
     * WebSocket 地址
     */
    public static final String webSocketUrl = "ws://echo.websocket.org";
    /**
     * 倒计时
     */
    public static final int getVersionCodeTime = 60;
    /**
     * log的tag
     */
    public static final String DebugTag = "DMBug";
    /**
     * 语音
     */
    public static final String PHONE_SOUND = "sound/voicelingsheng.mp3";
    /**
     * 欢迎语
     */
    public static final String SOUND_WELCOME = "sound/welcome.wav";
    /**
     * 支付宝 appid
     */
    public static final String AliPayAppid = "YOUR_ALIPAY_APPID";
    /**
     * sharepreference相关配置
     *
     */
    public static final String USERHEAD ="user_head"; //头像
    /**
     * Name of the private SharedPreferences file that XHApplication opens; the keys below are
     * entries inside it.
     */
    public static final String USER = "user";
    public static final String USERNAME = "username";
    public static final String USER_PASSWORD = "user_pwd";
    public static final String USER_GUID = "user_guid";

    public static final String IDCARD = "idcard";
    public static final String PHONE = "phone";
    public static final String UID = "u_cuscode";
    public static final String UIDDES = "u_cusdes";
    /**
     * Holds the push registration device token written by XHApplication after a successful
     * registration.
     */
    public static final String DEVICEID = "device";

    /**
     * DOC_NAME, DOC_IMG, DOC_GUID, DOC_ROOMID and CALL_TYPE are written together in one commit
     * when a pushed video or audio call arrives, so readers see one call's details at a time.
     */
    public static final String DOC_NAME = "doc_name";
    public static final String DOC_IMG = "doc_img";
    public static final String DOC_GUID = "doc_guid";

    public static final String DOC_ROOMID = "doc_roomid";

    public static final String CALL_TYPE = "call_type";
    /**
     * 开始录制语音命令
     */
    public static final int START_RECORD = 1;
    /**
     * 录制完成
     */
    public static final int RECORD_COMPLETE = 2;
    /**
     * 发送图片消息
     */
    public static final int UPLOAD_IMG = 3;
    /**
     * 开始上传
     */
    public static final int UPLOAD_START = 4;

    public static final String SPEED_KEY = "SPEED_KEY";
    public static final String SPEED_ACTION = "SPEED_ACTION";
}
