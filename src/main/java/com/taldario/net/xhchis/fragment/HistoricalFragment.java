/*
 * Shows the same kind of paged purchased-record list as AvailableFragment, but with type "2". It
 * has pull-to-refresh, load-more and an empty view that depends on the network state. Every
 * request passes through loadData, and the outcome returns to onReturnPurchasedListResult or
 * onError. Those two methods decide between replacing and appending rows by looking at
 * mNextRequestPage. Unlike AvailableFragment, the result handler makes no early check on the
 * response message, so every non-empty response is shown.
 */
package com.taldario.net.xhchis.fragment;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.os.Handler;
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
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.adapter.PurchasedListAdapter;
import com.taldario.net.xhchis.contract.home.MyPurchasedRecordContract;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;

import java.util.ArrayList;
import java.util.List;

public class HistoricalFragment extends BaseFragment implements BaseQuickAdapter.OnItemClickListener,
        View.OnClickListener, MyPurchasedRecordContract.View  {

    /**
     * The page index sent with each request. Load-more raises it, refresh and resume set it back
     * to 1, and a failed load-more lowers it by one.
     */
    private int mNextRequestPage = 1;
    /**
     * Cleared on the last page; set back to true whenever the list starts again from page 1.
     */
    private boolean mIsMoreData = true;
    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private PurchasedListAdapter adapter;
    /**
     * Created on the first loadData call and kept for later requests.
     */
    private MyPurchasedRecordContract.PresenterImpl mPresenter;

    @Override
    protected int getLayoutResId() {
        return R.layout.fragment_set_meal;
    }

    @Override
    protected void init(View view, @Nullable Bundle savedInstanceState) {
        initView(view);
        Log.i("TAG--", Tools.getHGUI(getActivity()));
    }



    /**
     * Sends a request for the page held in mNextRequestPage, so each caller sets that value before
     * calling.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new MyPurchasedRecordContract.PresenterImpl(this);
        }
        mPresenter.RequestPurchasedList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Every resume reloads from page 1, which replaces the list.
        mNextRequestPage = 1;
        mIsMoreData = true;
        loadData();
    }

    /**
     * Turns the spinner on and loads page 1 after 1200 ms. Because onResume also loads page 1, the
     * first display can send two page-1 requests, and each of them replaces the rows.
     */
    private void initView(View view) {

        mRefreshLayout = (SwipeRefreshLayout) view.findViewById(R.id.srl_new_see_physical);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.rcv_new_see_physical);
        initRecyclerView();
        mRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);
    }

    /**
     * The adapter starts empty with type "2". The empty view's network message reflects the state
     * at this point until an empty first page rebuilds it.
     */
    private void initRecyclerView() {

        List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList> mList= new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new PurchasedListAdapter(getActivity(), mList,"2");
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        adapter.setEmptyView(getEmptyView());
        setRefresh();
        initLoadMoreView();
    }

    /**
     * A pull restarts from page 1 and marks more data as available again, so the result replaces
     * the rows.
     */
    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNextRequestPage = 1;
                mIsMoreData = true;
                loadData();
            }
        });
    }

    /**
     * The list is empty here, so setPreLoadNumber receives 0.
     */
    private void initLoadMoreView() {
        adapter.setPreLoadNumber(adapter.getData().size());
        adapter.setEnableLoadMore(true);
        adapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1000 ms, then requests the next page. onError steps the page back if that
                // request fails.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage++;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        adapter.disableLoadMoreIfNotFullPage();
    }


    /**
     * Within this class, only the empty view's retry text is registered here. It reloads the
     * current page without resetting the paging state.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbs8_baby_manage_refresh: {
                loadData();
                break;
            }
        }
    }


    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PurchasedRecordEntity.PurchasedRecordBean.PurchasedList item
                = (PurchasedRecordEntity.PurchasedRecordBean.PurchasedList) adapter.getItem(position);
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
        ToastUtil.shortAlert(getContext(), msg);
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(getActivity(), getResources().getString(R.string.check_network_retry_hint));
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Restores the page index after a failed load-more so a retry asks for the same page, and
        // shows the footer's retry.
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
            adapter.loadMoreFail();
        }
    }


    /**
     * Builds a new view on each call: a retry text with a no-network tip when offline, and a
     * no-data tip with the retry text hidden when online. It is inflated against the
     * RecyclerView's parent without being attached.
     */
    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        View emptyView = LayoutInflater.from(getActivity()).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        if (!NetworkUtil.isAccessNetwork(getActivity())) {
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


    /**
     * The page number as a decimal string; for example, page 2 gives "2".
     */
    @Override
    public String getPageIndex() {
        return "" + mNextRequestPage;
    }

    /**
     * The fixed list type for this fragment. AvailableFragment uses "1".
     */
    @Override
    public String getType() {
        return "2";
    }


    @Override
    public void onReturnPurchasedListResult(PurchasedRecordEntity bean) {
        // A null bean or empty rows changes the list only on page 1. An empty later page leaves it
        // as it is and ends load-more.
        if (bean != null && bean.data.rows != null && bean.data.rows.size() > 0) {
            List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList> itemList = bean.data.rows;
            // A missing or non-numeric data.page leaves pageCount at 0, which makes the current
            // page the last one. For example, with data.page "4", page 3 keeps load-more open and
            // page 4 ends it.
            int pageCount = 0;
            try {
                pageCount = Integer.valueOf(bean.data.page);
            } catch (Exception ignore) {
            }
            //判断大小
            if (mNextRequestPage > 1) {
                // A later page is appended, and page 1 replaces the rows.
                adapter.addData(itemList);
            } else {
                adapter.setNewData(itemList);
            }

            if (mNextRequestPage >= pageCount) {
                adapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                adapter.loadMoreComplete();
            }
        } else if (mNextRequestPage == 1) {
            adapter.setNewData(new ArrayList<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList>());
            adapter.setEmptyView(getEmptyView());
        } else {
            adapter.loadMoreEnd();
        }

        // After the last page has been reached, this keeps the footer ended, even over a
        // loadMoreComplete from this result.
        if (!mIsMoreData) {
            adapter.loadMoreEnd();
        }
        // Only a page-1 result turns the refresh spinner off here.
        if (mNextRequestPage == 1 && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

}
