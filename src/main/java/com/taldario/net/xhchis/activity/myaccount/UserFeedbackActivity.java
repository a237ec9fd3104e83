/*
 * Feedback screen that shows the stored phone number, takes free text and hands it to the
 * presenter. It closes itself once the presenter reports a non-null result. Progress and errors go
 * through Tools dialogs and ToastUtil alerts.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.UserFeedBackContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 用户反馈
 */

public class UserFeedbackActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, UserFeedBackContract.View {
    private TopBarCustomView topBarView;
    private TextView tv_phone, tv_submit;
    private EditText ed_back;
    private UserFeedBackContract.Presenter mPresenter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, UserFeedbackActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_feedback_layout);
        initView();
        loadData();
    }

    /**
     * The presenter is created after initView and held through the Presenter interface. onClick
     * checks it for null before each use.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new UserFeedBackContract.PresenterImpl(this);
        }
    }

    private void initView() {
        topBarView = (TopBarCustomView) findViewById(R.id.top_user_feedback);
        ed_back = (EditText) findById(R.id.ed_feed_back);
        tv_phone = (TextView) findById(R.id.tv_feed_phone);
        tv_submit = (TextView) findById(R.id.tv_feed_submit);
        topBarView.setOnBackListener(this);
        tv_submit.setOnClickListener(this);
        // The number comes from Tools.getPhone and is only displayed here; Feedback receives just
        // the typed text.
        tv_phone.setText(Tools.getPhone(this));
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_feed_submit:
                // Input is trimmed first, so text made only of spaces counts as empty and shows
                // the prompt instead of sending a request.
                String ideStr = ed_back.getText().toString().trim();
                if (CheckUtils.isNull(ideStr)) {
                    ToastUtil.shortAlert(this, "请输入您反馈的内容");
                } else if (mPresenter != null) {
                    mPresenter.Feedback(ideStr);
                }
                break;
        }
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
        // Shows the presenter's message together with the network-retry hint string in the same
        // alert.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is not shown; every failure produces the same network-retry hint.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }


    @Override
    public void onReturnFeedbackInfo(BaseBodyNotDataBean dataBean) {
        // A null reply leaves the screen open with the typed text still in place, so the user can
        // submit again.
        if (CheckUtils.isNotNull(dataBean)) {
            finish();
        }
    }
}
