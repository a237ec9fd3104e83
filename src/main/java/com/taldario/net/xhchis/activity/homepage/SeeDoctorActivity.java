/*
 * Shows a web page in a WebView, either the URL passed to launch or a default page built from the
 * user id, and keeps the title bar in step with each loaded page's title. Links stay inside the
 * WebView, except chat-page links. Those are rewritten into a chat URL carrying the patient's id,
 * avatar and name, opened in ChatActivity, and this screen closes. Both the back key and the title
 * bar's back arrow first walk back through the WebView history and finish only when none is left.
 * A loading dialog opened before the first load is closed in onPageFinished.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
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
 * 我要看病
 */
public class SeeDoctorActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener {

    private TopBarCustomView mTopView;
    private WebView mWebView;
    private String mUrl;

    /**
     * The URL travels under the HTMLURL key read in onCreate; an empty or missing one makes
     * initWebView load the default page instead.
     */
    public static void launch(Context context, String url) {
        Intent intent = new Intent(context, SeeDoctorActivity.class);
        intent.putExtra("HTMLURL", url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_layout);
        mUrl = getIntentStringData("HTMLURL");
        initView();
        // initView must run first because initWebView configures the WebView that initView looks
        // up.
        initWebView();
    }

    private void initView() {
        mTopView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopView.setOnBackListener(this);
        mTopView.setTitle("我要看病");
    }

    private void initWebView() {
        WebSettings mWebSettings = mWebView.getSettings();
        //设置是否允许访问文件
        mWebSettings.setAllowFileAccess(true);
        //设置布局算法NARROW_COLUMNS的效果是自适应布局：单列显示自适应屏幕宽度的网页内容，防止水平滚动，却有字重叠、覆盖的现象
        mWebSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        //设置是否允许缩放
        mWebSettings.setSupportZoom(true);//是否可以缩放，默认true
        mWebSettings.setBuiltInZoomControls(true);//是否显示缩放按钮，默认false
        mWebSettings.setUseWideViewPort(true);//设置此属性，可任意比例缩放。大视图模式
        //设置是否支持多窗口
        mWebSettings.setSupportMultipleWindows(false);
        //设置应用缓存
        mWebSettings.setAppCacheEnabled(true);
        //设置是否允许DOM存储
        mWebSettings.setDomStorageEnabled(true);
        //设置是否允许执行JavaScript脚本
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setGeolocationEnabled(true);
        mWebSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        mWebSettings.setAppCachePath(this.getDir("appcache", MODE_PRIVATE).getPath());
        mWebSettings.setDatabasePath(this.getDir("databases", MODE_PRIVATE).getPath());
        mWebSettings.setGeolocationDatabasePath(this.getDir("geolocation", MODE_PRIVATE).getPath());
        //设置插件状态
        mWebSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebSettings.setLoadWithOverviewMode(true);
        // Later setCacheMode calls replace this one: on KitKat and newer the cache is used before
        // the network, otherwise the default mode applies.
        mWebSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        String mUserAgent = mWebSettings.getUserAgentString();
        // Pages see the WebView's own agent string followed by " App/AppName".
        mWebSettings.setUserAgentString(mUserAgent + " App/" + "AppName");//在webview的useragent之后加上我们自己的实现
        //同步cookie
        syncCookie();
        //缩放到屏幕的大小
        mWebSettings.setUseWideViewPort(true);
        mWebSettings.setLoadWithOverviewMode(true);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        } else {
            mWebSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebSettings.setDisplayZoomControls(false);
        }

