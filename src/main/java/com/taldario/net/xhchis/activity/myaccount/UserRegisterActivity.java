/*
 * Registration screen that collects name, ID card number, phone, SMS code, medical card number,
 * referral code, password and its confirmation. It talks to a RegisterContract presenter in both
 * directions. The verification button checks the phone and ID, then asks the presenter for an SMS
 * code. The submit button checks the fields in a fixed order, toasts the first failure and
 * otherwise asks the presenter to register. The presenter reads the inputs back through the
 * getters, which return the values cached at the last button press. Replies start a 60-second
 * button countdown or close the screen.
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
import com.taldario.net.xhchis.contract.accountContract.RegisterContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.ClearEditText;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 用户注册页面
 */

public class UserRegisterActivity extends BaseBlankActivity implements View.OnClickListener
        , TopBarCustomView.OnBackListener
        , RegisterContract.View {

    //姓名
    private String mUserName = "";
    //身份证号
    private String mUID = "";
    //就诊卡号
    private String mYID = "";
    //推荐码
    private String mTJM = "";
    //确认密码
    private String mComfigPWS = "";

    private ClearEditText edUserName;

    private TextView tvRegister, tvVerification;

    private ClearEditText edUID, edPhone, edVerification, edYID, edTJM, edPassword, edComfigPWS;

    /**
     * Created lazily in initData. The click handlers call into it without a null check, so it must
     * exist before any button press.
     */
    private RegisterContract.PresenterImpl mPresenter;

    private TopBarCustomView mTopCustomView;

    /**
     * Trimmed copies of the inputs, refreshed only by isCheckPhone and isSubmitPassword. mPassword
     * stays null until the first submit press.
     */
    private String mPassword, mPhone = "", mVerification = "";

    //启动该Activity
    public static void launch(Context context) {
        Intent intent = new Intent(context, UserRegisterActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_register_layout);
        // Widgets and click listeners are bound first; initData then creates the presenter those
        // clicks call into.
        initView();
        initData();
    }

    private void initData() {
        if (mPresenter == null) {
            mPresenter = new RegisterContract.PresenterImpl(this);
        }
    }

    private void initView() {
        edUserName = findById(R.id.ed_register_username);
        edUID = findById(R.id.ed_register_uid);
        edPhone = findById(R.id.ed_register_phone);
        edVerification = findById(R.id.ed_register_verification);
        edYID = findById(R.id.ed_register_ybk);
        edTJM = findById(R.id.ed_register_tjm);
        edPassword = findById(R.id.ed_register_pws);
        edComfigPWS = findById(R.id.ed_register_pwsed);
        tvRegister = findById(R.id.tv_register_submit);
        tvVerification = findById(R.id.tv_register_verification);
        mTopCustomView = findById(R.id.top_register);
        tvRegister.setOnClickListener(this);
        tvVerification.setOnClickListener(this);
        mTopCustomView.setOnBackListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_register_verification:
                isCheckPhone();
                break;
            case R.id.tv_register_submit:
                isSubmitPassword();
                break;
            default:
                break;
        }
    }

    //发送验证码之前先校验手机号码和身份证号码
    private void isCheckPhone() {
        // These overwrite the cached phone and ID, so getPhoneNumber and getUID return exactly the
        // values checked below when the code request is made.
        mPhone = edPhone.getText().toString().trim();
        mUID = edUID.getText().toString().trim();
        if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请输入您的手机号");
        } else if (!CheckUtils.isCellPhoneNumber(mPhone)) {
            ToastUtil.shortAlert(this, "请输入正确的手机号码格式！");
        } else if (CheckUtils.isNull(mUID)) {
            ToastUtil.shortAlert(this, "请填写您的身份证");
        } else if (!CheckUtils.isIdCard(mUID)) {
            ToastUtil.shortAlert(this, "请填写正确的身份证号码");
        } else {
            // Reached only when all four checks pass; each failing check shows one toast and stops
            // here.
            mPresenter.RequestVerificationCode();
        }
    }

    //注册提交，提交之前先校验输入内容
    private void isSubmitPassword() {
        // Every input is re-read so that the getters return the values that passed the checks
        // below.
        mPhone = edPhone.getText().toString().trim();
        mPassword = edPassword.getText().toString().trim();
        mUserName = edUserName.getText().toString().trim();
        mPhone = edPhone.getText().toString().trim();
        mVerification = edVerification.getText().toString().trim();
        mYID = edYID.getText().toString().trim();
        mTJM = edTJM.getText().toString().trim();
        mComfigPWS = edComfigPWS.getText().toString().trim();
        mUID = edUID.getText().toString().trim();

        // Order matters: emptiness of the required fields is checked first, then phone and ID
        // format, then password length, content and match. Only the first failure is shown. mYID
        // and mTJM are not checked and may be empty.
        if (CheckUtils.isNull(mUserName)) {
            ToastUtil.shortAlert(this, "请填写您的姓名");
        } else if (CheckUtils.isNull(mUID)) {
            ToastUtil.shortAlert(this, "请填写您的身份证");
        } else if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请填写您的手机号码证");
        } else if (CheckUtils.isNull(mVerification)) {
            ToastUtil.shortAlert(this, "请填写短信验证码");
        } else if (CheckUtils.isNull(mPassword)) {
            ToastUtil.shortAlert(this, "请填写密码");
        } else if (CheckUtils.isNull(mComfigPWS)) {
            ToastUtil.shortAlert(this, "请填写确认密码");
        } else if (!CheckUtils.isCellPhoneNumber(mPhone)) {
            ToastUtil.shortAlert(this, "请填写正确的手机号码格式！");
        } else if (!CheckUtils.isIdCard(mUID)) {
            ToastUtil.shortAlert(this, "请填写正确的身份证号码");
        } else if (CheckUtils.isNotNull(mPassword) && mPassword.length() < 8) {
            ToastUtil.shortAlert(this, "密码至少8位");
        } else if (CheckUtils.isNotNull(mPassword) && mPassword.length() > 16) {
            ToastUtil.shortAlert(this, "密码不能超过16位");
        } else if (!CheckUtils.isLetterDigit(mPassword)) {
            ToastUtil.shortAlert(this, "密码格式不正确，8-16位的字母和数字组成");
        } else if (!(mPassword.equals(mComfigPWS))) {
            ToastUtil.shortAlert(this, "密码和确认密码不一致");
        } else {
            mPresenter.RequestRegister();
        }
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
        Tools.dialog(getContext());
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(getContext());
    }

    @Override
    public void showToast(String msg) {
        // The presenter's message is shown together with the fixed network-retry hint string.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is not shown; the user only sees the retry hint.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    /**
     * The getters hand the presenter the cached fields, not the live EditText text.
     */
    @Override
    public String getPhoneNumber() {
        return mPhone;
    }

    @Override
    public String getPassWord() {
        return mPassword;
    }

    @Override
    public String getUsername() {
        return mUserName;
    }

    @Override
    public String getUID() {
        return mUID;
    }

    @Override
    public String getMedCard() {
        return mYID;
    }

    @Override
    public String getTJCode() {
        return mTJM;
    }

    @Override
    public String getVerification() {
        return mVerification;
    }

    @Override
    public void onReturnVerification(BaseBodyNotDataBean verificationCode) {
        // The countdown is started before the server's message is shown.
        getTime();
        ToastUtil.showToastShort(this, verificationCode.message);
    }

    private Handler timeHandler;
    private Runnable runnable;
    /**
     * runnable doubles as the "countdown running" flag: it is non-null from the start of a
     * countdown until the final tick clears it.
     */
    private int current_time;
    //验证码按钮60秒倒计时
    private void getTime() {
        // A code reply that arrives while a countdown runs does not start a second one.
        if (runnable == null) {
            // Trace: the first tick comes after 1 s and shows "倒计时:59s". Ticks show 59 down to 1,
            // and the 60th tick reaches 0 and re-enables the button. The button stays enabled
            // until that first tick.
            current_time = 60;
            timeHandler = new Handler();
            runnable = new Runnable() {
                @Override
                public void run() {
                    current_time--;
                    if (current_time <= 0) {
                        tvVerification.setText("点击重新获取");
                        tvVerification.setEnabled(true);
                        tvVerification.setTextColor(Color.WHITE);
                        tvVerification.setBackgroundResource(R.drawable.shape_set_submit);
                        timeHandler.removeCallbacks(runnable);
                        // Clearing the flag lets the next code reply start a fresh countdown.
                        runnable = null;
                    } else {
                        tvVerification.setText("倒计时:" + current_time + "s");
                        tvVerification.setBackgroundResource(R.drawable.shape_verification_bg);
                        tvVerification.setTextColor(Color.WHITE);
                        tvVerification.setEnabled(false);
                        // Reposts itself, so each tick schedules the next one a second later.
                        timeHandler.postDelayed(this, 1000);
                    }
                }
            };
            timeHandler.postDelayed(runnable, 1000);
        }
    }

    @Override
    public void onReturnRegister(BaseBodyNotDataBean registerResult) {
        // Any non-null reply is shown and closes the screen; its content is not otherwise
        // inspected.
        if (CheckUtils.isNotNull(registerResult)) {
            ToastUtil.shortAlert(this, registerResult.Msg);
            finish();
        }
    }

    @Override
    public void onReturnCheckVerification(BaseBodyNotDataBean checkVerification) {
        if (CheckUtils.isAllNotNull(checkVerification)) {
            // This path calls register directly, without re-running the input checks in
            // isSubmitPassword.
            mPresenter.RequestRegister();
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
