/*
 * Shows a paged list of NewCrownBean items for the type passed in by launch, loading pages through
 * a NewCrownContract presenter that receives this activity as its view. The current page is held
 * in mNextRequestPage: pull-to-refresh, onResume and a delayed start-up reload set it to 1,
 * load-more raises it, and failures lower it again. getPageIndex, getPageSize and getType give the
 * presenter its request values. Results come back in onReturnPhysicalList, which replaces the list
 * for page 1, appends for later pages, and ends load-more on the last page. Tapping an item opens
 * SeeDoctorActivity with a URL built from that item.
 */
package com.taldario.net.xhchis.activity.homepage;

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
import com.taldario.net.xhchis.adapter.NewCrownAdapter;
import com.taldario.net.xhchis.contract.accountContract.NewCrownContract;
import com.taldario.net.xhchis.entity.account.NewCrownBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

public class NewCrownActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, NewCrownContract.View,View.OnClickListener, BaseQuickAdapter.OnItemClickListener{

    private TopBarCustomView  topActivityView;
    private SwipeRefreshLayout mRefreshLayout;//刷新
    private RecyclerView      mRecyclerView; //列表
    private NewCrownAdapter mListAdapter;
    private NewCrownContract.PresenterImpl mPresenter;
    /**
     * Starts at 1. It is decremented only when a request fails while above 1, so it never drops
     * below 1.
     */
    private int    mNextRequestPage      = 1;//第几页
    /**
     * Set from the page count of the last non-empty response. It stays true until a response
     * reaches the last page.
     */
    private boolean   mIsMoreData        = true;//是否还有下一页
    /**
     * Read from the launch extra in onCreate and handed to the presenter through getType.
     */
    private String type = "";
    private String titles = "";

    /**
     * Both extras are read back by key in onCreate, so these key names must stay in step with the
     * getIntentStringData calls there.
     */
    public static void launch(Context context, String type1,String titles1){
        Intent intent = new Intent(context, NewCrownActivity.class);
        intent.putExtra("type", type1);
        intent.putExtra("titles", titles1);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_crown);
        // The extras are read before initView because initView puts titles on the top bar and
        // starts the first delayed load.
        type = getIntentStringData("type");
        titles  = getIntentStringData("titles");
        initView();
        loadData();
        Log.i("type---:::",type);
    }

    //加载请求数据
    private void loadData(){
        // The presenter is created on the first call only, and every later reload reuses it.
        if (mPresenter == null){
            mPresenter = new NewCrownContract.PresenterImpl(this);
        }
        mPresenter.onRequestNewCrownList();
    }

    //初始化界面
    private void initView(){
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_refresh_more);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_refresh_more);
        topActivityView = (TopBarCustomView)findById(R.id.top_more_layout);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle(titles);
        initRecyclerView();
        // The spinner shows at once. After 1200 ms a page-1 reload runs, and its response turns
        // the spinner off.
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
        List<NewCrownBean.NewCrownBeanList> mList  = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new NewCrownAdapter(NewCrownActivity.this,mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        // The empty view reflects the network state at this moment. onReturnPhysicalList builds it
        // again when page 1 comes back empty.
        mListAdapter.setEmptyView(getEmptyView());
        setRefresh();
        initLoadMoreView();
    }

    @Override
    protected void onResume() {
        super.onResume();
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

    private  void initLoadMoreView(){
        // The list was just created, so the preload number is 0 here.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1000 ms, then advances the page. onError or showToast undoes this increment
                // if the request fails.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage++;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);

        // With no network, the retry text is shown and wired to onClick. Otherwise it is hidden
        // and only the no-data tip shows.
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
    public void onClick(View v) {

    }

    @Override
    public void onItemClick(final BaseQuickAdapter adapter, View view, int position) {
        // The null check skips taps where the adapter returns no item for the position.
        NewCrownBean.NewCrownBeanList bean = (NewCrownBean.NewCrownBeanList) adapter.getItem(position);
        if (bean != null) {
            Gson gson = new Gson();
            Log.d("bean--", gson.toJson(bean));
            // The URL joins Urls.HOST2 on port 450 with docguid from guid, uid from id, an empty
            // medcrdid and a value from Tools.getTimeStame.
            String url = Urls.HOST2+":450/sickSource/android/V1/CHIS_BRIEF.html?docguid="+bean.guid+"&uid="+bean.id+"&isol=0&medcrdid=&t="+Tools.getTimeStame();
            SeeDoctorActivity.launch(this, url);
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
        // Only load-more failures roll back. For example, if page 3 fails, the page goes back to
        // 2, so the next load-more asks for 3 again. A page-1 failure leaves it at 1.
        if (mIsMoreData && mNextRequestPage>1){
            mNextRequestPage--;
            mListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onError(Exception e) {
        // Unlike showToast, this also stops the refresh spinner.
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mIsMoreData && mNextRequestPage>1){
            mNextRequestPage--;
            mListAdapter.loadMoreFail();
        }
    }

    @Override
    public String getPageIndex() {
        // The page is sent as text, for example "2".
        return "" + mNextRequestPage;
    }

    @Override
    public String getType() {
        return type;
    }



    @Override
    public String getPageSize() {
        // The page size is fixed, and pagecount in the response is compared against this paging.
        return "20";
    }

    @Override
    public void onReturnPhysicalList(NewCrownBean bean) {
        // Only a response with at least one item changes the paging state.
        if (bean != null && bean.data != null && bean.data.size() > 0) {
            List<NewCrownBean.NewCrownBeanList> itemList = bean.data;
            int pageCount = 0;
            try {
                // If pagecount is missing or not a number, pageCount stays 0. The check below then
                // ends load-more after whatever page just arrived.
                pageCount = Integer.valueOf(bean.pagecount);
            } catch (Exception e) {
            }
            // Page 1 replaces the list, so a refresh or resume never duplicates rows. Later pages
            // append.
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // For example, with pagecount 5, page 4 calls loadMoreComplete and keeps the flag
            // true, while page 5 calls loadMoreEnd and sets it false.
            if (mNextRequestPage >= pageCount) {
                //已加载到总页数时显示没有更多数据
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mIsMoreData = true;
                mListAdapter.loadMoreComplete();
            }
        } else {
            // An empty page 1 clears the list and rebuilds the empty view. An empty later page
            // leaves the list and mIsMoreData as they were.
            if (mNextRequestPage == 1) {
                mListAdapter.setNewData(new ArrayList<NewCrownBean.NewCrownBeanList>());
                mListAdapter.setEmptyView(getEmptyView());
            }
        }

        // This applies the end state again whenever the flag is false, including after an empty
        // later page.
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }
        // Only page-1 responses turn off the spinner, since the refresh, resume and start-up paths
        // all request page 1.
        if (mNextRequestPage == 1) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onBackListener(View backView) {
        // Back on the top bar just closes this screen.
        finish();
    }
}
