/*
 * Lists schedule dates as weekday plus day, highlighting entries whose select flag is true;
 * notificationPosition moves that flag to one position and redraws.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.ScheduDateEntity;
import com.taldario.net.xhchis.util.DateUtil;

import java.util.List;

public class SchedulingDateAdapter extends BaseQuickAdapter<ScheduDateEntity, BaseViewHolder> {

    private Context mContext;

    public SchedulingDateAdapter(Context context, @Nullable List<ScheduDateEntity> mList) {
        super(R.layout.activity_schedu_date_item, mList);
        this.mContext = context;
    }

    /**
     * Sets select to true only at position and false elsewhere in the given list, then refreshes
     * all rows. The list passed should be the adapter's own data for the highlight to show, and a
     * position outside the list clears every selection.
     */
    public void notificationPosition(List<ScheduDateEntity> mList, int position) {
        for (int i = 0; i < mList.size(); i++) {
            if (position == i) {
                mList.get(i).select = true;
            } else {
                mList.get(i).select = false;
            }
        }
        notifyDataSetChanged();
    }

    @Override
    protected void convert(BaseViewHolder helper, ScheduDateEntity item) {
        // item.date is parsed with DateUtil's ONLY_DAY pattern and formatted with ONLY_MONTH_DAY,
        // after which each ':' becomes '.'.
        helper.setText(R.id.tv_schedu_xq, "1".equals(item.xq) ? "周一" : "2".equals(item.xq) ? "周二" : "3".equals(item.xq) ? "周三" : "4".equals(item.xq) ? "周四" : "5".equals(item.xq) ? "周五" : "6".equals(item.xq) ? "周六" : "周日")
                .setText(R.id.tv_schedu_day, DateUtil.dateToString(DateUtil.stringToDate(item.date, DateUtil.DatePattern.ONLY_DAY), DateUtil.DatePattern.ONLY_MONTH_DAY).replace(":", "."))
                .setBackgroundRes(R.id.ll_schedu_date, item.select ? R.drawable.shape_date_bg : R.drawable.shape_date_bg_white);
    }
}
