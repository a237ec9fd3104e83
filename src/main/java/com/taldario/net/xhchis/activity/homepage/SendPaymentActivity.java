/*
 * Shows two amounts and their total for a payment, then sends the user on either to pay or to the
 * next purchase step. Each onResume starts a chain of three presenter requests: the ID-card check,
 * then the payment request when that check returns code "000", then the status request after any
 * payment reply. The payment reply stores urlparam in Sm4, shows the two amounts and their sum,
 * and resets flag to false. The status reply sets flag when its data is "1". onClick reads flag:
 * false opens the external payment link built from Sm4, and true hands the drug list and guid to
 * PurchasePaymentActivity.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.home.SendPaymentContract;
import com.taldario.net.xhchis.entity.home.GetHisstatEntity;
import com.taldario.net.xhchis.entity.home.IdcardBean;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.entity.home.SendPaymentBean;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class SendPaymentActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, SendPaymentContract.View {

    private TopBarCustomView top_view;
    private TextView tv_ghmoney, tv_zlmoney, tv_total, tv_content;
    private SendPaymentContract.PresenterImpl mPresenter;
    /**
     * sickguid comes from the launch intent and is returned by getGuid. Sm4 holds urlparam from
     * the latest payment reply and stays empty until that reply arrives.
     */
    private String sickguid = "", Sm4 = "";
    private LinearLayout lin_send;
    /**
     * The drug list from the launch intent; this page only passes it on to
     * PurchasePaymentActivity.
     */
    private List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mlist = new ArrayList<>();
    private FrameLayout btn_medicine;
    private RelativeLayout rel_bottom;
    /**
     * Chooses what a tap on lin_send does: false opens the external payment link, and true moves
     * to PurchasePaymentActivity. Each payment reply with code "000" resets it to false, and only
     * a status reply whose data is "1" sets it to true.
     */
    private boolean flag = false;

    /**
     * The list is put as a Serializable extra, so the list instance and its DrugsList elements
     * must be serializable at runtime. onCreate reads it back under the same "item" key.
     */
    public static void launch(Context context, String sickguid, List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> item) {
        Intent intent = new Intent(context, SendPaymentActivity.class);
        intent.putExtra("sickguid", sickguid);
        intent.putExtra("item", (Serializable) item);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_send_payment);
        sickguid = getIntentStringData("sickguid");
        try {
            // The cast is unchecked. A wrong extra type raises ClassCastException, which is
            // caught, and the assignment is skipped. When the extra is absent,
            // getSerializableExtra returns null and mlist becomes null.
            mlist = (List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList>) getIntent().getSerializableExtra("item");
        } catch (Exception e) {
            e.printStackTrace();
        }
        initView();
    }

    /**
     * Creates the presenter lazily and starts the chain with the ID-card request; loadData2 reuses
     * the same presenter instance.
     */
    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new SendPaymentContract.PresenterImpl(this);
        }
        mPresenter.RequestIdcard();
    }

    private void loadData2() {
        if (mPresenter == null) {
            mPresenter = new SendPaymentContract.PresenterImpl(this);
        }
        mPresenter.RequestGetHIsStat();
    }

    private void initView() {
        top_view = (TopBarCustomView) findViewById(R.id.top_examination);
        top_view.setOnBackListener(this);
        top_view.setTitle("医保购药");
        tv_ghmoney = (TextView) findById(R.id.tv_ghmoney);
        tv_zlmoney = (TextView) findById(R.id.tv_zlmoney);
        tv_total = (TextView) findById(R.id.tv_total);
        lin_send = (LinearLayout) findById(R.id.lin_send);
        rel_bottom = (RelativeLayout) findById(R.id.rel_bottom);
        btn_medicine = (FrameLayout) findById(R.id.btn_medicine);
        tv_content = (TextView) findById(R.id.tv_content);
        lin_send.setOnClickListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Loading runs on every resume, not once in onCreate, so coming back to this page re-runs
        // the whole chain and refreshes flag, Sm4 and the amounts.
        loadData();
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.lin_send:
                if (!flag) {
                    // Open the payment page in the citizen app if installed, otherwise its web site
                    try {
                        String apk = "https://m.eshimin.com";
                        String processName = "mobi.w3studio.apps.android.shsmy.phone";
                        // Uri.encode also escapes '=', '#' and '/', so the whole string becomes
                        // one urlparam value: params=abc#/detail turns into
                        // params%3Dabc%23%2Fdetail.
                        String param = "params=" + Sm4 + "#/detail";
                        String Url = Uri.encode(param);
                        String Urls = "shaismy://platformapi/startapp?code=YBJF&urlparam=" + Url;
                        Log.i("Urlencode--", Url);
                        // When the package is installed, the custom-scheme link is opened with an
                        // implicit intent, and NEW_TASK starts it in its own task. Otherwise a
                        // toast names the package and the web address opens in a browser.
                        if (checkPackInfo(processName)) {
                            Intent intent = new Intent();
                            Uri content_url = Uri.parse(Urls);
                            intent.setData(content_url);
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
                } else {
                    PurchasePaymentActivity.launch(this, mlist, sickguid);
                    // Closing this page means that pressing back on the purchase page does not
                    // return here.
                    finish();
                }

                break;
            default:
                break;
        }
    }

    /**
     * getPackageInfo throws NameNotFoundException for a package that is not installed; packageInfo
     * then stays null and the result is false.
     */
    private boolean checkPackInfo(String packname) {
        PackageInfo packageInfo = null;
        try {
            packageInfo = getPackageManager().getPackageInfo(packname, 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo != null;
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

    @Override
    public void onError(Exception e) {
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    /**
     * Supplies the guid from the launch intent through the view contract, alongside the fixed type
     * "1" below.
     */
    @Override
    public String getGuid() {
        return sickguid;
    }

    @Override
    public String getType() {
        return "1";
    }

    @Override
    public void onReturnIdcardResult(IdcardBean bean) {
        if (bean != null) {
            // Only code "000" continues to the payment request. Any other code hides the bottom
            // bar and button, shows the server message and ends the chain there, so no status
            // request is made.
            if (bean.code.equals("000")) {
                mPresenter.RequestSendPayment();
            } else {
                rel_bottom.setVisibility(View.GONE);
                btn_medicine.setVisibility(View.GONE);
                ToastUtil.shortAlert(this, bean.message);
            }
        }
    }

    @Override
    public void onReturnSendPaymentResult(SendPaymentBean bean) {
        if (bean != null) {
            if (bean.code.equals("000")) {
                flag = false;
                rel_bottom.setVisibility(View.VISIBLE);
                btn_medicine.setVisibility(View.VISIBLE);
            } else {
                rel_bottom.setVisibility(View.GONE);
                btn_medicine.setVisibility(View.GONE);
            }

            // Stored whatever the code is, so the next tap builds the link from this reply.
            Sm4 = bean.urlparam;
            // There is no grouping and there are always two decimals: 12.5 shows as "12.50", and
            // 1234 shows as "1234.00". The decimal point is '.' in every locale, so the strings
            // parse back below.
            NumberFormat nf = new DecimalFormat("##.##", DecimalFormatSymbols.getInstance(Locale.US));
            nf.setMinimumFractionDigits(2);//设置小数点后几位为数，如果按上面是两位，这里就是两位
            nf.setMaximumFractionDigits(2);
            String ghf = nf.format(Double.parseDouble(bean.data.sjjz));
            String zlf = nf.format(Double.parseDouble(bean.data.sjzf));
            // The sum is built from the rounded strings, so it adds up the two figures shown: 3.5
            // and 10 show as 3.50 and 10.00 and give 13.50.
            double ghf1 = Double.parseDouble(ghf);
            double zlf1 = Double.parseDouble(zlf);
            double total1 = ghf1 + zlf1;
            String total = nf.format(total1);
            tv_ghmoney.setText("￥" + ghf);
            tv_zlmoney.setText("￥" + zlf);
            tv_total.setText("￥" + total);
        }
        // Runs even when bean is null, so a status request follows every payment reply.
        loadData2();
    }

    @Override
    public void onReturnGetHIsStatResult(GetHisstatEntity bean) {
        if (bean != null) {
            // Only "1" changes state. "0", any other value or a null bean leave flag as the
            // payment reply set it and leave the button text unchanged.
            if (!bean.data.equals("0")) {
                if (bean.data.equals("1")) {
                    flag = true;
                    tv_content.setText("去购药");
                }
            }
        }
    }
}
