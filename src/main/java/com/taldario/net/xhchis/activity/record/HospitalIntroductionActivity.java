/*
 * Shows one of several web pages in a WebView, chosen by an integer type that the caller passes
 * through the launching intent. launch stores the type under "TYPE" and onCreate reads it back.
 * initView then picks the title-bar text from the type, and initWebView picks the URL from the
 * same type. A progress dialog opens just before the page loads and closes when the page finishes.
 * Both the title-bar back button and the hardware back key step back through the WebView's history
 * before they close the screen.
 */
package com.taldario.net.xhchis.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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

public class HospitalIntroductionActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener {
    private WebView             mWebView;
    private TopBarCustomView    top_view;
    /**
     * Selects both the title and the URL. Only 0 to 4 have a branch; any other value keeps the
     * resource title and loads no URL.
     */
    private int                 mType;

    public static void launch(Context context,int mType){
        Intent intent = new Intent(context, HospitalIntroductionActivity.class);
        intent.putExtra("TYPE",mType);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        mType = getIntentIntData("TYPE");
        initView();
    }

    private void initView() {
        mWebView = findById(R.id.wv_medical_record);
        top_view = findById(R.id.top_medical);
        // Default title, which the type branches below overwrite for types 0 to 4.
        top_view.setTitle(getResources().getString(R.string.hospital_introduction));
        top_view.setOnBackListener(this);
        if (mType == 0){
            top_view.setTitle("医院概况");
        }else if (mType == 1){
            top_view.setTitle("门诊排班");
        }else if (mType == 2){
            top_view.setTitle("住院患者满意度调查");
        }else if (mType == 3){
            top_view.setTitle("个人信息");
        }else if (mType == 4){
            top_view.setTitle("关于云医院");
        }
        initWebView();
    }
    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript and DOM storage are switched on so the loaded pages can run their scripts and
        // use web storage.
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在这里只同意加载兼容模式下的混合内容（不加载混合的脚本等主动内容）
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.setWebViewClient(new WebViewClient(){
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // Returning false lets every link load inside this same WebView instead of being
                // handed to another app.
                return false;
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Closes the dialog that was opened just before loadUrl.
                Tools.dismissDialog(HospitalIntroductionActivity.this);
            }
        });
        // The dialog is shown after the client is installed, so onPageFinished can dismiss it.
        Tools.dialog(this);
        if (mType == 0){
            mWebView.loadUrl(Urls.HOSPICAL_URL);
        }else if (mType == 1){
            mWebView.loadUrl(Urls.MENZHEN_URL);
        }else if (mType == 2){
            mWebView.loadUrl(Urls.DIAOCHAO_URL);
        }else if (mType == 3){
            // For type 3, the value from Tools.getHGUI is appended directly to the base URL, with
            // no separator added here.
            mWebView.loadUrl(Urls.PERSON_INFO + Tools.getHGUI(this));
        }else if (mType == 4){
            mWebView.loadUrl(Urls.ABOUT_HOSPITAL);
        }


    }

    @Override
    public void onBackListener(View backView) {
        // Walks back through the pages opened inside the WebView first; finish runs only when
        // there is no earlier page.
        if (mWebView.canGoBack()){
            mWebView.goBack();
        }else {
            finish();
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Consuming the event (returning true) stops the activity from closing while the WebView
        // still has history; otherwise the key goes to the superclass.
        if ((keyCode == KeyEvent.KEYCODE_BACK) && mWebView.canGoBack()) {
            mWebView.goBack();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
