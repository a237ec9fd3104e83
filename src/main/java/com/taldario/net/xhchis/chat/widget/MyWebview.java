/*
 * WebView subclass that turns on JavaScript, DOM storage, a private database directory and the
 * default cache mode, and exposes itself to page script under the name android. Page script can
 * step back in history or fall back to the activity's back action, finish the hosting activity,
 * and write null over seven DOCINFO preference keys. The hardware back key walks the web history
 * first. The nested MyPermission activity asks for external storage write permission and starts
 * ChatActivity when that permission is already granted.
 */
package com.taldario.net.xhchis.chat.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.util.AttributeSet;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.chat.utils.MySharedPreferencesUtils;

public class MyWebview extends WebView {
    Activity myActivity;

    String tag = "MyWebView";
    /**
     * Created with the constructing thread's Looper; webviewback posts through it, so the view
     * must be built on the UI thread.
     */
    public Handler handler = new Handler();

    public MyWebview(Context context) {
        super(context);
        init(context);
    }

    public MyWebview(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context c) {

        // The context must be an AppCompatActivity or this cast throws ClassCastException; the
        // activity is kept for the back fallback and the preference writes.
        myActivity = (AppCompatActivity) c;

        this.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Log.e(tag, "url-->" + url);
            }
        });

        this.setWebChromeClient(new WebChromeClient());

        WebSettings webSettings = this.getSettings();
        webSettings.setJavaScriptEnabled(true);
        // 开启数据库存储并设置其存放路径
        webSettings.setDatabaseEnabled(true);
        // getDir returns this app-private directory and creates it if needed.
        String catchPath = c.getApplicationContext().getDir("cache",
                Context.MODE_PRIVATE).getPath();
        webSettings.setDatabasePath(catchPath);
        // 开启DOM存储
        webSettings.setDomStorageEnabled(true);
        // 开启应用缓存
        webSettings.setAppCacheEnabled(true);
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);

        // Registers this object so page script can call its public methods marked
        // @JavascriptInterface as window.android methods.
        this.addJavascriptInterface(this, "android");

        //重写KeyListener
        this.setOnKeyListener(new OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                // Only the key-down of back is consumed, and only when there is history; returning
                // false otherwise leaves back to the activity.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (canGoBack()) {
                        goBack();//返回网页上一页
                        return true;
                    }
                }
                return false;
            }
        });
    }


    @JavascriptInterface
    public void webviewback() {
        // The page calls this on its script thread; the WebView and the activity are used on the
        // UI thread.
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (canGoBack()) {
                    goBack();// 返回网页上一页
                } else {
                    // When no web history is left, the back action goes to the activity.
                    myActivity.onBackPressed();
                }
            }
        });
    }

    /**
     * Ends the hosting activity found through the view's context.
     */
    @JavascriptInterface
    public void finish() {
        ((Activity) getContext()).finish();
    }


    @JavascriptInterface
    public void deletedocinfo() {
        // Each call writes null under one key of the DOCINFO store through
        // MySharedPreferencesUtils, whose handling of null decides what stays stored.
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCPHONE", null);
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCNAME", null);
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCGUID", null);
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCJOBTITLE", null);
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCMORETX", null);
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCTX", null);
        MySharedPreferencesUtils.putValue(myActivity, "DOCINFO", "DOCPWD", null);
    }


    public static class MyPermission extends AppCompatActivity {

        @Override
        public void onCreate(@Nullable Bundle savedInstanceState) {
            super.onCreate(savedInstanceState);
            storagepermission();
        }

        public void storagepermission() {
            // If permission is already granted, go straight to ChatActivity; otherwise request it
            // with code 1, which onRequestPermissionsResult matches.
            if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                    == PackageManager.PERMISSION_GRANTED) {
                startActivity(new Intent(MyPermission.this, ChatActivity.class));
            } else ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String permissions[], @NonNull int[] grantResults) {
            switch (requestCode) {
                case 1:
                    // The length check skips an interrupted request with empty results; only a
                    // denial shows a long toast, and a grant starts nothing in this callback.
                    if (grantResults.length > 0
                            && grantResults[0] == PackageManager.PERMISSION_DENIED) {
                        Toast.makeText(MyPermission.this, "图片保存失败！\n" +
                                "示例医生的存储权限被关闭，请在设置里打开存储权限", Toast.LENGTH_LONG).show();
                    }
                    break;
                default:
            }
        }
    }
}