        // Images load automatically only from KitKat on; below it automatic image loading is
        // turned off.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            mWebSettings.setLoadsImagesAutomatically(true);
        } else {
            mWebSettings.setLoadsImagesAutomatically(false);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        //设置滚动条样式
        mWebView.setScrollBarStyle(View.SCROLLBARS_INSIDE_OVERLAY);

        mWebView.setHorizontalScrollBarEnabled(false);
        mWebView.setHorizontalFadingEdgeEnabled(false);
        mWebView.setVerticalFadingEdgeEnabled(false);
        //设置获取焦点
        mWebView.requestFocus();


        // From Lollipop on, third-party cookies are accepted for this WebView, where they are
        // otherwise refused by default.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            mWebSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
            CookieManager.getInstance().setAcceptThirdPartyCookies(mWebView, true);
        }

        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        //在WebView中进行跳转
        mWebView.setWebViewClient(new WebViewClient() {


            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                //进入聊天页面
                if (CheckUtils.isNotNull(url)) {
                    // The doctor id is the text between DOCGUID= and &roomid, so the link must
                    // carry both with DOCGUID first; for ...?DOCGUID=abc&roomid=9 the id is abc.
                    // The chat URL is then rebuilt with the patient's id, avatar and name from
                    // Tools and an empty roomid.
                    if(url.contains("CHIS_PATCHATWE.html")) {
                        String id = url.substring(url.indexOf("DOCGUID="), url.indexOf("&roomid")).replace("DOCGUID=", "");
                        String chatUrl = Urls.CHIS_PATCHATWE + "?DOCGUID=" + id + "&PATGUID=" + Tools.getHGUI(SeeDoctorActivity.this) + "&PATIMG=" + Tools.getAvatar(SeeDoctorActivity.this) + "&PATNAME=" + Tools.getUserName(SeeDoctorActivity.this) + "&ACT=HZ" + "&roomid=";
                        ChatActivity.launch(SeeDoctorActivity.this, id, chatUrl,"");
                        Log.i("mUrl--",chatUrl);
                        // Returning false after finish still lets the WebView load the link while
                        // the screen closes; every other URL also returns false and loads in
                        // place.
                        finish();
                    }
                    return false;
                }

                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // The title update is posted through mHandler to run on the main thread after this
                // callback; onDestroy drops it if the screen goes away first.
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTopView.setTitle(view.getTitle());
                    }
                });
                // Closes the loading dialog opened before the first loadUrl; it runs after every
                // finished page.
                Tools.dismissDialog(SeeDoctorActivity.this);
            }


        });

        // Shown before loading so that onPageFinished has a dialog to dismiss.
        Tools.dialog(SeeDoctorActivity.this);

        if(CheckUtils.isNotNull(mUrl)){
            mWebView.loadUrl(mUrl);
        }else {
            // The default page gets sickguid from Tools.getHGUI and a t value from
            // Tools.getTimeStame.
            mWebView.loadUrl(Urls.MYWANTSEEDOCTOR+"?sickguid="+ Tools.getHGUI(SeeDoctorActivity.this)+"&t="+Tools.getTimeStame());
        }


    }




    //同步Cookie
    private void syncCookie() {
        // createInstance must come before CookieSyncManager.getInstance, which fails when no
        // instance has been created.
        CookieSyncManager.createInstance(this);
        CookieManager.getInstance().setAcceptCookie(true);
        CookieSyncManager.getInstance().sync();
    }

    Handler mHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void onBackListener(View backView) {
        // Steps back through the page history when possible; the arrow closes the screen only when
        // there is no history.
        if (mWebView.canGoBack()) {

            mWebView.goBack();
            Message message = mHandler.obtainMessage();//means we get one message from the global message pool;
            message.obj = "我要看病";
            message.what = 1;
            mHandler.sendMessage(message);

        } else {
            finish();

        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        boolean handled = false;
        // Returning true consumes the back key after going back one page; otherwise the default
        // handling runs, which finishes the activity.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();

            Message message = mHandler.obtainMessage();//means we get one message from the global message pool;
            message.obj = "我要看病";
            message.what = 1;
            mHandler.sendMessage(message);

            handled = true;
        } else {
            handled = super.onKeyDown(keyCode, event);
        }
        return handled;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Passing null removes every pending message and posted runnable, such as a title update
        // from onPageFinished.
        mHandler.removeCallbacksAndMessages(null);
    }
}
