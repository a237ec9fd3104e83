/*
 * Lists recommended doctors for the patient whose patientvid arrives in the launch Intent.
 * onCreate builds the list with an empty adapter and then asks the presenter for data, which reads
 * patientvid through getpatientvid. A non-empty reply replaces the adapter data. Otherwise the
 * empty view stays, and when offline it offers a refresh control that repeats the request. Tapping
 * a doctor opens a profile URL built from that doctor's fields in SeeDoctorActivity.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.RecommendedDoctorAdapter;
import com.taldario.net.xhchis.contract.home.RecommendedDoctorContract;
import com.taldario.net.xhchis.entity.home.RecommendedDoctorEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

public class RecommendedDoctorActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener,
        RecommendedDoctorContract.View{
    private String patientvid = "";
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TopBarCustomView topActivityView;
    private RecommendedDoctorAdapter adapter;
    /**
     * Held as the concrete PresenterImpl, created lazily in loadData and reused by later refresh
     * taps.
     */
    private RecommendedDoctorContract.PresenterImpl mPresenter;

    public static void launch(Context context, String patientvid){
        Intent intent = new Intent(context, RecommendedDoctorActivity.class);
        intent.putExtra("patientvid", patientvid);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recommended_doctor);
        patientvid = getIntentStringData("patientvid");
        initView();
        // Called after initView so the adapter exists before any reply reaches
        // onReturnRecommendedDoctorList.
        loadData();
    }
    //获取推荐医生列表
    private void loadData(){
        if (mPresenter == null) {
            mPresenter = new RecommendedDoctorContract.PresenterImpl(this);
        }
        mPresenter.onRequestRecommendedDoctorList();
    }
    private void initView(){
        mRefreshLayout = (SwipeRefreshLayout)findById(R.id.srl_refresh_more);
        mRecyclerView = (RecyclerView)findById(R.id.rcv_refresh_more);
        topActivityView = (TopBarCustomView) findById(R.id.top_more_layout);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle("推荐医生");
        initRecyclerView();
    }
    private void initRecyclerView() {
        List<RecommendedDoctorEntity.RecommendedDoctorList> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new RecommendedDoctorAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);

        adapter.setOnItemClickListener(this);
        // The empty view is built once here, so its offline or no-data content reflects the
        // network state at setup and is not rebuilt when loadData is retried.
        adapter.setEmptyView(getEmptyView());
        // Pull-to-refresh is turned off; the only way to reload is the refresh text in the offline
        // empty view.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setEnabled(false);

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
        ToastUtil.shortAlert(getContext(),msg);
    }

    @Override
    public void onError(Exception e) {

    }
    @Override
    public String getpatientvid() {
        return patientvid;
    }
    @Override
    public void onReturnRecommendedDoctorList(RecommendedDoctorEntity bean) {
        // Logs the whole reply serialized as JSON.
        Log.i("bean--",new Gson().toJson(bean));
        // A null or empty body leaves the current data in place, so on first load the empty view
        // stays visible.
        if (bean != null && bean.body != null && bean.body.size() > 0){
            adapter.setNewData(bean.body);
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    /**
     * @return 列表为空时的占位控件
     */
    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        View emptyView = LayoutInflater.from(this)
                .inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);

        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // Offline, the refresh text is shown and wired to onClick, which calls loadData again;
        // online, it is hidden and a no-data message is shown.
        if (!NetworkUtil.isAccessNetwork(this)) {
            //控制无网络时显示刷新控件
            tvAgainRefresh.setVisibility(View.VISIBLE);
            tvAgainRefresh.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
            tvAgainRefresh.setText(R.string.baby_refresh);
            ivNoDataOrNet.setImageResource(R.mipmap.menu);
        } else {
            tvAgainRefresh.setVisibility(View.GONE);
            ivNoDataOrNet.setImageResource(R.mipmap.doctor_default);
            tvTips.setText(R.string.without_data);
        }
        return emptyView;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.mbs8_baby_manage_refresh:
                loadData();
                break;
            default:
                break;
        }
    }

    //点击医生跳到相应医生的页面
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        RecommendedDoctorEntity.RecommendedDoctorList bean = (RecommendedDoctorEntity.RecommendedDoctorList) adapter.getItem(position);
        // Rows for which the adapter returns null are ignored.
        if(bean != null){
            // Query values are appended unencoded, e.g. guid "g1" and id "7" give
            // "...CHIS_BRIEF.html?docguid=g1&uid=7&isol=0&medcrdid=&t=" followed by the current
            // timestamp.
            String url = Urls.HOST2+":450/sickSource/android/V1/CHIS_BRIEF.html?docguid="+bean.guid+"&uid="+bean.id+"&isol=0&medcrdid=&t="+Tools.getTimeStame();
            SeeDoctorActivity.launch(this,url);
        }
    }
}
