/*
 * Shows a comment page titled 我的评价 in a JavaScript-enabled web view and closes itself when the
 * page is done. The address comes from the "COMMENT_URL" extra that launch sets. initView wires
 * the top bar and then calls initWebView, which configures the settings, registers the script
 * bridge and starts the load behind a progress dialog. The activity finishes in three ways: the
 * top-bar back button, the bridge's close() callback, or a finished page whose address contains
 * SCHSICKDESKTOP.
 */
package com.taldario.net.xhchis.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.event.JavaScriptinterface;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class MySeeDoctorCommentActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener, JavaScriptinterface.commentClose {

    private TopBarCustomView top_view;
    private WebView mWebView;
    private String  mUrl;

    public static void launch(Context context ,String url){
        Intent intent = new Intent(context ,MySeeDoctorCommentActivity.class);
        intent.putExtra("COMMENT_URL",url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        mUrl = getIntentStringData("COMMENT_URL");
        LogUtils.d("comment",mUrl);
        initView();
    }

    private void initView(){
        mWebView = (WebView) findById(R.id.wv_medical_record);
        top_view = (TopBarCustomView) findById(R.id.top_medical);
        top_view.setTitle("我的评价");
        top_view.setOnBackListener(this);
        initWebView();
    }

    private void initWebView(){
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        // Page scripts reach this object as window.android. It is built with this activity, which
        // implements commentClose, so the page side can end up calling close().
        mWebView.addJavascriptInterface(new JavaScriptinterface(this),"android");
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From Lollipop on, HTTP resources inside an HTTPS page are blocked, while older
            // versions keep the platform default.
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }
        mWebView.setWebViewClient(new WebViewClient(){

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                // Returning false lets the web view follow links itself instead of handing them to
                // another app. This overload is only called on Android N and later.
                return false;
            }
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Tools.dismissDialog(MySeeDoctorCommentActivity.this);
                // The page redirects to the desktop once the comment has been submitted
                if(view.getUrl().contains("SCHSICKDESKTOP")){
                    finish();
                }
            }

        });
        Tools.dialog(this);
        mWebView.loadUrl(mUrl);
    }
    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void close() {
        finish();
    }
}
