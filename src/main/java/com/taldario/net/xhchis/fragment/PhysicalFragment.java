/*
 * Lists popular-science articles and opens one when it is tapped. newInstance stores a title in
 * the arguments, and init shows that title. init then binds a presenter to this view and an empty
 * adapter, and asks for the list. The presenter reads paging values through getPageIndex and
 * getPageSize and reports back through onReturnInfoList or onError. mNextRequestPage, pageSize and
 * mIsMoreData are the paging state those callbacks share. A tap checks connectivity before
 * launching the detail screen.
 */
package com.taldario.net.xhchis.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.record.HealthScienceActivity;
import com.taldario.net.xhchis.adapter.HomeInfoAdapter;
import com.taldario.net.xhchis.contract.home.HomeListContract;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * 科普
 * */
public class PhysicalFragment extends BaseFragment implements View.OnClickListener, BaseQuickAdapter.OnItemClickListener, HomeListContract.View {
    private HomeListContract.PresenterImpl mPresenter;
    private HomeInfoAdapter mListAdapter;
    /**
     * 1-based page number, sent as a string by getPageIndex; page 1 replaces the list's rows, and
     * any higher page appends to them.
     */
    private int mNextRequestPage = 1;
    /**
     * Also the last-page threshold: a reply with fewer items than this ends load-more.
     */
    private int pageSize = 20;
    /**
     * Nothing in this class sets this back to true, so once it is false every later result calls
     * loadMoreEnd again.
     */
    private boolean mIsMoreData = true;
    @SuppressLint("ValidFragment")
    public static PhysicalFragment newInstance(String title){
        PhysicalFragment fragment = new PhysicalFragment();
        Bundle bundle = new Bundle();
        bundle.putString("title",title);
        fragment.setArguments(bundle);
        return fragment;
    }
    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_home_layout;
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        // Arguments exist only when the fragment was built through newInstance; otherwise
        // getArguments() is null and this line throws.
        String pageType = getArguments().getString("title");
        TextView iv_text = (TextView)findById(view, R.id.iv_text);
        iv_text.setText(pageType);
        mPresenter = new HomeListContract.PresenterImpl(this);
        // Starts with no rows; onReturnInfoList fills it once the presenter answers.
        mListAdapter = new HomeInfoAdapter(context, new ArrayList<PolularEntity.Polular>());
        mListAdapter.setOnItemClickListener(this);
        RecyclerView list = (RecyclerView) findById(view, R.id.rcv_physical);
        list.setLayoutManager(new LinearLayoutManager(context));
        list.setAdapter(mListAdapter);
        // The presenter pulls the paging values through getPageIndex and getPageSize, so this
        // first request asks for page 1 with size 20.
        mPresenter.onRequestInfoList();
    }
    @Override
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Without network only a toast is shown, and no screen opens.
        if (!NetworkUtil.isAccessNetwork(context)){
            Toast.makeText(context,"没有网络，请确认已经连接网络!",Toast.LENGTH_SHORT).show();
        }else {
            PolularEntity.Polular mBean = (PolularEntity.Polular) adapter.getItem(position);
            if (adapter != null) {
                HealthScienceActivity.launch(context, mBean);
            }
        }
    }
    @Override
    public String getPageIndex() {
        return mNextRequestPage+"";
    }

    @Override
    public String getPageSize() {
        return pageSize+"";
    }
    @Override
    public void onReturnInfoList(PolularEntity data) {
        // A null or empty reply changes no rows but still falls through to the mIsMoreData check
        // below.
        if (data != null && data.Data.size() > 0) {
            List<PolularEntity.Polular> itemList = data.Data;
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // With pageSize 20, a page of 12 items marks the end. A page of exactly 20 only
            // completes this load, so another page may still be requested.
            if (itemList.size() < pageSize) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mListAdapter.loadMoreComplete();
            }
        }
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }
    }

    @Override
    public void showProgress() {

    }

    @Override
    public void hideProgress() {

    }

    @Override
    public void showToast(String msg) {
        ToastUtil.showMsgAlert(context, msg, context.getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(context, context.getResources().getString(R.string.check_network_retry_hint));
        // While more data is expected, moves the page number back one so a retry asks for the same
        // page; it never goes below 1.
        if (mIsMoreData) {
            if (mNextRequestPage > 1) {
                mNextRequestPage--;
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

}
