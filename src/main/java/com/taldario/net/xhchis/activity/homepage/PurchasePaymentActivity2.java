/*
 * Shows a drug purchase order and sends the user to an external payment app. The drug list and
 * delivery details arrive as Intent extras from launch and are displayed once in initView. Every
 * onResume asks the presenter for the payment amounts and for the payment status. The amounts
 * reply stores urlparam in Sm4, which the pay button puts into a deep link. A status of "1" sets
 * flag, which turns the same button into "broadcast action.finish and close".
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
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
import com.taldario.net.xhchis.adapter.PurchasePaymentAdapter;
import com.taldario.net.xhchis.contract.home.PurchasePaymentContract;
import com.taldario.net.xhchis.entity.home.GetHisstatEntity;
import com.taldario.net.xhchis.entity.home.PurchasePaymentEntity;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

public class PurchasePaymentActivity2 extends BaseBlankActivity implements View.OnClickListener, TopBarCustomView.OnBackListener, PurchasePaymentContract.View {

    private PurchasePaymentAdapter adapter;
    private RecyclerView listview;
    private TopBarCustomView top_view;
    private TextView tv_name;
    private TextView tv_address;
    private FrameLayout btn_medicine;
    private RelativeLayout rel_bottom;
    private TextView tv_wancheng;
    private TextView tv_sjzf;
    private TextView tv_sjjz;
    private TextView tv_total;
    /**
     * Replaced in onCreate by the "item" extra; if that extra is absent, getSerializableExtra
     * yields null and the adapter receives null.
     */
    private List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mlist = new ArrayList<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList>();
    private String addreid = "";
    private String sickguid = "";
    /**
     * Stays empty until onReturnPurchasePaymentResult runs; a tap before that builds the link with
     * the param "params=#/detail".
     */
    private String Sm4 = "";
    private PurchasePaymentContract.Presenter mPresenter;
    private String name = "";
    private String address = "";
    private String phone = "";
    private String area = "";
    /**
     * Set true only by a status reply of "1" and never reset, so once paid the button always
     * closes the screen.
     */
    private boolean flag = false;//判断是否支付完成

    /**
     * The list is cast to Serializable, so the caller must pass a serializable List such as
     * ArrayList, or the cast throws ClassCastException.
     */
    public static void launch(Context context, List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> item, String addreid, String sickguid, String name, String phone, String area, String address) {
        Intent intent = new Intent(context, PurchasePaymentActivity2.class);
        intent.putExtra("addreid", addreid);
        intent.putExtra("sickguid", sickguid);
        intent.putExtra("name", name);
        intent.putExtra("phone", phone);
        intent.putExtra("area", area);
        intent.putExtra("address", address);
        intent.putExtra("item", (Serializable) item);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_payment2);
        // Unchecked cast; the list object stored under "item" by launch comes back from the Intent
        // here.
        mlist = (List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList>) getIntent().getSerializableExtra("item");

        addreid = getIntentStringData("addreid");
        sickguid = getIntentStringData("sickguid");
        name = getIntentStringData("name");
        phone = getIntentStringData("phone");
        area = getIntentStringData("area");
        address = getIntentStringData("address");
        initView();
    }

    //获取购药详情数据
    private void loadData(){
        // Created on first use and shared with loadData2, so both requests go through one
        // presenter bound to this view.
        if (mPresenter == null) {
            mPresenter = new PurchasePaymentContract.PresenterImpl(this);
        }
        mPresenter.RequestPurchasePayment();
    }
    //获取支付状态
    private void loadData2(){
        if (mPresenter == null) {
            mPresenter = new PurchasePaymentContract.PresenterImpl(this);
        }
        mPresenter.RequestGetHIsStat();
    }

    private void initView() {
        listview = (RecyclerView)findById(R.id.list_view);
        listview.setLayoutManager(new LinearLayoutManager(this));
        // The adapter keeps the mlist reference set in onCreate; nothing later in this class
        // replaces its data.
        adapter = new PurchasePaymentAdapter(this,mlist);
        listview.setAdapter(adapter);

        top_view = (TopBarCustomView) findViewById(R.id.top_examination);
        top_view.setOnBackListener(this);
        top_view.setTitle("购药订单");
        tv_name = (TextView) findById(R.id.tv_name);
        tv_address = (TextView) findById(R.id.tv_address);
        tv_sjzf = (TextView) findById(R.id.tv_sjzf);
        tv_sjjz = (TextView) findById(R.id.tv_sjjz);
        tv_total = (TextView) findById(R.id.tv_total);
        btn_medicine = (FrameLayout)findById(R.id.btn_medicine);
        rel_bottom = (RelativeLayout) findById(R.id.rel_bottom);
        tv_wancheng = (TextView) findById(R.id.tv_wancheng);


        btn_medicine.setOnClickListener(this);

        // Name and phone are joined by a tab, and area and address below the same way.
        tv_name.setText(name+"\t"+phone);
        tv_address.setText(area+"\t"+address);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_medicine://去支付
                // Before payment the button opens the payment app; after a status reply of "1" it
                // ends the flow instead.
                if(!flag){
                    try {
                        String apk = "https://m.eshimin.com";
                        String processName = "mobi.w3studio.apps.android.shsmy.phone";
                        // Uri.encode escapes the whole param, e.g. Sm4 "abc" gives
                        // "params%3Dabc%23%2Fdetail", so the inner "=", "#" and "/" stay inside
                        // the urlparam value.
                        String param = "params=" + Sm4 + "#/detail";
                        String Url = Uri.encode(param);
                        String Urls = "shaismy://platformapi/startapp?code=YBJF&urlparam=" + Url;
                        // If the package is installed, its custom scheme link is opened; otherwise
                        // a toast names the package and a browser is opened on the web address.
                        if (checkPackInfo(processName)) {
                            Intent intent = new Intent();
                            intent.setData(Uri.parse(Urls));
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            startActivity(intent);
                        } else {
                            ToastUtil.shortAlert(this, "没有安装" + processName);
                            Uri uri = Uri.parse(apk);
                            Intent it = new Intent(Intent.ACTION_VIEW, uri);
                            startActivity(it);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else {
                    //开启广播
                    Intent intent = new Intent("action.finish");
                    sendBroadcast(intent);
                    finish();
                }
                break;
            default:
                break;
        }
    }

    /**
     * 检查包是否存在
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            // Throws NameNotFoundException when the package is not installed, leaving packageInfo
            // null and the result false.
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        }catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on each return from the payment app, so the amounts and the payment status are
        // refreshed every time the screen resumes.
        loadData();
        int time = 3;//次数
        // Makes three consecutive status requests with no delay between them; any reply of "1"
        // marks the order paid.
        while (time > 0) {
            loadData2();
            time--;
        }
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
        ToastUtil.shortAlert(getContext(),msg);
    }

    @Override
    public void onError(Exception e) {
        // Ignores the exception and always shows the same network retry hint.
        ToastUtil.shortAlert(this,getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public String getaddreid() {
        return addreid;
    }

    @Override
    public String getsickguid() {
        return sickguid;
    }

    @Override
    public String getType() {
        //2表示购药支付
        return "2";
    }
    @Override
    public void onReturnPurchasePaymentResult(PurchasePaymentEntity bean) {
        if (bean != null) {
            this.Sm4 = bean.urlparam;
            //保留两位小数点
            NumberFormat nf = new DecimalFormat("##.##");
            nf.setMinimumFractionDigits(2);// 保留两位小数点
            nf.setMaximumFractionDigits(2);// 保留两位小数点
            // parseDouble throws on null or non-numeric strings, and nothing in this method
            // catches it.
            String sjzf = nf.format(Double.parseDouble(bean.data.sjzf));
            String sjjz = nf.format(Double.parseDouble(bean.data.sjjz));
            String total = nf.format(Double.parseDouble(bean.data.jyfyze));

            tv_sjzf.setText("￥" + sjzf);
            // The sjjz amount is shown with a leading minus sign, as a deduction from the total.
            tv_sjjz.setText("-￥" + sjjz);
            tv_total.setText("￥" + total);
        }
    }

    @Override
    public void onReturnGetHIsStatResult(GetHisstatEntity bean) {
        if (bean != null) {
            // Only "1" changes state; "0" and any other value leave flag and the label as they
            // were.
            if(!bean.data.equals("0")){
                if(bean.data.equals("1")){
                    flag=true;//支付成功
                    tv_wancheng.setText("支付完成");
                }
            }
        }
    }
}
