/*
 * Shows one medical record as a web page. launch puts the case GUID into the intent under
 * "CASE_GUID", and onCreate reads it back. The WebView is configured with the same settings as the
 * hospital introduction screen, then loads the record URL with the GUID appended. The title-bar
 * back button closes the screen directly.
 */
package com.taldario.net.xhchis.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class MedicalRecordsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener {
    private WebView             mWebView;
    private TopBarCustomView    top_view;
    private String              caseguid;

    public static void launch(Context context,String caseguid){
        Intent intent = new Intent(context, MedicalRecordsActivity.class);
        intent.putExtra("CASE_GUID",caseguid);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_medical_record);
        // Read before initView, because initWebView appends it to the URL.
        caseguid = getIntentStringData("CASE_GUID");
        initView();
    }

    private void initView() {
        mWebView = findById(R.id.wv_medical_record);
        top_view = findById(R.id.top_medical);
        top_view.setOnBackListener(this);
        initWebView();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // 在这里只同意加载兼容模式下的混合内容（不加载混合的脚本等主动内容）
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        // The GUID is concatenated as is, with no encoding or separator added here.
        mWebView.loadUrl(Urls.MEDICAL_RECORD_URL + caseguid);
    }

    @Override
    public void onBackListener(View backView) {
        // Closes at once without walking back through the WebView's history, and no hardware-back
        // override is installed.
        finish();
    }
}
