/*
 * Shows one doctor's profile from the launching intent and lets the user pick a day and then a
 * schedule slot to book. onCreate reads the extras, initView builds two empty lists (a horizontal
 * day strip and a fixed slot list), and loadData fills the doctor header and asks the presenter
 * for dates. onReturnDate turns the returned slots into one entry per day, selects the first and
 * requests that day's slots; tapping another day repeats the slot request. Tapping a slot's button
 * opens AppointmentInfoActivity unless the slot is full. The getters expose the current type,
 * doctor, department and date to the contract's presenter.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.SchedulingAdapter;
import com.taldario.net.xhchis.adapter.SchedulingDateAdapter;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.contract.home.ApponintmentDoctorContract;
import com.taldario.net.xhchis.entity.home.OutPatientDepartmentEntity;
import com.taldario.net.xhchis.entity.home.ScheduDateEntity;
import com.taldario.net.xhchis.entity.home.SchedulingDateEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.CornersImage;
import com.taldario.net.xhchis.widget.dialog.MyAlertDialog;

import java.util.ArrayList;
import java.util.List;

public class AppointmentDoctorActivity extends BaseBlankActivity implements View.OnClickListener, ApponintmentDoctorContract.View {
    /**
     * mDate is the selected day; it stays empty until onReturnDate picks the first day or the user
     * taps one.
     */
    private String mType, mDate = "";
    private RecyclerView mRecyclerView, mRecyclerViewDate;
    private ImageView mIVback;
    private TextView mTvTitle;
    private List<ScheduDateEntity> mDateList;
    private SchedulingAdapter mSchedulingAdapter;
    private LinearLayout mLinearLayout;
    private SchedulingDateAdapter mDateAdapter;
    private OutPatientDepartmentEntity.OutPatient mBean;
    private CornersImage mCornersImage;
    private TextView mTvName, mTvJob,mTvHospital,mTvGood;
    /**
     * Only mdepartid, doctorid and message are reassigned in this class, so getxmid returns the
     * empty string. message holds the sm text from the latest slot result and is forwarded to the
     * detail screen.
     */
    private String mxmid = "",mdepartid = "",doctorid = "",message = "";
    private ApponintmentDoctorContract.PresenterImpl mPresenter;

    /**
     * The extra keys DEPART and TYPE must match the ones onCreate reads back.
     */
    public static void launch(Context context, OutPatientDepartmentEntity.OutPatient depart, String type) {
        Intent intent = new Intent(context, AppointmentDoctorActivity.class);
        intent.putExtra("DEPART", depart);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_doctor);
        mType = getIntentStringData("TYPE");
        // mBean is dereferenced unchecked in loadData and in the slot click handler, so the
        // launcher must always supply DEPART.
        mBean =   (OutPatientDepartmentEntity.OutPatient) getIntent().getSerializableExtra("DEPART");
        // initView must run before loadData: loadData writes into the views, and the presenter
        // callbacks use the adapters created there.
        initView();
        loadData();
    }

    private void loadData() {
        // The presenter is created once and reused by every later request, including the click
        // handlers.
        if (mPresenter == null) {
            mPresenter = new ApponintmentDoctorContract.PresenterImpl(this);
        }
        mTvTitle.setText("预约挂号");
        mLinearLayout.setVisibility(View.VISIBLE);
        mTvGood.setVisibility(View.VISIBLE);
        // The ids are copied before RequestDate so getDepartid and getDoctorid already return them
        // when the request is made.
        mdepartid = mBean.deptid;
        doctorid = mBean.docid;
        initData();
        // Starts the chain: the date result arrives in onReturnDate, which then requests the slots
        // of the first day.
        mPresenter.RequestDate();
    }

    private void initData() {
        mTvName.setText("姓名：" + mBean.docnam);
        mTvGood.setText("擅长：" + mBean.note);
        mTvJob.setText("职称：" + mBean.jobname);
        mTvHospital.setText("医院：" + mBean.hospital);
        GlideUtils.loadImage(this, Urls.IMG_URL2 + mBean.imgguid, mCornersImage);
    }

    private void initView() {
        mRecyclerView = (RecyclerView) findById(R.id.rcv_appoint_doctor_yue);
        mRecyclerViewDate = (RecyclerView) findById(R.id.rcv_appoint_doctor_date);
        mIVback = (ImageView) findById(R.id.iv_doctor_appointment_back);
        mTvTitle = (TextView) findById(R.id.tv_doctor_appointment_title);
        mLinearLayout = (LinearLayout) findById(R.id.ll_doctor_appoint);
        mCornersImage = (CornersImage) findById(R.id.iv_appoint_doctor);
        mTvName = (TextView) findById(R.id.tv_appoint_doctor_name);
        mTvJob = (TextView) findById(R.id.tv_appoint_doctor_job);
        mTvHospital = (TextView) findById(R.id.tv_appoint_doctor_hospital);
        mTvGood = (TextView) findById(R.id.tv_appoint_doctor_good);
        mIVback.setOnClickListener(this);
        // Both adapters start with empty lists; real data arrives later through setNewData.
        List<SchedulingDateEntity.ScheudlingDate> mList = new ArrayList<>();
        // Vertical scrolling and nested scrolling are turned off, so the slot list does not scroll
        // by itself.
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mRecyclerView.setNestedScrollingEnabled(false);
        mRecyclerView.setHasFixedSize(true);
        mSchedulingAdapter = new SchedulingAdapter(this, mList);
        mRecyclerView.setAdapter(mSchedulingAdapter);

        List<ScheduDateEntity> mtimeList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        // Days are laid out as a horizontal strip.
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        mRecyclerViewDate.setLayoutManager(linearLayoutManager);
        mDateAdapter = new SchedulingDateAdapter(this, mtimeList);
        mRecyclerViewDate.setAdapter(mDateAdapter);
        mDateAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                ScheduDateEntity bean = (ScheduDateEntity) adapter.getItem(position);
                // The tapped position is passed to the date adapter before the null check, so the
                // selection mark moves even when no bean comes back.
                mDateAdapter.notificationPosition(adapter.getData(), position);
                if (CheckUtils.isNotNull(bean)) {
                    mDate = bean.date;
                    // Reloads the slots for the tapped day; the result replaces the slot list in
                    // onRequestApponintmentDoctorResult.
                    mPresenter.RequestApponintmentDoctor();
                }
            }
        });
        mSchedulingAdapter.setOnItemChildClickListener(new BaseQuickAdapter.OnItemChildClickListener() {
            @Override
            public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
                final SchedulingDateEntity.ScheudlingDate bean = (SchedulingDateEntity.ScheudlingDate) adapter.getItem(position);
                if(bean != null) {
                    switch (view.getId()) {
                        case R.id.tv_scheduling_appointment://跳转到预约详情
                            // A slot counts as full when its qty and num strings are equal, e.g.
                            // qty "20" and num "20"; qty must be non-null. A full slot shows a
                            // one-button alert and returns without opening the detail screen.
                            if(bean.qty.equals(bean.num)) {
                                try{
                                    // Any previous dialog held by the singleton is cleared before
                                    // a new one is built, and it is cleared again when the button
                                    // is pressed.
                                    MyAlertDialog.getInstace().setDialogNull();
                                    MyAlertDialog.getInstace().setContext(AppointmentDoctorActivity.this)
                                            .setMsg("此排班已满，请选择其他时间")
                                            .setEnsureText("确定").setBtnNum(1)
                                            .setCancelable(false)
                                            .build(new View.OnClickListener() {
                                                @Override
                                                public void onClick(View v) {
                                                    switch (v.getId()) {
                                                        case R.id.ensure:
                                                            MyAlertDialog.getInstace().setDialogNull();
                                                            break;
                                                    }
                                                }
                                            });
                                }catch (Exception e){}
                                return;
                            }
                            // The slot bean is given the doctor's image id and job title, because
                            // the detail screen reads them from the slot, not from the doctor.
                            bean.imgguid = mBean.imgguid;
                            bean.jobname = mBean.jobname;
                            // message is the sm from the most recent slot result, or the empty
                            // string if none has arrived yet.
                            AppointmentInfoActivity.launch(AppointmentDoctorActivity.this, bean,mType,message);
                            break;
                    }
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_doctor_appointment_back:
                finish();
                break;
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
    public String getDoctorid() {
        return doctorid;
    }

    @Override
    public String getdat() {
        return mDate;
    }

    @Override
    public String getxmid() {
        return mxmid;
    }

    /**
     * No rcid is known on this screen, so it is always the empty string.
     */
    @Override
    public String getrcid() {
        return "";
    }


    @Override
    public String getDepartid() {
        return mdepartid;
    }

    @Override
    public void onRequestApponintmentDoctorResult(SchedulingDateEntity bean) {
        // A null or empty result leaves the previous slot list and message in place, so the slots
        // of the earlier day stay on screen.
        if (bean != null && bean.Msg.size() != 0) {
            mSchedulingAdapter.setNewData(bean.Msg);
            message = bean.sm;
        }
    }

    @Override
    public void onReturnDate(SchedulingDateEntity bean) {
        // Only a non-empty result replaces the day list; its first day is marked selected before
        // it reaches the adapter.
        if(bean != null && bean.Msg.size() != 0) {
            mDateList = getDateList(bean.Msg);
            mDateList.get(0).select = true;
            mDateAdapter.setNewData(mDateList);
        }
        // The check is on mDateList rather than bean, so an empty result after an earlier
        // successful one re-requests the first day of the earlier list.
        if (mDateList != null && mDateList.size() > 0) {
            mDate = mDateList.get(0).date;
            mPresenter.RequestApponintmentDoctor();
        }
    }

    /**
     * Builds one entry per distinct day, in first-seen order, pairing each day with the xq of its
     * first slot. Example: slots (A, xq 1), (A, xq 1), (B, xq 2) become entries (1, A) and (2, B).
     * The contains lookup makes this quadratic in the number of slots.
     */
    private List<ScheduDateEntity> getDateList(List<SchedulingDateEntity.ScheudlingDate> list) {
        List<ScheduDateEntity> mList = new ArrayList<>();
        List<String> day = new ArrayList<>();
        List<String> xq = new ArrayList<>();
        for(int i = 0;i < list.size();i++) {
            if(!day.contains(list.get(i).day)){
                day.add(list.get(i).day);
                xq.add(list.get(i).xq);
            }

        }
        for(int j = 0;j < day.size();j++) {
            ScheduDateEntity bean = new ScheduDateEntity(xq.get(j),day.get(j),false);
            mList.add(bean);
        }
        return mList;
    }


}
