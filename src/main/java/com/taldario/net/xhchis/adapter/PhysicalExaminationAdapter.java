/*
 * Shows each physical examination package with its name and ￥ total. The package named 健康证 shows
 * its remark in a second text view. Every other package shows its original price with a
 * strike-through line.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.graphics.Paint;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.PhysicalExaminationEntity;

import java.util.List;

public class PhysicalExaminationAdapter extends BaseQuickAdapter<PhysicalExaminationEntity.MyPhysicalExamination,BaseViewHolder> {
    private Context mContext;
    public PhysicalExaminationAdapter(Context context, @Nullable List<PhysicalExaminationEntity.MyPhysicalExamination> data) {
        super(R.layout.physical_examination_item, data);
        mContext = context;
    }
    @Override
    protected void convert(BaseViewHolder helper, PhysicalExaminationEntity.MyPhysicalExamination item) {
        // Each branch sets the visibility of both views, because rows are recycled and a row bound
        // as one kind may later be reused for the other.
        if(item.name.equals("健康证")){
            helper.getView(R.id.tv_context2).setVisibility(View.VISIBLE);
            helper.getView(R.id.tv_context).setVisibility(View.GONE);
            helper.setText(R.id.tv_context2,item.remark);
        }else{
            helper.getView(R.id.tv_context2).setVisibility(View.GONE);
            helper.getView(R.id.tv_context).setVisibility(View.VISIBLE);
            TextView textView = helper.getView(R.id.tv_context);
            //添加删除线
            textView.setPaintFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            helper.setText(R.id.tv_context,item.originalprice);
        }
        helper.setText(R.id.tv_name,item.name)
                .setText(R.id.tv_money,"￥"+item.total);
    }
}
