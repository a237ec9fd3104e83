/*
 * Lets the user change their password. Submit reads the three fields and validates them locally,
 * and only then asks the presenter to reset; the presenter reads the values back through the
 * getters. The server's reply message is shown and the screen closes.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.ResetPasswordContract;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.ClearEditText;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class ResetPwsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, ResetPasswordContract.View {
    private TopBarCustomView topBarView;
    private ClearEditText ed_old;
    private ClearEditText ed_new;
    private ClearEditText ed_config;
    private TextView tv_config;
    private ResetPasswordContract.PresenterImpl mPresenter;
    private String mOldPassword = "";
    private String mNewPassword = "";
    private String mConfigPassword = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, ResetPwsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reset_pws_layout);
        initView();
        loadData();
    }

    /**
     * Only creates the presenter; nothing is requested on open, since the reset is sent only on
     * submit.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new ResetPasswordContract.PresenterImpl(this);
        }
    }

    private void initView() {
        topBarView = (TopBarCustomView) findViewById(R.id.top_reset_pws);
        ed_old = (ClearEditText) findById(R.id.ed_pws_old);
        ed_new = (ClearEditText) findById(R.id.ed_pws_new);
        ed_config = (ClearEditText) findById(R.id.ed_set_config);
        tv_config = (TextView) findById(R.id.tv_set_submit);
        tv_config.setOnClickListener(this);
        topBarView.setOnBackListener(this);

    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_submit:
                isSubmitPassword();
                break;
            default:
                break;
        }
    }

    /**
     * Values are trimmed first, so spaces at either end neither count towards the length nor reach
     * the server. For example, "  abc12345  " passes as the 8-character "abc12345". Checks stop at
     * the first failure with one toast.
     */
    private void isSubmitPassword() {
        mOldPassword = ed_old.getText().toString().trim();
        mNewPassword = ed_new.getText().toString().trim();
        mConfigPassword = ed_config.getText().toString().trim();
        if (CheckUtils.isNull(mOldPassword)) {
            ToastUtil.shortAlert(this, "请输入旧密码");
        } else if (CheckUtils.isNull(mNewPassword)) {
            ToastUtil.shortAlert(this, "请输入新密码");
        } else if (CheckUtils.isNull(mConfigPassword)) {
            ToastUtil.shortAlert(this, "请输入确认密码");
        } else if (CheckUtils.isNotNull(mNewPassword) && mNewPassword.length() < 8) {
            ToastUtil.shortAlert(this, "密码至少8位");
        } else if (CheckUtils.isNotNull(mNewPassword) && mNewPassword.length() > 16) {
            ToastUtil.shortAlert(this, "密码最多16位");
        } else if (!CheckUtils.isLetterDigit(mNewPassword)) {
            ToastUtil.shortAlert(this, "密码格式不正确，8-16位的字母和数字组成");
        } else if (!mNewPassword.equals(mConfigPassword)) {
            ToastUtil.shortAlert(this, "两次密码不一致");
        } else {
            mPresenter.RequestResetPassword();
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
        Tools.dismissDialog(getContext());
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    /**
     * The presenter reads these snapshots, taken at submit, not the live fields.
     */
    @Override
    public String getOldPassword() {
        return mOldPassword;
    }

    @Override
    public String getNewPassWord() {
        return mNewPassword;
    }

    @Override
    public String getConfigPassWord() {
        return mConfigPassword;
    }

    @Override
    public void onReturnResetPasswordInfo(String dataBean) {
        // The screen closes only when the reply text passes CheckUtils.isNotNull. Otherwise it
        // stays open with the fields as typed.
        if (CheckUtils.isNotNull(dataBean)) {
            ToastUtil.shortAlert(this, dataBean);
            finish();
        }
    }


}
