/*
 * Shows a paged doctor list that can be searched by keyword and filtered by department, backed by
 * a presenter from MySeeDoctorContract. Text edits, the search key, pull-to-refresh and a
 * department pick each reset mNextRequestPage to 1 and call loadData, while scrolling to the end
 * raises the page by one; getPageIndex, getKeyWord and getdeptid hand those fields to the
 * presenter. Results come back through onReturnDoctorList, onReturnNoData, onError and showToast;
 * the last three step the page back after a failed later page. Page 1 results also get extra
 * header rows ahead of the doctors, and onItemClick sends each kind of row to a different screen.
 * onReturnDepart fills the department grid that showSelectPopupWindow creates.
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
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.DepartmentAdapter;
import com.taldario.net.xhchis.adapter.MySeeDoctorAdapter;
import com.taldario.net.xhchis.contract.home.MySeeDoctorContract;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.DoctorListEntity;
import com.taldario.net.xhchis.entity.home.DoctorListEntity.DoctorList.Doctor;
import com.taldario.net.xhchis.entity.home.MySeeDoctorEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.util.ViewUtils;
import com.taldario.net.xhchis.widget.ClearEditText;
import com.taldario.net.xhchis.widget.popupWindow.CustomPopupWindow;

import java.util.ArrayList;
import java.util.List;

/**
 * 我可以看哪些医生
 */
public class MySeeDoctorActivity extends BaseBlankActivity implements View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, MySeeDoctorContract.View {

    private SwipeRefreshLayout mRefreshLayout;
    private RecyclerView mRecyclerView;
    private MySeeDoctorAdapter mListAdapter;
    private ImageView mIvBack;
    private TextView mTvOnlineNum;
    private ClearEditText mEdClear;
    /**
     * Shows the name of the chosen department, and is the anchor the department popup drops down
     * from.
     */
    private TextView mTvDepart;
    /**
     * The page number starts at 1. Every new search, filter or refresh resets it to 1, and sets
     * mIsMoreData again.
     */
    private int mNextRequestPage = 1;
    /**
     * Becomes false once a page returns fewer than 10 rows; the failure callbacks only roll the
     * page back while it is still true.
     */
    private boolean mIsMoreData = true;

    /**
     * Sent as is through getKeyWord; the text watcher keeps the untrimmed text, while the search
     * action stores it trimmed.
     */
    private String keyWord = "";
    /**
     * Department id from the grid; the added "全部科室" entry has id "", the same as this starting
     * value.
     */
    private String mDepartment = "";
    //筛选
    private CustomPopupWindow popWindow;
    private GridView mGridView;
    private DepartmentAdapter mAdapter;
    /**
     * Holds the added all-departments entry first, then the departments from the server.
     */
    private List<DepartmentEntity.Deparments> mGridList;

    /**
     * Created on first use by either loadData or initRecyclerView, whichever runs first.
     */
    private MySeeDoctorContract.PresenterImpl mPresenter;
    //我要咨询
    private LinearLayout lin_xinguan;
    //问询 跳转过去
    private String types;
    /**
     * Read from the "type" extra in onCreate and only logged here.
     */
    private String type;
    private String titles;
    private LinearLayout rl_top;
    private int xgsrtnum1 = 0;
    private int xgsrtnum2 = 0;
    /**
     * This is the number of gzsarry entries placed at the top of the list.
     */
    private int specialItemCount = 0;
    /**
     * Set from generalfamily when a doctor-list response has it; otherwise it keeps the earlier
     * value, and onItemClick passes it on for the general practitioner row.
     */
    private String url;

