/*
 * Shows the list of examination packages and opens a package's detail screen when one is tapped.
 * init sets up the RecyclerView with an empty adapter and an empty view, then loadData creates the
 * presenter once and requests the list. The presenter brackets the request with showProgress and
 * hideProgress and delivers results to onReturnPhysicalListResult. The empty view is built only
 * once, during setup, and offers a refresh button only if there was no network at that moment.
 * That button leads back through onClick to loadData.
 */
package com.taldario.net.xhchis.fragment;

import android.annotation.SuppressLint;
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
import com.taldario.net.xhchis.activity.homepage.SetMealActivity;
import com.taldario.net.xhchis.adapter.PhysicalExaminationAdapter;
import com.taldario.net.xhchis.contract.home.PhysicalExaminationContract;
import com.taldario.net.xhchis.entity.home.PhysicalExaminationEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;

import java.util.ArrayList;
import java.util.List;

/**
 * 套餐
 * */
public class SetMealFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener, View.OnClickListener, PhysicalExaminationContract.View {
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PhysicalExaminationAdapter adapter;
    private PhysicalExaminationContract.PresenterImpl mPresenter;
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_set_meal;
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        loadData();
    }
    private void loadData() {
        // Created lazily, so repeated refreshes reuse one presenter instead of binding a new one
        // to this view each time.
        if (mPresenter == null) {
            mPresenter = new PhysicalExaminationContract.PresenterImpl(this);
        }
        mPresenter.RequestPhysicalList();
    }
    private void initView(View view){
        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_new_see_physical);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rcv_new_see_physical);
        initRecyclerView();
    }
    private void initRecyclerView() {
        // Starts empty, so the empty view stays visible until a non-empty result arrives.
        List<PhysicalExaminationEntity.MyPhysicalExamination> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PhysicalExaminationAdapter(getActivity(),mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // getEmptyView reads mRecyclerView's parent, so it must run after initView has bound
        // mRecyclerView.
        adapter.setEmptyView(getEmptyView());
        // Pull-to-refresh is switched off, so in this class the only way to reload is the empty
        // view's refresh button.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setEnabled(false);
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // This id is the button inside the empty view, and its click listener is set only in
            // the no-network branch of getEmptyView.
            case R.id.mbs8_baby_manage_refresh://刷新
                loadData();
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PhysicalExaminationEntity.MyPhysicalExamination bean = (PhysicalExaminationEntity.MyPhysicalExamination) adapter.getItem(position);
        if (bean != null) {
            // Passes the tapped package's name, guid, total and original price, plus the constant
            // "1".
            SetMealActivity.launch(getActivity(), bean.name, bean.guid,bean.total,bean.originalprice, "1");
        }
    }

    @Override
    public void showProgress() {
        Tools.dialog(getActivity());
    }

    @Override
    public void hideProgress() {
        Tools.dismissDialog(getActivity());
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMsgAlert(getActivity(), msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public void onReturnPhysicalListResult(PhysicalExaminationEntity bean) {
        if (bean != null){
            // A null or empty result leaves the adapter as it was, so the empty view or the
            // earlier rows stay on screen.
            if (bean.Data != null && bean.Data.size() > 0){
                adapter.setNewData(bean.Data);
            }
        }
    }
    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        // Inflated against the RecyclerView's parent with attachToRoot false, so the layout params
        // resolve without adding the view to the tree; the adapter places it instead.
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // Connectivity is checked only here, at setup. If the network state changes later, the
        // empty view keeps the message and button chosen now.
        if (!NetworkUtil.isAccessNetwork(getActivity())) {//没有网络
            tvAgainRefresh.setVisibility(View.VISIBLE);
            //设置监听
            tvAgainRefresh.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
            tvAgainRefresh.setText(R.string.baby_refresh);
            ivNoDataOrNet.setImageResource(R.mipmap.menu);
        } else {//没有数据
            tvAgainRefresh.setVisibility(View.GONE);
            ivNoDataOrNet.setImageResource(R.mipmap.doctor_default);
            tvTips.setText(R.string.without_data);
        }
        return emptyView;
    }
}
