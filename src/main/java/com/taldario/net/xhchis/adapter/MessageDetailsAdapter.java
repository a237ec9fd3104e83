/*
 * Binds each message detail to a row showing its note and creation date, one row per item in the
 * list given to the constructor.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.MessageDetailsBean;

import java.util.List;

public class MessageDetailsAdapter extends BaseQuickAdapter<MessageDetailsBean.Body.MessageDetails,BaseViewHolder> {
    private Context mContext;
    public MessageDetailsAdapter(Context context, @Nullable List<MessageDetailsBean.Body.MessageDetails> data) {
        super(R.layout.activity_message_details_item, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageDetailsBean.Body.MessageDetails item) {
        // The base adapter calls this for each bound row, so both texts are rewritten whenever a
        // recycled view is reused and no stale text remains.
        helper.setText(R.id.tv_message_details_content,item.note)
        .setText(R.id.tv_message_details_date,item.crtdat);
    }
}
