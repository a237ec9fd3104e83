/*
 * Shows a paged list of hospital news or health information in a RecyclerView, chosen by the
 * integer TYPE extra that launch puts on the intent. Loads go through
 * RecordContract.PresenterImpl: loadData picks the news or the info request from mType, and the
 * results come back to onReturnNewsList or onReturnInfoList, which fill HomeInfoAdapter and drive
 * its load-more footer. Pull-to-refresh, the retry button of the empty view and each filter change
 * reset mNextRequestPage to 1 before reloading, while load-more increments it and onError may roll
 * it back. For any type other than 0, two popups let the user filter by department and by content
 * type, and onReturnDepart fills the department grid.
 */
package com.taldario.net.xhchis.activity.record;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.DepartmentAdapter;
import com.taldario.net.xhchis.adapter.HomeInfoAdapter;
import com.taldario.net.xhchis.contract.record.RecordContract;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * description：资讯，新闻更多列表
 */
public class MoreNewsListActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,
        RecordContract.View, View.OnClickListener, BaseQuickAdapter.OnItemClickListener {

    /**
     * Pull spinner; it is stopped by onError and by responses for page 1 only.
     */
    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private HomeInfoAdapter mListAdapter;
    private RecordContract.PresenterImpl mPresenter;
    private TopBarCustomView topActivityView;
    /**
     * 1-based number of the page being requested, exposed as a string by getPageIndex.
     */
    private int mNextRequestPage = 1;
    /**
     * True while the last non-empty page was below the server's page count; onError rolls the page
     * counter back only while this is true.
     */
    private boolean mIsMoreData = true;
    /**
     * Read from the TYPE extra: 0 selects hospital news with the filter bar hidden, and any other
     * value selects health info with both popups built.
     */
    private int mType;

    /**
     * Both stay null when mType is 0, which is why onClick checks them before showing.
     */
    private PopupWindow mDepartPopupWindow, mTypePopupWindow;
    private TextView tv_depart, tv_type;
    private LinearLayout ll_top;
    private View view_line;
    private DepartmentAdapter mAdapter;
    private GridView mGridView;
    /**
     * Backing list of the department grid; created in initDepartPopupWindow and refilled in place
     * by onReturnDepart, so DepartmentAdapter keeps seeing the same list object.
     */
    private List<DepartmentEntity.Deparments> mGridList;
    /**
     * Content-type filter returned by getType; starts at "0", the value the first radio button
     * also sets.
     */
    private String mTypeFilter = "0";
    /**
     * Department id returned by getDepartID; empty until a department is picked, which is the same
     * id the first grid entry built in onReturnDepart carries.
     */
    private String mDepartment = "";

    /**
     * Starts this screen with the list type in the TYPE extra, which onCreate reads back with
     * getIntentIntData.
     */
    public static void launch(Context mContext, int type) {
        Intent intent = new Intent(mContext, MoreNewsListActivity.class);
        intent.putExtra("TYPE", type);
        mContext.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires requestWindowFeature to run before setContentView and throws if it
        // comes after.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_more_list);
        // mType must be set before initView, which branches on it for the title, the filter bar
        // and the department request.
        mType = getIntentIntData("TYPE");
        initView();
        loadData();
    }

    /**
     * Creates the presenter lazily, then asks for news when mType is 0 and for info otherwise.
     * Callers set mNextRequestPage first: to 1 for a reload, or one higher for load-more.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new RecordContract.PresenterImpl(this);
        }
        if (mType == 0) {
            mPresenter.RequestNewList();
        } else {
            mPresenter.RequestInfoList();
        }
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_add_more);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_refresh_view);
        topActivityView = (TopBarCustomView) findById(R.id.top_recode);
        tv_depart = (TextView) findById(R.id.tv_more_list_depart);
        tv_type = (TextView) findById(R.id.tv_more_list_type);
        ll_top = (LinearLayout) findById(R.id.ll_top_select);
        view_line = findById(R.id.view_line_bottom);

        topActivityView.setOnBackListener(this);
        tv_depart.setOnClickListener(this);
        tv_type.setOnClickListener(this);

        // News hides the filter bar; any other type builds both popups, which must exist before
        // onClick or onReturnDepart use them.
        if (mType == 0) {
            topActivityView.setTitle(getResources().getString(R.string.hospital_news));
            ll_top.setVisibility(View.GONE);
        } else {
            topActivityView.setTitle(getResources().getString(R.string.health_info));
            initDepartPopupWindow();
            initTypePopupWindow();
        }
        // The adapter has to exist before any response arrives, since every response handler and
        // onError call into mListAdapter.
        initRecyclerView();
        // The spinner shows at once, and after 1200 ms the page resets to 1 and loadData runs; the
        // spinner clears when that page-1 response arrives or the request fails.
        mRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);

        if (mType == 1) {
            if (mPresenter == null) {
                mPresenter = new RecordContract.PresenterImpl(this);
            }
            // On first start the presenter is created just above, because loadData runs after
            // initView.
            mPresenter.onRequestDepart();
        }
    }

    /**
     * Attaches HomeInfoAdapter with an empty list; responses later replace or extend its data, and
     * item taps go to onItemClick.
     */
    private void initRecyclerView() {
        List<PolularEntity.Polular> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new HomeInfoAdapter(this, mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);

        setRefresh();
        initLoadMoreView();
    }

    /**
     * 下拉刷新
     */
    private void setRefresh() {
        // A pull restarts from page 1, so the response handlers replace the list instead of
        // appending to it.
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mNextRequestPage = 1;
                loadData();
            }
        });
    }

    /**
     * 上拉加载
     */
    private void initLoadMoreView() {
        // The adapter is still empty at this point, so the preload number is 0.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // Waits 1000 ms, then asks for the next page; the response is appended because
                // mNextRequestPage is then above 1, and onError undoes the increment if the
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
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    /**
     * 设置空的view
     *
     * @return 空数据或无网络时显示的view
     */
    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        // Built fresh each time a first page comes back empty; the network check picks between the
        // offline look and the no-data look.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information,
                (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);

        if (!NetworkUtil.isAccessNetwork(this)) {
            // Offline case: the retry button is shown, and onClick answers its tap with the same
            // delayed page-1 reload used on start.
            tvAgainRefresh.setVisibility(View.VISIBLE);
            tvAgainRefresh.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
            tvAgainRefresh.setText(R.string.baby_refresh);
            ivNoDataOrNet.setImageResource(R.mipmap.doctor_default);
        } else {
            // Online but empty: no retry button, only the no-data text.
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

    /**
     * Any request failure shows the network hint and stops the pull spinner if it is running.
     */
    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // Rolls back the load-more increment so the same page is retried. Example: loading page 3
        // fails, the counter returns to 2, and the next load-more asks for 3 again (the footer
        // goes back to idle so that it can).
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
            mListAdapter.loadMoreComplete();
        }
    }

    @Override
    public String getPageIndex() {
        // Sent as a string; for example "3" after two load-more steps from page 1.
        return "" + mNextRequestPage;
    }

    @Override
    public String getPageSize() {
        // Fixed page size of 20 for every request.
        return "20";
    }

    @Override
    public String getDepartID() {
        return mDepartment;
    }

    @Override
    public String getType() {
        return mTypeFilter;
    }

    @Override
    public void onReturnNewsList(PolularEntity bean) {
        // Non-empty page: page 1 replaces the adapter data and later pages append to it. An
        // unparsable or missing pagecount leaves pageCount at 0, so any page then counts as the
        // last one.
        if (bean != null && bean.Data != null && bean.Data.size() > 0) {
            List<PolularEntity.Polular> itemList = bean.Data;
            int pageCount = 0;
            try {
                pageCount = Integer.valueOf(bean.pagecount);
            } catch (Exception e) {
            }
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // Example with pagecount "3": pages 1 and 2 keep load-more open (1 < 3, 2 < 3), and
            // page 3 ends it and clears mIsMoreData.
            if (mNextRequestPage >= pageCount) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                // load complete
                mIsMoreData = true;
                mListAdapter.loadMoreComplete();
            }
        } else {
            // An empty first page clears the list and shows the empty view. An empty later page
            // leaves the list and mIsMoreData as they were and ends load-more.
            if (mNextRequestPage == 1) {
                mListAdapter.setNewData(new ArrayList<PolularEntity.Polular>());
                mListAdapter.setEmptyView(getEmptyView());
            } else {
                mListAdapter.loadMoreEnd();
            }
        }
        // Keeps the footer in its end state whenever the last known page was the final one,
        // including after an empty response.
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }
        // Only page-1 responses stop the pull spinner; load-more responses leave it as it is.
        if (mNextRequestPage == 1 && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Handles health-info pages the same way onReturnNewsList handles news: replace on page 1,
     * append on later pages, end load-more at pagecount, and show the empty view on an empty first
     * page.
     */
    @Override
    public void onReturnInfoList(PolularEntity bean) {
        if (bean != null && bean.Data != null && bean.Data.size() > 0) {
            List<PolularEntity.Polular> itemList = bean.Data;
            int pageCount = 0;
            try {
                pageCount = Integer.valueOf(bean.pagecount);
            } catch (Exception e) {
            }
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            if (mNextRequestPage >= pageCount) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                // load complete
                mIsMoreData = true;
                mListAdapter.loadMoreComplete();
            }
        } else {
            if (mNextRequestPage == 1) {
                mListAdapter.setNewData(new ArrayList<PolularEntity.Polular>());
                mListAdapter.setEmptyView(getEmptyView());
            } else {
                mListAdapter.loadMoreEnd();
            }
        }
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }
        if (mNextRequestPage == 1 && mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Rebuilds the grid as one entry created selected with an empty id, followed by the returned
     * departments; a null or empty response leaves the grid unchanged. mGridList exists here
     * because the department request is sent only after initDepartPopupWindow has run in initView.
     */
    @Override
    public void onReturnDepart(DepartmentEntity bean) {
        DepartmentEntity.Deparments deparments = new DepartmentEntity.Deparments("全部科室", true, "");

        if (bean != null && bean.Data != null && bean.Data.size() > 0) {

            mGridList.clear();
            // Position 0 is the prepended entry, and the server's departments follow in their own
            // order.
            mGridList.add(deparments);
            mGridList.addAll(bean.Data);

            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new DepartmentAdapter(getContext(), mGridList);
                mGridView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onClick(View v) {
        // The two labels open their popups below view_line with a 10 pixel vertical offset, and
        // only when the popup is not already open; the refresh id belongs to the empty view's
        // retry button.
        switch (v.getId()) {
            case R.id.tv_more_list_depart:
                if (mDepartPopupWindow != null && !mDepartPopupWindow.isShowing()) {
                    mDepartPopupWindow.showAsDropDown(view_line, 0, 10);
                }
                break;
            case R.id.tv_more_list_type:
                if (mTypePopupWindow != null && !mTypePopupWindow.isShowing()) {
                    mTypePopupWindow.showAsDropDown(view_line, 0, 10);
                }
                break;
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
        // Items with classid "1" or "3" open HealthScienceActivity with the tapped item; classid
        // values other than 1, 2 and 3 are only logged.
        PolularEntity.Polular bean = (PolularEntity.Polular) adapter.getItem(position);
        if (bean != null) {
            if ("3".equals(bean.classid)) {
                HealthScienceActivity.launch(this, bean);
            } else if ("2".equals(bean.classid)) {
                // 此类型点击不做处理
            } else if ("1".equals(bean.classid)) {
                HealthScienceActivity.launch(this, bean);
            } else {
                LogUtils.d(getLocalClassName(), "暂无此类型资讯或者新闻");
            }
        }
    }

    /**
     * 初始化科室选项
     */
    private void initDepartPopupWindow() {
        // Built once; the null check makes repeat calls do nothing.
        if (mDepartPopupWindow == null) {

            mDepartPopupWindow = new PopupWindow(this);
            mDepartPopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mDepartPopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            // Focusable and outside-touchable with a background drawable, so a tap outside the
            // popup dismisses it.
            mDepartPopupWindow.setFocusable(true);
            mDepartPopupWindow.setOutsideTouchable(true);
            mDepartPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_depart, null);
            mGridView = (GridView) contentView.findViewById(R.id.rcv_select_depart);

            // Starts empty; onReturnDepart fills this same list later.
            mGridList = new ArrayList<>();
            mAdapter = new DepartmentAdapter(getContext(), mGridList);
            mGridView.setAdapter(mAdapter);

            mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
                    // A tap closes the popup and shows the spinner. On the next message-loop turn
                    // it updates the label, stores the department id for getDepartID and reloads
                    // from page 1.
                    final DepartmentEntity.Deparments deparment = (DepartmentEntity.Deparments) mAdapter.getItem(position);
                    if (deparment != null) {

                        mAdapter.notifyIsSelect(position);

                        if (mDepartPopupWindow != null) {
                            mDepartPopupWindow.dismiss();
                        }
                        mRefreshLayout.setRefreshing(true);

                        new Handler().post(new Runnable() {
                            @Override
                            public void run() {
                                tv_depart.setText(deparment.name);
                                mDepartment = deparment.id;
                                mNextRequestPage = 1;
                                loadData();
                            }
                        });
                    }
                }
            });
            mDepartPopupWindow.setContentView(contentView);
        }
    }

    /**
     * 初始化筛选类型选项
     */
    private void initTypePopupWindow() {
        // Built once, like the department popup.
        if (mTypePopupWindow == null) {

            mTypePopupWindow = new PopupWindow(this);
            mTypePopupWindow.setWidth(WindowManager.LayoutParams.MATCH_PARENT);
            mTypePopupWindow.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
            mTypePopupWindow.setFocusable(true);
            mTypePopupWindow.setOutsideTouchable(true);
            mTypePopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

            View contentView = LayoutInflater.from(this).inflate(R.layout.pop_select_type, null);
            RadioGroup rg = (RadioGroup) contentView.findViewById(R.id.rg_pop_type);
            // Each check change closes the popup, shows the spinner and posts the label update and
            // the page-1 reload to the next message-loop turn.
            rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioGroup group, int checkedId) {
                    // An unknown id keeps the old mTypeFilter but still triggers a reload.
                    switch (checkedId) {
                        case R.id.rb_xuan_type:
                            mTypeFilter = "0";
                            break;
                        case R.id.rb_pictrue:
                            mTypeFilter = "1";
                            break;
                        case R.id.rb_video:
                            mTypeFilter = "2";
                            break;
                        default:
                            break;
                    }
                    if (mTypePopupWindow != null) {
                        mTypePopupWindow.dismiss();
                    }
                    mRefreshLayout.setRefreshing(true);
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            // The label follows mTypeFilter, so it keeps matching the filter actually
                            // sent.
                            if ("0".equals(mTypeFilter)) {
                                tv_type.setText("宣教类型");
                            } else if ("1".equals(mTypeFilter)) {
                                tv_type.setText("图文");
                            } else if ("2".equals(mTypeFilter)) {
                                tv_type.setText("视频");
                            }
                            mNextRequestPage = 1;
                            loadData();
                        }
                    });
                }
            });
            mTypePopupWindow.setContentView(contentView);
        }
    }

}
