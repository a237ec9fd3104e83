/*
 * Shows the hospital's visit guide as a web page inside this fragment. getLayoutResId names the
 * layout, and init receives the inflated view. init first binds the WebView through initView, then
 * configures it and starts loading through initWebView. That order matters because initWebView
 * dereferences mWebView, which initView sets.
 */
package com.taldario.net.xhchis.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldario.net.xhchis.R;

//就诊指南页
public class NoticeFragment extends BaseFragment {
    private WebView mWebView;
    /**
     * The single page that initWebView loads once; changing this value changes what the guide
     * screen shows.
     */
    private String url = "https://portal.example:450/sickSource/ios/medicalGuidelines.html";
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_notice;
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        initWebView();
    }

    private void initView(View view){
        mWebView = (WebView) view.findViewById(R.id.wv_my_examination);
    }

    private void initWebView(){
        WebSettings webSettings = mWebView.getSettings();
        // 设置与Js交互的权限
        webSettings.setJavaScriptEnabled(true);
        // Wide viewport plus overview mode make the page lay out at its declared width and open
        // zoomed out to fit the screen.
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setSupportZoom(true);//设置出现缩放工具
        webSettings.setDisplayZoomControls(false);//不显示缩放按钮
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);   //自适应屏幕
        // 设置允许JS弹窗
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setDomStorageEnabled(true);
        // LOAD_NO_CACHE skips the cache and fetches the page from the network on every load.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
     // 不允许JS访问文件数据
     webSettings.setAllowFileAccessFromFileURLs(false);
     // 不允许JS访问跨域数据
     webSettings.setAllowUniversalAccessFromFileURLs(false);
        mWebView.loadUrl(url);
    }
}
