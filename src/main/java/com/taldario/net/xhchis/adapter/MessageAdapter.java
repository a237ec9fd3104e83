/*
 * Fills each message row with title, date, content and an unread-count badge.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.MessageEntity;
import com.taldario.net.xhchis.util.CheckUtils;

import java.util.List;

public class MessageAdapter extends BaseQuickAdapter<MessageEntity.SFMessage.MessageDesctimes,BaseViewHolder> {

    private Context mContext;
    public MessageAdapter(Context context, @Nullable List<MessageEntity.SFMessage.MessageDesctimes> data) {
        super(R.layout.activity_home_message_item, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, MessageEntity.SFMessage.MessageDesctimes item) {
        helper.setText(R.id.tv_home_message_title,item.name)
                .setText(R.id.tv_home_message_date,item.crtdat)
                .setText(R.id.tv_unread_message,item.count)
                .setVisible(R.id.tv_unread_message,!CheckUtils.isNull(item.count))
                .setText(R.id.tv_home_message_content,item.note);
    }


}
