/*
 * Shows a paged, pull-to-refresh list of health-team entries and opens a web detail screen for the
 * tapped one. On creation the list starts empty, the refresh spinner shows, and after a delay the
 * first page is requested through the contract presenter; swipe-to-refresh, the adapter's
 * load-more footer and the empty-view retry also fetch through loadData. Results come back to
 * onReturnNurseList, which replaces or appends rows depending on mNextRequestPage, while failures
 * come back to showToast or onError. mNextRequestPage and mIsMoreData are the paging state shared
 * by these paths: the refresh and load-more paths set them before fetching, and the callbacks read
 * and adjust them.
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.MySeeDoctorAdapter;
import com.taldario.net.xhchis.contract.home.NurseListContract;
import com.taldario.net.xhchis.entity.home.DoctorListEntity;
import com.taldario.net.xhchis.entity.home.HealthTeamEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description：健康列表页面
 */
public class NurseListActivity extends BaseBlankActivity implements View.OnClickListener ,BaseQuickAdapter.OnItemClickListener,NurseListContract.View,TopBarCustomView.OnBackListener{

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private NurseListContract.PresenterImpl mPresenter;

    private MySeeDoctorAdapter mListAdapter;
    private TopBarCustomView topActivityView;

    /** 下次请求 page*/
    private int mNextRequestPage = 1;
    /** 是否有更多数据*/
    private boolean mIsMoreData = true;

    /**
     * Starts the screen with no extras, because everything it shows is fetched after creation.
     */
    public static void launch(Context context){
        Intent intent = new Intent(context,NurseListActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_doctor);

        // initView also schedules the first fetch, so the content view must be set first for its
        // id lookups to find the views.
        initView();
    }

    /**
     * Creates the presenter on first use, then asks it for the list. No page number is passed
     * here; this screen exposes it only through getpage, so callers set mNextRequestPage before
     * calling.
     */
    private void loadData(){
        if(mPresenter == null){
            mPresenter = new NurseListContract.PresenterImpl(this);
        }
        mPresenter.onRequestNurseList();
    }

