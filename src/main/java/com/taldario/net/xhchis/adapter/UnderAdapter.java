/*
 * Shows offline appointments with name, status, department, time slot and place, each behind a
 * fixed Chinese label.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.account.OfflineEntity;

import java.util.List;

public class UnderAdapter extends BaseQuickAdapter<OfflineEntity.Offline, BaseViewHolder> {

    private Context mContext;

    public UnderAdapter(Context context, @Nullable List<OfflineEntity.Offline> mList) {
        super(R.layout.activity_under_layout_item, mList);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OfflineEntity.Offline item) {
        // stat "1" to "4" map to waiting, in consultation, cancelled and ended, and any other
        // value shows "出错". States "1" and "2" colour the status with c1 and every other value
        // with c5.
        helper.setText(R.id.tv_under_name, item.name)
                .setText(R.id.tv_under_state, "1".equals(item.stat) ? "待就诊" : "2".equals(item.stat) ? "就诊中" : "3".equals(item.stat) ? "已取消" : "4".equals(item.stat) ? "已结束" : "出错")
                .setText(R.id.tv_under_depart, "就诊科室：" + item.deptnam)
                .setText(R.id.tv_under_date, "预约时间：" + item.day + "  " + item.bgtime + "——" + item.edtime)
                .setText(R.id.tv_under_address, "预约地点：" + item.hospital)
                .setTextColor(R.id.tv_under_state, "1".equals(item.stat) || "2".equals(item.stat) ? mContext.getResources().getColor(R.color.c1) : mContext.getResources().getColor(R.color.c5));
    }
}
