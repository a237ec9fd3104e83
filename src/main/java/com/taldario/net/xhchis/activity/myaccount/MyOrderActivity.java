/*
 * Menu screen with two rows: one opens the offline bookings, the other the online bookings. The
 * top bar's back button closes it.
 */
package com.taldario.net.xhchis.activity.myaccount;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * 我的预约: leads to the offline (clinic) bookings and the online bookings.
 */
public class MyOrderActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener, View.OnClickListener {

    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyOrderActivity.class));
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        ((TopBarCustomView) findById(R.id.top_my_order)).setOnBackListener(this);
        findById(R.id.rl_offline_order).setOnClickListener(this);
        findById(R.id.rl_online_order).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Only the two rows have this listener, so any click that is not the offline row is the
        // online row.
        if (v.getId() == R.id.rl_offline_order) {
            OfflineActivity.launch(this);
        } else {
            OnlineReservationActivity.launch(this);
        }
    }

    @Override
    public void onBackListener(View backView) {
        // Finishing returns to the screen that opened this menu.
        finish();
    }
}
