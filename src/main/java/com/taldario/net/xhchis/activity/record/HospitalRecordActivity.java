/*
 * Drives a screen with two short lists (news and info) plus shortcut tiles that open other
 * screens. onCreate builds the views, registers with EventBus, then loadData asks the presenter
 * for both lists. The presenter reads its paging and filter values through the View getters and
 * answers through onReturnNewsList and onReturnInfoList. Each list shows at most three items, and
 * a "more" link appears only when the response had more than that. A successful PraiseEvent
 * triggers loadData again, and the EventBus registration made in onCreate is removed in onDestroy.
 */
package com.taldario.net.xhchis.activity.record;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.HomeInfoAdapter;
import com.taldario.net.xhchis.contract.record.RecordContract;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.event.PraiseEvent;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HospitalRecordActivity extends BaseBlankActivity implements RecordContract.View,View.OnClickListener,BaseQuickAdapter.OnItemClickListener {
    /**
     * Created lazily in loadData, so a reload after a PraiseEvent reuses the same presenter.
     */
    private RecordContract.PresenterImpl mPresenter;
    /**
     * Never changed in this class, so every request asks for page 1.
     */
    private int mNextRequestPage = 1;
    private HomeInfoAdapter mNewListAdapter;
    private HomeInfoAdapter mInfoListAdapter;
    private RecyclerView    mNewRecyclerView;
    private RecyclerView    mInfoRecyclerView;
    private TextView        mTvNewMore;
    private TextView        mTvInfoMore;
    private LinearLayout    ll_survey;
    private LinearLayout    ll_scheduling;
    private LinearLayout    ll_invesigation;
    private LinearLayout    ll_depart;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_record_layout);
        initView();
        // Registered after initView, so an event that triggers loadData finds the views and
        // adapters already built.
        EventBus.getDefault().register(this);
        loadData();
    }
    private void loadData() {
        // Guards against creating a second presenter when loadData runs again.
        if (mPresenter == null){
            mPresenter = new RecordContract.PresenterImpl(this);
        }
        mPresenter.RequestNewList();
        mPresenter.RequestInfoList();
    }
    private void initView() {
        mNewRecyclerView =  findById(R.id.rv_news_list);
        mInfoRecyclerView = findById(R.id.rv_info_list);
        mTvNewMore =        findById(R.id.tv_news_more);
        mTvInfoMore =       findById(R.id.tv_info_more);
        ll_survey =         findById(R.id.ll_hospital_survey);
        ll_scheduling =     findById(R.id.ll_hospital_scheduling);
        ll_depart =         findById(R.id.ll_hospital_department);
        ll_invesigation =   findById(R.id.ll_hospital_investigation);
        mTvNewMore.setOnClickListener(this);
        mTvInfoMore.setOnClickListener(this);
        ll_depart.setOnClickListener(this);
        ll_survey.setOnClickListener(this);
        ll_scheduling.setOnClickListener(this);
        ll_invesigation.setOnClickListener(this);
        initInfoRecyclerView();
        initNewRecyclerView();
    }
    private void initInfoRecyclerView() {
        List<PolularEntity.Polular> mList = new ArrayList<>();
        // Vertical scrolling is turned off in the layout manager, and nested scrolling is disabled
        // below, so the list does not scroll on its own and moves with the surrounding page.
        mInfoRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mInfoRecyclerView.setNestedScrollingEnabled(false);
        mInfoRecyclerView.setHasFixedSize(true);
        mInfoRecyclerView.setFocusable(false);
        mInfoRecyclerView.setEnabled(false);
        // Starts with an empty list; setNewData in the response callbacks fills it.
        mInfoListAdapter = new HomeInfoAdapter(this, mList);
        mInfoRecyclerView.setAdapter(mInfoListAdapter);
        mInfoListAdapter.setOnItemClickListener(this);
    }
    private void initNewRecyclerView() {
        List<PolularEntity.Polular> mList = new ArrayList<>();
        // Same setup as the info list.
        mNewRecyclerView.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        mNewRecyclerView.setNestedScrollingEnabled(false);
        mNewRecyclerView.setHasFixedSize(true);
        mNewRecyclerView.setFocusable(false);
        mNewRecyclerView.setEnabled(false);
        mNewListAdapter = new HomeInfoAdapter(this, mList);
        mNewRecyclerView.setAdapter(mNewListAdapter);
        mNewListAdapter.setOnItemClickListener(this);
    }
    @Override
    public Context getContext() {
        return this;
    }
    @Override
    public void showProgress() {

    }
    @Override
    public void hideProgress() {

    }
    @Override
    public void showToast(String msg) {
        // Messages are routed through ToastUtil as short alerts.
        ToastUtil.shortAlert(getContext(),msg);
    }

    @Override
    public void onError(Exception e) {
        // Every error shows the same network retry hint; the exception itself is ignored.
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getPageIndex() {
        // Sent as text, e.g. "1" for the first page.
        return mNextRequestPage + "";
    }

    @Override
    public String getPageSize() {
        // Requests up to 20 items although only three are shown; the extra items decide whether
        // the "more" link appears.
        return "20";
    }

    @Override
    public String getDepartID() {
        return "";
    }

    @Override
    public String getType() {
        return "0";
    }

    @Override
    public void onReturnNewsList(PolularEntity polularEntity) {
        // A null or empty response leaves the adapter and the "more" link unchanged, so on a
        // reload the previous items stay visible.
        if (polularEntity != null && polularEntity.Data != null && polularEntity.Data.size() > 0){
            List<PolularEntity.Polular> itemList = polularEntity.Data;
            // For example, 20 items gives a three-item sublist and a visible "more"; exactly 3
            // items are shown in full and "more" is hidden.
            if (itemList.size() > 3){
                mNewListAdapter.setNewData(itemList.subList(0,3));
                mTvNewMore.setVisibility(View.VISIBLE);
            }else {
                mNewListAdapter.setNewData(itemList);
                mTvNewMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReturnInfoList(PolularEntity recordListEntity) {
        // Same trimming rule as the news list, applied to the info list and its "more" link.
        if (recordListEntity != null && recordListEntity.Data != null && recordListEntity.Data.size() > 0){
            List<PolularEntity.Polular> itemList = recordListEntity.Data;
            if (itemList.size() > 3){
                mInfoListAdapter.setNewData(itemList.subList(0,3));
                mTvInfoMore.setVisibility(View.VISIBLE);
            }else {
                mInfoListAdapter.setNewData(itemList);
                mTvInfoMore.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onReturnDepart(DepartmentEntity bean) {
    }

    /**
     * Delivered on the main thread, so loadData and the adapter updates it leads to start from the
     * UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void PraiseEvent(PraiseEvent event){
        // Only a successful praise refreshes; any other event is ignored.
        if (event.getPraiseSuccess()){
            loadData();
        }
    }

    @Override
    public void onClick(View v) {
        // Tiles pass types 0, 1 and 2 to HospitalIntroductionActivity, which map to its matching
        // title and URL branches. The "more" links open MoreNewsListActivity with 0 for news and 1
        // for info.
        switch (v.getId()){
            case R.id.ll_hospital_survey:
                HospitalIntroductionActivity.launch(this,0);
                break;
            case R.id.ll_hospital_scheduling:
                HospitalIntroductionActivity.launch(this,1);
                break;
            case R.id.ll_hospital_department:
                DepartMentsDetailsActivity.launch(this);
                break;
            case R.id.ll_hospital_investigation:
                HospitalIntroductionActivity.launch(this,2);
                break;
            case R.id.tv_news_more:
                MoreNewsListActivity.launch(this,0);
                break;
            case R.id.tv_info_more:
                MoreNewsListActivity.launch(this,1);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // Both adapters share this listener, so the item comes from whichever list was tapped.
        PolularEntity.Polular bean = (PolularEntity.Polular) adapter.getItem(position);
        if (bean != null) {
            // classid "1" and "3" both open HealthScienceActivity and "2" opens
            // VideoDetailsActivity; any other value, including null, is only logged.
            if ("3".equals(bean.classid)){
                HealthScienceActivity.launch(this,bean);
            }else if ("2".equals(bean.classid)) {
                VideoDetailsActivity.launch(this,bean);
            }else if ("1".equals(bean.classid)) {
                HealthScienceActivity.launch(this,bean);
            }else {
                LogUtils.d(getLocalClassName(),"暂无此类型资讯或者新闻");
            }
        }
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Balances the register call in onCreate.
        EventBus.getDefault().unregister(this);
    }
}
