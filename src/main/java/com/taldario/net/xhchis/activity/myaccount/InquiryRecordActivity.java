/*
 * Shows the consultation-record web page in a WebView. A loading dialog is shown from the start of
 * the load until a page finishes. The back button in the top bar and the hardware back key both
 * step back through the WebView history first and close the screen only when there is no history
 * left. Each step back sends message 1 to mHandler, which sets the title back to "咨询记录".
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
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class InquiryRecordActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener {
    private WebView mWebView;
    private TopBarCustomView mTopBarView;

    public static void launch(Context context) {
        Intent intent = new Intent(context, InquiryRecordActivity.class);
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
        mTopBarView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopBarView.setOnBackListener(this);
        mTopBarView.setTitle("咨询记录");
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        //支持内容重新布局,一共有四种方式
        //默认的是NARROW_COLUMNS
        webSettings.setLoadWithOverviewMode(true);// 缩放至屏幕的大小
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        // setMixedContentMode exists only from Lollipop on. On those versions, HTTP content is
        // never loaded inside an HTTPS page.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient() {

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Returning false keeps links inside this WebView instead of passing them to
                // another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // This runs for every page that finishes, so the dialog is dismissed each time.
                Tools.dismissDialog(InquiryRecordActivity.this);
            }
        });
        Tools.dialog(InquiryRecordActivity.this);
        // The patient id comes from Tools.getHGUI. The current time in t gives every load a
        // distinct URL.
        mWebView.loadUrl(Urls.RECORDDOCTOR + "?sickguid=" + Tools.getHGUI(InquiryRecordActivity.this) + "&t=" + System.currentTimeMillis());
    }

    @Override
    public void onBackListener(View backView) {

        if (mWebView.canGoBack()) {
            mWebView.goBack();
            // The title change goes through mHandler as message what=1 with the title string as
            // obj.
            Message message = mHandler.obtainMessage();
            message.obj = "咨询记录";
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true takes the key while there is web history. Otherwise the default back
        // handling closes the activity.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "咨询记录";
            message.what = 1;
            mHandler.sendMessage(message);
            return true;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    /**
     * This handler is created on the main thread when the activity is built, so handleMessage
     * updates views there. Message codes other than 1 are ignored.
     */
    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1://更新标题
                    mTopBarView.setTitle((String) msg.obj);
                    break;
            }
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops pending title messages so none reach the views after the activity is destroyed.
        mHandler.removeCallbacksAndMessages(null);
    }
}
