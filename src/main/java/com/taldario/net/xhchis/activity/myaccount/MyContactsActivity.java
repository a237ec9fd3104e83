/*
 * Shows the user's contacts in a list and, depending on the "TYPE" extra, either opens a tapped
 * contact for editing or hands it back to the calling screen. onCreate registers with EventBus,
 * reads the type, binds the views, then builds the adapter with an empty list and asks the
 * presenter for data. The presenter answers through onReturnContactsListResult, which swaps the
 * adapter data. An AddContactsEvent or AddNewAddressEvent carrying true triggers a fresh request,
 * and onDestroy unregisters from EventBus.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.MyFamilyContactsAdapter;
import com.taldario.net.xhchis.contract.accountContract.MyContactsContract;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.event.AddContactsEvent;
import com.taldario.net.xhchis.event.AddNewAddressEvent;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyContactsActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,
        BaseQuickAdapter.OnItemClickListener, MyContactsContract.View, TopBarCustomView.OnRightTwoTvListener {


    private TopBarCustomView mTopView;
    private RecyclerView mRecyclerView;
    private MyFamilyContactsAdapter mListAdapter;
    private MyContactsContract.PresenterImpl mPresenter;
    /**
     * Compared with "0" in onItemClick: "0" makes a tap open the edit screen, and any other value
     * makes a tap return the contact to the caller.
     */
    private String mType = "";

    public static void launch(Context context,String Type){
        Intent intent = new Intent(context,MyContactsActivity.class);
        intent.putExtra("TYPE",Type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contacts_layout);
        // Registering here lets the two @Subscribe handlers get reload events while the screen is
        // alive; onDestroy undoes it.
        EventBus.getDefault().register(this);
        mType = getIntentStringData("TYPE");
        initView();
        initRecyclerView();
    }

    private void initView() {
        mTopView = findById(R.id.top_my_contacts);
        mRecyclerView = findById(R.id.rcv_refresh_contacts);
        mTopView.setOnBackListener(this);
        mTopView.setOnRightTwoTvListener(this);
    }

    private void initRecyclerView(){
        // The list starts empty so the RecyclerView has an adapter before any response arrives;
        // rows appear only when setNewData replaces this list.
        List<MyContactsEntity.MyContacts> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new MyFamilyContactsAdapter(this,mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        mRecyclerView.setEnabled(false);
        loadData();
    }

    private void loadData() {
        // Created once and reused, so each reload triggered by an event sends another request
        // through the same presenter.
        if (mPresenter == null){
            mPresenter = new MyContactsContract.PresenterImpl(this);
        }
        mPresenter.RequestContactsList();
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddContactsEvent(AddContactsEvent event) {
        if (event.getIsAdd()){
            loadData();
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyContactsEntity.MyContacts mBean = (MyContactsEntity.MyContacts) adapter.getItem(position);
        if (CheckUtils.isNotNull(mBean)){
            // With type "0", the contact opens in AddContactsActivity in mode 1 (edit). Otherwise
            // the bean goes back to the caller under result code 100 and the key "MYCONTACTS".
            if ("0".equals(mType)){
                AddContactsActivity.launch(this,1,mBean);
            }else {
                setResult(100, new Intent().putExtra("MYCONTACTS",mBean));
                finish();
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddNewAddressEvent(AddNewAddressEvent event) {
        if (event.getIsAdd()){
            loadData();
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
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }


    //新增联系人
    @Override
    public void onRightTwoTvListener(View rightTwoTv) {
        // Mode 0 with a null bean opens the same screen that editing uses, but for a new contact.
        AddContactsActivity.launch(this,0,null);
    }

    //数据回调
    @Override
    public void onReturnContactsListResult(MyContactsEntity myContactsEntity) {
        // A null or empty response leaves the rows already shown in place, so a reload that
        // returns no contacts does not clear the list.
        if (myContactsEntity != null && myContactsEntity.Body != null
                && myContactsEntity.Body.size() > 0){
            mListAdapter.setNewData(myContactsEntity.Body);
        }
    }
}
