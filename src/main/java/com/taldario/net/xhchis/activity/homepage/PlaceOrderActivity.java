/*
 * Shows one health-check order. Its name and price come from the launching intent. The buyer's
 * details, package items and status come from the presenter each time the screen resumes. The
 * presenter reads the order id through getorderid and answers through
 * onReturnPlaceOrderEntityResult, onReturnOrderInfo and onCancelOrderInfo. Paying opens
 * PaymentWindowDialog; its confirm button asks the presenter for a pay string, which PayThread
 * then uses, and either outcome reloads the order. The type field is shared by both back paths and
 * by the cancel and payment callbacks, and it decides whether leaving first warns that the order
 * is unpaid.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.dialog.AlterDialog;
import com.taldario.net.xhchis.activity.dialog.PaymentWindowDialog;
import com.taldario.net.xhchis.contract.home.PlaceOrderContract;
import com.taldario.net.xhchis.entity.account.OrderEntity;
import com.taldario.net.xhchis.entity.home.CancelOrderEntity;
import com.taldario.net.xhchis.entity.home.PlaceOrderEntity;
import com.taldario.net.xhchis.event.SimplePayResultListener;
import com.taldario.net.xhchis.util.IdCardRegex;
import com.taldario.net.xhchis.util.ListViewForScrollView;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.PayThread;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 订单详情
 */

public class PlaceOrderActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener, PlaceOrderContract.View {
    private TopBarCustomView top_view;//头部导航栏
    private RelativeLayout rel_examination;//体检信息
    private TextView tv_name, tv_money, tv_total, tv_username, tv_idcard, tv_tel, tv_sospital_name, tv_appointment_time, tv_number, tv_order_time;//商品名称，商品价格，总价,姓名,身份证号,手机号,医院名称,预约时间,订单编号,下单时间
    private ListViewForScrollView listview;//套餐列表
    private Button btn_cancel_order, btn_payment;//取消订单，支付
    private ImageView img_status;//取消订单状态
    private FrameLayout fl_layout;//按钮显示布局
    /**
     * Rebuilt with fresh rows every time the order details arrive, so reloading replaces the list
     * rather than appending to it.
     */
    private SimpleAdapter sim_Adapter;
    private String name = "";//商品名称
    private String total = "";//订单总价
    private String orderid = "";//订单编号
    private String guid = "";//商品id
    /**
     * Used only to pass on to SetMealActivity when the package row is tapped.
     */
    private String originalprice = "";//原价
    /**
     * Only "1" makes both back paths ask about the unpaid order first; any other value closes the
     * screen at once. onCancelOrderInfo and a successful payment set it to "2".
     */
    private String type = "";//type =1 返回时提示未支付 type =2 直接返回
    /**
     * Each dialog is built anew every time it is shown. The field holds the latest one so that its
     * own listener, and onReturnOrderInfo, can dismiss it.
     */
    private AlterDialog alterDialog;
    private PaymentWindowDialog paymentWindowDialog;
    /**
     * Created lazily in loadData. The click handlers use it without a null check, so they rely on
     * onResume having run first.
     */
    private PlaceOrderContract.PresenterImpl mPresenter;

