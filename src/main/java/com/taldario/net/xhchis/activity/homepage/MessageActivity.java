/*
 * Shows the list of message categories and opens the detail screen for the category a user taps.
 * onCreate first builds an empty list with an empty-state view, then asks the presenter for the
 * message list. The presenter answers through onReturnMessageListResult, which copies per-type
 * counts onto the rows and replaces the adapter data. Pull-to-refresh and the list itself are
 * turned off, so the retry button on the empty view is the only way to request the list again.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.MessageAdapter;
import com.taldario.net.xhchis.contract.home.MessageContract;
import com.taldario.net.xhchis.entity.home.MessageEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

/**
 * @Description: 消息界面
 */

public class MessageActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,
        BaseQuickAdapter.OnItemClickListener, View.OnClickListener, MessageContract.View {

    private RecyclerView mRecyclerView;
    private SwipeRefreshLayout mRefreshLayout;
    private TopBarCustomView topActivityView;

    /**
     * Created in initView and replaced in place on each non-empty result; the presenter is created
     * lazily in loadData and reused for later requests.
     */
    private MessageAdapter mListAdapter;
    private MessageContract.PresenterImpl mPresenter;

    /**
     * The page counter starts at 1, and the failure callbacks step it back only while it is above
     * 1 and more data is expected.
     */
    private int mNextRequestPage = 1;
    private boolean mIsMoreData = true;

    /**
     * Starts the screen with no extras, so what it shows depends only on the presenter's request.
     */
    public static void launch(Context context) {
        Intent intent = new Intent(context, MessageActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is shared with the detail screen, which is why the ids carry the see_doctor
        // names.
        setContentView(R.layout.activity_see_doctor);
        // initView has to run before loadData, because a result calls setNewData on the adapter
        // that initView creates.
        initView();
        loadData();
        Log.d("MessageActivity--",Tools.getHGUI(this));
    }

    /**
     * 加载数据
     */
    private void loadData(){
        // The presenter is built once, so the retry button reuses the same presenter instead of
        // making a new one on each tap.
        if(mPresenter == null){
            mPresenter = new MessageContract.PresenterImpl(this);
        }
        mPresenter.RequestMessageList();
    }

    private void initView(){
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_see_doctor);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_see_doctor);
        topActivityView = (TopBarCustomView) findById(R.id.top_see_doctor);
        topActivityView.setOnBackListener(this);
        topActivityView.setTitle("消息");
        initRecyclerView();
    }

    private void initRecyclerView(){
        // The adapter starts empty, so the empty view is shown until a non-empty result arrives.
        List<MessageEntity.SFMessage.MessageDesctimes> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new MessageAdapter(this,mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        // The empty view is built once here, so its network check reflects the state when the
        // screen opened, not when a later request fails.
        mListAdapter.setEmptyView(getEmptyView());
        // With refresh disabled the swipe gesture does nothing; reloads come only from the retry
        // button.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setEnabled(false);
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView(){
        // The parent is passed only for layout parameters, and attachToRoot is false because the
        // adapter places the view itself.
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information,
                (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // Offline, the retry text is shown and wired to onClick, which calls loadData; online, it
        // is hidden and a no-data message is shown instead.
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
        // Shows the presenter's message with the network hint, then stops any running refresh
        // spinner so it does not spin forever after a failure.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        if(mIsMoreData && mNextRequestPage > 1){
            mNextRequestPage --;
        }
    }

    @Override
    public void onError(Exception e) {
        // The exception itself is not shown; the user sees only the generic network hint.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
        if(mRefreshLayout != null && mRefreshLayout.isRefreshing()){
            mRefreshLayout.setRefreshing(false);
        }
        if(mIsMoreData && mNextRequestPage > 1){
            mNextRequestPage --;
        }
    }

    @Override
    public void onReturnMessageListResult(MessageEntity bean) {
        // Only a non-empty list replaces the rows; a null or empty reply leaves the current rows
        // and the empty view as they were.
        if(bean != null && bean.body != null && bean.body.messagedesctimes.size() > 0){
            List<MessageEntity.SFMessage.MessageDesctimes> itemList = setMessageCount(bean.body.messagesum,bean.body.messagedesctimes);
            mListAdapter.setNewData(itemList);
        }
    }

    /**
     * 消息相关设置
     * @param list 消息未读条数
     * @param mList 消息列表
     */
    private List<MessageEntity.SFMessage.MessageDesctimes> setMessageCount(List<MessageEntity.SFMessage.MessageNum> list,List<MessageEntity.SFMessage.MessageDesctimes> mList){
        // The merge runs only when there is at least one count entry and no more entries than
        // rows: 3 rows and 2 entries are merged, 1 row and 2 entries are returned unchanged.
        if(mList.size()>=list.size()&&list.size()>0){
            for(int i=0;i<mList.size();i++){
                for(int j=0;j<list.size();j++){

                    // Each row takes count from the first entry in list of its type, and rows
                    // with no match keep their own count. Rows are changed in place and the same
                    // list is returned.
                    if(mList.get(i).type != null && mList.get(i).type.equals(list.get(j).type)){
                        mList.get(i).count = list.get(j).count;
                        break;
                    }
                }
            }
        }
        return mList;
    }

    @Override
    public void onClick(View v) {
        // Only the empty view's retry text is handled here.
        switch (v.getId()) {
            case R.id.mbs8_baby_manage_refresh:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // getItem is checked for null before use, and only the row's type is passed on to the
        // detail screen.
        MessageEntity.SFMessage.MessageDesctimes bean = (MessageEntity.SFMessage.MessageDesctimes) adapter.getItem(position);
        if(bean != null){
            MessageDetailsActivity.launch(this,bean.type);
        }
    }
}
