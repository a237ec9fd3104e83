/*
 * Binds each Message to the one shared row layout. convert first splits system lines from chat
 * rows, then picks the side from the sender, then shows exactly one content view for the message
 * type and fills it. Rows are recycled, so every visibility is set on each bind, not only the ones
 * that change. Taps on the content views reach the item-child listener that the screen registers.
 */
package com.taldario.net.xhchis.chat.adapter;

import android.content.Context;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.activity.ChatActivity;
import com.taldario.net.xhchis.chat.bean.AudioMsgBody;
import com.taldario.net.xhchis.chat.bean.ImageMsgBody;
import com.taldario.net.xhchis.chat.bean.Message;
import com.taldario.net.xhchis.chat.bean.MsgSendStatus;
import com.taldario.net.xhchis.chat.bean.MsgType;
import com.taldario.net.xhchis.chat.bean.TextMsgBody;
import com.taldario.net.xhchis.chat.bean.VideoMsgBody;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.net.Urls;

import java.util.List;

/**
 * The chat list: system lines centred; the doctor's messages on the left and the patient's on the
 * right, each with its picture, as text, picture, voice note or video. The text, picture, voice
 * and video views report taps to the item-child listener.
 */
public class ChatAdapter extends BaseQuickAdapter<Message, BaseViewHolder> {

    /**
     * The context is kept in mContext so the Glide loads in convert have one.
     */
    public ChatAdapter(Context context, List<Message> data) {
        super(R.layout.item_chat_msg, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, Message item) {
        // A system row hides the whole sender row and shows only the centred text: the date, then
        // the message on a second line.
        boolean system = item.getMsgType() == MsgType.SYSTEM;
        helper.setGone(R.id.tv_chat_system, system).setGone(R.id.ll_chat_row, !system);
        if (system) {
            TextMsgBody body = (TextMsgBody) item.getBody();
            helper.setText(R.id.tv_chat_system, body.getDate() + "\n" + body.getMessage());
            return;
        }
        // The patient's messages, whose senderId equals ChatActivity.mRight, go right and all
        // others go left. The right-side picture name is prefixed with Urls.IMG_URL, the left-side
        // one with Urls.IMG_URL2.
        boolean right = ChatActivity.mRight.equals(item.getSenderId());
        ((LinearLayout) helper.getView(R.id.ll_chat_row)).setGravity((right ? Gravity.END : Gravity.START) | Gravity.TOP);
        helper.setGone(R.id.iv_chat_head_left, !right).setGone(R.id.iv_chat_head_right, right)
                .setGone(R.id.pb_chat_sending, item.getSentStatus() == MsgSendStatus.SENDING);
        GlideUtils.loadHeadImg(mContext, (right ? Urls.IMG_URL : Urls.IMG_URL2) + item.getUserImg(),
                (ImageView) helper.getView(right ? R.id.iv_chat_head_right : R.id.iv_chat_head_left));
        MsgType type = item.getMsgType();
        helper.setGone(R.id.chat_item_content_text, type == MsgType.TEXT).setGone(R.id.bivPic, type == MsgType.IMAGE)
                .setGone(R.id.rlAudio, type == MsgType.AUDIO).setGone(R.id.biv_chat_video, type == MsgType.VIDEO)
                .addOnClickListener(R.id.chat_item_content_text).addOnClickListener(R.id.bivPic)
                .addOnClickListener(R.id.rlAudio).addOnClickListener(R.id.biv_chat_video);
        if (type == MsgType.TEXT) {
            helper.setText(R.id.chat_item_content_text, ((TextMsgBody) item.getBody()).getMessage());
        } else if (type == MsgType.IMAGE) {
            ImageMsgBody body = (ImageMsgBody) item.getBody();
            // A picture just sent has its local file, which shows without waiting on the upload;
            // otherwise the server address is used.
            GlideUtils.loadImage(mContext, body.getThumbPath() != null ? body.getThumbPath() : body.getThumbUrl(),
                    (ImageView) helper.getView(R.id.bivPic));
        } else if (type == MsgType.AUDIO) {
            // The duration in seconds is followed by a double quote, so 5 shows as 5".
            helper.setText(R.id.tv_chat_audio_time, ((AudioMsgBody) item.getBody()).getDuration() + "\"");
        } else if (type == MsgType.VIDEO) {
            GlideUtils.loadImage(mContext, ((VideoMsgBody) item.getBody()).getLocalPath(),
                    (ImageView) helper.getView(R.id.biv_chat_video));
        }
    }
}
