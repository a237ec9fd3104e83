/*
 * Shows one drug of a purchase record as a single line of text in each list row.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;

import java.util.List;

public class DrugsListAdapter extends BaseQuickAdapter<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList,BaseViewHolder> {
    private Context mContext;
    public DrugsListAdapter(Context mContext, @Nullable List<PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList> mList) {
        super(R.layout.item_drugslist,mList);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, PurchasedRecordEntity.PurchasedRecordBean.PurchasedList.DrugsList item) {
        // Tab-joins drunam, unit, ypnum and numnit, then a usage section with kfwyname, the
        // per-dose amount as pian directly followed by smlunt after 每次, and pc. For example, pian
        // "1" and smlunt "片" give 每次1片, and a null field appears as the text null.
        helper.setText(R.id.tv_context,
                item.drunam+"\t"+
                        item.unit+"\t"+
                        item.ypnum+"\t"+
                        item.numnit+"\t\t"+"用法用量："
                +item.kfwyname+"\t"+
                "每次"+item.pian+item.smlunt+"\t"+item.pc);
    }
}
