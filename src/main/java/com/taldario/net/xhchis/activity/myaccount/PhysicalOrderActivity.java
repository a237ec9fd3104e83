/*
 * Lists the user's physical-exam orders in pages of 20, with pull-to-refresh and load-more.
 * mNextRequestPage ties this together: refresh, the empty-view retry and onResume reset it to 1,
 * load-more bumps it, and loadData hands it to the presenter through getPageIndex.
 * onReturnPhysicalList replaces or appends rows depending on that page, and onError rolls the page
 * back so the next attempt repeats it. Tapping an order opens PlaceOrderActivity with that order's
 * details.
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
import com.taldario.net.xhchis.activity.homepage.PlaceOrderActivity;
import com.taldario.net.xhchis.adapter.PhysicalOrderAdapter;
import com.taldario.net.xhchis.contract.accountContract.PhysicaOrderContract;
import com.taldario.net.xhchis.entity.account.PhysicalOrderBean;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

public class PhysicalOrderActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, PhysicaOrderContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {
    private TopBarCustomView topActivityView;
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private PhysicaOrderContract.PresenterImpl mPresenter;
    private PhysicalOrderAdapter mListAdapter;
    /**
     * Page to fetch next, counted from 1. getPageIndex sends it as a string.
     */
    private int mNextRequestPage = 1;
    /**
     * Whether the last successful page reported more pages. onError rolls the page back only while
     * this is true.
     */
    private boolean mIsMoreData = true;

    public static void launch(Context context) {
        Intent intent = new Intent(context, PhysicalOrderActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.recycle_more_layout);
        initView();
        loadData();
    }

    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new PhysicaOrderContract.PresenterImpl(this);
        }
        mPresenter.onRequestPhysicalList();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_refresh_more);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_refresh_more);
        topActivityView = (TopBarCustomView) findById(R.id.top_more_layout);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle("体检订单");
        initRecyclerView();
        // The spinner shows at once. A second page-1 load is posted for 1200 ms later, on top of
        // the one onCreate starts.
        mRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);
    }

    private void initRecyclerView() {
        List<PhysicalOrderBean.PhysicaOrder> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new PhysicalOrderAdapter(this, mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        mListAdapter.setEmptyView(getEmptyView());
        setRefresh();
        initLoadMoreView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // onResume also runs after onCreate, so on first open page 1 is requested here as well. On
        // return from another screen this reloads the list from the start.
        mNextRequestPage = 1;
        loadData();
    }

    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNextRequestPage = 1;
                loadData();
            }
        });
    }

    private void initLoadMoreView() {
        // The list is still empty at this point, so the preload number is 0.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is bumped only when the delayed runnable runs, 1000 ms after the
                // adapter asks.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage = mNextRequestPage + 1;
                        loadData();
                    }
                }, 1000);
            }

        }, mRecyclerView);
        // Turns load-more off while the rows do not fill the screen.
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        final ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // The network is checked each time the empty view is built, so the message and retry
        // button reflect the state at that moment. With no network, the retry text is wired to
        // onClick, which reloads page 1.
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
        return emptyView;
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
        if (mRefreshLayout != null) {
            if (mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
        // A failed later page marks the footer failed, so a tap on it retries that page.
        if (mNextRequestPage > 1) {
            mListAdapter.loadMoreFail();
        }
        // Rolls the page back so the next load-more asks for the same page again. For example, a
        // failed page 3 leaves mNextRequestPage at 2, and the next load-more bumps it back to 3.
        // Page 1 is never decremented.
        if (mIsMoreData) {
            if (mNextRequestPage > 1) {
                mNextRequestPage--;
            }
        }
    }

    @Override
    public String getPageIndex() {
        return mNextRequestPage+"";
    }

    @Override
    public String getPageSize() {
        return "20";
    }

    @Override
    public void onReturnPhysicalList(PhysicalOrderBean bean) {
        if (bean != null && bean.Data != null && bean.Data.size() > 0) {
            List<PhysicalOrderBean.PhysicaOrder> itemList = bean.Data;
            int pageCount = 0;
            try {
                // If pagecount is missing or not a number, pageCount stays 0, so the check below
                // always ends load-more after this page.
                pageCount = Integer.valueOf(bean.pagecount);
            } catch (Exception e) {

            }
            // Page 1 replaces the rows, so a refresh drops earlier pages. Later pages append.
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // For example, with pagecount "3", page 2 leaves load-more open and page 3 ends it.
            if (mNextRequestPage >= pageCount) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mIsMoreData = true;
                mListAdapter.loadMoreComplete();
            }
        } else {
            if (mNextRequestPage == 1) {
                mListAdapter.setNewData(new ArrayList<PhysicalOrderBean.PhysicaOrder>());
                mListAdapter.setEmptyView(getEmptyView());
            } else {
                // An empty later page ends load-more.
                mListAdapter.loadMoreEnd();
            }
        }
        // This also runs after an empty response, using the flag left by the previous page.
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }
        // Only a page-1 response stops the pull-to-refresh spinner. Load-more pages use the
        // adapter's footer instead.
        if (mNextRequestPage == 1) {
            if (mRefreshLayout != null) {
                if (mRefreshLayout.isRefreshing()) {
                    mRefreshLayout.setRefreshing(false);
                }
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbs8_baby_manage_refresh:
                mRefreshLayout.setRefreshing(true);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage = 1;
                        loadData();
                    }
                }, 1200);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        PhysicalOrderBean.PhysicaOrder bean= (PhysicalOrderBean.PhysicaOrder) adapter.getItem(position);
        if (bean!=null){
            Log.d("bean--",new Gson().toJson(bean));
            // The last two arguments are fixed: an empty string and "3".
            PlaceOrderActivity.launch(this,bean.physicalname,bean.price,
                    bean.orderid,bean.formguid,"","3");
        }
    }
}
