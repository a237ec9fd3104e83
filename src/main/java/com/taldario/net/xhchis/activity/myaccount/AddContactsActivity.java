/*
 * A screen for adding a new contact or editing an existing one, chosen by the "TYPE" extra: 0
 * means add, and any other value means edit, with the contact from the "ADDRESS" extra filling the
 * form. The activity is the view for AddContactsContract's presenter. It checks the form, then
 * asks the presenter to add, update or delete, and the presenter reads the values back through the
 * getter methods. Sex and birthday are kept in fields, filled either from a valid ID-card number
 * as it is typed or from the edited contact. Each non-null result posts an AddContactsEvent on the
 * default EventBus and closes the screen.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RadioButton;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.AddContactsContract;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.event.AddContactsEvent;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.IdCardRegex;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.AutoRightEditText;
import com.taldario.net.xhchis.widget.TopBarCustomView;
import com.taldario.net.xhchis.widget.dialog.CustomSelectDialog;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 新增/编辑联系人
 */
public class AddContactsActivity extends BaseBlankActivity implements TopBarCustomView.OnRightTwoTvListener, TopBarCustomView.OnRightTwoIvListener, TopBarCustomView.OnBackListener, AddContactsContract.View {
    //0新增，其余编辑
    private int mType;
    private AutoRightEditText mEdUserName, mEdCard, mEdYCard, mEdPhone;
    private CheckBox mCkSetDefault;
    private TopBarCustomView mTopBarView;
    //是否默认
    private boolean isDefault = false;
    /**
     * Created in loadData, which runs after initView. Every request below goes through it, so it
     * must be set before the user can submit.
     */
    private AddContactsContract.PresenterImpl mPresenter;
    //就诊联系人实体类
    private MyContactsEntity.MyContacts mBean;
    private TextView mTvBirthday;
    //男、女
    private RadioButton mRbMan, mRbWoman;
    /**
     * Both stay "" until a valid ID card is parsed or an existing contact is loaded. mSex uses "1"
     * for male and "2" for female.
     */
    private String mSex = "", mBrithday = "";

