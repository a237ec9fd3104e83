package com.taldario.net.xhchis.chat.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;

/**
 * Stand-in for the real-time audio/video call screen (its renderer and service are not served
 * here): it takes the room the call screens open (sdk_app_id, user_sig, type, room_id, user_id),
 * shows the call as under way and hangs up on its button. Without an app id and signature, which
 * come from the usersig request, a room cannot be entered and the screen closes.
 */
public class TRTCSFVideoActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!CheckUtils.isNotNull(getIntent().getStringExtra("sdk_app_id"))
                || !CheckUtils.isNotNull(getIntent().getStringExtra("user_sig"))) {
            ToastUtil.shortAlert(this, "通话参数获取失败，请稍后再试");
            finish();
            return;
        }
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER);
        TextView state = new TextView(this);
        state.setText(("video".equals(getIntent().getStringExtra("type")) ? "视频通话中" : "语音通话中")
                + "  房间 " + getIntent().getIntExtra("room_id", 0));
        TextView hangUp = new TextView(this);
        hangUp.setText("挂断");
        hangUp.setPadding(48, 48, 48, 48);
        hangUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        root.addView(state);
        root.addView(hangUp);
        setContentView(root);
    }
}