    private void initView(){
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_see_doctor);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_see_doctor);
        topActivityView= (TopBarCustomView) findById(R.id.top_see_doctor);

        topActivityView.setTitle("健康");
        topActivityView.setOnBackListener(this);
        initRecyclerView();
    }

    private void initRecyclerView(){
        // The list starts empty; later results either replace the adapter's data with setNewData
        // or extend it with addData.
        List<DoctorListEntity.DoctorList.Doctor> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        mListAdapter = new MySeeDoctorAdapter(this,mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        // The empty view reflects the network state at this moment. It is rebuilt in
        // onReturnNurseList when the first page comes back empty, so the message then matches the
        // state at that time.
        mListAdapter.setEmptyView(getEmptyView());

        // The refresh and load-more listeners are registered before the first fetch is scheduled.
        setRefresh();
        initLoadMoreView();
        //请求网络数据
        mRefreshLayout.setRefreshing(true);
        // The first fetch runs 1200 ms later on the main thread, while the spinner is already
        // showing. The page is reset to 1 so that the result replaces the list.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);
        // Creating the presenter here means it already exists when the delayed loadData runs.
        if(mPresenter == null){
            mPresenter = new NurseListContract.PresenterImpl(this);
        }
    }

    /**设置刷新*/
    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts paging. Page 1 replaces all rows, and setting
                // mIsMoreData to true re-allows load-more and the page rollback in the failure
                // callbacks.
                mNextRequestPage = 1;
                mIsMoreData = true;
                loadData();
            }
        });
    }
    /** 设置加载更多 */
    private void initLoadMoreView() {
        // The list is still empty here, so the preload number is 0 and load-more is requested only
        // once the last row comes into view.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // The page is incremented only inside the runnable, 1000 ms after the footer asks,
                // so the presenter sees the new page number only then. For example, after page 2
                // has loaded, the next load-more requests page 3.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage++;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        //不满一页不触发上拉加载
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * Builds a new empty view on each call. Without network it shows a retry text wired to
     * onClick; with network it shows a no-data message and hides the retry. The view is inflated
     * against the RecyclerView's parent without attaching, so its layout params come from that
     * parent.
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
        // Stops the spinner after a failed refresh so that the user can swipe again.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // The page rolls back only after load-more and only while more data is expected, so the
        // footer's retry asks for the same page again. Example: a failed request for page 3 leaves
        // page 2, and the next load-more asks for 3 again.
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
            mListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onError(Exception e) {
        // Shows the retry hint, then stops the spinner and rolls the page back in the same way as
        // showToast.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
            mListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
        // The empty-view retry reloads whatever page mNextRequestPage holds at that moment; it
        // does not reset paging.
        switch (v.getId()){
            case R.id.mbs8_baby_manage_refresh:
                loadData();
                break;
            default:break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item is ignored, so the click does nothing.
        DoctorListEntity.DoctorList.Doctor bean = (DoctorListEntity.DoctorList.Doctor) adapter.getItem(position);
        if(bean != null){
            // The AI entries (type 3, at positions 0 and 1) open the AI screens using the item's img
            // plus a timestamp. Every other row opens the detail page built from guid and id.
            if (bean.getItemType() != DoctorListEntity.DoctorList.Doctor.TYPE_FOUR){
                // The detail URL carries the item's guid as docguid, its id as uid and the current
                // timestamp as t, and leaves medcrdid empty.
                String url = Urls.HOST2 + ":450/sickSource/android/V1/CHIS_BRIEF.html?docguid="+bean.guid+"&uid="+bean.id+"&isol=0&medcrdid="+"&t="+Tools.getTimeStame();
                SeeDoctorActivity.launch(this,url);
            }else{
                if (position == 0){
                    SeeDoctorActivity.launch(this,bean.img+"&t="+Tools.getTimeStame());
                }else {
                    if (position == 1){
                        SeeDoctorActivity.launch(this,bean.img+"&t="+Tools.getTimeStame());
                    }
                }

            }
        }
    }

    @Override
    public String getpage() {
        // Returns the page as a decimal string; for example, page 3 gives "3".
        return mNextRequestPage+"";
    }

    @Override
    public void onReturnNurseList(HealthTeamEntity bean) {
        // Rows are handled only when the body has at least one row. Anything else falls through to
        // the empty-result branch.
        if(bean != null && bean.body != null && bean.body.rows.size()>0){
            List<DoctorListEntity.DoctorList.Doctor> itemList = bean.body.rows;
            if(mNextRequestPage == 1){
                // On the first page the AI entries are both inserted at index 0, the nurse entry
                // first and then the doctor entry. When both URLs are present, the doctor entry
                // ends up at position 0 and the nurse entry at position 1, which are the positions
                // onItemClick checks.
                if (bean.nururl!=null){
                    DoctorListEntity.DoctorList.Doctor part = new DoctorListEntity.DoctorList.Doctor(bean.nururl,"AI慢病护士","智能辅助慢性病健康管理，提升慢性病患者健","",DoctorListEntity.DoctorList.Doctor.TYPE_FOUR);
                    itemList.add(0,part);
                }

                if (bean.docurl!=null){
                    DoctorListEntity.DoctorList.Doctor part1 = new DoctorListEntity.DoctorList.Doctor(bean.docurl,"AI慢病医生","AI慢病医生简介介绍","",DoctorListEntity.DoctorList.Doctor.TYPE_FOUR);
                    itemList.add(0,part1);
                }

            }
            // Later pages are appended. Page 1 replaces the data, which also drops the rows left
            // over from before a refresh.
            if(mNextRequestPage >1){
                mListAdapter.addData(itemList);
            }else{
                mListAdapter.setNewData(itemList);
            }
            // body.page is compared against the page just requested. For example, with page 3 a
            // request for page 3 ends loading and clears mIsMoreData, while a request for page 2
            // only completes the footer.
            if(bean.body.page<=mNextRequestPage){//加载更多结束
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            }else{
                mListAdapter.loadMoreComplete();
            }
        }else{
            // An empty first page clears the list and rebuilds the empty view. An empty later page
            // leaves the current rows in place.
            if(mNextRequestPage == 1){
                mListAdapter.setNewData(new ArrayList<DoctorListEntity.DoctorList.Doctor>());
                mListAdapter.setEmptyView(getEmptyView());
            }
        }
        // Once no more data is expected, the end state is applied again after every result,
        // including empty pages.
        if(!mIsMoreData){
            mListAdapter.loadMoreEnd();
        }
        // The spinner is stopped only for page 1 results, because only page-1 fetches (the initial
        // load and refresh) start it.
        if(mNextRequestPage == 1){
            if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }
}
