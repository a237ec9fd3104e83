/*
 * Runs the sign-in screen, offering a phone and password login, a face login, and third-party
 * logins through AuthTask and UMShareAPI. The password login posts a form with OkHttp, and the
 * callback hands the raw body to the main-thread handler, which splits it on "~". The presenter
 * carries the face-state check and the third-party account check, and answers through the
 * LoginContract.View callbacks further down. charuserName and charPwd are shared by the text
 * watcher, the click handler, the login request and the getters the presenter can reach. Every
 * successful path stores the user in the "user" preferences, then opens MainActivityGroup and
 * finishes this screen.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.alipay.sdk.app.AuthTask;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.MainActivityGroup;
import com.taldario.net.xhchis.activity.homepage.NewFaceRecognitionActivity;
import com.taldario.net.xhchis.contract.accountContract.LoginContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.home.AuthResultBean;
import com.taldario.net.xhchis.entity.home.ThirdBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.ClearEditText;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class UserLoginActivity extends BaseBlankActivity implements View.OnClickListener, LoginContract.View {
    private ClearEditText edPassword, edPhone;
    private TextView tvForget, tvRegister, tvLogin, mTvFaceLogin;
    private LoginContract.PresenterImpl mPresenter;
    private ImageView mIvWX, mIvZFB;
    /**
     * The last captured account and password, set when the login button is pressed; the account is
     * also set when a valid phone number is typed, so it can run ahead of the password.
     */
    private String charPwd = "", charuserName = "";
    private AuthResultBean authResultBean;

    /**
     * Signed request string passed unchanged to AuthTask.authV2 when the second third-party icon
     * is tapped.
     */
    private String authInfo = "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get&app_id=YOUR_ALIPAY_APP_ID&app_name=mc&biz_type=openservice&pid=YOUR_ALIPAY_PID&product_id=APP_FAST_LOGIN&scope=kuaijie&target_id=jkjkjk091125&auth_type=LOGIN&sign_type=RSA2&sign=YOUR_ALIPAY_SIGN";

    /**
     * Created with the no-argument constructor while the activity is built on the main thread, so
     * its messages run there; this is how the OkHttp callback thread gets results onto the UI.
     */
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // what 1 carries the response body from requestLogin, and what 2 carries the failure
            // message.
            switch (msg.what) {
                case 1:
                    String answer = (String) msg.obj;
                    if (CheckUtils.isNotNull(answer)) {
                        // The body is read by position: index 1 is the message text, and 2, 4, 5
                        // and 6 are stored as phone, name, guid and head; for example
                        // "0~ok~138~x~Tom~g1~h.png" splits into seven parts.
                        String[] userList = answer.split("~");
                        // Fewer than two parts means there is no message field to read, so a
                        // generic retry hint is shown instead.
                        if (userList.length < 2) {
                            ToastUtil.shortAlert(getContext(), getResources().getString(R.string.check_network_retry_hint));
                        } else if ("登录成功".equals(userList[1])) {
                            if (CheckUtils.isNotNull(userList[1])) {
                                ToastUtil.shortAlert(getContext(), userList[1]);
                            }
                            // The password is saved from charPwd, captured when the login button
                            // was pressed, not from the response.
                            SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                            settings.edit()
                                    .putString("username", userList[4])
                                    .putString("phone", userList[2])
                                    .putString("user_guid", userList[5])
                                    .putString("user_head", userList[6])
                                    .putString("user_pwd", charPwd)
                                    .commit();
                            startActivity(new Intent(UserLoginActivity.this, MainActivityGroup.class));
                            finish();
                        } else {
                            if (CheckUtils.isNotNull(userList[1])) {
                                ToastUtil.shortAlert(getContext(), userList[1]);
                            }
                        }
                    }
                    break;

                // Shows the IOException message passed on from onFailure.
                case 2:
                    ToastUtil.shortAlert(UserLoginActivity.this, (String) msg.obj);
                    break;

            }


        }
    };

    /**
     * 启动登陆页面
     *
     * @param context context
     */
    public static void launch(Context context) {
        Intent starter = new Intent(context, UserLoginActivity.class);
        context.startActivity(starter);
    }


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_layout);
        initView();
        LoadData();
    }

    /**
     * Creates the presenter only once; the text watcher has the same guard because it can fire
     * before or after this runs.
     */
    private void LoadData() {
        if (null == mPresenter) {
            mPresenter = new LoginContract.PresenterImpl(this);
        }
    }

    /**
     * 检验输入框内容
     */
    private void isCheckEditText() {
        // Both fields are trimmed before the empty checks, so input made only of spaces counts as
        // empty and sends no request.
        charuserName = edPhone.getText().toString().trim();
        charPwd = edPassword.getText().toString().trim();
        if (CheckUtils.isNull(charuserName)) {
            ToastUtil.shortAlert(this, "账号不能为空");
        } else if (CheckUtils.isNull(charPwd)) {
            ToastUtil.shortAlert(this, "密码不能为空");
        } else {
            LogUtils.d("haha", charuserName);
            requestLogin(charuserName, charPwd);
        }
    }

    private void initView() {
        edPassword = (ClearEditText) findViewById(R.id.ed_login_password);
        edPhone = (ClearEditText) findViewById(R.id.ed_login_username);

        tvForget = (TextView) findViewById(R.id.tv_login_forget);
        tvRegister = (TextView) findViewById(R.id.tv_login_register);
        tvLogin = (TextView) findViewById(R.id.tv_login);

        mIvWX = findById(R.id.iv_wx_login);
        mIvZFB = findById(R.id.iv_zfb_login);
        mTvFaceLogin = findById(R.id.tv_face_login);

        tvLogin.setOnClickListener(this);
        tvRegister.setOnClickListener(this);
        tvForget.setOnClickListener(this);

        mIvWX.setOnClickListener(this);
        mIvZFB.setOnClickListener(this);
        mTvFaceLogin.setOnClickListener(this);


        //根据账号是否存在,显示刷脸登录
        edPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            // Each edit that leaves a phone number in the field asks the presenter for the face
            // state again; any other text hides the face login link at once.
            @Override
            public void afterTextChanged(Editable s) {
                //判断是否是正常的手机账户
                if (s.toString().trim().length() > 0 && CheckUtils.isCellPhoneNumber(s.toString().trim())) {
                    charuserName = s.toString().trim();
                    if (null == mPresenter) {
                        mPresenter = new LoginContract.PresenterImpl(UserLoginActivity.this);
                    }
                    mPresenter.RequestFaceState();
                } else {
                    mTvFaceLogin.setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // FACETYPE "1" and the currently typed phone are handed to the face recognition
            // screen, which does its own login.
            case R.id.tv_face_login://刷脸登录
                Intent faceintent =new Intent(this, NewFaceRecognitionActivity.class);
                faceintent.putExtra("FACETYPE","1");
                faceintent.putExtra("PHONE",edPhone.getText().toString().trim());
                startActivity(faceintent);
                break;

            case R.id.tv_login:
                isCheckEditText();
                break;

            case R.id.tv_login_forget:
                ForgetPwsActivity.launch(UserLoginActivity.this);
                break;

            case R.id.tv_login_register:
                UserRegisterActivity.launch(UserLoginActivity.this);
                break;

            case R.id.iv_wx_login:
                showThirdUser(SHARE_MEDIA.WEIXIN);
                break;

            case R.id.iv_zfb_login:
                loadAuthCode(authInfo);
                break;
        }
    }


    /**
     * authV2 is called with true and waits for the user to finish, so it runs on a new thread;
     * everything up to downThirdLoadLogin's network check runs on that thread.
     */
    private void loadAuthCode(final String authInfo) {
        Runnable authRunnable = new Runnable() {

            @Override
            public void run() {
                AuthTask authTask = new AuthTask(UserLoginActivity.this);
                Map<String, String> result = authTask.authV2(authInfo, true);
                // Only a status containing "9000" goes on to parsing; any other status, including
                // a cancel, ends the thread and shows nothing.
                if (result.get("resultStatus").contains("9000")) {
                    parseAlipayResult(result.get("result"));
                }
            }
        };
        Thread authThread = new Thread(authRunnable);
        authThread.start();
    }


    /**
     * The parsed bean is kept in a field because onReturnThridUserInfo passes it to
     * ThirdLoginActivity when the account is not yet bound.
     */
    private void parseAlipayResult(String resultStr) {
        authResultBean = new AuthResultBean();
        authResultBean.parseResultStr(resultStr);
        authResultBean.platform = "支付宝";
        // The Alipay user_id is what is sent to the server as the login token.
        downThirdLoadLogin(authResultBean.user_id);
    }

    private void downThirdLoadLogin(final String token) {
        if (!NetworkUtil.isAccessNetwork(this)) {
            Tools.alertDialog("警告", "对不起，您未连接网络！", this);
        } else {
            // The presenter call is posted to the UI thread, since this method is reached from the
            // auth thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    mPresenter.RequestThirdLoginCheck(token);
                }
            });

        }
    }


    /**
     * 第三方的登录
     *
     * @param platform
     */
    private void showThirdUser(SHARE_MEDIA platform) {
        // Each of the four callbacks only dismisses the dialog; onComplete also logs the returned
        // keys, so no login request follows this flow.
        UMShareAPI.get(this).getPlatformInfo(this, platform, new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA platform) {
                Tools.dismissDialog(UserLoginActivity.this);
            }

            @Override
            public void onComplete(SHARE_MEDIA platform, int action, Map<String, String> map) {
                // Only the keys are joined, one per line, for the log; the values are not read.
                StringBuilder sb = new StringBuilder();

                //遍历map中的键
                for (String key : map.keySet()) {
                    sb.append(key).append("\n");
                }
                LogUtils.d("threelogin", sb.toString());
                Tools.dismissDialog(UserLoginActivity.this);
            }

            @Override
            public void onError(SHARE_MEDIA platform, int action, Throwable throwable) {
                Tools.dismissDialog(UserLoginActivity.this);
            }

            @Override
            public void onCancel(SHARE_MEDIA platform, int action) {
                Tools.dismissDialog(UserLoginActivity.this);
            }
        });


    }


    /**
     * The activity is the context for the dialogs, toasts and presenter.
     */
    @Override
    public Context getContext() {
        return this;
    }

    @Override
    public void showProgress() {
        Tools.dialog(getContext(), "正在登录....");
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(getContext());
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.shortAlert(getContext(), msg);
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    /**
     * These return the last values captured by the watcher or the login button, not the current
     * field text.
     */
    @Override
    public String getPhoneNumber() {
        return charuserName;
    }

    @Override
    public String getPassWord() {
        return charPwd;
    }

    /**
     * Same "~" layout as the handler's case 1, but success here means index 0 equals "0"; the
     * stored fields and the navigation are the same.
     */
    @Override
    public void onReturnUserInfo(String loginReturnEntity) {
        if (CheckUtils.isNotNull(loginReturnEntity)) {
            String[] userList = loginReturnEntity.split("~");
            if ("0".equals(userList[0])) {
                if (CheckUtils.isNotNull(userList[1])) {
                    ToastUtil.shortAlert(getContext(), userList[1]);
                }
                SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                settings.edit()
                        .putString("username", userList[4])
                        .putString("phone", userList[2])
                        .putString("user_guid", userList[5])
                        .putString("user_head", userList[6])
                        .putString("user_pwd", charPwd)
                        .commit();
                startActivity(new Intent(UserLoginActivity.this, MainActivityGroup.class));
                finish();
            } else {
                if (CheckUtils.isNotNull(userList[1])) {
                    ToastUtil.shortAlert(getContext(), userList[1]);
                }
            }

        }
    }

    /**
     * Code "201" sends the user to ThirdLoginActivity with the Alipay result; an answer with a
     * user signs in directly.
     */
    @Override
    public void onReturnThridUserInfo(ThirdBean thirdBean) {
        if (CheckUtils.isNotNull(thirdBean)) {
            if ("201".equals(thirdBean.Code)) {
                ThirdLoginActivity.launch(this, authResultBean);
            } else if (thirdBean.Data == null || thirdBean.Data.isEmpty()) {
                // An answer without the user, such as a server error, only shows its message.
                if (CheckUtils.isNotNull(thirdBean.Msg)) {
                    ToastUtil.shortAlert(getContext(), thirdBean.Msg);
                }
            } else {
                // Only the first entry of Data is used, and no password is stored for a
                // third-party login.
                SharedPreferences settings = getSharedPreferences("user", MODE_PRIVATE);
                settings.edit()
                        .putString("username", thirdBean.Data.get(0).usrnam)
                        .putString("phone", thirdBean.Data.get(0).usrid)
                        .putString("user_guid", thirdBean.Data.get(0).usrguid)
                        .putString("user_head", thirdBean.Data.get(0).usrImg)
                        .commit();
                startActivity(new Intent(UserLoginActivity.this, MainActivityGroup.class));
                finish();
            }
        }
    }

    /**
     * Any non-null reply makes the face link visible; the only place it is hidden again is the
     * text watcher.
     */
    @Override
    public void onReturnFaceState(BaseBodyNotDataBean faceState) {
        if (CheckUtils.isNotNull(faceState)) {
            mTvFaceLogin.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Each call builds a new OkHttpClient and enqueues the request, so onFailure and onResponse
     * run on an OkHttp thread and reach the UI only through the handler.
     */
    public void requestLogin(String usrid, String userpwd) {
        final OkHttpClient mOkHttpClient = new OkHttpClient();
        // Along with the user's account and password, the form sends accid "0" and sytid "x" every
        // time.
        RequestBody formBody = new FormBody.Builder().add("usrid", usrid).add("userpwd", userpwd).add("accid", "0").add("sytid", "x").build();
        Request request = new Request.Builder().url(Urls.DM_LOGIN).post(formBody).build();
        Call call = mOkHttpClient.newCall(request);
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("TAG", e.getMessage());
                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                // The whole body is read as one string here, because the handler parses it on the
                // main thread.
                String responseBody = response.body().string();
                Message message = new Message();
                message.what = 1;
                message.obj = responseBody;
                handler.sendMessage(message);
            }
        });
    }


}
