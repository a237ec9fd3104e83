/*
 * Shows one type of message as a paged list with pull-to-refresh and load-more. The type comes
 * from the launching intent, and the presenter pulls the page and type through getPage and
 * getType. Its reply arrives in onReturnMessageDetailsResult, which replaces the list on page 1,
 * appends on later pages, and ends load-more once the page reaches body.pageNum. mNextRequestPage
 * and mIsMoreData are shared by the refresh listener, the load-more task, the result callback and
 * the failure callbacks. Each of these paths changes them before or after calling loadData.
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
import com.taldario.net.xhchis.adapter.MessageDetailsAdapter;
import com.taldario.net.xhchis.contract.home.MessageDetailsContract;
import com.taldario.net.xhchis.entity.home.MessageDetailsBean;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 消息详情界面
 */

public class MessageDetailsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,
        View.OnClickListener, MessageDetailsContract.View {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TopBarCustomView topActivityView;

    private MessageDetailsAdapter mListAdapter;
    private MessageDetailsContract.PresenterImpl mPresenter;

    /**
     * The page the presenter asks for next; getPage hands it over as text, and the result callback
     * reads it to choose between replacing and appending.
     */
    private int mNextRequestPage = 1;
    private boolean mIsMoreData = true;
    /**
     * 消息类型 desctype
     */
    private String mType = "";

    /**
     * The type is stored under the key TYPE, which onCreate reads back.
     */
    public static void launch(Context context,String type) {
        Intent intent = new Intent(context, MessageDetailsActivity.class);
        intent.putExtra("TYPE",type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_doctor);
        // mType must be read before loadData, because the presenter gets it through getType when
        // the request is made.
        mType = getIntentStringData("TYPE");
        initView();
        loadData();
    }

    /**
     * 加载数据
     */
    private void loadData(){
        if(mPresenter == null){
            mPresenter = new MessageDetailsContract.PresenterImpl(this);
        }
        mPresenter.RequestMessageDetails();
    }

    private void initView(){
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_see_doctor);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_see_doctor);
        topActivityView = (TopBarCustomView) findById(R.id.top_see_doctor);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle("随访消息");
        initRecyclerView();
        // The spinner is started by hand here, and the page-1 branch of the result callback or a
        // failure callback stops it.
        mRefreshLayout.setRefreshing(true);
        // Apart from the request made in onCreate, this reloads page 1 after 1.2 seconds,
        // resetting the page first in case load-more has already advanced it.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        },1200);
    }

    private void initRecyclerView(){
        List<MessageDetailsBean.Body.MessageDetails> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new MessageDetailsAdapter(this,mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setEmptyView(getEmptyView());
        setRefresh();
        initLoadMoreView();
    }

    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh restarts from page 1, so the reply replaces the list instead of
                // being appended, and later pages may be loaded again.
                mNextRequestPage = 1;
                mIsMoreData = true;
                loadData();
            }
        });
    }

    private void initLoadMoreView() {
        // The data list was created empty just before, so the value passed here is 0.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // The page advances only when the delayed task runs. A failed request
                        // steps it back in showToast or onError, so the same page is asked for
                        // again: page 3 fails, drops to 2, and the footer's retry asks for 3.
                        mNextRequestPage++;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        // Called while the list is still empty, right after load-more has been enabled.
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView(){
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information,
                (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // Offline, the retry text calls loadData with the current page; online, only the no-data
        // message and image are shown.
        if(!NetworkUtil.isAccessNetwork(this)){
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
        // Any running spinner is stopped first.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        // Only a failed load-more, meaning a page above 1, steps the page back and marks the
        // footer as failed so the user can retry; a failed page 1 only clears the spinner.
        if(mIsMoreData && mNextRequestPage > 1){
            mNextRequestPage --;
            mListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onError(Exception e) {
        // Same recovery as showToast, but with a fixed network hint instead of the presenter's
        // message.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        if(mIsMoreData && mNextRequestPage > 1){
            mNextRequestPage --;
            mListAdapter.loadMoreFail();
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbs8_baby_manage_refresh:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public String getPage() {
        // Sent as a string, so page 3 becomes "3".
        return mNextRequestPage+"";
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void onReturnMessageDetailsResult(MessageDetailsBean messageDetailsBean) {
        // Rows are used only when the reply and its body are present and the list is not empty.
        if (messageDetailsBean != null && messageDetailsBean.body != null && messageDetailsBean.body.rows.size() > 0) {
            List<MessageDetailsBean.Body.MessageDetails> itemList = messageDetailsBean.body.rows;
            // Page 1 replaces the data, so a refresh drops earlier pages; any higher page is
            // appended.
            if(mNextRequestPage > 1){
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // With pageNum 3, page 3 ends load-more and clears mIsMoreData, while page 2 only
            // completes this load so the footer can ask for page 3.
            if(mNextRequestPage >= messageDetailsBean.body.pageNum){
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mListAdapter.loadMoreComplete();
            }
        }  else if(mNextRequestPage == 1){
            mListAdapter.setNewData(new ArrayList<>());
            mListAdapter.setEmptyView(getEmptyView());
        }
        // Once mIsMoreData is false, every later result ends load-more again; only pull-to-refresh
        // sets it back to true.
        if(!mIsMoreData){
            mListAdapter.loadMoreEnd();
        }
        // Only a page-1 result stops the spinner, because load-more pages never start it.
        if(mNextRequestPage==1&&mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
    }
}
