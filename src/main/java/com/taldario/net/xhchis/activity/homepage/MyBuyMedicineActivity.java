/*
 * Shows a web page for buying medicine inside a WebView, with a top bar whose title follows the
 * loaded page. initWebView sets up the settings and client, opens a progress dialog, then loads a
 * URL built from Urls.MYBUYMEICAL, Tools.getTime() and a sickguid parameter taken from
 * Tools.getHGUI. Each finished page closes the dialog and posts a title update through mHandler.
 * Both the top-bar back and the hardware back key step back through the page history before
 * closing the screen, and onDestroy clears mHandler's queue.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 我要购药界面
 */

public class MyBuyMedicineActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener{
    private WebView mWebView;
    private TopBarCustomView mTopView;
    public static void launch(Context context){
        Intent intent = new Intent(context,MyBuyMedicineActivity.class);
        context.startActivity(intent);
    }
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_layout);
        initView();
        initWebView();
    }

    private void initView() {
        // initView must run before initWebView, because the WebView and top bar it finds are used
        // there.
        mTopView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopView.setOnBackListener(this);
        mTopView.setTitle("我要购药");
    }
    private void initWebView() {
        //设置webview
        WebSettings webSettings = mWebView.getSettings();
        // Local file access is off, while JavaScript and DOM storage are on so the page's scripts
        // and storage work.
        webSettings.setAllowFileAccess(false); // 设置不可以访问本地文件
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        //设置是否支持javascript
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // Mixed-content mode exists only from Lollipop onward, so older devices skip the call.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets the WebView load every link itself instead of passing it to
                // another app.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                //加载完毕之后的事件,获取WebView的title
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTopView.setTitle(view.getTitle());
                    }
                });
                // This runs on every finished page, including pages reached with goBack, where no
                // dialog was opened.
                Tools.dismissDialog(MyBuyMedicineActivity.this);
            }
        });
        // The dialog is opened before loading and closed in onPageFinished.
        Tools.dialog(this);
        mWebView.loadUrl(Urls.MYBUYMEICAL + Tools.getTime()+"&sickguid="+Tools.getHGUI(this));
    }

    @Override
    public void onBackListener(View backView) {
        // With page history, back moves within the page and also sends a message carrying the
        // default title with what set to 1; without history it closes the screen.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "我要购药";
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            finish();
        }
    }

    Handler mHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what){
                case 0:
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean ret;
        // The key is consumed only when the WebView has history; otherwise the default handling
        // runs, which closes the screen.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "我要购药";
            message.what = 1;
            mHandler.sendMessage(message);
            ret = true;
        } else {
            ret = super.onKeyDown(keyCode, event);
        }
        return ret;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pending title posts and messages are dropped so they do not run against a destroyed
        // screen.
        mHandler.removeCallbacksAndMessages(null);
    }
}
