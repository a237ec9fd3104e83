/*
 * Supplies activity_record_layout_item rows for record entries; the constructor sizes picture
 * layout params from the screen width, while convert sets no views.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.record.RecordListEntity;
import com.taldario.net.xhchis.util.ViewUtils;

import java.util.List;

public class RecordAdapter extends BaseQuickAdapter<RecordListEntity.RecordList, BaseViewHolder> {

    private Context mContext;
    private final LinearLayout.LayoutParams mPicParams;

    public RecordAdapter(Context context, @Nullable List<RecordListEntity.RecordList> mList) {
        super(R.layout.activity_record_layout_item, mList);
        this.mContext = context;
        // Each picture is a quarter of the ViewUtils.getWidth value wide and three quarters of
        // that tall: width 1080 gives 270 by 270 * 3 / 4 = 202 after integer division.
        int width = ViewUtils.getWidth(context);
        int space = width / 4;
        mPicParams = new LinearLayout.LayoutParams(space, space * 3 / 4);
    }

    @Override
    protected void convert(BaseViewHolder helper, RecordListEntity.RecordList item) {
    }
}
