/*
 * Shows a consultation web page in a WebView and hands off to the native chat screen when the page
 * navigates to a chat URL. onCreate binds the top bar and WebView, then configures the WebView and
 * starts loading behind a progress dialog. onPageFinished closes that dialog and copies the page
 * title into the top bar. shouldOverrideUrlLoading catches the chat link, rebuilds its query from
 * the doctor id plus the stored patient id, avatar and name, then launches ChatActivity and
 * finishes. Back from the top bar or the hardware key first steps back through WebView history,
 * and closes the screen only when there is none.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class MyConsultActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener {

    private TopBarCustomView mTopView;
    private WebView mWebView;

    /**
     * Starts this screen with no extras; what it loads comes from Urls and the stored patient data
     * read through Tools.
     */
    public static void launch(Context mContext) {
        Intent mIntent = new Intent(mContext, MyConsultActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_layout);
        // initView must run first because initWebView configures mWebView, which is only assigned
        // there.
        initView();
        initWebView();
    }

    private void initView() {
        mTopView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopView.setOnBackListener(this);
        mTopView.setTitle("我要咨询");
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Mixed-content mode exists only from API 21; here it lets HTTP resources load inside
        // HTTPS pages.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });

        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Any navigation whose URL contains the chat page name is handled natively instead
                // of only being shown in this WebView.
                if (CheckUtils.isNotNull(url) && url.contains("CHIS_PATCHATWE.html")) {
                    // Takes the text from "DOCGUID=" up to "&roomid" and strips the key, so
                    // "...CHIS_PATCHATWE.html?DOCGUID=d42&roomid=7" gives "d42". If either marker
                    // is missing, indexOf returns -1 and substring throws.
                    String docguid = url.substring(url.indexOf("DOCGUID="), url.indexOf("&roomid")).replace("DOCGUID=", "");
                    // The room id from the page is not carried over and is sent empty, and the
                    // patient fields come from local storage rather than from the intercepted URL.
                    String murl = Urls.CHIS_PATCHATWE +
                            "?DOCGUID=" + docguid +
                            "&PATGUID=" + Tools.getHGUI(MyConsultActivity.this) +
                            "&PATIMG=" + Tools.getAvatar(MyConsultActivity.this) +
                            "&PATNAME=" + Tools.getUserName(MyConsultActivity.this) +
                            "&ACT=HZ" +
                            "&roomid=";
                    ChatActivity.launch(MyConsultActivity.this, docguid, murl, "");
                    finish();
                }
                // Returning false lets the WebView carry on with the navigation, including for the
                // chat URL just handed to ChatActivity.
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // The title update goes through mHandler, so onDestroy can cancel it if the page
                // finishes after the screen is gone.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTopView.setTitle(view.getTitle());
                    }
                });
                Tools.dismissDialog(MyConsultActivity.this);
            }
        });
        // The dialog is shown before loading so that onPageFinished can dismiss it.
        Tools.dialog(this);
        mWebView.loadUrl(Urls.MYWANTINFO + "?sickguid=" + Tools.getHGUI(this));
    }

    @Override
    public void onBackListener(View backView) {
        // Back steps through the pages the user opened in the WebView before it leaves the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "我要咨询";
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consumes the key only when there is WebView history; otherwise the default back handling
        // runs.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "我要咨询";
            message.what = 1;
            mHandler.sendMessage(message);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending runnables and messages, such as a queued title update, so none of them
        // touch the views after destroy.
        mHandler.removeCallbacksAndMessages(null);
    }
}
