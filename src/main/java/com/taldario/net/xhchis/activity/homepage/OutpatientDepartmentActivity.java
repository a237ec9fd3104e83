/*
 * Lists the departments of one clinic type, sorted by the pinyin of their names, with an A–Z side
 * bar for jumping between letter groups. The type code arrives as the "TYPE" extra, picks the
 * title, and is exposed to the presenter through getType. When departments come back, each one is
 * given a first letter, SourceDateList is refilled and sorted, and the adapter built over that
 * list is notified. Tapping a row opens the doctor list for that department and type.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.myaccount.NewAddAddressActivity;
import com.taldario.net.xhchis.adapter.SortAdapter;
import com.taldario.net.xhchis.contract.home.DepartmentContract;
import com.taldario.net.xhchis.entity.account.SortModel;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.PinyinComparator;
import com.taldario.net.xhchis.util.PinyinUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.SideBar;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

/**
 * Description：门诊科室列表
 */
public class OutpatientDepartmentActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,View.OnClickListener,DepartmentContract.View,SortAdapter.OnItemClickListener{

    private TopBarCustomView mTopView;
    private RecyclerView mRecyclerView;
    private SortAdapter mListAdapter;
    private DepartmentContract.PresenterImpl mPresenter;
    private String mType;

    /**科室列表 list */
    private List<SortModel.MySort> SourceDateList;

    /**
     * 按拼音排序的比较器
     */
    private PinyinComparator pinyinComparator;
    private SideBar sideBar;
    private TextView dialog;
    private LinearLayoutManager manager;

    /**
     * The type is a string code; onCreate maps "1" to "4" to titles.
     */
    public static void launch(Context context,String type){
        Intent intent = new Intent(context,OutpatientDepartmentActivity.class);
        intent.putExtra("TYPE",type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_department_layout);
        // The side bar listener registered in initView uses mListAdapter and manager, which are
        // only created later in initRecyclerView. That works because the listener runs on touch,
        // after onCreate has finished.
        initView();
        //门诊类型(1 专家门诊 2特需门诊 3专科门诊 4普通门诊)
        mType = getIntentStringData("TYPE");
        // The comparator must exist before any result arrives, so it is created before
        // initRecyclerView triggers the fetch.
        pinyinComparator = new PinyinComparator();
        // Any other code leaves the title as it is in the layout.
        if("1".equals(mType)){
            mTopView.setTitle("专家门诊");
        }else if("2".equals(mType)){
            mTopView.setTitle("特需门诊");
        }else if("3".equals(mType)){
            mTopView.setTitle("专科门诊");
        }else if("4".equals(mType)){
            mTopView.setTitle("普通门诊");
        }
        initRecyclerView();
    }

    private void initView(){
        mTopView = (TopBarCustomView) findById(R.id.top_department);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_department);
        sideBar = (SideBar) findById(R.id.sb_department_sideBar);
        dialog = (TextView) findById(R.id.tv_dialog);
        // Hands the overlay TextView to the side bar.
        sideBar.setTextView(dialog);
        mTopView.setOnBackListener(this);

        sideBar.setOnTouchingLetterChangedListener(new SideBar.OnTouchingLetterChangedListener() {
            @Override
            public void onTouchingLetterChanged(String s) {
                //该字母首次出现的位置
                int position = mListAdapter.getPositionForSection(s.charAt(0));
                // -1 means no department starts with that letter, so nothing scrolls. An offset of
                // 0 puts the first row of the group at the top.
                if (position != -1) {
                    manager.scrollToPositionWithOffset(position,0);
                }
            }
        });
    }

    private void initRecyclerView(){
        SourceDateList = new ArrayList<>();
        // Kept in a field because the side bar scrolls through this manager.
        manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(manager);

        mListAdapter = new SortAdapter(this,SourceDateList);
        mRecyclerView.setAdapter(mListAdapter);
        mRecyclerView.setEnabled(false);
        mListAdapter.setOnItemClickListener(this);
        // The fetch starts only after the adapter is set, so the result callback has an adapter to
        // notify.
        loadData();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView(){
        //空布局
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_address_empty, (ViewGroup) mRecyclerView.getParent(),false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.tv_no_address);
        //是否有网
        if(!NetworkUtil.isAccessNetwork(this)){
            tvTips.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
        }else{
            tvTips.setText(R.string.no_address);
        }
        return emptyView;
    }
    /**
     * Creates the presenter on first use; the clinic type reaches it through getType, not as an
     * argument.
     */
    private void loadData(){
        if(mPresenter == null){
            mPresenter = new DepartmentContract.PresenterImpl(this);
        }
        mPresenter.RequestDepartmentList();
    }
    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // Retry from the empty layout fetches the full list again.
            case R.id.tv_no_address://空布局
                loadData();
                break;
            case R.id.tv_new_add_address:
                NewAddAddressActivity.launch(this,0,null);
                break;
            default:break;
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
        ToastUtil.showMsgAlert(this,msg,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public String getType() {
        return mType;
    }

    @Override
    public void onRequestDepartmentListResult(SortModel bean) {
        // A null or empty result leaves the current list unchanged.
        if(!CheckUtils.isNotNull(bean)){
            return;
        }
        if(bean.Msg.size()==0){
            return;
        }
        // The list is refilled in place, so the object handed to the adapter in initRecyclerView
        // stays the one that holds the rows.
        SourceDateList.clear();
        SourceDateList.addAll(filledData(bean.Msg));

        // 根据a-z进行排序源数据
        Collections.sort(SourceDateList, pinyinComparator);
        // A full refresh is used, because after sorting any position may have changed.
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * 为列表数据设置拼音首字母
     *
     */
    private List<SortModel.MySort> filledData(List<SortModel.MySort> date) {
        // Sets the letter on each input item and returns a new list holding the same objects in
        // the same order. The first character of the name's pinyin is upper-cased and kept if it
        // is A–Z; otherwise the letter becomes "#". For example, a pinyin starting with "n" gives
        // "N".
        List<SortModel.MySort> mSortList = new ArrayList<>();

        for (int i = 0; i < date.size(); i++) {
            // 汉字转换成拼音
            String sortString = PinyinUtils.getPingYin(date.get(i).getDeptnam()).substring(0, 1).toUpperCase();
            // 正则表达式，判断首字母是否是英文字母
            if (sortString.matches("[A-Z]")) {
                date.get(i).setLetters(sortString.toUpperCase());
            } else {
                date.get(i).setLetters("#");
            }

            mSortList.add(date.get(i));
        }
        return mSortList;

    }
    @Override
    public void onItemClick(View view, int position) {
        // Ignores clicks that arrive before any departments have loaded.
        if(SourceDateList == null || SourceDateList.size()==0){
            return;
        }
        // The position is used directly as an index into the sorted SourceDateList.
        SortModel.MySort bean = SourceDateList.get(position);
        DoctorListActivity.launch(this,bean,mType);
    }
}
