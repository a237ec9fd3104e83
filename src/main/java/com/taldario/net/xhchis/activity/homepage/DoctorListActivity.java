/*
 * Lists the doctors of one department, ten per page, with pull-to-refresh and load-more on a quick
 * adapter. The presenter reads its request arguments back through getPageIndex, getPageSize,
 * getDepartID and getlbmcid, and it answers through onReturnDoctorList, showToast or onError.
 * mNextRequestPage is the shared cursor: refresh and the delayed start set it to 1, load-more
 * raises it before asking, failures lower it again, and the result handler uses it to choose
 * between replacing and appending rows. Tapping a row opens the appointment screen for that doctor
 * with the same type.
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
import com.taldario.net.xhchis.adapter.SeeDoctorAdapter;
import com.taldario.net.xhchis.contract.accountContract.DoctorListContract;
import com.taldario.net.xhchis.entity.account.SortModel;
import com.taldario.net.xhchis.entity.home.OutPatientDepartmentEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * Description:查看医生
 */
public class DoctorListActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener,  BaseQuickAdapter.OnItemClickListener, DoctorListContract.View {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private TopBarCustomView topActivityView;
    /**
     * Page the next request asks for, starting at 1; getPageIndex sends it as a string.
     */
    private int mNextRequestPage = 1;
    /**
     * Cleared when a page comes back shorter than the page size, and set again by a refresh. The
     * failure rollback of mNextRequestPage only runs while this is still true.
     */
    private boolean mIsMoreData = true;
    /**
     * Type from the launch intent, sent as getlbmcid and passed on to AppointmentDoctorActivity
     * when a row is tapped.
     */
    private String mType;
    private SeeDoctorAdapter mListAdapter;
    /**
     * Department from the launch intent. initView reads its deptnam for the title and getDepartID
     * reads its deptid, so it must not be null.
     */
    private SortModel.MySort mBean;

    /**
     * The extra keys DEPART and TYPE must match the ones onCreate reads back.
     */
    public static void launch(Context context, SortModel.MySort depart, String type) {
        Intent intent = new Intent(context, DoctorListActivity.class);
        intent.putExtra("DEPART", depart);
        intent.putExtra("TYPE", type);
        context.startActivity(intent);
    }

    private DoctorListContract.PresenterImpl mPresenter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_see_doctor);
        mType = getIntentStringData("TYPE");
        mBean = (SortModel.MySort) getIntent().getSerializableExtra("DEPART");
        initView();
        // Asks for page 1 at once; initView has also queued another page-1 request 1.2 s later.
        loadData();
    }

    private void loadData() {
        // The presenter is created on first use and then reused, and it reads the current page and
        // filters from the getters on each request.
        if (mPresenter == null) {
            mPresenter = new DoctorListContract.PresenterImpl(this);
        }
        mPresenter.onRequestDoctorList();
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_see_doctor);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_see_doctor);
        topActivityView = (TopBarCustomView) findById(R.id.top_see_doctor);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle(mBean.deptnam);
        initRecyclerView();
        // The spinner stays on until a page-1 result or a failure clears it.
        mRefreshLayout.setRefreshing(true);
        // After 1200 ms the page is reset to 1 and page 1 is fetched again, whatever load-more did
        // in between.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);

    }

    private void initRecyclerView() {
        List<OutPatientDepartmentEntity.OutPatient> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new SeeDoctorAdapter(this, mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        mListAdapter.setEmptyView(getEmptyView());
        setRefresh();
        initLoadMoreView();

    }

    private void setRefresh() {
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Pull-to-refresh starts over at page 1 and sets mIsMoreData again, so a short
                // earlier page no longer ends load-more.
                mNextRequestPage = 1;
                mIsMoreData = true;
                loadData();
            }
        });
    }

    private void initLoadMoreView() {
        // The adapter was created just above with an empty list, so this passes the data size at
        // that moment, before any page has loaded.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {

                // Waits 1000 ms, then raises the page and requests it. For example, with page 2
                // shown, the call asks for page 3.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage++;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        // 判断不是满页的时候，不能上拉加载
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        // Inflated with the RecyclerView's parent for layout params but not attached; the adapter
        // shows it when it has no rows.
        View view = LayoutInflater.from(this).inflate(
                R.layout.activity_no_information,
                (ViewGroup) mRecyclerView.getParent(), false);

        TextView tvTips = (TextView) view.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) view.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) view.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // The network is checked only when the view is built, so the empty state shows what held
        // at that moment; onReturnDoctorList builds a new one on each empty first page.
        if (!NetworkUtil.isAccessNetwork(this)) { // 如果无网
            tvAgainRefresh.setVisibility(View.VISIBLE);
            // The retry link goes to onClick, which calls loadData again.
            tvAgainRefresh.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
            tvAgainRefresh.setText(R.string.baby_refresh);
            ivNoDataOrNet.setImageResource(R.mipmap.menu);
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

    /**
     * msg is ignored. This is handled as a failed request: stop the pull spinner, roll back the
     * page and show a failed load-more.
     */
    @Override
    public void showToast( String msg) {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }

        // Lets the footer's retry ask for the same page again. For example, if page 3 fails, the
        // number goes back to 2 and the next load-more requests 3 again. Page 1 is never lowered.
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
            mListAdapter.loadMoreFail();
        }

    }

    @Override
    public void onError(Exception e) {
        // Same recovery as showToast, plus a toast asking the user to check the network and retry.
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
    public String getPageIndex() {
        return mNextRequestPage + "";
    }


    @Override
    public String getPageSize() {
        // Fixed page size; onReturnDoctorList parses it again to tell a full page from the last
        // one.
        return "10";
    }

    @Override
    public String getDepartID() {
        return mBean.deptid;
    }

    @Override
    public String getlbmcid() {
        return mType;
    }


    @Override
    public void onReturnDoctorList(OutPatientDepartmentEntity bean) {
        // A non-empty page: page 1 replaces the rows and higher pages append to them.
        if ( bean != null && bean.Msg != null && bean.Msg.size() > 0) {
            List<OutPatientDepartmentEntity.OutPatient> itemList = bean.Msg;
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // A short page is the last one. For example, 7 rows against a size of 10 ends
            // load-more and clears mIsMoreData. Exactly 10 rows leave load-more open, so the end
            // then shows only when a later page comes back empty.
            if (itemList.size() < Integer.parseInt(getPageSize())) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mListAdapter.loadMoreComplete();
            }
        } else {
            // 显示空View
            if (mNextRequestPage == 1) {
                // An empty first page clears the list and installs a new empty view so its network
                // check is current. An empty later page only ends load-more and leaves mIsMoreData
                // true.
                mListAdapter.setNewData(new ArrayList<OutPatientDepartmentEntity.OutPatient>());
                mListAdapter.setEmptyView(getEmptyView());
            } else {
                mListAdapter.loadMoreEnd();
            }

        }
        // Once a short page has been seen, load-more stays ended for later results too, until a
        // refresh sets mIsMoreData again.
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }

        // Only a first-page result stops the pull spinner; load-more results leave it alone.
        if (mNextRequestPage == 1 && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.mbs8_baby_manage_refresh:
                // Requests the current mNextRequestPage without resetting it.
                loadData();
                break;
            default:
                break;
        }
    }
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The position maps into the adapter's data; the null check skips positions that have no
        // item.
        OutPatientDepartmentEntity.OutPatient bean = (OutPatientDepartmentEntity.OutPatient) adapter.getItem(position);
        if (bean != null) {
            AppointmentDoctorActivity.launch(this, bean, mType);
        }

    }
}
