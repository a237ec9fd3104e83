/*
 * Hosts a web page named by the caller in a WebView and lets that page call back into the app.
 * launch puts the page address in the "HTMLURL" extra. onCreate reads it back, binds the views,
 * configures the WebView and loads the page behind a progress dialog that onPageFinished closes.
 * The page can reach native code in two ways. Navigating to the chat page rebuilds it with the
 * stored patient data and opens ChatActivity. Calling SeeDoctor through the "angle" JavaScript
 * object opens RecommendedDoctorActivity. Both paths close this screen, and so does the top-bar
 * back button.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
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

/**
 * AI全科医生 webView
 */

public class MyGeneralPractitionerActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener {
    private TopBarCustomView mTopView;
    private WebView mWebView;
    /**
     * Page address taken from the launching intent and loaded by initWebView.
     */
    private String mUrl;

    public static void launch(Context mContext, String url) {
        Intent mIntent = new Intent(mContext, MyGeneralPractitionerActivity.class);
        mIntent.putExtra("HTMLURL", url);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_general_practitioner);
        // Must be read before initWebView, because loadUrl uses this value.
        mUrl = getIntentStringData("HTMLURL");
        initView();
        initWebView();
    }

    private void initView() {
        mTopView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopView.setOnBackListener(this);
        mTopView.setTitle("AI全科医生");
    }


    @SuppressLint("JavascriptInterface")
    private void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        mWebSettings.setAllowFileAccess(true);
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        mWebSettings.setSupportZoom(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setSupportMultipleWindows(false);// 是否支持多窗口

        mWebSettings.setAppCacheEnabled(true);// 是否使用缓存
        mWebSettings.setDomStorageEnabled(true);// 开启本地DOM存储

        mWebSettings.setJavaScriptEnabled(true);// 启用JS脚本
        mWebSettings.setGeolocationEnabled(true);
        // 开启 Application Caches 功能
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        // Cache, database and geolocation data go to private app directories, which getDir creates
        // if they are absent.
        mWebSettings.setAppCachePath(getDir("appcache", MODE_PRIVATE).getPath());
        mWebSettings.setDatabasePath(getDir("databases", MODE_PRIVATE).getPath());
        // 设置定位的数据库路径
        mWebSettings.setGeolocationDatabasePath(getDir("geolocation", MODE_PRIVATE).getPath());

        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setLoadWithOverviewMode(true);
        // The version check below replaces this mode. On every API level the final mode is
        // LOAD_CACHE_ELSE_NETWORK from API 19, and LOAD_DEFAULT below that.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // 设置 userAgent
        String agent = mWebSettings.getUserAgentString();
        // Adds a marker to the stock user agent so the served page can tell it is running inside
        // the app.
        mWebSettings.setUserAgentString(agent + " App/AppName");

        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        // 缓存模式如下：
        // LOAD_CACHE_ONLY: 不使用网络，只读取本地缓存数据
        // LOAD_DEFAULT: （默认）根据cache-control决定是否从网络上取数据。
        // LOAD_NO_CACHE: 不使用缓存，只从网络获取数据.
        // LOAD_CACHE_ELSE_NETWORK，只要本地有，无论是否过期，或者no-cache，都使用缓存中的数据
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebSettings.setDisplayZoomControls(false);
        }

        // 4.4 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // Below API 19, images are not loaded automatically.
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }
        // 5.0 以上
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // From API 21, HTTP resources inside an HTTPS page are blocked here.
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setVerticalFadingEdgeEnabled(false);
        mWebView.requestFocus();

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager cookieManager = CookieManager.getInstance();
            // From API 21 this WebView accepts third-party cookies; the setting was introduced in
            // that version.
            cookieManager.setAcceptThirdPartyCookies(mWebView, true);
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
                if (CheckUtils.isNotNull(url) && url.contains("CHIS_PATCHATWE.html")) {
                    // Cuts the text between "DOCGUID=" and "&roomid", so "...DOCGUID=d42&roomid=7"
                    // yields "d42". A URL missing either marker makes substring throw.
                    String docguid = url.substring(url.indexOf("DOCGUID="), url.indexOf("&roomid")).replace("DOCGUID=", "");
                    String murl = Urls.CHIS_PATCHATWE +
                            "?DOCGUID=" + docguid +
                            "&PATGUID=" + Tools.getHGUI(MyGeneralPractitionerActivity.this) +
                            "&PATIMG=" + Tools.getAvatar(MyGeneralPractitionerActivity.this) +
                            "&PATNAME=" + Tools.getUserName(MyGeneralPractitionerActivity.this) +
                            "&ACT=HZ" +
                            "&roomid=";
                    ChatActivity.launch(MyGeneralPractitionerActivity.this, docguid, murl, "");
                    finish();
                }
                // Returning false lets the WebView keep loading the URL even after the chat screen
                // has been launched.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog opened just before loadUrl; the title bar keeps the fixed text
                // set in initView.
                Tools.dismissDialog(MyGeneralPractitionerActivity.this);
            }
        });
        Tools.dialog(this);
        // Registers this activity as window.angle in the page. From API 17, script can call only
        // methods marked @JavascriptInterface, such as SeeDoctor.
        mWebView.addJavascriptInterface(this, "angle");
        mWebView.loadUrl(mUrl);
    }

    /**
     * Called from page script as angle.SeeDoctor(id). It logs the visit id, opens
     * RecommendedDoctorActivity with it and closes this screen.
     */
    @JavascriptInterface
    public void SeeDoctor(String patient_visit_id) {
        Log.i("Object--", patient_visit_id);
        RecommendedDoctorActivity.launch(this, patient_visit_id);
        finish();
    }

    @Override
    public void onBackListener(View backView) {
        // Closes the screen directly without stepping back through WebView history.
        finish();
    }
}
