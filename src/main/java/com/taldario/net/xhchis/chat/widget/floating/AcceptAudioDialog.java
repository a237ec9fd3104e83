/*
 * Shows an incoming call that the back key cannot dismiss. createView inflates the layout and
 * looks up the three views, and the constructor fills them once super returns. setOnListener wires
 * the two buttons to onClick, which reports the choice to the listener.
 */
package com.taldario.net.xhchis.chat.widget.floating;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.chat.widget.BaseDialog;
import com.taldario.net.xhchis.event.OnAudioAcceptOrCloseListener;
import com.taldario.net.xhchis.net.Urls;

/**
 * The incoming-call screen: the doctor's picture and name, the kind of call ("video" or audio),
 * and the decline and accept buttons, which report to the listener.
 */
public class AcceptAudioDialog extends BaseDialog implements View.OnClickListener {
    private ImageView mIvHead;
    private TextView mTvName, mTvType;
    private final OnAudioAcceptOrCloseListener listener;

    public AcceptAudioDialog(Context context, String url, String name, String type, OnAudioAcceptOrCloseListener listener) {
        super(context, R.style.LiveAttentionDialog);
        this.listener = listener;
        // These views are assigned in createView and must already be set when super returns. The
        // picture name is prefixed with Urls.IMG_URL2, as for doctor pictures in the chat.
        GlideUtils.loadDoctorImage(context, Urls.IMG_URL2 + url, mIvHead);
        mTvName.setText(name);
        // Any type other than "video", including null, reads as a voice call.
        mTvType.setText("video".equals(type) ? "邀请您进行视频通话" : "邀请您进行语音通话");
    }

    @Override
    public View createView() {
        View rootView = LayoutInflater.from(getContext()).inflate(R.layout.dialog_accept_audio, null);
        setContentView(rootView);
        mIvHead = (ImageView) rootView.findViewById(R.id.civ_accept_head);
        mTvName = (TextView) rootView.findViewById(R.id.tv_accept_name);
        mTvType = (TextView) rootView.findViewById(R.id.tv_accept_type);
        setAutoDialongWidth(1, 1);
        setCancelable(false);
        return rootView;
    }

    @Override
    public void setOnListener() {
        findById(R.id.tv_accept_close).setOnClickListener(this);
        findById(R.id.tv_accept_open).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // Any id other than accept, which means the close button, declines; the dialog does not
        // dismiss itself here.
        if (v.getId() == R.id.tv_accept_open) {
            listener.OpenClick();
        } else {
            listener.closeClick();
        }
    }
}
