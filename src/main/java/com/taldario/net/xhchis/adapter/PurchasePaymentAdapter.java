/*
 * Binds one drug entry of a purchased prescription to a payment row, filling three text views of
 * item_purchase_payment: the name, the dosage instructions and the quantity. BaseQuickAdapter
 * calls convert for each visible position.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;

import java.util.List;

public class PurchasePaymentAdapter extends BaseQuickAdapter<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList, BaseViewHolder> {

    private Context mContext;

    public PurchasePaymentAdapter(Context context, @Nullable List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mList) {
        super(R.layout.item_purchase_payment, mList);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList item) {
        // Fields are joined as they are with tab separators, so a null field prints as "null". For
        // example, ypnum "2" with numnit "box" shows "X2box".
        helper.setText(R.id.tv_name, item.drunam + "\t" + item.unit)
                .setText(R.id.tv_context, "用法用量：" + item.kfwyname + "\t每次" + item.pian + item.smlunt + "\t" + item.pc)
                .setText(R.id.tv_box, "X" + item.ypnum + item.numnit);

    }
}
