/*
 * Shows the details of one physical-exam package named by a guid. getMeal posts a form with OkHttp
 * and parses the JSON reply on OkHttp's background thread into the string fields. It then sends
 * message 1 to a main-thread handler, which copies those fields into the text views; a network
 * failure sends message 2 with the error text for a toast. The presenter's set-meal request also
 * runs, using getformguidA. The appointment button closes the screen.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.contract.home.XzMealContract;
import com.taldario.net.xhchis.entity.home.XZMealEntity;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.sf.json.JSONArray;
import net.sf.json.JSONObject;

import okhttp3.Call;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Description:体检证明
 */
public class HealthCertificateActivity extends BaseBlankActivity implements
        TopBarCustomView.OnBackListener, View.OnClickListener, XzMealContract.View {
    private TopBarCustomView top_view;
    private TextView tv_name,
            tv_describe,//描述
            tv_title,//第1大项
            tv_itemscontext,//体检项目详情
            tv_title2,//第2大项
            tv_title3,//第3大项
            tv_title4,//第4大项
            tv_mark;//检查备注

    private FrameLayout btn_appointment;
    /**
     * Package guid from the intent, sent as formguidA by both the direct request and the
     * presenter.
     */
    private String guid = "";
    private XzMealContract.PresenterImpl mPresenter;

    public static void launch(Context context, String guid) {
        Intent intent = new Intent(context, HealthCertificateActivity.class);
        intent.putExtra("guid", guid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_health_certificate);
        guid = getIntent().getStringExtra("guid");
        loadData();
        initView();
        // Started after initView. handleMessage runs on the main thread only after onCreate
        // returns, so the views exist by the time it writes to them.
        getMeal();
    }

    private void loadData() {
        if (mPresenter == null) {
            mPresenter = new XzMealContract.PresenterImpl(this);
        }
        // Set-meal request, answered through onReturnSetMealListResult.
        mPresenter.RequestSetMealList();
    }

    private void initView() {
        tv_name = (TextView) findById(R.id.tv_name);
        tv_title = (TextView) findById(R.id.tv_title);
        tv_title2 = (TextView) findById(R.id.tv_title2);
        tv_title3 = (TextView) findById(R.id.tv_title3);
        tv_title4 = (TextView) findById(R.id.tv_title4);
        tv_mark = (TextView) findById(R.id.tv_mark);
        tv_itemscontext = (TextView) findById(R.id.tv_itemscontext);
        tv_describe = (TextView) findById(R.id.tv_describe);
        btn_appointment = (FrameLayout) findById(R.id.btn_appointment);
        top_view = (TopBarCustomView) findById(R.id.top_appointment);
        top_view.setOnBackListener(this);
        btn_appointment.setOnClickListener(this);
    }

    /**
     * Written on the OkHttp thread in onResponse and read in handleMessage once message 1 has been
     * sent.
     */
    private String name, describe, title, title2, title3, title4, mark, itemscontext;
    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                     tv_name.setText(name);
                     // The four tabs indent the first line of the paragraph.
                     tv_describe.setText("\t\t\t\t" + describe);
                     tv_title.setText(title);
                     tv_title2.setText(title2);
                     tv_title3.setText(title3);
                     tv_title4.setText(title4);
                     tv_mark.setText("\t\t\t\t" + mark);
                     tv_itemscontext.setText(itemscontext);
                    break;
                case 2:
                     // msg.obj holds the IOException's message from onFailure.
                     ToastUtil.shortAlert(HealthCertificateActivity.this, (String) msg.obj);
                    break;
            }
        }
    };

    //获取医学体检
    private void getMeal() {
        OkHttpClient mOkHttpClient = new OkHttpClient();
        String url = "https://portal.example/chis/rcall.jsp";
        // The form fields name the system, the mobile module and the function, followed by the
        // package guid and the value from Tools.getHGUI.
        RequestBody formBody = new FormBody.Builder()
                .add("sytid", "CHIS")//系统编号
                .add("mwid", "CHIS_MyPhysicals")//移动端编号
                .add("funcid", "mealDetailAPINEW")//接口编号
                .add("formguidA", guid)
                .add("usrguid", Tools.getHGUI(this))
                .build();
        final Request request = new Request.Builder()
                .url(url)
                .post(formBody)
                .build();
        Call call = mOkHttpClient.newCall(request);
        //请求加入调度
        call.enqueue(new okhttp3.Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                Log.i("TAG", "" + e.getMessage());
                Message message = new Message();
                message.what = 2;
                message.obj = e.getMessage();
                handler.sendMessage(message);
            }

            @Override
            public void onResponse(Call call, final Response response)
                    throws IOException {
                // Reads the whole body as one string, which can be done only once per response.
                String str = response.body().string();
                Log.i("TAG---", str);
                try {
                JSONObject jsonObject = JSONObject.fromObject(str);

                // Expected shape: Xz has title, describe and items with at least 2 groups.
                // items[0].items has at least 2 entries, and items[0].items[0] has mark plus items
                // with at least 3 entries. A body that is not JSON, a missing key or a shorter array
                // throws here, and the catch below skips the update.
                JSONObject obj = jsonObject.getJSONObject("Xz");
                JSONArray list = obj.getJSONArray("items");

                List<Object> item = new ArrayList<>(); //体检大项
                List<Object> items = new ArrayList<>();
                JSONObject o;
                for (int k = 0; k < list.size(); k++) {
                    o = list.getJSONObject(k);
                    item.add(o);
                }
                items.addAll(item);
                // Mapping: title comes from items[0] and title2 from items[1]. title3 and title4
                // come from the first two entries of items[0].items, and mark comes from
                // items[0].items[0].
                JSONObject group1 = list.getJSONObject(0);
                JSONArray group1Items = group1.getJSONArray("items");
                JSONObject group2 = list.getJSONObject(1);
                JSONObject group1Item1 = group1Items.getJSONObject(0);
                JSONArray group1Item1Entries = group1Item1.getJSONArray("items");
                JSONObject group1Item2 = group1Items.getJSONObject(1);
                name = obj.getString("title");
                describe = obj.getString("describe"); //描述
                title = group1.getString("title");//大项1
                title2 = group2.getString("title");//大项2
                title3 = group1Item1.getString("title");//第3大项
                title4 = group1Item2.getString("title");//第4大项
                mark = group1Item1.getString("mark");
                //体检项目详情
                itemscontext = "\t\t\t\t" + group1Item1Entries.get(0).toString() + "\n\t\t\t\t" +
                        group1Item1Entries.get(1).toString() + "\n\t\t\t\t" +
                        group1Item1Entries.get(2).toString();
                // Sent only after every field has parsed. itemscontext joins the first three
                // entries of items[0].items[0].items, each indented by four tabs; for entries A, B
                // and C it reads four tabs and A, a newline, four tabs and B, a newline, then four
                // tabs and C.
                Message message = new Message();
                message.what = 1;
                handler.sendMessage(message);
                } catch (RuntimeException e) {
                    // Not the expected shape: the screen keeps what it shows.
                }
            }
        });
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
        ToastUtil.showMsgAlert(this, msg, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onError(Exception e) {

    }

    @Override
    public String getformguidA() {
        // Read by the presenter as the package to fetch.
        return guid;
    }

    @Override
    public void onReturnSetMealListResult(XZMealEntity bean) {
    }


    @Override
    public void onClick(View v) {
        // btn_appointment is the only view given this listener, so any click here closes the
        // screen.
        finish();
    }
}