    /**
     * Pass type 0 with a null contact to add. Pass any other type with the contact to edit it. The
     * contact travels as a Serializable extra.
     */
    public static void launch(Context context, int type, MyContactsEntity.MyContacts address) {
        Intent intent = new Intent(context, AddContactsActivity.class);
        intent.putExtra("TYPE", type);
        intent.putExtra("ADDRESS", address);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_contacts_layout);
        mType = getIntentIntData("TYPE");
        mBean = (MyContactsEntity.MyContacts) getIntent().getSerializableExtra("ADDRESS");
        // initView calls initData in edit mode before the presenter exists. This works because
        // initData only fills widgets and fields.
        initView();
        loadData();
    }

    private void loadData() {
        if (mPresenter == null)
            mPresenter = new AddContactsContract.PresenterImpl(this);
    }

    private void initView() {
        mEdUserName = (AutoRightEditText) findById(R.id.ed_contacts_name);
        mEdCard = (AutoRightEditText) findById(R.id.ed_contacts_card);
        mTvBirthday = (TextView) findById(R.id.tv_contacts_birthday);
        mEdYCard = (AutoRightEditText) findById(R.id.ed_contacts_yid);
        mEdPhone = (AutoRightEditText) findById(R.id.ed_contacts_phone);
        mTopBarView = (TopBarCustomView) findById(R.id.top_add_contacts);
        mCkSetDefault = (CheckBox) findById(R.id.cb_set_default);
        mRbMan = (RadioButton) findById(R.id.rb_contacts_man);
        mRbWoman = (RadioButton) findById(R.id.rb_contacts_woman);
        mTopBarView.setOnBackListener(this);
        mTopBarView.setOnRightTwoTvListener(this);
        mTopBarView.setOnRightTwoIvListener(this);

        mCkSetDefault.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Keeps isDefault in step with the checkbox. In edit mode this includes the call
                // to setChecked from initData.
                isDefault = isChecked;
            }
        });
        mEdCard.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs on every edit. Fields are updated only when the whole text passes
                // CheckUtils.isIdCard, so a half-typed number keeps the sex and birthday set
                // earlier.
                if (s.toString().length() > 0 && CheckUtils.isIdCard(s.toString())) {
                    final IdCardRegex idCardRegex = new IdCardRegex(s.toString());
                    // Set at once so getBrt is current. The widget changes below run on a later
                    // pass of the main looper, after this text change has finished.
                    mBrithday = idCardRegex.birthday;
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mTvBirthday.setText(idCardRegex.birthday);
                            // Any sex value other than "男" is treated as female and stored as "2".
                            if ("男".equals(idCardRegex.sex)) {
                                mSex = "1";
                                mRbMan.setChecked(true);
                            } else {
                                mSex = "2";
                                mRbWoman.setChecked(true);
                            }
                        }
                    });
                }
            }
        });
        // Add mode shows the right text button, which submits directly. Edit mode shows the right
        // icon instead, which opens the save/delete dialog.
        if (mType == 0) {
            mTopBarView.setTitle("添加联系人");
            mTopBarView.setRightTwoTvVisiable(View.VISIBLE);
            mTopBarView.setRightTwoIvVisiable(View.GONE);
        } else {
            mTopBarView.setTitle("编辑家庭联系人");
            mTopBarView.setRightTwoTvVisiable(View.GONE);
            mTopBarView.setRightTwoIvVisiable(View.VISIBLE);
            initData();
        }
    }

    private void initData() {
        // If no contact was passed in edit mode, the form stays empty and getGuid returns "".
        if (CheckUtils.isNotNull(mBean)) {
            mEdCard.setText(mBean.IDCARD);
            mEdPhone.setText(mBean.MOBTLE);
            mEdUserName.setText(mBean.NAME);
            mTvBirthday.setText(mBean.BRT);
            mEdYCard.setText(mBean.YBK);
            // Any SEX other than "2" ticks the male button, but mSex keeps the raw value from the
            // contact.
            if ("2".equals(mBean.SEX)) {//女
                mRbWoman.setChecked(true);
            } else {
                mRbMan.setChecked(true);
            }
            mSex = mBean.SEX;
            mBrithday = mBean.BRT;
            // JZSTAT "1" marks the default contact. Anything else, including null, means not
            // default.
            isDefault = "1".equals(mBean.JZSTAT);
            mCkSetDefault.setChecked(isDefault);
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onRightTwoTvListener(View rightTwoTv) {
        isSubmitInfo();
    }

    /**
     * @method 校验输入后提交联系人信息
     */
    private void isSubmitInfo() {
        // The checks run in order and stop at the first failure, which shows one toast. The phone
        // is only checked for being non-empty.
        String mUserName = mEdUserName.getText().toString().trim();
        String mUserCid = mEdCard.getText().toString().trim();
        String mPhone = mEdPhone.getText().toString().trim();
        if (CheckUtils.isNull(mUserName)) {
            ToastUtil.shortAlert(this, "请填写姓名");
        } else if (CheckUtils.isNull(mUserCid)) {
            ToastUtil.shortAlert(this, "请填写身份证号码");
        } else if (!CheckUtils.isIdCard(mUserCid)) {
            ToastUtil.shortAlert(this, "请填写正确的身份证号码！");
        } else if (CheckUtils.isNull(mPhone)) {
            ToastUtil.shortAlert(this, "请填写手机号码！");
        } else {
            // mType picks add or update. The presenter then collects the values through the
            // getters below.
            if (mType == 0)
                mPresenter.RequestAddContacts();
            else
                mPresenter.RequestUpdateContacts();
        }
    }

    //编辑点击回调监听(保存、删除)
    @Override
    public void onRightTwoIvListener(View rightTwoIv) {
        showCustomDialog();
    }

    /**
     * 底部弹出框(保存、删除)listDialog
     */
    private void showCustomDialog() {
        List<String> names = new ArrayList<>();
        // The list order sets the click positions: 0 is save and 1 is delete, matching the switch
        // in onItemClick.
        names.add("保存");
        names.add("删除");
        showDialog(new CustomSelectDialog.SelectDialogListener() {

            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
                switch (position) {
                    case 0://保存
                        isSubmitInfo();
                        break;
                    case 1://删除
                        // Delete skips form checks. It identifies the contact through getGuid.
                        mPresenter.RequestDeleteContacts();
                        break;
                }
            }
        }, names);
    }

    private CustomSelectDialog showDialog(CustomSelectDialog.SelectDialogListener listener, List<String> names) {
        CustomSelectDialog selectDialog = new CustomSelectDialog(this, R.style.transparentFrameWindowStyle, listener, names);
        // The dialog is not shown on an activity that is already finishing, since it would have no
        // valid window. The dialog object is still returned either way.
        if (!isFinishing()) {
            selectDialog.show();
        }
        return selectDialog;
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
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        // The exception is ignored, and a generic "check network and retry" string is shown
        // instead.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getName() {
        return mEdUserName.getText().toString().trim();
    }

    @Override
    public String getSex() {
        return mSex;
    }

    @Override
    public String getBrt() {
        return mBrithday;
    }

    @Override
    public String getYbk() {
        return mEdYCard.getText().toString().trim();
    }

    @Override
    public String getPhone() {
        return mEdPhone.getText().toString().trim();
    }

    @Override
    public String getIDCard() {
        return mEdCard.getText().toString().trim();
    }

    @Override
    public String getGuid() {
        // In add mode there is no contact, so "" is sent as the id.
        return mBean != null ? mBean.GUID : "";
    }

    @Override
    public String getDefault() {
        // The default flag is sent as "1" when checked and "0" otherwise.
        return isDefault ? "1" : "0";
    }

    @Override
    public void onReturnAddContactsResult(MyContactsEntity saveResult) {
        // A null result does nothing, and the screen stays open.
        if (CheckUtils.isNotNull(saveResult)) {
            ToastUtil.shortAlert(this, saveResult.Msg);
            EventBus.getDefault().post(new AddContactsEvent(true));
            finish();
        }
    }

    @Override
    public void onReturnDeleteContactsResult(MyContactsEntity deleteContacts) {
        if (CheckUtils.isNotNull(deleteContacts)) {
            ToastUtil.shortAlert(this, deleteContacts.Msg);
            EventBus.getDefault().post(new AddContactsEvent(true));
            finish();
        }
    }

    @Override
    public void onReturnUpdateContactsResult(MyContactsEntity defaultResult) {
        if (CheckUtils.isNotNull(defaultResult)) {
            ToastUtil.shortAlert(this, defaultResult.Msg);
            EventBus.getDefault().post(new AddContactsEvent(true));
            finish();
        }
    }
}
