/*
 * Shows a paged list of OfflineEntity.Offline records in a pull-to-refresh RecyclerView,
 * requesting pages through OfflineContract's presenter and receiving them back through the View
 * callbacks. The fields mNextRequestPage and mIsMoreData are shared by every path. The first load,
 * pull-down refresh, the retry button and a cancel result from the detail screen all reset to page
 * 1, load-more increments the page before calling loadData, and onError steps it back. The
 * presenter reads the page through getPageIndex and getPageSize, so the page must be set before
 * loadData runs. Tapping an item opens OfflineDetailsActivity for a result.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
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
import com.taldario.net.xhchis.adapter.UnderAdapter;
import com.taldario.net.xhchis.contract.accountContract.OfflineContract;
import com.taldario.net.xhchis.entity.account.OfflineEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description 线下门诊
 */
public class OfflineActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,
        OfflineContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TopBarCustomView topActivityView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private UnderAdapter mListAdapter;

    /**
     * A 1-based page number handed to the presenter through getPageIndex. Page 1 replaces the
     * adapter data and any higher page appends to it.
     */
    private int mNextRequestPage = 1;
    /**
     * Set to false once the last page arrives, and back to true when the list reloads from page 1.
     * onError steps the page back only while this is still true.
     */
    private boolean mIsMoreData = true;

    /**
     * The request code used when opening the detail screen. onActivityResult reloads only when it
     * arrives paired with OfflineDetailsActivity.CANCEL_RESULT.
     */
    public static final int REQUEST_CODE = 101;

    /**
     * Created lazily on the first loadData and reused for every later request.
     */
    private OfflineContract.PresenterImpl mPresenter;

    public static void launch(Context context) {
        Intent intent = new Intent(context, OfflineActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_more_layout);
        initView();
    }

    /**
     * The request carries no arguments here; the presenter pulls the page and size back through
     * getPageIndex and getPageSize, so callers must update mNextRequestPage before calling this.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new OfflineContract.PresenterImpl(this);
        }
        mPresenter.onRequestOfflineList();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_refresh_more);
        mRecyclerView = findById(R.id.rcv_refresh_more);
        topActivityView = findById(R.id.top_more_layout);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle("线下门诊");
        initRecyclerView();
        //延迟加载
        mRefreshLayout.setRefreshing(true);
        // The first load waits 1200 ms with the spinner already showing. The page is set to 1
        // inside the runnable, so the response replaces the list rather than appending to it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);
    }

    private void initRecyclerView() {
        List<OfflineEntity.Offline> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        // The adapter starts with an empty list, and data only arrives through
        // onReturnOfflineList.
        mListAdapter = new UnderAdapter(this, mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        //空布局显示
        mListAdapter.setEmptyView(getEmptyView());
        //刷新
        setRefresh();
        //加载更多
        initLoadMoreView();
    }

    /**
     * 设置下拉刷新
     */
    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Resetting mIsMoreData as well as the page lets load-more work again after an
                // earlier reply reached the last page.
                mNextRequestPage = 1;
                mIsMoreData = true;
                loadData();
            }
        });
    }

    //加载更多
    private void initLoadMoreView() {
        // The preload threshold is the data size at setup time, which is zero here because the
        // list was just created empty.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        //第一次就开启加载更多
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented only when the runnable fires 1000 ms later, and onError
                // undoes the increment if that request fails.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage += 1;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        //不满一页时，不开启上拉加载
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * 设置缺省页
     *
     * @return view
     */
    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        // Inflated against the RecyclerView's parent without attaching, so the layout params
        // resolve while the adapter decides where the view goes.
        View view = LayoutInflater.from(this).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = view.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = view.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = view.findViewById(R.id.mbs8_baby_manage_iv_girl);

        // The network is checked only when the empty view is built. With no network, the retry
        // text is shown and its clicks go to onClick; otherwise it is hidden and only the no-data
        // tip appears.
        if (!NetworkUtil.isAccessNetwork(this)) {
            tvAgainRefresh.setVisibility(View.VISIBLE);
            tvAgainRefresh.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
            tvAgainRefresh.setText(R.string.baby_refresh);
            ivNoDataOrNet.setImageResource(R.mipmap.doctor_default);
        } else {
            tvAgainRefresh.setVisibility(View.GONE);
            ivNoDataOrNet.setImageResource(R.mipmap.doctor_default);
            tvTips.setText(R.string.without_data);
        }
        return view;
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

    /**
     * A failed load-more marks the footer failed, so a tap on it retries, and steps the page back
     * so the next attempt asks for the same page again, e.g. page 3 fails and the page becomes 2,
     * so the next increment retries 3. The page never drops below 1.
     */
    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
        //关闭下拉刷新
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing())
            mRefreshLayout.setRefreshing(false);
        // Only a load-more request, on a page above 1, has a footer to mark failed; a page-1
        // failure only stops the refresh spinner above.
        if (mNextRequestPage > 1)
            mListAdapter.loadMoreFail();
        //回退页码
        if (mIsMoreData && mNextRequestPage > 1)
            mNextRequestPage--;
    }

    @Override
    public String getPageIndex() {
        // The page is sent as a string, e.g. page 3 becomes "3".
        return mNextRequestPage + "";
    }

    @Override
    public String getPageSize() {
        // Every request asks for a fixed 20 items.
        return "20";
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A plain back press from the detail screen returns a different result code, so the list
        // is left as it is.
        if (requestCode == REQUEST_CODE && resultCode == OfflineDetailsActivity.CANCEL_RESULT) {
            mNextRequestPage = 1;
            mIsMoreData = true;
            loadData();
        }
    }

    @Override
    public void onReturnOfflineList(OfflineEntity bean) {
        // A null bean, a null Msg or an empty Msg all take the empty-response branch below.
        if (bean != null && bean.Msg != null && bean.Msg.size() > 0) {
            List<OfflineEntity.Offline> itemList = bean.Msg;
            int pageCount = 0;
            try {
                // If pagecount fails to parse it stays 0, so the check below always treats this
                // page as the last one.
                pageCount = Integer.valueOf(bean.pagecount);
            } catch (Exception ignored) {
            }
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // With pagecount "5", page 2 calls loadMoreComplete and keeps load-more open, while
            // page 5 or later ends it and clears mIsMoreData.
            if (mNextRequestPage >= pageCount) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mListAdapter.loadMoreComplete();
            }
        } else {
            // An empty response on a later page leaves the shown items alone and ends load-more.
            // Only page 1 clears the list and rebuilds the empty view, which rechecks the network.
            if (mNextRequestPage == 1) {
                //没有请求到数据
                mListAdapter.setNewData(new ArrayList<OfflineEntity.Offline>());
                mListAdapter.setEmptyView(getEmptyView());
            } else {
                mListAdapter.loadMoreEnd();
            }
        }
        //如果设置了不触发加载更多事件需要手动结束^_^
        if (!mIsMoreData) {
            // Once mIsMoreData is false, every later response leaves the footer in its ended state
            // until a reset to page 1 sets the flag back to true.
            mListAdapter.loadMoreEnd();
        }
        // Only page-1 responses stop the pull-down spinner; load-more progress is shown by the
        // adapter footer instead.
        if (mNextRequestPage == 1) {
            //结束刷新
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbs8_baby_manage_refresh:
                // Uses the same 1200 ms delayed reload as the first load, but also resets
                // mIsMoreData so paging starts over.
                mRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage = 1;
                        mIsMoreData = true;
                        loadData();
                    }
                }, 1200);
                break;
            default:
                break;
        }
    }

    /**
     * item点击
     *
     * @param adapter  adapter
     * @param view     view
     * @param position pos
     */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The item travels to the detail screen under the "DATA" key, which OfflineDetailsActivity
        // reads back with getSerializableExtra.
        OfflineEntity.Offline bean = (OfflineEntity.Offline) adapter.getItem(position);
        Intent intent = new Intent(this, OfflineDetailsActivity.class);
        intent.putExtra("DATA", bean);
        startActivityForResult(intent, REQUEST_CODE);
    }
}
