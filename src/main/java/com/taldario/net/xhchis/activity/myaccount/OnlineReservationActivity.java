/*
 * Hosts a WebView that loads the online reservation page, adding the value from Tools.getHGUI as
 * the sickguid query parameter. A back press from the top bar or the hardware key first steps back
 * through the WebView history and closes the activity only when there is no history left. Title
 * changes go through mHandler as a message with what set to 1, and onDestroy drops any pending
 * messages. A progress dialog opens before the load and closes in onPageFinished.
 */
package com.taldario.net.xhchis.activity.myaccount;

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
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 线上预约
 */
public class OnlineReservationActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener {
    private TopBarCustomView mTopBarView;
    private WebView mWebView;

    /**
     * Only message code 1 is handled: its obj must be a String and becomes the top bar title,
     * while other codes are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    mTopBarView.setTitle((String) msg.obj);
                    break;
                default:
                    break;
            }
        }
    };

    public static void launch(Context context) {
        Intent intent = new Intent(context, OnlineReservationActivity.class);
        context.startActivity(intent);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_layout);
        initView();
        initWebView();
    }

    private void initView() {
        mTopBarView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopBarView.setOnBackListener(this);
        mTopBarView.setTitle("线上预约");
    }

    private void initWebView() {
        //WebView设置
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // setMixedContentMode exists only from Lollipop on, so older versions keep the WebView's
        // default mixed-content handling.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets this WebView load the requested URL itself, for requests
                // routed through this overload.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Tools.dismissDialog(OnlineReservationActivity.this);
            }
        });
        // The dialog shown here is dismissed by onPageFinished in the client above.
        Tools.dialog(this);
        mWebView.loadUrl(Urls.ONLIE_RESERVATION + "?sickguid=" + Tools.getHGUI(this));
    }

    @Override
    public void onBackListener(View backView) {
        // After going back, the title is set to a fixed string through mHandler rather than read
        // from the page.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "咨询记录";// 当前页面的标题;
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 返回键优先回退网页
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();// 返回网页上一页
            Message message = mHandler.obtainMessage();
            message.obj = "咨询记录";// 当前页面的标题;
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            // Other keys, and Back with no web history left, fall through to the default handling;
            // a handled Back returns true to consume the event.
            return super.onKeyDown(keyCode, event);
        }

        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops any queued title messages so handleMessage does not touch the top bar after the
        // activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
