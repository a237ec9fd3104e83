/*
 * Renders purchased prescriptions, with diagnosis, supplier, date and a nested list of the
 * prescription's drugs on each row. Each row also has a buy button whose label, background and
 * enabled state depend on the constructor's type, the row's cfstat and the drugs' stPrice. Tapping
 * the button opens SendPaymentActivity or PurchasePaymentActivity according to ghstat, and tapping
 * btn_see opens the medical record page in SeeDoctorActivity. The fields listView, adapter, mlist
 * and stPrice are reassigned on every bind, so they describe only the most recently bound row.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.homepage.SeeDoctorActivity;
import com.taldario.net.xhchis.activity.homepage.PurchasePaymentActivity;
import com.taldario.net.xhchis.activity.homepage.SendPaymentActivity;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.net.Urls;

import java.util.ArrayList;
import java.util.List;

public class PurchasedListAdapter extends BaseQuickAdapter<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList, BaseViewHolder> {

    private Context mContext;
    RecyclerView listView;
    DrugsListAdapter adapter;
    /**
     * List type: only "1" allows buying. Any other value gives a "cannot buy" button whose click
     * does nothing. It must be non-null, because convert calls equals on it.
     */
    private String mtype = "";
    String stPrice = "";
    List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mlist = new ArrayList<>();
    public PurchasedListAdapter(Context context, @Nullable List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList> mList,String type) {
        super(R.layout.item_purchasedlist, mList);
        this.mContext = context;
        mtype = type;
    }

    @Override
    protected void convert(BaseViewHolder helper, final PurchasedRecordEntity.PurchasedRecordBean.PurchasedList item) {
        String tvText = "";
        mlist = item.drugs;
        // After the loop, stPrice holds the last drug's stPrice, so that drug alone decides
        // whether the row can be bought. For example, prices "3.5" then "" leave stPrice empty,
        // and the button is disabled.
        for (int i = 0; i < item.drugs.size(); i++) {
            stPrice = item.drugs.get(i).stPrice;
        }
        if (mtype.equals("1")) {
            // cfstat must be non-null here. States "1" and "2" can be bought when a price exists,
            // "4" reads as already bought, "5" reads as expired, and any other state reads as
            // cannot buy.
            if (item.cfstat.equals("1") || item.cfstat.equals("2")) {
                if (stPrice == null || stPrice.equals("")) {
                    helper.getView(R.id.btn_shopping).setBackgroundResource(R.drawable.button_shap_bg2);
                    helper.getView(R.id.btn_shopping).setEnabled(false);
                    tvText = "不可购";
                } else {
                    helper.getView(R.id.btn_shopping).setBackgroundResource(R.drawable.button_shap_bg);
                    helper.getView(R.id.btn_shopping).setEnabled(true);
                    tvText = "去购药";
                }
            } else if (item.cfstat.equals("4")) {
                helper.getView(R.id.btn_shopping).setBackgroundResource(R.drawable.button_shap_bg2);
                tvText = "已购买";
            } else if (item.cfstat.equals("5")) {
                helper.getView(R.id.btn_shopping).setBackgroundResource(R.drawable.button_shap_bg2);
                tvText = "已过期";
            } else {
                helper.getView(R.id.btn_shopping).setBackgroundResource(R.drawable.button_shap_bg2);
                tvText = "不可购";
            }
        } else {
            helper.getView(R.id.btn_shopping).setBackgroundResource(R.drawable.button_shap_bg2);
            tvText = "不可购";
        }
        helper.setText(R.id.tv_diagnosis,"诊断：" + item.zdnam)
                .setText(R.id.tv_drug,"供药处：" + item.hospital)
                .setText(R.id.tv_time,"处方日期：" + item.crtdat)
                .setText(R.id.btn_shopping, tvText)
        ;
        listView = helper.getView(R.id.list_view);
        // A fresh layout manager and DrugsListAdapter are attached on each bind, so a recycled
        // holder shows this row's drugs.
        listView.setLayoutManager(new LinearLayoutManager(mContext));
        adapter = new DrugsListAdapter(mContext, item.drugs);
        listView.setAdapter(adapter);
        helper.setOnClickListener(R.id.btn_shopping, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mtype.equals("1")) {
                    // ghstat "1" goes to SendPaymentActivity whatever cfstat is. ghstat "2" opens
                    // PurchasePaymentActivity only for cfstat "1" or "2", and every other
                    // combination does nothing.
                    if (item.ghstat.equals("1")) {
                        SendPaymentActivity.launch(mContext, item.guid, item.drugs);
                    } else if (item.ghstat.equals("2")) {
                        if ((item.cfstat.equals("1") || item.cfstat.equals("2"))) {
                            PurchasePaymentActivity.launch(mContext, item.drugs, item.guid);
                        } else if (item.cfstat.equals("4")) {

                        } else if (item.cfstat.equals("5")) {

                        }
                    }
                }
            }
        });
        helper.setOnClickListener(R.id.btn_see, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The current millisecond time is appended as t, so each opened record URL differs
                // even for the same guid, for example "blGuid=abc&t=123".
                String url = Urls.MEDICALRECORDPC + "blGuid=" + item.guid + "&t=" + System.currentTimeMillis();
                SeeDoctorActivity.launch(mContext, url);
            }
        });
    }

}
