/*
 * First step of buying drugs. It lists the drugs passed in the intent, lets the user pick a
 * delivery address in MyAddressActivity, and forwards the drugs, patient id and chosen address to
 * PurchasePaymentActivity2. The address returns through onActivityResult under request code 100
 * and is kept in fields that the continue button reads. A receiver is registered in onCreate for
 * the "action.finish" broadcast and removed in onDestroy, and it closes this screen whenever that
 * broadcast arrives.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.myaccount.MyAddressActivity;
import com.taldario.net.xhchis.adapter.PurchasePaymentAdapter;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 支付订单
 */

public class PurchasePaymentActivity extends BaseBlankActivity implements View.OnClickListener, TopBarCustomView.OnBackListener {
    private TopBarCustomView top_view;
    private FrameLayout btn_medicine;
    private TextView tv_name, tv_address;//姓名电话，收货地址
    private RelativeLayout rel_add, rel_addres;//添加地址
    private RecyclerView listview;
    private PurchasePaymentAdapter adapter;
    /**
     * Replaced in onCreate by the list from the intent, and that same list object is then given to
     * the adapter.
     */
    private List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mlist = new ArrayList<>();
    /**
     * Stays empty until an address is picked, which keeps the continue button from proceeding.
     */
    private String addreid = "";//地址id
    private String sickguid = "";//患者id
    private String name = "";//收货人
    private String address = "";//详细地址
    private String phone="";//电话
    private String area="";//省市区


    public static void launch(Context context, List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mlist, String sickguid) {
        Intent intent = new Intent(context, PurchasePaymentActivity.class);
        // The list is sent as a Serializable extra, so the list object and its DrugsList elements
        // have to be serializable.
        intent.putExtra("item", (Serializable) mlist);
        intent.putExtra("sickguid", sickguid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_payment);
        IntentFilter filter = new IntentFilter();
        filter.addAction("action.finish");
        // Registered before the views are set up; the matching unregister is in onDestroy, so the
        // receiver lives exactly as long as this screen.
        registerReceiver(voiceReceiver, filter);
        // An unchecked cast of the "item" extra back to the list type that launch put in.
        mlist = (List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList>) getIntent().getSerializableExtra("item");
        sickguid = getIntentStringData("sickguid");
        initView();
    }

    private void initView() {
        listview = findById(R.id.list_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new PurchasePaymentAdapter(this, mlist);
        listview.setAdapter(adapter);
        top_view = (TopBarCustomView) findViewById(R.id.top_examination);
        top_view.setOnBackListener(this);
        top_view.setTitle("购药详情");
        rel_add = findById(R.id.rel_add);
        rel_addres = findById(R.id.rel_addres);
        tv_name = findById(R.id.tv_name);
        tv_address = findById(R.id.tv_address);
        btn_medicine = findById(R.id.btn_medicine);
        // Both rows open the same picker: rel_add is the prompt shown before any choice, and
        // rel_addres is the card shown after one.
        rel_addres.setOnClickListener(this);
        rel_add.setOnClickListener(this);
        btn_medicine.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_add:
            case R.id.rel_addres:
                Intent intent = new Intent(PurchasePaymentActivity.this, MyAddressActivity.class);
                // The "gy" type goes to the address screen, and request code 100 is what
                // onActivityResult checks for.
                intent.putExtra("type", "gy");
                startActivityForResult(intent, 100);
                break;
            case R.id.btn_medicine:
                // A null or empty address id blocks the next step and shows a hint to choose an
                // address instead.
                if(addreid==null||addreid.equals("")){
                    ToastUtil.shortAlert(PurchasePaymentActivity.this,"请选择收货地址");
                }else{
                    PurchasePaymentActivity2.launch(PurchasePaymentActivity.this, mlist, addreid, sickguid, name,phone,area,address);
                }

                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result code is accepted as long as data is present; the returned extras overwrite
        // the stored address fields.
        if (requestCode == 100 && data != null) {
            addreid = data.getStringExtra("addreid");
            name = data.getStringExtra("name");
            phone = data.getStringExtra("phone");
            area = data.getStringExtra("area");
            address = data.getStringExtra("address");
            // Once an address exists, the add prompt is swapped for the address card.
            rel_add.setVisibility(View.GONE);
            rel_addres.setVisibility(View.VISIBLE);
            // Name and phone share one line, and area and address another, each pair separated by
            // a tab.
            tv_name.setText(data.getStringExtra("name") + "\t" + data.getStringExtra("phone"));
            tv_address.setText(data.getStringExtra("area") + "\t" + data.getStringExtra("address"));
        }
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(voiceReceiver);
    }

    BroadcastReceiver voiceReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Any "action.finish" broadcast closes this screen, whichever screen sends it.
            finish();
        }
    };
}
