/*
 * Answers the page's camera and microphone checks. For checkVideo or checkAudio, execute inspects
 * the hardware and runtime permissions and, where it has an answer, calls the page's
 * permissionsSucc with a code string rather than answering the CallbackContext. The codes sent
 * here are "0" on the checkVideo path, "1" for a granted microphone and "2" when no camera exists.
 * The static helpers query cameras through the legacy android.hardware.Camera API.
 */
package com.taldario.net.xhchis.chat.plugin;

import android.Manifest;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.os.Build;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import com.taldario.net.xhchis.chat.utils.CordovaAppManager;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class MyPermissionPlugin extends CordovaPlugin {
    Camera mCamera = null;
    CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray args, final CallbackContext callbackContext) throws JSONException {
        // Stays false for empty or unknown actions, so Cordova reports them as not handled.
        boolean isok = false;
        if (!CheckUtils.isNotNull(action)) {
            return isok;
        }
        mCallbackContext = callbackContext;
        Log.e("摄像头有木有：", hasCamera()+"");

        if("checkVideo".equals(action)){
            /**
             * 判断权限
             */
            if(hasCamera()){
                if (ContextCompat.checkSelfPermission(this.cordova.getActivity(), Manifest.permission.CAMERA)
                        == PackageManager.PERMISSION_GRANTED) {
                    // Permission is already available
                if(Build.VERSION.SDK_INT   >=   Build.VERSION_CODES.M) {
                    // From Android M on, a granted CAMERA permission reports "0" directly; below
                    // M, cameraIsCanUse opens and releases the camera once before "0" is sent.
                    checkPermissionPlugin("0");
                }else{
                    if(cameraIsCanUse()){
                        /**
                         * 说明可用
                         */
                        checkPermissionPlugin("0");
                    }else{
                        /**
                         * 说明不可用
                         */
                        checkPermissionPlugin("0");
                    }
                }
                } else {
                    // Permission is missing and must be requested.
                    requestCameraPermission();
                }
            }else{//没有摄像头的时候
                // With neither a back-facing nor a front-facing camera, the page gets "2" and no
                // permission is requested.
                checkPermissionPlugin("2");
            }
            // checkVideo counts as handled on every path, including the no-camera case.
            isok = true;
        }else if("checkAudio".equals(action)){//检测语音权限
            isok = true;
            if (ContextCompat.checkSelfPermission(this.cordova.getActivity(), Manifest.permission.RECORD_AUDIO)
                    == PackageManager.PERMISSION_GRANTED) {
                // Permission is already available
                checkPermissionPlugin("1");
            } else {//没有申请或者权限不足你了
                // When RECORD_AUDIO is missing, a toast explains, then the system request goes out
                // with code 1, and permissionsSucc is not called from here.
                ToastUtil.shortAlert(this.cordova.getActivity(), "您没有授权示例诊所的语音权限，因此不能使用语音功能");
                ActivityCompat.requestPermissions(this.cordova.getActivity(),
                        new String[]{Manifest.permission.RECORD_AUDIO}, 1);

            }
        }

        return isok;
    }


    /**
     * Returns false when opening the default camera or round-tripping its parameters throws.
     * Camera.open() returns null on a device without a back-facing camera, so getParameters then
     * throws and the result is false.
     */
    public boolean cameraIsCanUse() {
        boolean isCanUse = true;
        Camera mCamera = null;
        try {
            mCamera = Camera.open();
            Camera.Parameters mParameters;
            mParameters = mCamera.getParameters();
            mCamera.setParameters(mParameters);
        } catch (Exception e) {
            isCanUse = false;
        }
        // Released whether or not the parameter step failed, so the camera is free for other
        // users.
        if (mCamera != null) {
            try {
                mCamera.stopPreview();
                mCamera.release();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return isCanUse;
    }


    /**
     * Camera.getNumberOfCameras needs API 9 (Gingerbread), so older versions report no camera; the
     * loop reuses one CameraInfo and stops at the first match.
     */
    private static boolean checkCameraFacing(final int facing) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            return false;
        }
        final int cameraCount = Camera.getNumberOfCameras();
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < cameraCount; i++) {
            Camera.getCameraInfo(i, info);
            if (facing == info.facing) {
                return true;
            }
        }
        return false;
    }

    public static boolean hasCamera() {
        return hasBackFacingCamera() || hasFrontFacingCamera();
    }

    public static boolean hasBackFacingCamera() {
        // 0 and 1 match Camera.CameraInfo.CAMERA_FACING_BACK and CAMERA_FACING_FRONT.
        final int CAMERA_FACING_BACK = 0;
        return checkCameraFacing(CAMERA_FACING_BACK);
    }

    public static boolean hasFrontFacingCamera() {
        final int CAMERA_FACING_FRONT = 1;
        return checkCameraFacing(CAMERA_FACING_FRONT);
    }
    /**
     * Requests the Camera permission, then reports "0" to the page
     * whether or not a rationale should be shown.
     */
    private void requestCameraPermission() {
        // requestPermissions is asynchronous, so the "0" below is sent before the user answers the
        // prompt.
        ActivityCompat.requestPermissions(this.cordova.getActivity(), new String[]{Manifest.permission.CAMERA}, 1);
        if (ActivityCompat.shouldShowRequestPermissionRationale(this.cordova.getActivity(),
                Manifest.permission.CAMERA)) {
            checkPermissionPlugin("0");
        } else {
            checkPermissionPlugin("0");
        }
    }

    /**
     * 权限申请成功或失败
     */
    public void checkPermissionPlugin(final String result) {
        // Runs on the UI thread because WebView calls must run there. result goes inside single
        // quotes without escaping, so callers pass only the fixed codes.
        CordovaAppManager.myConsultRoomActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                CordovaAppManager.mycordovaWebView.loadUrl("javascript:permissionsSucc('"+result+"')");
                LogUtils.d("MyPermissionPlugin","调用了permissionsSucc"+result);
            }
        });
    }
}
