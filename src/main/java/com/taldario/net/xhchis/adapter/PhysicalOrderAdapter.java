package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.account.PhysicalOrderBean;

import java.util.List;

public class PhysicalOrderAdapter extends BaseQuickAdapter<PhysicalOrderBean.PhysicaOrder, BaseViewHolder> {
    private Context mContext;
    public PhysicalOrderAdapter(Context mContext, @Nullable List<PhysicalOrderBean.PhysicaOrder> mList) {
        super(R.layout.activity_physical_layout_item,mList);
        this.mContext = mContext;
    }
    @Override
    protected void convert(BaseViewHolder helper, PhysicalOrderBean.PhysicaOrder item) {
        // Sex "1" shows 男, and any other value, null included, shows 女.
        helper.setText(R.id.tv_physical_sex,item.physicalname+"("+("1".equals(item.sex)?"男":"女")+")")
                .setText(R.id.tv_physical_state,"0".equals(item.stat)?"已取消":"1".equals(item.stat)?"待支付":
                        "2".equals(item.stat)?"已预约完成":"5".equals(item.stat)?"退款中":"6".equals(item.stat)?"已退款":"已完成")
                .setText(R.id.tv_physical_name,"体检人:"+item.name)
                .setText(R.id.tv_physical_date,"预约时间："+item.orderdat)
                .setText(R.id.tv_physical_address,"预约地点："+item.tjaddr)
                .setText(R.id.tv_order_cancel,"0".equals(item.stat)?"未支付":"1".equals(item.stat)?"取消订单":
                        "2".equals(item.stat)?"已支付":"5".equals(item.stat)?"退款中":"6".equals(item.stat)?"已退款":"已完成");
    }
}
