/*
 * Shows and edits the signed-in user's profile. On create it asks the presenter for the stored
 * details, and onReturnPersonInfo copies the first body entry into the name, ID, card, phone and
 * sex views. On submit, isCheckInfo copies the fields into member strings and validates them in
 * order, and only then asks the presenter to save. The presenter reads those strings back through
 * the getters, with getSex turning the chosen label into a numeric code. onReturnResetInfo stores
 * the name and phone in the "user" preferences and closes the screen.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.PersonInfoContract;
import com.taldario.net.xhchis.entity.account.UserInfoEntity;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class PersonInfoActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, PersonInfoContract.View {
    private TopBarCustomView topBarView;
    private EditText ed_name;
    private EditText ed_phone;
    private EditText ed_uid;
    private EditText ed_ybk;
    private RadioButton rb_man;
    private RadioButton rb_woman;
    private TextView tv_submit;
    private PersonInfoContract.PresenterImpl mPresenter;
    private RadioGroup rg_sex;
    /**
     * These strings are a snapshot of the form, taken by isCheckInfo just before a save. The
     * presenter reads them instead of the views, so they hold the last submitted values, not live
     * input.
     */
    private String mUserName = "";
    private String mUID = "";
    private String mYID = "";
    private String mPhone = "";
    /**
     * Label of the checked sex button, kept in step by the RadioGroup listener and by
     * onReturnPersonInfo. getSex derives mSexCode from it.
     */
    private String mSex = "";
    private String mSexCode = "";
    private TextView tv_reset_phone;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PersonInfoActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info_layout);
        initView();
        loadData();

    }

    private void loadData() {
        // The presenter is made once and reused, so later calls only repeat the request.
        if (mPresenter == null) {
            mPresenter = new PersonInfoContract.PresenterImpl(this);
        }
        mPresenter.RequestPersonInfo();
    }

    private void initView() {
        topBarView = (TopBarCustomView) findViewById(R.id.top_person_info);
        ed_name = (EditText) findById(R.id.ed_set_name);
        ed_phone = (EditText) findById(R.id.ed_set_phone);
        ed_uid = (EditText) findById(R.id.ed_set_uid);
        ed_ybk = (EditText) findById(R.id.ed_set_cid);
        rb_man = (RadioButton) findById(R.id.rb_set_man);
        rb_woman = (RadioButton) findById(R.id.rb_set_woman);
        tv_submit = (TextView) findById(R.id.tv_set_submit);
        tv_reset_phone = (TextView) findById(R.id.tv_reset_phone);
        rg_sex = (RadioGroup) findById(R.id.rg_set_check);
        tv_submit.setOnClickListener(this);
        topBarView.setOnBackListener(this);
        // Each change of the checked button rewrites mSex, including changes made by setChecked in
        // onReturnPersonInfo, so mSex follows what the server sent as well as user taps.
        rg_sex.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == rb_man.getId()) {
                    mSex = "男";
                } else if (checkedId == rb_woman.getId()) {
                    mSex = "女";
                }
            }
        });
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_set_submit:
                isCheckInfo();
                break;
            default:
                break;
        }
    }

    /**
     * Checks stop at the first failure and show one toast. The order is: name, phone present,
     * phone format, ID present, ID format. The card number in mYID is read but has no check of its
     * own.
     */
    private void isCheckInfo() {
        mUserName = ed_name.getText().toString().trim();
        mUID = ed_uid.getText().toString().trim();
        mYID = ed_ybk.getText().toString().trim();
        // The phone comes from tv_reset_phone, which onReturnPersonInfo fills from the server's id
        // field, not from ed_phone.
        mPhone = tv_reset_phone.getText().toString().trim();
        if (CheckUtils.isNull(mUserName)) {
            ToastUtil.shortAlert(this, "请填写您的姓名");
        } else if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请填写您的手机号码");
        } else if (!CheckUtils.isCellPhoneNumber(mPhone)) {
            ToastUtil.shortAlert(this, "请输入正确的手机号码格式！");
        } else if (CheckUtils.isNull(mUID)) {
            ToastUtil.shortAlert(this, "请填写您的身份证");
        } else if (!CheckUtils.isIdCard(mUID)) {
            ToastUtil.shortAlert(this, "请填写正确的身份证号码");
        } else {
            mPresenter.RequestSetInfo();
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

    @Override
    public String getUserName() {
        return mUserName;
    }

    @Override
    public String getUID() {
        return mUID;
    }

    @Override
    public String getYID() {
        return mYID;
    }

    @Override
    public String getPhone() {
        return mPhone;
    }

    @Override
    public String getSex() {
        // Map the displayed sex to the code sent to the server
        if (mSex.equals("男")) {
            mSexCode = "1";
        } else if (mSex.equals("女")) {
            mSexCode = "2";
        } else if (mSex.equals("未知")) {
            mSexCode = "0";
        }
        // If mSex matches none of the three labels, for example when no button was ever checked,
        // the previous mSexCode is returned, and that starts as an empty string.
        return mSexCode;
    }

    @Override
    public void onReturnPersonInfo(UserInfoEntity dataBean) {
        // Only the first body entry is used. Each field is copied only when CheckUtils.isNotNull
        // accepts it, so a missing value leaves that view as it was.
        if (CheckUtils.isNotNull(dataBean)) {
            if (CheckUtils.isNotNull(dataBean.body.get(0).idcard)) {
                this.ed_uid.setText(dataBean.body.get(0).idcard);
            }
            if (CheckUtils.isNotNull(dataBean.body.get(0).medicarecard)) {
                this.ed_ybk.setText(dataBean.body.get(0).medicarecard);
            }
            if (CheckUtils.isNotNull(dataBean.body.get(0).name)) {
                this.ed_name.setText(dataBean.body.get(0).name);
            }
            if (CheckUtils.isNotNull(dataBean.body.get(0).id)) {
                this.tv_reset_phone.setText(dataBean.body.get(0).id);
            }
            if (CheckUtils.isNotNull(dataBean.body.get(0).sex)) {
                // The server's sex may be a label or a code. "男" or "1" checks the male button,
                // "女" or "2" the female one, and any other non-null value falls back to male.
                if ("男".equals(dataBean.body.get(0).sex) || "1".equals(dataBean.body.get(0).sex)) {
                    rb_man.setChecked(true);
                } else if ("女".equals(dataBean.body.get(0).sex) || "2".equals(dataBean.body.get(0).sex)) {
                    rb_woman.setChecked(true);
                } else {
                    rb_man.setChecked(true);
                }
                // The label of the checked button, which getSex() turns into the code it sends.
                mSex = rb_man.isChecked() ? "男" : "女";
            }

        }
    }

    @Override
    public void onReturnResetInfo(UserInfoEntity dataBean) {
        if (CheckUtils.isNotNull(dataBean)) {
            ToastUtil.shortAlert(getContext(), dataBean.message);
            // The preferences are saved with commit, which writes synchronously before finish
            // runs.
            SharedPreferences settings = getSharedPreferences("user", Context.MODE_PRIVATE);
            // The phone stored is the server's id from the reply body when a body is present,
            // otherwise the number the user submitted.
            if (CheckUtils.isNotNull(dataBean.body)) {
                settings.edit().putString("username", mUserName)
                        .putString("phone", dataBean.body.get(0).id)
                        .commit();
            }else {
                settings.edit().putString("username", mUserName)
                        .putString("phone", mPhone)
                        .commit();
            }
            finish();
        }
    }


}
