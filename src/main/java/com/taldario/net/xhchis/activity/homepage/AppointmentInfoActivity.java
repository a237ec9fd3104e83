/*
 * Confirms one chosen schedule slot: it shows the doctor and slot details carried in the intent,
 * picks a patient and submits the booking. At start the presenter loads the user's contacts, and
 * the first one becomes the default patient; tapping the patient row opens MyContactsActivity, and
 * its result replaces that choice. jzguid holds the chosen patient and must be set before the
 * confirm button submits anything. When the booking result arrives, its message is toasted and the
 * screen closes.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.myaccount.MyContactsActivity;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.contract.home.AppoitnmentInfoContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.entity.home.SchedulingDateEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.DateUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.CircleImageView;
import com.taldario.net.xhchis.widget.TopBarCustomView;

public class AppointmentInfoActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, AppoitnmentInfoContract.View {
    private TopBarCustomView mTopView;
    private RelativeLayout mRlPatName;
    private SchedulingDateEntity.ScheudlingDate mBean;
    /**
     * jzguid starts empty and is set either by the first contact in the list result or by the
     * picker result; onClick checks it before submitting.
     */
    private String mType,mxmid = "",mrcid = "",jzguid = "",message;
    private CircleImageView mIvHead;
    private TextView mTvDocName, mTvDocJob, mTvHospital, mTvTime, mTvMoney, mTvType, mTvDepart,mTvGui;
    private TextView mTvPatName, mTvPay, mTvConfig;
    private AppoitnmentInfoContract.PresenterImpl mPresenter;

    /**
     * The keys DEPART, TYPE and MESSAGE must match the ones onCreate reads; the slot bean is
     * needed because initData dereferences it.
     */
    public static void launch(Context activity, SchedulingDateEntity.ScheudlingDate bean, String type,String message) {
        Intent intent = new Intent(activity, AppointmentInfoActivity.class);
        intent.putExtra("DEPART", bean);
        intent.putExtra("TYPE", type);
        intent.putExtra("MESSAGE",message);
        activity.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_info);
        mBean = (SchedulingDateEntity.ScheudlingDate) getIntent().getSerializableExtra("DEPART");
        mType = getIntentStringData("TYPE");
        message = getIntentStringData("MESSAGE");
        initView();
        initData();
    }

    private void initData() {
        if (mPresenter == null) {
            mPresenter = new AppoitnmentInfoContract.PresenterImpl(this);
        }
        // The contacts request is sent before the fields are filled in; its result later sets the
        // default patient.
        mPresenter.RequestContactsList();
        // rcid and xmid are copied from the slot so getrcid and getxmid can return them for the
        // booking request.
        mrcid = mBean.rcid;
        mxmid = mBean.xmid;
        // onCreate already runs on the UI thread, so runOnUiThread executes this image load at
        // once.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                GlideUtils.loadHeadImg(AppointmentInfoActivity.this, Urls.IMG_URL2 + mBean.imgguid, mIvHead);
            }
        });
        mTvDocJob.setText(mBean.jobname);
        mTvDocName.setText(mBean.docnam);
        mTvHospital.setText(mBean.hospital);
        mTvGui.setText(message);
        mTvDepart.setText(mBean.typnam);
        mTvType.setText(mBean.lxmc);
        // The cost is shown with the yuan unit appended.
        mTvMoney.setText(mBean.cost + "元");
        // The day is parsed with ONLY_DAY and reformatted with ONLY_YEAR_MINUTE. xq "1" to "6" map
        // to Monday through Saturday, and any other value, null included, gives Sunday; e.g. xq
        // "3" yields 周三. Then bgtime and edtime are appended as a range.
        mTvTime.setText(DateUtil.dateToString(DateUtil.stringToDate(mBean.day,
                DateUtil.DatePattern.ONLY_DAY), DateUtil.DatePattern.ONLY_YEAR_MINUTE) + " "
                + ("1".equals(mBean.xq) ? "周一" :
                "2".equals(mBean.xq) ? "周二" :
                        "3".equals(mBean.xq) ? "周三" :
                                "4".equals(mBean.xq) ? "周四" :
                                        "5".equals(mBean.xq) ? "周五" :
                                                "6".equals(mBean.xq) ? "周六" : "周日") + " " + mBean.bgtime + "—"
                + mBean.edtime);

    }

    private void initView() {
        mTopView = (TopBarCustomView) findById(R.id.top_appointment_info);
        mIvHead = (CircleImageView) findById(R.id.iv_appoint_info_head);
        mTvDocName = (TextView) findById(R.id.tv_appoint_info_name);
        mTvDocJob = (TextView) findById(R.id.tv_appoint_info_job);
        mTvHospital = (TextView) findById(R.id.tv_appoint_info_hospital);
        mTvTime = (TextView) findById(R.id.tv_appoint_info_time);
        mTvType = (TextView) findById(R.id.tv_appoint_info_type);
        mTvMoney = (TextView) findById(R.id.tv_appoint_info_money);
        mTvGui = (TextView)findById(R.id.tv_appoint_gui);
        mTvPatName = (TextView) findById(R.id.tv_appoint_pat_name);
        mTvPay = (TextView) findById(R.id.tv_appoint_pat_pay);
        mTvConfig = (TextView) findById(R.id.tv_appoint_config);
        mRlPatName = (RelativeLayout) findById(R.id.rl_appoint_pat_name);
        mTvDepart = (TextView) findById(R.id.tv_appoint_info_depart);

        // The confirm button and the patient row share this activity's onClick.
        mTvConfig.setOnClickListener(this);

        mTopView.setOnBackListener(this);
        mRlPatName.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_appoint_pat_name:
                Intent intent = new Intent(this, MyContactsActivity.class);
                intent.putExtra("TYPE", "1");
                // Request code 101 must match the check in onActivityResult; TYPE "1" is passed on
                // to the contacts screen.
                startActivityForResult(intent, 101);
                break;
            case R.id.tv_appoint_config:
                if(CheckUtils.isNotNull(jzguid)) {
                    // The booking is skipped whenever isFastClicking(2000) reports true, so rapid
                    // repeated taps do not each send a request.
                    if(!CheckUtils.isFastClicking(2000)) {
                        mPresenter.RequestAppointment();
                    }
                } else {
                    ToastUtil.shortAlert(this,"请先添加就诊人");
                }
                break;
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
        Tools.dialog(this);
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(this);
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.shortAlert(getContext(), msg);
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public String getxmid() {
        return mxmid;
    }

    @Override
    public String getrcid() {
        return mrcid;
    }

    @Override
    public String getjzguid() {
        return jzguid;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Both result code 100 and request code 101 are required. data is dereferenced without a
        // check, so a 100 result must carry an intent.
        if (resultCode == 100 && requestCode == 101) {
            final MyContactsEntity.MyContacts myContacts = (MyContactsEntity.MyContacts) data.getSerializableExtra("MYCONTACTS");
            if (CheckUtils.isNotNull(myContacts)) {
                jzguid = myContacts.GUID;
                // The name update is posted to the main thread's queue and runs after this
                // callback returns.
                Handler handler = new Handler();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        mTvPatName.setText(myContacts.NAME);
                    }
                });

            }
        }
    }

    @Override
    public void onReturnContactsListResult(MyContactsEntity myContactsEntity) {
        // The first contact becomes the default patient. If this result arrives after the user has
        // already picked someone, it overwrites both the name and jzguid.
        if (myContactsEntity != null && myContactsEntity.Body != null && myContactsEntity.Body.size() > 0) {
            mTvPatName.setText(myContactsEntity.Body.get(0).NAME);
            jzguid = myContactsEntity.Body.get(0).GUID;
        }
    }

    @Override
    public void onReturnAppointmentDate(BaseBodyNotDataBean bean) {
        // Only a non-null result shows its Msg and closes the screen; a null one leaves the screen
        // open for another try.
        if(CheckUtils.isNotNull(bean)) {
            ToastUtil.shortAlert(this,bean.Msg);
            finish();
        }
    }
}
