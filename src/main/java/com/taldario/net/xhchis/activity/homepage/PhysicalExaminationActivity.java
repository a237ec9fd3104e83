/*
 * Shows the physical-examination packages fetched once on creation, and opens the set-meal screen
 * for the tapped one. Refresh and the RecyclerView are disabled, so the empty-view retry is the
 * only way to fetch again. While open, the screen listens for a "finish2" broadcast; when one
 * arrives it sends "finish3" and closes itself, so that a chain of screens can close together.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.PhysicalExaminationAdapter;
import com.taldario.net.xhchis.contract.home.PhysicalExaminationContract;
import com.taldario.net.xhchis.entity.home.PhysicalExaminationEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：体检列表
 */
public class PhysicalExaminationActivity extends  BaseBlankActivity implements  TopBarCustomView.OnBackListener  ,BaseQuickAdapter.OnItemClickListener,View.OnClickListener,PhysicalExaminationContract.View{
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TopBarCustomView top_view;

    private PhysicalExaminationAdapter adapter;
    private PhysicalExaminationContract.PresenterImpl mPresenter;

    public static void launch(Context context){
        Intent intent = new Intent(context,PhysicalExaminationActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_physical_examination);
        // Field initializers run before onCreate, so broadcastReceiver is already set when it is
        // registered here. It is unregistered in onDestroy.
        IntentFilter filter = new IntentFilter("finish2");
        registerReceiver(broadcastReceiver, filter);
        initView();
        loadData();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    /**
     * Passes the close signal down the chain: on "finish2" it sends "finish3" for other screens
     * and then finishes this one.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            Intent intent1 = new Intent("finish3");
            sendBroadcast(intent1); //通知其他页面关闭

             finish(); // 关闭当前页面
        }
    };
    /**
     * Creates the presenter on first use and requests the whole list; this screen has no paging.
     */
    private void loadData(){
        if(mPresenter == null){
            mPresenter = new PhysicalExaminationContract.PresenterImpl(this);
        }
        mPresenter.RequestPhysicalList();
    }
    private void initView(){
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_new_see_physical);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_new_see_physical);
        top_view = (TopBarCustomView) findById(R.id.top_appointment);
        top_view.setOnBackListener(this);

        initRecyclerView();
    }

    private void initRecyclerView(){
        List<PhysicalExaminationEntity.MyPhysicalExamination> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        adapter = new PhysicalExaminationAdapter(this,mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);

        adapter.setEmptyView(getEmptyView());
        // Disabling the refresh layout means swiping never triggers a reload.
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
        ToastUtil.showMsgAlert(this,msg,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onReturnPhysicalListResult(PhysicalExaminationEntity bean) {
        // Only a non-empty result replaces the data. A null or empty result keeps the previous
        // rows or the empty view.
        if(bean != null && bean.Data != null && bean.Data.size() >0){
            adapter.setNewData(bean.Data);
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }
    /**
     * The network check runs only when the empty view is built during setup, so its message
     * reflects the state at that time, not when a request fails.
     */
    @SuppressLint("WrongConstant")
    private View getEmptyView(){
        //空布局
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(),false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        //是否有网
        if(!NetworkUtil.isAccessNetwork(this)){
            tvAgainRefresh.setVisibility(View.VISIBLE);
            tvAgainRefresh.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
            tvAgainRefresh.setText(R.string.baby_refresh);
            ivNoDataOrNet.setImageResource(R.mipmap.menu);
        }else{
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
                // Retry from the empty view repeats the same full request.
                loadData();
                break;
            default:break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored, so the click does nothing.
        PhysicalExaminationEntity.MyPhysicalExamination bean = (PhysicalExaminationEntity.MyPhysicalExamination) adapter.getItem(position);
        if(bean != null){
            // Passes the package's name, guid, total and original price, along with a fixed "1",
            // to the set-meal screen.
            SetMealActivity.launch(this,bean.name,bean.guid,bean.total,bean.originalprice,"1");
        }
    }
}
