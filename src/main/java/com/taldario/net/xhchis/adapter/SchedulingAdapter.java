/*
 * Shows one schedule slot per row: the date with its weekday and time range, the number of slots
 * left, the fee to two decimals, and an appointment button reading full or bookable. The button is
 * registered as a child click, so the host handles booking through the adapter's child-click
 * listener.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.SchedulingDateEntity;

import java.text.DecimalFormat;
import java.util.List;

/*
 * 排班时间
 *
 * */
public class SchedulingAdapter extends BaseQuickAdapter<SchedulingDateEntity.ScheudlingDate, BaseViewHolder> {

    private Context mContext;

    public SchedulingAdapter(Context context, @Nullable List<SchedulingDateEntity.ScheudlingDate> mList) {
        super(R.layout.activity_scheudling_item, mList);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SchedulingDateEntity.ScheudlingDate item) {
        DecimalFormat df = new DecimalFormat("0.00");
        // cost, qty and num must parse as numbers, or convert throws NumberFormatException; "12.5"
        // shows as "12.50".
        String cost = df.format(Double.parseDouble(item.cost));
        // xq "1" to "6" map to Monday through Saturday, and any other value falls through to
        // Sunday. qty "20" with num "5" shows 15 left; the slot reads full only when qty and num
        // are identical strings.
        helper.setText(R.id.tv_scheudling_time, item.day + " " + ("1".equals(item.xq) ? "周一" : "2".equals(item.xq) ? "周二" : "3".equals(item.xq) ? "周三" : "4".equals(item.xq) ? "周四" : "5".equals(item.xq) ? "周五" : "6".equals(item.xq) ? "周六" : "周日") + " " + item.bgtime + "——" + item.edtime)
                .setText(R.id.tv_scheudling_yu, "余号：" + (Integer.parseInt(item.qty) - Integer.parseInt(item.num)))
                .setText(R.id.tv_scheudling_pay, cost + "元")
                .setText(R.id.tv_scheduling_appointment, item.qty.equals(item.num) ? "已满" : "预约")
                .addOnClickListener(R.id.tv_scheduling_appointment)
                .setBackgroundRes(R.id.tv_scheduling_appointment, item.qty.equals(item.num) ? R.drawable.shape_appointment_bg_unselect : R.drawable.shape_appointment_bg);
    }
}
