/*
 * Lists the user's saved addresses and lets them add, edit, delete or set a default address,
 * through a presenter whose callbacks update the list. When launched with the intent extra type
 * set to "gy", tapping an address instead returns it to the caller with result code 100 and closes
 * the screen. The screen stays registered with EventBus from onCreate until onDestroy, so that an
 * AddNewAddressEvent whose flag is set reloads the list.
 */
package com.taldario.net.xhchis.activity.myaccount;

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

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.AddressAdapter;
import com.taldario.net.xhchis.contract.accountContract.MyAddressContract;
import com.taldario.net.xhchis.entity.account.MyAddressEntity;
import com.taldario.net.xhchis.event.AddNewAddressEvent;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MyAddressActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener,
        BaseQuickAdapter.OnItemClickListener, BaseQuickAdapter.OnItemChildClickListener, MyAddressContract.View {

    private TopBarCustomView mTopView;
    private RecyclerView mRecyclerView;
    private AddressAdapter mListAdapter;
    private TextView mTvAddress;

    private MyAddressContract.PresenterImpl mPresenter;
    /**
     * Row of the last delete request; the delete reply removes this row from the adapter.
     */
    private int mPosition = 0;

    /**
     * Mode read from the "type" extra; "gy" turns item taps into a selection returned to the
     * caller.
     */
    private String type = "";

    public static void launch(Context context) {
        Intent intent = new Intent(context, MyAddressActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_address);
        type = getIntentStringData("type");
        // Paired with the unregister in onDestroy, which drops the bus's reference to this
        // activity.
        EventBus.getDefault().register(this);
        initView();
        initRecyclerView();
    }

    private void initView() {
        mTopView = (TopBarCustomView) findById(R.id.top_my_address);
        mTvAddress = (TextView) findById(R.id.tv_new_add_address);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_refresh_address);

        mTopView.setOnBackListener(this);
        mTvAddress.setOnClickListener(this);
    }

    private void initRecyclerView() {
        List<MyAddressEntity.MyAddress.Address> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        mListAdapter = new AddressAdapter(this, mList);
        mRecyclerView.setAdapter(mListAdapter);
        mListAdapter.setOnItemClickListener(this);
        mListAdapter.setOnItemChildClickListener(this);
        mRecyclerView.setEnabled(false);
        // The empty view is built once, here, so its text reflects the network state only at this
        // moment.
        mListAdapter.setEmptyView(getEmptyView());
        // The first list request starts once the adapter exists to receive it.
        loadData();
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_address_empty, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.tv_no_address);
        // Without network, the tip shows a no-network message and becomes clickable, retrying
        // loadData through onClick; with network it is plain text that takes no clicks.
        if (!NetworkUtil.isAccessNetwork(this)) {
            tvTips.setOnClickListener(this);
            tvTips.setText(getString(R.string.baby_no_net_tips));
        } else {
            tvTips.setText(R.string.no_address);
        }
        return emptyView;
    }

    private void loadData() {
        // The presenter is created on first use and reused by later reloads.
        if (mPresenter == null) {
            mPresenter = new MyAddressContract.PresenterImpl(this);
        }
        mPresenter.RequestAddressList();
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // This view has a listener only when the empty view was built offline.
            case R.id.tv_no_address:
                loadData();
                break;
            case R.id.tv_new_add_address:
                // The add form gets 0 and no address, while the edit icon below passes 1 and the
                // chosen row.
                NewAddAddressActivity.launch(this, 0, null);
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        MyAddressEntity.MyAddress.Address mBean = (MyAddressEntity.MyAddress.Address) adapter.getItem(position);
        // In "gy" mode the tapped address goes back to the caller in the extras name, phone, area,
        // address and addreid with result code 100; otherwise the tap asks the presenter to make
        // it the default.
        if (type.equals("gy")) {
            Intent intent = new Intent();
            intent.putExtra("name", mBean.consignee);
            intent.putExtra("phone", mBean.phone);
            intent.putExtra("area", mBean.area);//省市区
            intent.putExtra("address", mBean.address);//详细地址
            intent.putExtra("addreid", mBean.id);//地址id
            setResult(100, intent);
            finish();
        } else {
            if (CheckUtils.isNotNull(mBean)) {
                mPresenter.RequestDefaultAddress(mBean);
            }
        }
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        MyAddressEntity.MyAddress.Address mBean = (MyAddressEntity.MyAddress.Address) adapter.getItem(position);
        if (!CheckUtils.isNull(mBean)) {
            // Child clicks on a row's default button, delete icon or edit icon act on that row's
            // address.
            switch (view.getId()) {
                case R.id.rb_address_default:
                    mPresenter.RequestDefaultAddress(mBean);
                    break;
                case R.id.iv_address_delete:
                    mPresenter.DeleteAddress(mBean.id);
                    // Kept so the delete reply removes the same row.
                    this.mPosition = position;
                    break;
                case R.id.iv_address_reset:
                    NewAddAddressActivity.launch(this, 1, mBean);
                    break;
            }
        }
    }

    /**
     * 接收通知
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void AddNewAddressEvent(AddNewAddressEvent event) {
        // Only events whose flag is set reload the list.
        if (event.getIsAdd()) {
            loadData();//修改或者添加地址的时候刷新界面
        }
    }

    /**
     * 删除地址
     */
    @Override
    public void onReturnDeleteAddressResult(MyAddressEntity deleteResult) {
        if (CheckUtils.isNotNull(deleteResult)) {
            ToastUtil.shortAlert(this, "删除成功");
            // Removes the row at mPosition locally instead of reloading the whole list.
            mListAdapter.remove(mPosition);
        }
    }

    /**
     * 地址列表
     */
    @Override
    public void onReturnAddressListResult(MyAddressEntity myAddressEntity) {
        // A missing or empty list leaves the adapter unchanged, so any rows shown before stay
        // visible.
        if (myAddressEntity != null && myAddressEntity.data != null && myAddressEntity.data.list.size() > 0) {
            mListAdapter.setNewData(myAddressEntity.data.list);
        }
    }

    /**
     * 设置默认地址
     */
    @Override
    public void onReturnSetDefaultAddressResult(MyAddressEntity defaultResult) {
        if (CheckUtils.isNotNull(defaultResult)) {
            ToastUtil.shortAlert(this, "设置默认成功");
            // The screen closes after a default is set, whether from a row tap or from the default
            // button.
            finish();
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
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {
        // Any failure shows the network retry hint, whatever the exception.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }


    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);//EventBus反注册订阅者
    }
}
