/*
 * Shows the hospital's department list web page in a WebView and keeps the top bar title in step
 * with the page. When a loaded URL contains "divisionIntro", the title becomes the page's own
 * title. Every step back through web history resets it to "科室列表" via a message to mHandler. The
 * top bar back button and the hardware back key both walk web history first and leave the screen
 * only when there is none.
 */
package com.taldario.net.xhchis.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 科室详情页面
 */

public class DepartMentsDetailsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener {

    private TopBarCustomView top_view;

    private WebView mWebView;

    /**
     * 启动该Activity
     *
     * @param context 上下文
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, DepartMentsDetailsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        initView();


    }

    private void initView() {
        mWebView = findById(R.id.wv_medical_record);
        top_view = findById(R.id.top_medical);
        top_view.setTitle("科室列表");
        top_view.setOnBackListener(this);
        initWebView();
    }

    /**
     * Message protocol: what == 1 carries the new title as a String in obj; other codes are
     * ignored. The no-argument Handler binds to the thread that builds the activity.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    top_view.setTitle((String) msg.obj);
                    break;
            }
        }
    };

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Mixed content mode exists only from API 21, so older devices keep the WebView default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false keeps every link navigation inside this WebView instead of
                // handing it to another app.
                return false;
            }

            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                // Only detail pages change the title; pages without "divisionIntro" in their URL
                // leave the current title as it is.
                if (view.getUrl().contains("divisionIntro")) {
                    // The title update is posted to run after this callback returns rather than
                    // inside it.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            top_view.setTitle(view.getTitle());
                        }
                    });

                }
            }
        });
        mWebView.loadUrl(Urls.DEPARMENT_URL);
    }

    @Override
    public void onBackListener(View backView) {
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // The title is reset to the list title after any step back, whichever page the history
            // lands on.
            Message message = mHandler.obtainMessage();
            message.obj = "科室列表";
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((keyCode == KeyEvent.KEYCODE_BACK)) {
            if (mWebView.canGoBack()) {
                mWebView.goBack();
                Message message = mHandler.obtainMessage();
                message.obj = "科室列表";
                message.what = 1;
                mHandler.sendMessage(message);
                // Returning true consumes the key. Without history, super handles it, and for the
                // back key that closes the activity.
                return true;
            }
        }
        return super.onKeyDown(keyCode, event);
    }
}