    /**
     * Starts the screen without extras, so type stays null.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MySeeDoctorActivity.class);
        context.startActivity(intent);
    }

    /**
     * Callers set the page, keyword or department fields first, since the presenter gets them
     * through the getters below.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new MySeeDoctorContract.PresenterImpl(this);
        }
        mPresenter.onRequestDoctorList();
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_new_seedoctor);
        initView();
        // The popup and its grid are built once here and dismissed at once, so it stays hidden
        // until the department label is tapped.
        showSelectPopupWindow();
        popWindow.dismiss();
        //判断从哪个页面过来的
        try {
            Bundle extras = getIntent().getExtras();
            if (extras != null) {
                type = getIntent().getStringExtra("type");
                Log.i("type--：：", type);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_new_see_doctor);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_new_see_doctor);
        mIvBack = (ImageView) findById(R.id.iv_new_see_back);
        mTvOnlineNum = (TextView) findById(R.id.tv_online_num);
        mEdClear = (ClearEditText) findById(R.id.et_search_doctor);
        mTvDepart = (TextView) findById(R.id.tv_select_depart);
        rl_top=(LinearLayout) findById(R.id.rl_search_result);
        lin_xinguan=(LinearLayout) findById(R.id.lin_xinguan);//我要咨询

        mIvBack.setOnClickListener(this);
        mTvDepart.setOnClickListener(this);
        lin_xinguan.setOnClickListener(this);//我要咨询的点击事件

        mEdClear.setOnEditorActionListener(mOnEditorActionListener);
        initRecyclerView();

        // Each edit, including clearing the box, starts a new page-1 request; typing "ab" sends
        // one request for "a" and then one for "ab".
        mEdClear.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count,
                                          int after) {
            }


            @Override
            public void afterTextChanged(Editable s) {
                // Both branches set page 1 and reload; they differ only in the keyword, which is
                // "" for an empty box.
                mIsMoreData = true;
                if(s.length()>0){
                    keyWord=s.toString();
                    mNextRequestPage = 1;
                    loadData();
                }else{
                    keyWord="";
                    mNextRequestPage = 1;
                    loadData();
                }
            }
        });

    }

    private void initRecyclerView() {
        // The adapter starts empty; setNewData and addData replace or extend its rows later.
        List<Doctor> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new MySeeDoctorAdapter(this, mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        mListAdapter.setEmptyView(getEmptyView());
        setRefresh();
        initLoadMoreView();
        // The spinner shows at once, but the first doctor page is only asked for 1200 ms later;
        // onReturnDoctorList stops the spinner for page 1.
        mRefreshLayout.setRefreshing(true);
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                mNextRequestPage = 1;
                loadData();
            }
        }, 1200);
        //获取科室数据
        if (mPresenter == null) {
            mPresenter = new MySeeDoctorContract.PresenterImpl(this);
        }
        // The department list is asked for right away, apart from the delayed doctor request.
        mPresenter.onRequestDepart();
    }

    /**
     * 下拉刷新设置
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
     * 上拉加载设置
     */
    private void initLoadMoreView() {
        // The adapter's data is still empty here, so the preload number is 0.
        mListAdapter.setPreLoadNumber(mListAdapter.getData().size());
        mListAdapter.setEnableLoadMore(true);
        mListAdapter.setOnLoadMoreListener(new BaseQuickAdapter.RequestLoadMoreListener() {
            @Override
            public void onLoadMoreRequested() {
                // After a 1000 ms delay the page goes up by one, e.g. from 1 to 2; a failure
                // callback lowers it back so the next attempt asks for the same page.
                mRecyclerView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mNextRequestPage++;
                        loadData();
                    }
                }, 1000);
            }
        }, mRecyclerView);
        // Turns load-more off while the rows do not yet fill the screen.
        mListAdapter.disableLoadMoreIfNotFullPage();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        // The empty view is chosen by network state when it is built; onReturnNoData and
        // onReturnDoctorList build a new one for each empty page 1, so it matches the connection
        // at that moment.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        if (!NetworkUtil.isAccessNetwork(this)) {
            tvAgainRefresh.setVisibility(View.VISIBLE);
            // The retry text routes to onClick, which reloads with the current page, keyword and
            // department.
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
        // msg is not shown; this only stops the spinner and rolls the page back.
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // A failed page 3 sets the page back to 2, so the next load-more asks for 3 again; unlike
        // onError, the adapter is not told the load failed.
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
        }
    }

    @Override
    public void onError(Exception e) {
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
        // Sent as a decimal string, e.g. "1" for the first page.
        return mNextRequestPage + "";
    }

    @Override
    public String getdeptid() {
        return mDepartment;
    }

    @Override
    public String getKeyWord() {
        return keyWord;
    }

    @Override
    public void onReturnNoData() {
        if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
            mRefreshLayout.setRefreshing(false);
        }
        // A failed later page keeps the list and rolls back. Otherwise an empty first page clears
        // the list and shows a freshly built empty view.
        if (mIsMoreData && mNextRequestPage > 1) {
            mNextRequestPage--;
            mListAdapter.loadMoreFail();
        } else if (mNextRequestPage == 1) {
            mListAdapter.setNewData(new ArrayList<DoctorListEntity.DoctorList.Doctor>());
            mListAdapter.setEmptyView(getEmptyView());
        }
    }

    @Override
    public void onReturnDepart(DepartmentEntity bean) {
        // Added in front marked as selected with id "", so picking it clears the department
        // filter.
        DepartmentEntity.Deparments deparments = new DepartmentEntity.Deparments("全部科室", true, "");
        // A null response or one with no departments leaves the grid as it was.
        if (bean != null && bean.body.size() > 0) {
            mGridList.clear();
            mGridList.add(deparments);
            mGridList.addAll(bean.body);
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new DepartmentAdapter(getContext(), mGridList);
                mGridView.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onReturnDoctorList(MySeeDoctorEntity bean) {
        // url changes only when this response has generalfamily.
        if (bean != null && bean.body != null && bean.body.generalfamily != null) {
            url = bean.body.generalfamily.url;
        }
        Log.d("bean----", new Gson().toJson(bean));

        // A response with at least one doctor row fills the list; otherwise the else branch clears
        // page 1 or ends load-more.
        if (bean != null && bean.body != null && bean.body.docList.rows.size() > 0) {
            int totalNum = 0;
            try {
                // The shown total is partcout plus docout, e.g. "3" and "12" give 15; if either
                // does not parse, the sum is never stored and 0 is shown.
                totalNum = Integer.parseInt(bean.body.partcout) + Integer.parseInt(bean.body.docout);
            } catch (Exception e) {
            }
            mTvOnlineNum.setText(totalNum + "");
            List<Doctor> itemList = bean.body.docList.rows;
            // Header rows are added only on page 1, straight into the response's own rows list.
            // Each add(0) pushes earlier rows down, so gzsarry [A, B] ends up as B, A,
            // generalfamily, party, then the doctors.
            if (mNextRequestPage == 1) {
                    if (bean.body.party != null) {
                        // The insertion order sets the rows' order on screen. onItemClick tells
                        // these rows apart by their type, not their position.
                        Doctor part=new Doctor(bean.body.party.img,bean.body.party.hospital,bean.body.partcout,bean.body.party.title,bean.body.party.note,Doctor.TYPE_THREE);
                        itemList.add(0,part);
                    }
                    if (bean.body.generalfamily != null) {
                        Doctor part=new Doctor(bean.body.generalfamily.img,bean.body.generalfamily.title,bean.body.generalfamily.note,bean.body.generalfamily.colour,Doctor.TYPE_TWO);
                        itemList.add(0,part);
                    }
                    if (bean.body.gzsarry != null) {
                        for (int i=0;i<bean.body.gzsarry.size();i++){
                            Doctor part=new Doctor(bean.body.gzsarry.get(i).img,bean.body.gzsarry.get(i).title,bean.body.gzsarry.get(i).note,bean.body.gzsarry.get(i).type,bean.body.gzsarry.get(i).colour,"",Doctor.TYPE_TWO);
                            itemList.add(0,part);
                        }
                        specialItemCount = bean.body.gzsarry.size();
                    }
            }
            // Later pages append and keep the page-1 header rows; page 1 replaces the whole list.
            if (mNextRequestPage > 1) {
                mListAdapter.addData(itemList);
            } else {
                mListAdapter.setNewData(itemList);
            }
            // The count includes the header rows, so page 1 with 8 doctors and 3 header rows has
            // 11 rows and load-more stays on.
            if (itemList.size() < 10) {
                mListAdapter.loadMoreEnd();
                mIsMoreData = false;
            } else {
                mListAdapter.loadMoreComplete();
            }
        } else {
            if (mNextRequestPage == 1) {
                mListAdapter.setNewData(new ArrayList<DoctorListEntity.DoctorList.Doctor>());
                mListAdapter.setEmptyView(getEmptyView());
            } else {
                // An empty later page ends load-more but leaves mIsMoreData true.
                mListAdapter.loadMoreEnd();
            }
        }
        // Once mIsMoreData is false, every later response also ends load-more.
        if (!mIsMoreData) {
            mListAdapter.loadMoreEnd();
        }
        // Only page-1 responses stop the spinner; load-more responses leave it alone.
        if (mNextRequestPage == 1) {
            if (mRefreshLayout != null && mRefreshLayout.isRefreshing()) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_new_see_back:
                finish();
                break;
            case R.id.tv_select_depart:
                // The keyboard is hidden before the popup opens below the label, 10 px lower.
                Tools.hideSoftKeyboard(v);
                popWindow.showAsDropDown(mTvDepart, 0, 10);
                break;
            case R.id.mbs8_baby_manage_refresh:
                // Reloads with the page it was on, without resetting it to 1.
                loadData();
                break;
            case R.id.lin_xinguan:
                MyConsultActivity.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        DoctorListEntity.DoctorList.Doctor bean = (DoctorListEntity.DoctorList.Doctor) adapter.getItem(position);
        Log.d("bean----", new Gson().toJson(bean));
        // Kept in fields because the last branch passes them to NewCrownActivity.
        types = bean.types;
        titles = bean.title;
         if (bean != null) {
             // Page 1 puts the gzsarry entries, generalfamily and party (each only when the
             // response has it) ahead of the doctors, so a row is told apart by what it is: a
             // doctor (type 0), the health team (party, type 2), the general practitioner
             // (type 1 without types) or a gzsarry entry (type 1 with its types).
             if (bean.getItemType() == Doctor.TYPE_ONE) {
                // Points at port 450 of Urls.HOST2 with the row's guid and id, isol 0, an empty
                // medcrdid and a time value from Tools.getTimeStame.
                String url = Urls.HOST2 + ":450/sickSource/android/V1/CHIS_BRIEF.html?docguid=" +
                         bean.guid + "&uid=" + bean.id + "&isol=" + 0 + "&medcrdid=" + ""
                         + "&t=" + Tools.getTimeStame();
                 SeeDoctorActivity.launch(MySeeDoctorActivity.this, url);
            } else if (bean.getItemType() == Doctor.TYPE_THREE) {
                 //健康问询
                 NurseListActivity.launch(MySeeDoctorActivity.this);
             } else if (bean.types == null) {
                 //全科
                 Log.d("url----", String.valueOf(url));
                 // The general practitioner URL saved from the last response is passed as the
                 // yzurl parameter of a bundled local page.
                 String yzurl = "file:///android_asset/www/temp.html?yzurl=" + url;
                 MyGeneralPractitionerActivity.launch(MySeeDoctorActivity.this, yzurl);
             } else {
                 NewCrownActivity.launch(MySeeDoctorActivity.this, types, titles);
             }
        }
    }

    /**
     * 显示科室筛选的PopupWindow
     */
    private void showSelectPopupWindow() {
        // mGridList and its adapter start empty; onReturnDepart fills them when the departments
        // arrive.
        View contentView = LayoutInflater.from(this)
                .inflate(R.layout.pop_select_depart, null);
        mGridView = (GridView) contentView.findViewById(R.id.rcv_select_depart);

        mGridList = new ArrayList<>();
        mAdapter=new DepartmentAdapter(this,mGridList);
        mGridView.setAdapter(mAdapter);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                final DepartmentEntity.Deparments deparment = (DepartmentEntity.Deparments) mAdapter.getItem(position);
                if (deparment != null) {
                    // The adapter marks the tapped entry as selected before the popup closes.
                    mAdapter.notifyIsSelect(position);
                    if (popWindow != null) {
                        popWindow.dismiss();
                    }
                    mRefreshLayout.setRefreshing(true);
                    // Runs on a later turn of the message loop, after the dismiss call returns: it
                    // sets the label and filter, then reloads from page 1 with load-more on again.
                    new Handler().post(new Runnable() {
                        @Override
                        public void run() {
                            mTvDepart.setText(deparment.name);
                            mDepartment = deparment.id;
                            mNextRequestPage = 1;
                            mIsMoreData = true;
                            loadData();
                        }
                    });
                }
            }
        });

        popWindow = new CustomPopupWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .setFocusable(true)
                .enableBackgroundDark(true)
                .size(ViewUtils.getWidth(this), ViewUtils.getHeight(this) / 2+50)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.popWindowStyle)
                .setOnDissmissListener(new PopupWindow.OnDismissListener() {
                    @Override
                    public void onDismiss() {

                    }
                })
                .create();
    }

    /**
     * The event counts as handled only for Search or Done with a non-blank keyword; a blank one
     * still sets keyWord to "" but returns false and sends nothing.
     */
    TextView.OnEditorActionListener mOnEditorActionListener = new TextView.OnEditorActionListener() {
        @Override
        public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
            if (actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE) {
                // The search action trims the text, e.g. " ab " becomes "ab", but the text watcher
                // has already sent a request with the untrimmed text.
                keyWord = mEdClear.getText().toString().trim();
                if (keyWord != null && !keyWord.trim().equals("")) {
                    mNextRequestPage = 1;
                    mIsMoreData = true;
                    loadData();
                    Tools.hideKeyBoard(MySeeDoctorActivity.this);
                    return true;
                }
            }
            return false;
        }
    };
}
