/*
 * Shows one article, passed as a serializable "POLULAR" extra, by loading its addrs into a
 * WebView, with a progress dialog until the page finishes. classid "3" gets the hospital-news
 * title and no counts bar; other classids get the health-info title. Only classid "1" fills in the
 * read and like counts and sends a browse request through the HealthScienceContract presenter.
 * Tapping the like count asks the presenter to toggle the like. Each reply flips the local count,
 * icon and isPraise, and posts a PraiseEvent on the EventBus.
 */
package com.taldario.net.xhchis.activity.record;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.home.HealthScienceContract;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.entity.home.PraiseEntity;
import com.taldario.net.xhchis.event.PraiseEvent;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import org.greenrobot.eventbus.EventBus;

/**
 * 健康知识页面
 */

public class HealthScienceActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener
    , HealthScienceContract.View
    ,View.OnClickListener{

    private TopBarCustomView top_view;

    private WebView mWebView;

    /**
     * Taken from the intent; its zan string is also changed locally when a like reply arrives.
     */
    private PolularEntity.Polular mBean;

    private TextView tv_look , tv_praise;

    private LinearLayout ll_bottom;

    private HealthScienceContract.PresenterImpl mPresenter;

    /**
     * 启动该Activity
     * @param context 上下文
     * @param bean 对象文章相关
     */
    public static void launch(Context context,PolularEntity.Polular bean) {
        Intent intent = new Intent(context, HealthScienceActivity.class);
        // The bean travels as a Serializable extra and is read back with getSerializableExtra in
        // onCreate.
        intent.putExtra("POLULAR",bean);
        context.startActivity(intent);
    }

    /**
     * Local like state, seeded from mBean.myzan. "0" means not liked and any other value counts as
     * liked; each praise reply flips it between "0" and "1".
     */
    private String isPraise;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_science);
        // Must be read before initView, which branches on mBean.classid.
        mBean = (PolularEntity.Polular) getIntent().getSerializableExtra("POLULAR");
        initView();
        initWebView();
        // Only classid "1" creates the presenter, shows the counts and sends the browse request.
        // Any other classid hides the counts bar, whose praise tap needs the presenter.
        if ("1".equals(mBean.classid)) {
            loadData();
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
    }

    private void initView() {
        mWebView = findById(R.id.wv_health_science);
        top_view = findById(R.id.top_medical);
        tv_look = findById(R.id.tv_look_num);
        tv_praise = findById(R.id.tv_praise_num);
        ll_bottom = findById(R.id.ll_bottom_num);
        top_view.setOnBackListener(this);
        tv_look.setOnClickListener(this);
        tv_praise.setOnClickListener(this);
        // Hiding the bar here and the classid check in onCreate together decide whether the counts
        // bar is shown.
        if ("3".equals(mBean.classid)){
            top_view.setTitle(getResources().getString(R.string.hospital_news));
            ll_bottom.setVisibility(View.GONE);
        } else {
            top_view.setTitle(getResources().getString(R.string.health_info));
            ll_bottom.setVisibility(View.VISIBLE);
        }
    }

    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new HealthScienceContract.PresenterImpl(this);
        }
        // The icon follows the same rule as isPraise: ic_article_zan for "0", ic_article_zan2 for
        // anything else.
        if ("0".equals(mBean.myzan)) {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.ic_article_zan), null, null, null);
        } else {
            tv_praise.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(this, R.mipmap.ic_article_zan2), null, null, null);
        }
        isPraise = mBean.myzan;
        tv_praise.setText(mBean.zan);
        tv_look.setText(mBean.yuedu);
        // Sent once per opening of the screen, and only on this classid "1" path.
        mPresenter.RequestBrowse();
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        //设置应用缓存
        webSettings.setAppCacheEnabled(true);
        //最大缓存容量
        webSettings.setAppCacheMaxSize(8 * 1024 * 1024);
        String appCachePath = getApplication().getCacheDir().getAbsolutePath();
        webSettings.setAppCachePath(appCachePath);
        //启用数据库
        webSettings.setDatabaseEnabled(true);
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                return super.onJsAlert(view, url, message, result);
            }
        });
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        }
        mWebView.loadUrl(mBean.addrs);
        // The dialog stays up until onPageFinished in the client set below dismisses it.
        Tools.dialog(this);
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Tools.dismissDialog(HealthScienceActivity.this);
            }
        });
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        Tools.dialog(this);
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMsgAlert(this,msg,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getZid() {
        return mBean.id;
    }

    @Override
    public String getGuid() {
        return Tools.getHGUI(this);
    }

    @Override
    public void onReturnPraiseResult(final PraiseEntity bean) {
        // The count and icon update is posted to run later on this thread's Handler, while the
        // toast and event below run immediately.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                if (CheckUtils.isNotNull(bean)) {
                    // Toggle trace: with isPraise "0" and zan "12", zan becomes "13", the icon
                    // switches to ic_article_zan2 and isPraise becomes "1". The next reply takes
                    // it back to "12" and "0". A zan that isn't an integer keeps its text, because
                    // the parse exception is caught before the assignment.
                    if ("0".equals(isPraise)) {
                        try {
                            mBean.zan = "" + (Integer.valueOf(mBean.zan) + 1);
                        } catch (Exception e) {
                        }
                        tv_praise.setText(mBean.zan);
                        tv_praise.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.ic_article_zan2), null, null, null);
                        isPraise = "1";
                    } else {
                        try {
                            mBean.zan = "" + (Integer.valueOf(mBean.zan) - 1);
                        } catch (Exception e) {
                        }
                        tv_praise.setText(mBean.zan);
                        tv_praise.setCompoundDrawablesWithIntrinsicBounds(ContextCompat.getDrawable(getContext(), R.mipmap.ic_article_zan), null, null, null);
                        isPraise = "0";
                    }
                }
            }
        });
        ToastUtil.shortAlert(getContext(),bean.Msg);
        // A PraiseEvent(true) is posted after every praise reply. onReturnBrowseResult below posts
        // the same event for any non-null browse reply.
        EventBus.getDefault().post(new PraiseEvent(true));
    }

    @Override
    public void onReturnBrowseResult(PraiseEntity bean) {
        if (CheckUtils.isNotNull(bean)) {
            EventBus.getDefault().post(new PraiseEvent(true));
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.tv_praise_num:
                // Passes 0 while the article is not liked and 1 otherwise. Taps on the read count
                // match no case and do nothing.
                if ("0".equals(isPraise)) {
                    mPresenter.RequestPraise(0);
                } else {
                    mPresenter.RequestPraise(1);
                }

                break;
        }
    }
}
