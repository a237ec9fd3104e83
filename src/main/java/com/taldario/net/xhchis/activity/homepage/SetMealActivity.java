/*
 * Lists the entries returned for guid. When type is "1", it offers a button that opens the
 * reservation page with the name, guid and prices. onCreate reads the five launch extras,
 * registers a receiver for the "finish" broadcast, builds the list and requests it once; the reply
 * fills the adapter only when it has entries. The receiver relays "finish2" and closes the page,
 * and onDestroy unregisters it.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.google.gson.Gson;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.adapter.SetMealAdapter;
import com.taldario.net.xhchis.contract.home.SetMealContract;
import com.taldario.net.xhchis.entity.home.SetMealEntity;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.List;

public class SetMealActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, BaseQuickAdapter.OnItemClickListener, View.OnClickListener, SetMealContract.View {

    private TopBarCustomView top_view;
    /**
     * All five come from the launch intent. type decides whether the bottom button shows, and name
     * is the title and also decides whether another page opens after the list reply.
     */
    private String name = "", guid = "", total = "", originalprice = "", type = "";
    private RecyclerView mRecyclerView;
    private SetMealContract.PresenterImpl mPresenter;
    private SwipeRefreshLayout mRefreshLayout;
    private SetMealAdapter adapter;
    private FrameLayout btn_appointment;
    private RelativeLayout rel_bottom;

    /**
     * 用于启动模块的公共方法
     *
     * @param context
     */

    public static void launch(Context context, String name, String guid, String total, String originalprice, String type) {
        Intent intent = new Intent(context, SetMealActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("guid", guid);
        intent.putExtra("total", total);
        intent.putExtra("originalprice", originalprice);
        intent.putExtra("type", type);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_set_meal);
        // Another page can close this one by sending the "finish" broadcast. The receiver is
        // unregistered in onDestroy.
        IntentFilter intentFilter = new IntentFilter("finish");
        // Because it is unregistered only in onDestroy, a "finish" broadcast that arrives while
        // the page is in the background still closes it.
        registerReceiver(broadcastReceiver, intentFilter);
        name = getIntent().getStringExtra("name");
        guid = getIntent().getStringExtra("guid");
        total = getIntent().getStringExtra("total");
        originalprice = getIntent().getStringExtra("originalprice");
        type = getIntent().getStringExtra("type");
        initView();
        loadData();
    }

    /**
     * Called at creation and again from the empty view's refresh text; the presenter is created
     * once and then reused.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new SetMealContract.PresenterImpl(this);
        }
        mPresenter.RequestSetMealList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(broadcastReceiver);
    }

    // On "finish", pass on "finish2" and close this page
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Sending "finish2" before finishing notifies any receiver registered for that action,
            // so one broadcast can close more than one page in turn.
            Intent intent2 = new Intent("finish2");
            sendBroadcast(intent2);
            finish();
        }
    };

    /**
     * 初始化UI
     */
    private void initView() {
        mRefreshLayout = (SwipeRefreshLayout) findById(R.id.srl_new_see_physical);
        mRecyclerView = (RecyclerView) findById(R.id.rcv_new_see_physical);
        btn_appointment = (FrameLayout) findById(R.id.btn_appointment);
        rel_bottom = (RelativeLayout) findById(R.id.rel_bottom);
        // Only type "1" shows the booking button and its bar; any other value hides both.
        if (type.equals("1")) {
            btn_appointment.setVisibility(View.VISIBLE);
            rel_bottom.setVisibility(View.VISIBLE);
        } else {
            btn_appointment.setVisibility(View.GONE);
            rel_bottom.setVisibility(View.GONE);
        }
        top_view = (TopBarCustomView) findById(R.id.top_appointment);
        top_view.setTitle(name);
        top_view.setOnBackListener(this);
        btn_appointment.setOnClickListener(this);
        initRecyclerView();
    }

    /**
     * 初始化BaseRecyclerViewAdapterHelper
     */
    private void initRecyclerView() {
        List<SetMealEntity.MySetMeal> mList = new ArrayList<>();
        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        adapter = new SetMealAdapter(this, mList);
        mRecyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(this);
        // The empty view shows while the adapter holds no data, which is also the state before the
        // first reply arrives.
        adapter.setEmptyView(getEmptyView());
        // Pull-to-refresh and the list are both disabled, so the only way to reload is the refresh
        // text in the empty view.
        mRefreshLayout.setEnabled(false);
        mRecyclerView.setEnabled(false);
    }

    @SuppressLint("WrongConstant")
    private View getEmptyView() {
        View emptyView = LayoutInflater.from(this).inflate(R.layout.activity_no_information, (ViewGroup) mRecyclerView.getParent(), false);
        TextView tvTips = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_tips);
        TextView tvAgainRefresh = (TextView) emptyView.findViewById(R.id.mbs8_baby_manage_refresh);
        ImageView ivNoDataOrNet = (ImageView) emptyView.findViewById(R.id.mbs8_baby_manage_iv_girl);
        // Network state is read once, when initView builds the empty view, and is not checked
        // again afterwards.
        if (!NetworkUtil.isAccessNetwork(this)) {
            tvAgainRefresh.setVisibility(View.VISIBLE);
            // The click goes to onClick, whose refresh case calls loadData again.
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
        // Shows msg together with the network-retry hint as the second text.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public String getformguidA() {
        // Supplies the guid from the launch intent through the view contract.
        return guid;
    }

    @Override
    public void onReturnSetMealListResult(SetMealEntity bean) {
        Log.d("SetMealListResult--", new Gson().toJson(bean));
        if (bean != null) {
            // A null bean, null Data or an empty list leaves the adapter data as it was, so the
            // empty view stays.
            if (bean.Data != null && bean.Data.size() > 0) {
                adapter.setNewData(bean.Data);
            }
        }
        // Runs whatever the reply held, so for this one name the page opens
        // HealthCertificateActivity with the same guid as soon as the list reply arrives, without
        // closing itself.
        if (name.equals("健康证")) {
            HealthCertificateActivity.launch(this, guid);
        }
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_appointment:
                // Passes on everything from the launch intent except type.
                ReservationInformationActivity.launch(this, name, guid, total, originalprice);
                break;
            case R.id.mbs8_baby_manage_refresh:
                loadData();
                break;
            default:
                break;
        }
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {


    }
}
