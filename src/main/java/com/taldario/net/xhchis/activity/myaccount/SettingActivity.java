/*
 * Settings screen that shows the voice-notification switch, the face-authentication status and a
 * logout action. On creation it binds the views and then asks the presenter for the face state. A
 * non-null reply switches the status label to its authenticated text. Tapping the face row opens
 * NewFaceRecognitionActivity for a result, and a successful result updates the same label. Logout
 * wipes the stored user fields, closes the activities tracked by the application and opens the
 * login screen.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.homepage.NewFaceRecognitionActivity;
import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.contract.accountContract.SettingContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 初始化设置
 */

public class SettingActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, SettingContract.View {
    private TopBarCustomView topBarView;
    private TextView tv_logout,mTvAuthentication;
    private CheckBox ck_welcome;
    private SettingContract.PresenterImpl mPresenter;
    private RelativeLayout mRlFace;

    public static void launch(Context context) {
        Intent intent = new Intent(context, SettingActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_seting_layout);
        initView();
        loadData();
    }

    /**
     * Creates the presenter once, with this activity as its view, and then requests the face
     * state; the answer comes back through onReturnFaceState.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new SettingContract.PresenterImpl(this);

        }
        mPresenter.RequestFaceState();
    }

    private void initView() {
        topBarView = (TopBarCustomView) findViewById(R.id.top_setting);
        tv_logout = (TextView) findById(R.id.tv_set_submit);
        ck_welcome = (CheckBox) findById(R.id.cb_set_welcome);
        mRlFace = (RelativeLayout) findById(R.id.rl_person_face);
        mTvAuthentication = (TextView) findById(R.id.tv_setting_authentication);
        topBarView.setOnBackListener(this);
        tv_logout.setOnClickListener(this);
        mRlFace.setOnClickListener(this);
        //设置语音通知的状态
        if (XHApplication.isVoice) {
            ck_welcome.setChecked(true);
        } else {
            ck_welcome.setChecked(false);
        }
        // The listener is attached only after the initial setChecked calls above, so loading the
        // saved state does not fire it. From then on, each toggle writes the new state straight
        // into the shared XHApplication.isVoice flag.
        ck_welcome.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    XHApplication.isVoice = true;
                } else {
                    XHApplication.isVoice = false;
                }
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reacts only to the face screen opened with request code 101 that returns result code
        // 100. An isSuccess extra of 1 marks the label authenticated, while a missing extra
        // defaults to 0 and leaves the label unchanged.
        if(requestCode==101 && resultCode==100){
            if(data.getIntExtra("isSuccess",0)==1){
                // The label change is posted to a Handler on the current thread's looper, so it
                // runs on a later turn of the message loop rather than inside this callback.
                new Handler().post(new Runnable() {
                    @Override
                    public void run() {
                        mTvAuthentication.setText("已认证");
                    }
                });
            }
        }
    }


    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_submit:
                // Logout sets username, user_guid and user_head to null and phone to an empty
                // string in the user preferences. apply() writes to disk in the background, but
                // later reads in this process already see the new values.
                SharedPreferences sharedPreferences = getSharedPreferences("user", MODE_PRIVATE);
                sharedPreferences.edit().putString("username", null)
                        .putString("phone", "")
                        .putString("user_guid", null)
                        .putString("user_head", null).apply();
                // Closes the activities the application keeps track of, then opens the login
                // screen from this context.
                XHApplication.getApp().finishAllActivity();
                UserLoginActivity.launch(this);
                break;
            case  R.id.rl_person_face:
                Intent intent=new Intent(this, NewFaceRecognitionActivity.class);
                // The request code 101 passed here is the value onActivityResult checks for when
                // this screen returns.
                intent.putExtra("FACETYPE","0");
                startActivityForResult(intent,101);
                break;
        }
    }

    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showToast(String msg) {

    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public String getPhoneNumber() {
        // Answers the contract's phone request from Tools.getPhone rather than from any field of
        // this screen.
        return Tools.getPhone(this);
    }

    @Override
    public void onReturnFaceState(BaseBodyNotDataBean faceState) {
        // Any non-null reply counts as authenticated, and its content is not inspected.
        // runOnUiThread keeps the text change on the main thread whichever thread the presenter
        // calls back on.
        if (CheckUtils.isNotNull(faceState)) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mTvAuthentication.setText("已认证");

                }
            });
        }

    }
}
