/*
 * Shows a web page in a custom web view under a top bar whose back button closes the activity. The
 * address comes from the "BILI_URL" intent extra that launch sets. When that extra wraps the
 * address in a genup('...') call, init reduces it to the bare quoted argument before loading. A
 * progress dialog appears just before the load and is dismissed when the page finishes.
 */
package com.taldario.net.xhchis.chat.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.widget.MyWebview;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class BlActivity extends AppCompatActivity implements TopBarCustomView.OnBackListener {

    private TopBarCustomView mTopView;
    private MyWebview myWebview;
    private String  mUrl;

    public static void launch(Context context , String url){
        Intent intent = new Intent(context,BlActivity.class);
        intent.putExtra("BILI_URL",url);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bl);
        init();
    }

    private void init() {
        mTopView = (TopBarCustomView) findViewById(R.id.tcv_bili);
        myWebview = (MyWebview) findViewById(R.id.bl_webview);
        mTopView.setOnBackListener(this);
        mUrl = getIntent().getStringExtra("BILI_URL");
        // Pull the quoted URL argument out of a genup('...') call
        if(CheckUtils.isNotNull(mUrl) && mUrl.contains("genup('")){
            // Cuts from the start of genup(' to three characters before the end, then deletes the
            // prefix. For example, x genup('abc'); becomes genup('abc and then abc, so the text
            // must end with exactly three characters after the argument.
            mUrl = mUrl.substring(mUrl.indexOf("genup('"),mUrl.length()-3).replace("genup('","");
        }
        // The client is set before loadUrl so that the callback dismissing the dialog is already
        // in place when the first page finishes.
        myWebview.setWebViewClient(new WebViewClient(){
            @Override
            public void onPageFinished(WebView view , String url){
                super.onPageFinished(view,url);
                Tools.dismissDialog(BlActivity.this);
            }
        });
        Tools.dialog(this);
        myWebview.loadUrl(mUrl);
        LogUtils.d("comment",mUrl);
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }
}
