/*
 * Shows the health-check page in a WebView and also serves as the view side of an Alipay order
 * presenter. onCreate binds the views and starts loading the page behind a progress dialog, which
 * onPageFinished closes while copying the page title into the top bar. initData creates the
 * presenter on first use and asks it for order info, and the presenter reports back through the
 * view callbacks. onReturnOrderInfo passes the returned order string to a PayThread; a successful
 * payment sends the user to the home screen. Back navigation walks WebView history before it
 * closes the screen.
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
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.contract.accountContract.AliPayContract;
import com.taldario.net.xhchis.entity.account.OrderEntity;
import com.taldario.net.xhchis.event.SimplePayResultListener;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.PayThread;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 我要体检
 */
public class MyExaminationActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener, AliPayContract.View {

    /**
     * Log tag used by the payment failure callback.
     */
    private static final String TAG = MyExaminationActivity.class.getSimpleName();
    private TopBarCustomView mTopView;
    private WebView mWebView;
    private AliPayContract.PresenterImp mPresenter;
    /**
     * Returned to the presenter by getOrderInfo; it starts empty and is not reassigned in this
     * class.
     */
    private String mOrderInfo = "";

    public static void launch(Context mContext) {
        Intent mIntent = new Intent(mContext, MyExaminationActivity.class);
        mContext.startActivity(mIntent);
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_examination_layout);
        initView();
        initWebView();
    }

    private void initData() {
        // The presenter is built once and reused, so later initData calls only repeat the order
        // request.
        if (mPresenter == null) {
            mPresenter = new AliPayContract.PresenterImp(this);
        }
        mPresenter.onRequestOrderInfo();
    }

    private void initView() {
        mTopView = (TopBarCustomView) findViewById(R.id.top_examination);
        mWebView = (WebView) findById(R.id.wv_my_examination);
        mTopView.setOnBackListener(this);
    }

    private void initWebView() {
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setAllowFileAccess(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setJavaScriptEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setDefaultTextEncodingName("UTF-8");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        // Every link stays inside this WebView; the platform calls this WebResourceRequest
        // overload only from API 24.
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return false;
            }

            @Override
            public void onPageFinished(final WebView view, String url) {
                super.onPageFinished(view, url);
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTopView.setTitle(view.getTitle());
                    }
                });
                Tools.dismissDialog(MyExaminationActivity.this);
            }
        });
        Tools.dialog(this);
        // Tools.getTime() is appended straight after the base URL with no separator added here.
        // Then sickguid is added after "&" and set to the stored patient id.
        mWebView.loadUrl(Urls.MYEXAMINATION + Tools.getTime() + "&sickguid=" + Tools.getHGUI(this));
        // Logs a copy of the URL built a second time, so Tools.getTime() is called again for it.
        Log.i("loadUrl--", Urls.MYEXAMINATION + Tools.getTime() + "&sickguid=" + Tools.getHGUI(this));
    }

    @Override
    public void onBackListener(View backView) {
        // Top-bar back goes to the previous page in the WebView while there is one, and closes the
        // screen only when the history is empty.
        if (mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "我要体检";
            message.what = 1;
            mHandler.sendMessage(message);
        } else {
            finish();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true consumes the back key, so the activity stays open while the WebView has
        // history.
        if (keyCode == KeyEvent.KEYCODE_BACK && mWebView.canGoBack()) {
            mWebView.goBack();
            Message message = mHandler.obtainMessage();
            message.obj = "我要体检";
            message.what = 1;
            mHandler.sendMessage(message);
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels queued title updates so they cannot run against a destroyed activity.
        mHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public Context getContext() {
        // The presenter uses this activity as its Context.
        return this;
    }

    @Override
    public void showProgress() {
        // The progress callbacks reuse the same Tools dialog that page loading shows and
        // dismisses.
        Tools.dialog(this);
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(this);
    }

    @Override
    public void showToast(String msg) {
        // The presenter's message is shown together with the fixed network retry hint.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        // The exception is neither shown nor logged; the user sees only the retry hint.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }


    @Override
    public String getOrderInfo() {
        return mOrderInfo;
    }

    @Override
    public void onReturnOrderInfo(OrderEntity order) {
        // A null order ends here with no feedback; otherwise order.data.orderStr is passed as-is
        // to the payment thread.
        if (!CheckUtils.isNull(order)) {
            String info = order.data.orderStr;
            PayThread pay = new PayThread(MyExaminationActivity.this, info);
            pay.setOnPayResultListener(new SimplePayResultListener() {
                @Override
                public void paySuccess(String result) {
                    ToastUtil.shortAlert(MyExaminationActivity.this, "亲，您的订单支付成功了");
                    Intent intent = new Intent(MyExaminationActivity.this, MainActivityGroup.class);
                    // CLEAR_TOP together with SINGLE_TOP brings an existing MainActivityGroup
                    // forward and finishes the activities above it, this one included. The intent
                    // is delivered to that instance instead of creating a new one, and
                    // NAVIGATOR_HOME is the action it receives.
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                    intent.setAction("NAVIGATOR_HOME");
                    MyExaminationActivity.this.startActivity(intent);
                }

                @Override
                public void payFailed(String sss) {
                    // A failed payment is only logged; no message reaches the user.
                    LogUtils.e(TAG, sss);
                }
            });
            // start() begins the payment, and its outcome arrives through the listener, which is
            // set before this call.
            pay.start();
        }
    }
}
