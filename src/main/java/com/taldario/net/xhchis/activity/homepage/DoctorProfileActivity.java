/*
 * Shows one doctor's profile. The profile passed in the launch intent fills the views at once,
 * then the presenter fetches the current profile by the doctor's guid and the value from
 * Tools.getHGUI, and the first record returned redraws the same views. initData is the one place
 * that writes the profile to the screen and decides whether the join button can be used. The
 * online and offline appointment rows only show a toast.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.contract.home.DoctorProfileContract;
import com.taldario.net.xhchis.entity.home.DoctorprofileEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;
import com.yalantis.ucrop.view.CropImageView;

/**
 * Description:医生详细信息
 */
public class DoctorProfileActivity extends BaseBlankActivity implements View.OnClickListener, TopBarCustomView.OnBackListener,  DoctorProfileContract.View {

    private CropImageView iv_head;
    private TopBarCustomView top_view;
    private TextView tv_name;
    private TextView tv_hospital;
    private TextView tv_good;
    private RelativeLayout rl_onlie;//线上预约
    private RelativeLayout rl_under;//线下预约
    private TextView tv_join;
    /**
     * Profile on screen. It starts as the intent's copy and is replaced by the server's first
     * record; getDocid reads its guid, so the intent must carry one.
     */
    private DoctorprofileEntity.DoctorProfile mbean;

    /**
     * The DOCTOR_Info key must match the one onCreate reads.
     */
    public static void launch(Context context, DoctorprofileEntity.DoctorProfile doctorInfo) {
        Intent intent = new Intent(context, DoctorProfileActivity.class);
        intent.putExtra("DOCTOR_Info", doctorInfo);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().setFormat(PixelFormat.TRANSLUCENT);
        // requestWindowFeature has to come before setContentView, and the platform throws if it
        // does not.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_doctor_profile);
        mbean = (DoctorprofileEntity.DoctorProfile) getIntent().getSerializableExtra("DOCTOR_Info");
        // Views are looked up before initData writes to them. initData runs before the request, so
        // the passed profile shows while the fresh one loads.
        initView();
        initData();
        loadData();
    }

    private void initData() {
        // Each text is set only when present, so a missing field keeps what the view already shows
        // when the server's record is drawn over the intent's.
        if(CheckUtils.isNotNull(mbean)){
            // The image path is the image base URL joined with img.
            setImage(Urls.IMG_URL2+mbean.img,iv_head,R.mipmap.doctor_default);
            if(CheckUtils.isNotNull(mbean.name)){
                tv_name.setText(mbean.name);
            }
            if(CheckUtils.isNotNull(mbean.hospital)){
                tv_hospital.setText(mbean.hospital);
            }
            if(CheckUtils.isNotNull(mbean.job)){
                tv_good.setText(mbean.job);
            }
            // Only stat 0 greys out and disables the join button; any other value, null included,
            // enables it.
            if("0".equals(mbean.stat) ){
                tv_join.setBackgroundColor(Color.parseColor("#DDDDDD"));
                tv_join.setTextColor(getResources().getColor(R.color.c4));
                tv_join.setEnabled(false);
            }else {
                tv_join.setEnabled(true);
                tv_join.setTextColor(getResources().getColor(R.color.c10));
                tv_join.setBackgroundResource(R.color.yelllow_bg);
            }
        }

    }

    private DoctorProfileContract.PresenterImpl mPresenter;

    private void loadData() {
        // Created once; the presenter reads getDocid and getGuid for its request.
        if (mPresenter == null) {
            mPresenter = new DoctorProfileContract.PresenterImpl(this);
        }
        mPresenter.RequestDoctorProfile();
    }


    private void initView() {
        iv_head = (CropImageView) findById(R.id.iv_doctor_head);
        top_view = (TopBarCustomView) findById(R.id.top_doctor_details);
        tv_name = (TextView) findById(R.id.tv_doctor_details_name);
        tv_hospital = (TextView) findById(R.id.tv_doctor_details_hospital);
        tv_good = (TextView) findById(R.id.tv_doctor_details_good);
        tv_join = (TextView) findById(R.id.tv_join_details_room);
        rl_onlie = (RelativeLayout) findById(R.id.rl_appointment_online);
        rl_under = (RelativeLayout) findById(R.id.rl_appointment_under_line);
        tv_join.setOnClickListener(this);
        top_view.setOnBackListener(this);
        rl_onlie.setOnClickListener(this);
        rl_under.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.rl_appointment_online:
                ToastUtil.shortAlert(DoctorProfileActivity.this,"线上预约");
                break;
            case R.id.rl_appointment_under_line:
                ToastUtil.shortAlert(DoctorProfileActivity.this,"线下预约");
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
    public void showToast( String msg) {
        // Shows the server's message together with the retry hint.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));

    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));

    }

    @Override
    public String getDocid() {
        return mbean.guid;
    }

    @Override
    public String getGuid() {
        return Tools.getHGUI(DoctorProfileActivity.this);
    }

    private void setImage(String path, ImageView view, int res) {
        GlideUtils.loadHeadImg(this,path,view);
    }

    @Override
    public void onReturnDoctorfileResult(DoctorprofileEntity bean) {
        // The server's current profile replaces the one the screen was opened with.
        if (bean.Data.size() > 0) {
            // Only the first record is used; an empty list leaves the profile already shown.
            mbean = bean.Data.get(0);
            initData();
        }
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
