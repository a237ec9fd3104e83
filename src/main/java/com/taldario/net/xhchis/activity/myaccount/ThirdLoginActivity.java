/*
 * Binds a third-party sign-in to a phone number. The AuthResultBean handed over by launch supplies
 * the platform and the user id, and the user types a phone number and a verification code. The
 * presenter sends both requests and reads its inputs back through the view getters. mPhone and
 * mVerification are refreshed from the text boxes just before each request, so the getters return
 * what was just checked. A successful code request starts a 60-second countdown on the code
 * button. A successful bind stores the returned user in the user preferences, opens
 * MainActivityGroup and closes this screen.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.contract.accountContract.ThirdLoginContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.home.AuthResultBean;
import com.taldario.net.xhchis.entity.home.ThirdBean;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.ClearEditText;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 三方绑定账号
 */

public class ThirdLoginActivity extends BaseBlankActivity implements View.OnClickListener, TopBarCustomView.OnBackListener, ThirdLoginContract.View {
    private TopBarCustomView mTopBarView;
    private TextView mTvMessage, mTvVerfication, mNextButton;
    private ClearEditText mEdPhone, mEdVerfication;
    private String mPhone = "", mVerification = "";
    private AuthResultBean mbean;
    private ThirdLoginContract.PresenterImpl mPresenter;
    /**
     * Seconds left in the resend countdown; the value only matters while runnable is non-null.
     */
    private int current_time;
    private Handler timeHandler;
    private Runnable runnable;


    /**
     * The bean travels as a Serializable extra under THIRD, which onCreate reads back. Starting
     * this screen without that extra leaves mbean null.
     */
    public static void launch(Context context, AuthResultBean bean) {
        Intent intent = new Intent(context, ThirdLoginActivity.class);
        intent.putExtra("THIRD", bean);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_third_login);
        // mbean has to be read before initView runs, because initView builds the greeting from
        // mbean.platform.
        mbean = (AuthResultBean) getIntent().getSerializableExtra("THIRD");
        initView();
        initData();
    }

    private void initData() {
        if (mPresenter == null) {
            mPresenter = new ThirdLoginContract.PresenterImpl(this);
        }
    }

    private void initView() {
        mTopBarView = (TopBarCustomView) findById(R.id.top_third_login);
        mTvMessage = (TextView) findById(R.id.tv_third_login);
        mEdPhone = (ClearEditText) findById(R.id.ed_third_login_phone);
        mEdVerfication = (ClearEditText) findById(R.id.ed_third_login_verification);
        mTvVerfication = (TextView) findById(R.id.tv_third_login_verification);
        mNextButton = (TextView) findById(R.id.tv_third_login_next);
        mNextButton.setOnClickListener(this);
        mTopBarView.setOnBackListener(this);
        mTvVerfication.setOnClickListener(this);
        // The greeting names one platform when platform equals that exact literal, and names the
        // other for any other value, including null.
        mTvMessage.setText("亲爱的" + ("支付宝".equals(mbean.platform) ? "支付宝" : "微信") + "用户：新用户\n为了给您更好的服务，请输入您的手机号码");
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_third_login_verification:
                isCheckPhone();
                break;
            case R.id.tv_third_login_next:
                isSubmitBind();
                break;
        }
    }

    private void isCheckPhone() {
        // The trimmed number is kept in mPhone, which getPhoneNumber returns to the presenter. The
        // code request goes out only when the number is non-empty and passes
        // CheckUtils.isCellPhoneNumber.
        mPhone = mEdPhone.getText().toString().trim();
        if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请输入您的手机号");
        } else if (!CheckUtils.isCellPhoneNumber(mPhone)) {
            ToastUtil.shortAlert(this, "请输入正确的手机号码格式！");
        } else {
            mPresenter.RequestVerificationCode();
        }

    }

    private void isSubmitBind() {
        // Both fields are trimmed and stored before the presenter is called, because getname,
        // getPhoneNumber and getVerification return these stored values rather than reading the
        // text boxes.
        mPhone = mEdPhone.getText().toString().trim();
        mVerification = mEdVerfication.getText().toString().trim();
        if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请输入您的手机号");
        } else if (CheckUtils.isNull(mVerification)) {
            ToastUtil.shortAlert(this, "请输入验证码");
        } else {
            mPresenter.RequestBundleAccount();
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    /**
     * 开启定时器
     */
    private void getTime() {
        // The null check keeps repeated calls from running a second countdown alongside the first.
        // Clearing runnable at the end lets the next call start over.
        if (runnable == null) {
            // Timeline: the first tick runs one second after posting and lowers 60 to 59, showing
            // 59s and disabling the button. Ticks continue each second down to 1s. The sixtieth
            // tick reaches 0, restores the prompt text, re-enables the button and clears runnable.
            current_time = 60;
            timeHandler = new Handler();
            runnable = new Runnable() {

                @Override
                public void run() {
                    current_time--;
                    if (current_time <= 0) {
                        mTvVerfication.setText("点击获取验证码");
                        mTvVerfication.setEnabled(true);
                        timeHandler.removeCallbacks(runnable);
                        runnable = null;
                    } else {
                        mTvVerfication.setText("倒计时:" + current_time + "s");
                        mTvVerfication.setEnabled(false);
                        timeHandler.postDelayed(this, 1000);
                    }
                }
            };
            timeHandler.postDelayed(runnable, 1000);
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
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getPhoneNumber() {
        return mPhone;
    }

    @Override
    public String getname() {
        return mPhone;
    }

    @Override
    public String getptname() {
        // Platform and user id come straight from the bean received at launch, so they stay fixed
        // for the life of this screen.
        return mbean.platform;
    }

    @Override
    public String getuid() {
        return mbean.user_id;
    }

    @Override
    public String getVerification() {
        return mVerification;
    }

    @Override
    public void onReturnVerification(BaseBodyNotDataBean verificationCode) {
        // The countdown starts only after a non-null reply to the code request, not at the moment
        // the button is tapped.
        if (CheckUtils.isNotNull(verificationCode)) {
            getTime();
            ToastUtil.showToastShort(this, "验证码发送成功");
        }
    }

    @Override
    public void onReturnBundleAccount(ThirdBean thirdBean) {
        // The first entry of thirdBean.Data is taken as the signed-in user, so a non-null reply is
        // expected to hold at least one entry. Its usrid is stored under the phone key. commit()
        // writes synchronously, so the preferences are saved before MainActivityGroup starts.
        if (CheckUtils.isNotNull(thirdBean)) {
            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
            settings.edit().putString("username", thirdBean.Data.get(0).usrnam)
                    .putString("phone", thirdBean.Data.get(0).usrid)
                    .putString("user_guid", thirdBean.Data.get(0).usrguid)
                    .putString("user_head", thirdBean.Data.get(0).usrImg)
                    .commit();
            startActivity(new Intent(this, MainActivityGroup.class));
            finish();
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
