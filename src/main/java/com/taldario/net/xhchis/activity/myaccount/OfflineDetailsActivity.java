/*
 * Displays the fields of one OfflineEntity.Offline passed in the launching Intent and lets the
 * user cancel it. onCreate reads the extra, binds the views in initView and then fills them in
 * initData, so the views must exist before initData runs. Cancelling goes through a confirmation
 * dialog and then the presenter's onRequestCancelOrder, which reads the order number back through
 * getPreno. A non-null reply in onReturnCancelOrder sets CANCEL_RESULT and closes the screen, and
 * OfflineActivity uses that result to reload its list.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.accountContract.OfflineDetailsContract;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.OfflineEntity;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

/**
 * @Description 线下门诊详情
 */
public class OfflineDetailsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, OfflineDetailsContract.View {
    private TopBarCustomView mTopBarCustomView;
    private TextView mTvDoctor, mTvDepart, mTvDate, mTvHospital, mTvType, mTvMoney,
            mTvUserName, mTvUID, mTvPhone, mTvOrderID, mTvTime, mTvCancel;
    /**
     * Read from the "DATA" extra, so it is null when the extra is absent, and initData then leaves
     * every view untouched.
     */
    private OfflineEntity.Offline mBean;

    private OfflineDetailsContract.PresenterImpl mPresenter;

    /**
     * OfflineActivity.onActivityResult checks this code to trigger a reload. It is set only after
     * a cancel reply arrives.
     */
    public static final int CANCEL_RESULT = 100;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_under_details_layout);
        mBean = (OfflineEntity.Offline) getIntent().getSerializableExtra("DATA");
        initView();
        initData();

    }

    /**
     * The presenter is created lazily, and its only request from this screen is the cancel.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new OfflineDetailsContract.PresenterImpl(this);
        }
        mPresenter.onRequestCancelOrder();
    }

    /**
     * 数据更新
     */
    private void initData() {
        // Each field is set only when CheckUtils.isNotNull passes, so an absent field keeps
        // whatever text the layout defines.
        if (CheckUtils.isNotNull(mBean)) {
            if (CheckUtils.isNotNull(mBean.docnam)) {
                mTvDoctor.setText(mBean.docnam);
            }
            if (CheckUtils.isNotNull(mBean.deptnam)) {
                mTvDepart.setText(mBean.deptnam);
            }
            if (CheckUtils.isNotNull(mBean.day)) {
                // Only day is checked; the weekday and both times are concatenated as they are.
                // For example, day D, xq "3", bgtime "08:00" and edtime "12:00" give "D  周3
                // 08:00—12:00".
                mTvDate.setText(mBean.day + "  周" + mBean.xq + " " + mBean.bgtime + "—" + mBean.edtime);
            }
            if (CheckUtils.isNotNull(mBean.hospital)) {
                mTvHospital.setText(mBean.hospital);
            }
            if (CheckUtils.isNotNull(mBean.lxmc)) {
                mTvType.setText(mBean.lxmc);
            }
            if (CheckUtils.isNotNull(mBean.cost)) {
                mTvMoney.setText(mBean.cost);
            }
            if (CheckUtils.isNotNull(mBean.name)) {
                mTvUserName.setText(mBean.name);
            }
            if (CheckUtils.isNotNull(mBean.idcard)) {
                mTvUID.setText(mBean.idcard);
            }
            if (CheckUtils.isNotNull(mBean.idnum)) {
                mTvPhone.setText(mBean.idnum);
            }
            if (CheckUtils.isNotNull(mBean.preNO)) {
                mTvOrderID.setText(mBean.preNO);
            }
            if (CheckUtils.isNotNull(mBean.crtdat)) {
                mTvTime.setText(mBean.crtdat);
            }
            // The cancel button shows only when stat is exactly the string "1"; any other value,
            // including null, hides it.
            if ("1".equals(mBean.stat)) {
                mTvCancel.setVisibility(View.VISIBLE);
            } else {
                mTvCancel.setVisibility(View.GONE);
            }

        }
    }

    /**
     * 初始化view
     */
    private void initView() {
        mTopBarCustomView = findById(R.id.top_under_details);
        mTvDoctor = findById(R.id.tv_under_doctor);
        mTvDepart = findById(R.id.tv_under_depart);
        mTvDate = findById(R.id.tv_under_date);
        mTvHospital = findById(R.id.tv_under_hospital);
        mTvType = findById(R.id.tv_under_type);
        mTvMoney = findById(R.id.tv_under_money);
        mTvUserName = findById(R.id.tv_under_username);
        mTvUID = findById(R.id.tv_under_uid);
        mTvPhone = findById(R.id.tv_under_phone);
        mTvOrderID = findById(R.id.tv_under_order);
        mTvTime = findById(R.id.tv_under_time);
        mTvCancel = findById(R.id.tv_under_details_cancel);
        mTopBarCustomView.setOnBackListener(this);
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any exception while building the dialog is swallowed, in which case the tap
                // shows nothing.
                try {
                    // MyAlertDialog is reached through a shared instance, so it is reset before
                    // being configured for this screen and again after either button is pressed.
                    MyAlertDialog.getInstace().setDialogNull();
                    MyAlertDialog.getInstace().setContext(OfflineDetailsActivity.this)
                            .setMsg("是否取消订单")
                            .setEnsureText("是")
                            .setCancelText("否")
                            .setCancelable(false)
                            .build(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    switch (v.getId()) {
                                        case R.id.cancel:
                                            MyAlertDialog.getInstace().setDialogNull();
                                            break;
                                        case R.id.ensure:
                                            // Confirming only starts the cancel request; the
                                            // screen closes later, when onReturnCancelOrder
                                            // receives a reply.
                                            loadData();
                                            MyAlertDialog.getInstace().setDialogNull();
                                            break;
                                        default:
                                            break;
                                    }
                                }
                            });
                } catch (Exception ignored) {
                }
            }
        });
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
        // Unlike onError, this hands both the presenter's message and the retry hint to
        // ToastUtil.showMsgAlert.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getPreno() {
        // Returns mBean.preNO with no null check, so it relies on the "DATA" extra having been
        // supplied.
        return mBean.preNO;
    }

    @Override
    public void onReturnCancelOrder(BaseBodyNotDataBean bean) {
        // A null reply neither sets the result nor closes the screen. Otherwise the reply's Msg is
        // shown and CANCEL_RESULT goes back to the caller.
        if (bean != null) {
            ToastUtil.shortAlert(this, bean.Msg);
            setResult(CANCEL_RESULT);
            finish();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Resets the shared dialog instance when the screen goes away, since it was last built
        // with this activity as its context.
        MyAlertDialog.getInstace().setDialogNull();
    }
}