    /**
     * orderid 订单编号
     * type = 1 待处理订单
     * type = 2 已处理订单
     */
    public static void launch(Context context, String name, String total, String orderid, String guid,String originalprice, String type) {
        // The extra keys must match the strings onCreate reads back; a key that is left out comes
        // back as null there.
        Intent intent = new Intent(context, PlaceOrderActivity.class);
        intent.putExtra("name", name);
        intent.putExtra("total", total);
        intent.putExtra("orderid", orderid);
        intent.putExtra("guid", guid);
        intent.putExtra("originalprice", originalprice);
        intent.putExtra("type", type);

        context.startActivity(intent);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_place_order);
        // Each extra replaces the empty default; a key the intent lacks yields null.
        name = getIntent().getStringExtra("name");
        total = getIntent().getStringExtra("total");
        orderid = getIntent().getStringExtra("orderid");
        guid = getIntent().getStringExtra("guid");
        originalprice = getIntent().getStringExtra("originalprice");
        type = getIntent().getStringExtra("type");
        // Must run after the extras are read, because initView writes name and total into the
        // views.
        initView();
    }
    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume refreshes the status after returning from SetMealActivity or
        // from another screen.
        loadData();
    }

    private void loadData() {
        // The presenter is created once and reused on later resumes and on the payment reloads.
        if (mPresenter == null) {
            mPresenter = new PlaceOrderContract.PresenterImpl(this);
        }
        mPresenter.onRequestPlaceOrderEntity();
    }

    private void initView() {
        tv_name = findById(R.id.tv_name);
        tv_money = findById(R.id.tv_money);
        rel_examination = findById(R.id.rel_examination);
        tv_total = findById(R.id.tv_total);
        tv_username = findById(R.id.tv_username);
        tv_idcard = findById(R.id.tv_idcard);
        tv_tel = findById(R.id.tv_tel);
        tv_sospital_name = findById(R.id.tv_sospital_name);
        tv_appointment_time = findById(R.id.tv_appointment_time);
        tv_number = findById(R.id.tv_number);
        tv_order_time = findById(R.id.tv_order_time);
        listview = findById(R.id.listview);
        btn_cancel_order = findById(R.id.btn_cancel_order);
        btn_payment = findById(R.id.btn_payment);
        img_status = findById(R.id.img_status);
        fl_layout = findById(R.id.fl_layout);
        tv_name.setText(name);
        // The full-width yuan sign is prefixed to the raw total, e.g. total "199" shows as "￥199"
        // here and "总计:￥199" below.
        tv_money.setText("\uffe5" + total);
        tv_total.setText("总计:\uffe5" + total);
        // The bar's title repeats the product name, and its back arrow is routed to
        // onBackListener.
        top_view = (TopBarCustomView) findById(R.id.top_appointment);
        top_view.setTitle(name);
        top_view.setOnBackListener(this);
        rel_examination.setOnClickListener(this);
        btn_cancel_order.setOnClickListener(this);
        btn_payment.setOnClickListener(this);

    }

    @Override
    public void onBackListener(View backView) {
        if (type.equals("1")) {
            //未支付，提示后再返回
            showAlterDialog();
        } else {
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
        // Every presenter message is shown together with the check-network hint string.
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public String getorderid() {
        // The presenter calls this to learn which order to load, cancel or pay for.
        return orderid;
    }


    @Override
    public void onReturnPlaceOrderEntityResult(PlaceOrderEntity bean) {
        // Only the first element of Data is shown. An empty list leaves every view as it was, with
        // no status icon and no buttons changed.
        if (bean.Data.size() > 0) {
            tv_username.setText("姓名：" + bean.Data.get(0).name);
            // The ID number and phone are masked through IdCardRegex before display.
            tv_idcard.setText("身份证号：" + IdCardRegex.hideId(bean.Data.get(0).idcard));
            tv_tel.setText("手机号码：" + IdCardRegex.hidePhoneNum(bean.Data.get(0).tel));
            tv_sospital_name.setText(bean.Data.get(0).tjaddr);
            tv_appointment_time.setText("预约时间：" + bean.Data.get(0).orderdat);
            tv_number.setText("订单编号：" + bean.Data.get(0).orderid);
            tv_order_time.setText("下单时间：" + bean.Data.get(0).crtdat);
            List<Map<String, String>> data = new ArrayList();

            // Each jqnote entry becomes one row numbered from 1, e.g. two notes "A" and "B" become
            // "1.A" and "2.B". The 0-based "id" key is not bound, since the adapter maps only
            // "name" to R.id.text.
            for (int i = 0; i < bean.Data.get(0).jqnote.size(); i++) {
                Map<String, String> map = new HashMap();
                map.put("id", i + "");
                map.put("name", (i + 1) + "." + bean.Data.get(0).jqnote.get(i));
                data.add(map);
            }
            sim_Adapter = new SimpleAdapter(PlaceOrderActivity.this.getApplicationContext(),
                    data, R.layout.item, new String[]{"name"}, new int[]{R.id.text});
            listview.setAdapter(sim_Adapter);
            //stat : 1 = 待支付, 2=预约成功, 0 = 用户取消, 5 = 退款中, 6 = 已完成
            if (bean.Data.get(0).stat.equals("0")) {
                fl_layout.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.icon_cancel);
            } else if (bean.Data.get(0).stat.equals("1")) {
                // Only an unpaid order (stat "1") shows the cancel and pay buttons; each other
                // branch hides them and shows an icon instead.
                fl_layout.setVisibility(View.VISIBLE);
                img_status.setVisibility(View.GONE);
            } else if (bean.Data.get(0).stat.equals("2")) {
                fl_layout.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.icon_success);
            } else if (bean.Data.get(0).stat.equals("5")) {
                fl_layout.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.icon_refund);
            } else if (bean.Data.get(0).stat.equals("6")) {
                fl_layout.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.icon_success);
            } else {
                // Any status not listed above gets the success icon, the same as "2" and "6".
                fl_layout.setVisibility(View.GONE);
                img_status.setVisibility(View.VISIBLE);
                img_status.setImageResource(R.mipmap.icon_success);
            }

        }

    }

    @Override
    public void onReturnOrderInfo(OrderEntity order) {
        // The payment dialog stays open while the presenter fetches the pay info; it is closed
        // here before order.data.orderStr is handed to payment.
        paymentWindowDialog.dismiss();
        //调起支付
        payment(order.data.orderStr);
    }

    @Override
    public void onCancelOrderInfo(CancelOrderEntity order) {
        // Setting type to "2" lets back exit without the unpaid warning. The views are switched to
        // the cancelled state directly, without reloading.
        type = "2";
        fl_layout.setVisibility(View.GONE);
        img_status.setVisibility(View.VISIBLE);
        img_status.setImageResource(R.mipmap.icon_cancel);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rel_examination:
                //体检信息
                SetMealActivity.launch(PlaceOrderActivity.this, name, guid, total, originalprice, "2");
                break;
            case R.id.btn_cancel_order:
                //取消订单
                mPresenter.onRequestCancelOrderInfo();
                break;
            case R.id.btn_payment:
                //支付
                showpaymentWindowDialog();
                break;
        }
    }

    private void showAlterDialog() {
        // The message says the order is unpaid and can still be paid later from the user's
        // health-check orders.
        alterDialog = new AlterDialog(PlaceOrderActivity.this, "订单尚未支付,退出后可到我的体检订单中继续完成支付");
        alterDialog.setClickListenner(new AlterDialog.ClickListenner() {

            @Override
            public void cancle() {
                // Choosing cancel leaves the screen; choosing commit opens the payment dialog
                // instead of leaving.
                alterDialog.dismiss();
                finish();
            }

            @Override
            public void commit() {
                alterDialog.dismiss();
                showpaymentWindowDialog();
            }
        });
        alterDialog.show();
    }

    private void showpaymentWindowDialog() {
        // Shows the same "￥" plus total amount as the header.
        String money = "\uffe5" + total;
        paymentWindowDialog = new PaymentWindowDialog(PlaceOrderActivity.this, money);
        paymentWindowDialog.setClickListenner(new PaymentWindowDialog.ClickListenner() {

            @Override
            public void cancle() {
                // Cancel only closes the dialog; the order stays unpaid and type is unchanged.
                paymentWindowDialog.dismiss();

            }

            @Override
            public void commit() {
                // Confirm does not close the dialog; onReturnOrderInfo does that once the
                // presenter replies.
                mPresenter.onRequestOrderInfo();
            }
        });
        paymentWindowDialog.show();
    }

    /**
     * @param orderInfo 支付信息，由服务器返回
     */
    private void payment(String orderInfo) {
        // The order string goes to PayThread unchanged. Either way the order's state is then
        // fetched again, so the screen shows whether it is paid.
        PayThread thread = new PayThread(PlaceOrderActivity.this, orderInfo);
        thread.setOnPayResultListener(new SimplePayResultListener() {
            @Override
            public void paySuccess(String msg) {
                ToastUtil.shortAlert(PlaceOrderActivity.this, "亲，您的订单支付成功了");
                // type is changed before the reload, so back stops warning even before the new
                // status arrives.
                type = "2";
                loadData();
            }

            @Override
            public void payFailed(String msg) {
                // The order stays unpaid, and the screen says so.
                LogUtils.e("TAG", msg);
                ToastUtil.shortAlert(PlaceOrderActivity.this, "订单未支付");
                loadData();
            }
        });
        thread.start();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The hardware back key follows the same type rule as the top-bar arrow. super is called
        // only for other keys, so back never reaches the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (type.equals("1")) {
                //未支付，提示后再返回
                showAlterDialog();
            } else {
                finish();
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return false;
    }


}
