/*
 * A password-reset screen: the user asks for a verification code for a phone number, then submits
 * that code with a new password. Tapping the code button checks the phone, calls
 * RequestVerificationCode, and onReturnVerification then starts a 60-second countdown on the
 * button. Submitting checks the form and calls CheckVerification. A non-null reply to that
 * triggers RequestResetPassword, and onReturnSetPassword shows the message and closes the screen.
 * The presenter reads the values through the getters, which return copies taken at the last check
 * rather than the live text.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.ForgetPasswordContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.ClearEditText;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 忘记密码
 */
public class ForgetPwsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, ForgetPasswordContract.View {
    private TopBarCustomView mTopCustomView;
    private ClearEditText edPassword;
    private ClearEditText edPhone;
    private TextView tvSubmit;

    private ForgetPasswordContract.PresenterImpl mPresenter;
    private ClearEditText edVerification;
    /**
     * These are the snapshots the presenter reads. They are refreshed only by isSubmitPassword, or
     * by isCheckPhone for the phone.
     */
    private String mVerification = "";
    private String mPhone = "";
    private String mPassword;
    private TextView tvVerification;
    /**
     * runnable is non-null only while a countdown is running. getTime uses this to avoid starting
     * a second one.
     */
    private Runnable runnable;//任务
    private int current_time;//当前所需倒计时时长
    private Handler timeHandler;

    public static void launch(Context context) {
        Intent intent = new Intent(context, ForgetPwsActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_pws);
        initView();
        LoadData();
    }

    private void initView() {
        mTopCustomView = (TopBarCustomView) findById(R.id.top_forget_password);
        edPassword = (ClearEditText) findById(R.id.ed_forget_pws);
        edVerification = (ClearEditText) findById(R.id.ed_forget_verification);
        edPhone = (ClearEditText) findById(R.id.ed_forget_tel);
        tvSubmit = (TextView) findById(R.id.tv_forget_submit);
        tvVerification = (TextView) findById(R.id.tv_forget_verification);
        tvSubmit.setOnClickListener(this);
        tvVerification.setOnClickListener(this);
        mTopCustomView.setOnBackListener(this);
    }

    private void LoadData() {
        if (mPresenter == null)
            mPresenter = new ForgetPasswordContract.PresenterImpl(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_verification:
                isCheckPhone();
                break;
            case R.id.tv_forget_submit:
                isSubmitPassword();
                break;
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    private void isSubmitPassword() {
        mPhone = edPhone.getText().toString().trim();
        mPassword = edPassword.getText().toString().trim();
        mVerification = edVerification.getText().toString().trim();
        if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请输入您的手机号");
        } else if (CheckUtils.isNull(mVerification)) {
            ToastUtil.shortAlert(this, "请输入验证码");
        } else if (CheckUtils.isNull(mPassword)) {
            ToastUtil.shortAlert(this, "请输入新密码");
        } else if (CheckUtils.isNotNull(mPassword) && (mPassword.length() < 8 || mPassword.length() > 16)) {
            ToastUtil.shortAlert(this, "请输入8-16位的字母和数字");
        } else if (!CheckUtils.isLetterDigit(mPassword)) {
            ToastUtil.shortAlert(this, "密码格式不正确，8-16位的字母和数字组成");
        } else {
            // The code is checked first. The reset is requested only from
            // onReturnCheckVerification.
            mPresenter.CheckVerification();
        }
    }

    private void isCheckPhone() {
        mPhone = edPhone.getText().toString().trim();
        if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请输入您的手机号");
        } else if (!CheckUtils.isCellPhoneNumber(mPhone)) {
            ToastUtil.shortAlert(this, "请输入正确的手机号码格式！");
        } else {
            mPresenter.RequestVerificationCode();
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        Tools.dialog(getContext());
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

    @Override
    public String getPhoneNumber() {
        return mPhone;
    }

    @Override
    public String getPassWord() {
        return mPassword;
    }

    @Override
    public String getVerification() {
        return mVerification;
    }

    @Override
    public void onReturnVerification(BaseBodyNotDataBean verificationCode) {
        // The countdown starts only after the server replies, not when the button is tapped.
        getTime();
        ToastUtil.showToastShort(this, verificationCode.message);
    }

    @Override
    public void onReturnSetPassword(BaseBodyNotDataBean resetPassword) {
        if (resetPassword != null) {
            ToastUtil.showToastLong(this, resetPassword.msg);
            finish();
        }
    }

    @Override
    public void onReturnCheckVerification(BaseBodyNotDataBean checkVerification) {
        if (checkVerification != null) {
            // Any non-null reply counts as a passed check and moves on to the reset request.
            mPresenter.RequestResetPassword();
        }
    }

    /**
     * The first tick runs after one second. It takes 60 down to 59, shows "59s" and disables the
     * button. Each tick reschedules itself until the count reaches 0. Then the button is enabled
     * again and runnable is cleared, so a later code request can start a new 60-second countdown.
     */
    private void getTime() {
        if (runnable == null) {
            current_time = 60;
            timeHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    current_time--;
                    if (current_time <= 0) {
                        tvVerification.setText("点击获取验证码");
                        tvVerification.setEnabled(true);
                        tvVerification.setTextColor(Color.WHITE);
                        tvVerification.setBackgroundResource(R.drawable.shape_set_submit);
                        // runnable is cleared after removing the callbacks. This reopens the guard
                        // in getTime.
                        timeHandler.removeCallbacks(runnable);
                        runnable = null;
                    } else {
                        tvVerification.setText("倒计时:" + current_time + "s");
                        tvVerification.setBackgroundResource(R.drawable.shape_verification_bg);
                        tvVerification.setTextColor(Color.WHITE);
                        tvVerification.setEnabled(false);
                        timeHandler.postDelayed(this, 1000);
                    }

                }
            };
            timeHandler.postDelayed(runnable, 1000);//每隔1s执行
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops a running countdown, so it no longer holds this screen or updates its views.
        if (timeHandler != null) {
            timeHandler.removeCallbacks(runnable);
        }
    }
}
