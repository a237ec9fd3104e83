/*
 * Lists set meals, writing each entry's name and price into the two text views of set_meal_item
 * exactly as stored, with no currency text or number formatting added.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.SetMealEntity;

import java.util.List;

public class SetMealAdapter extends BaseQuickAdapter<SetMealEntity.MySetMeal, BaseViewHolder> {

    private Context mContext;

    public SetMealAdapter(Context context, @Nullable List<SetMealEntity.MySetMeal> data) {
        super(R.layout.set_meal_item, data);
        mContext=context;
    }

    @Override
    protected void convert(BaseViewHolder helper, SetMealEntity.MySetMeal item) {
        helper.setText(R.id.tv_name, item.name)
                .setText(R.id.tv_money, item.price);
    }
}
