/*
 * Shows the appointment menu, where five rows each open another screen. Four rows open
 * OutpatientDepartmentActivity, each with its own fixed code string, and the fifth opens
 * PhysicalExaminationActivity. The screen registers a receiver for the broadcast action "finish3"
 * in onCreate and unregisters it in onDestroy. The receiver only calls finish, so other code can
 * close this menu by sending that action.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.widget.RelativeLayout;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * @Description: 预约挂号
 */

public class MyAppointmentActivity extends BaseBlankActivity implements TopBarCustomView.OnBackListener,View.OnClickListener{

    private TopBarCustomView top_view;
    private RelativeLayout rl_vip;
    private RelativeLayout rl_specialist;
    private RelativeLayout rl_depart;
    private RelativeLayout rl_general;
    private RelativeLayout rl_physical_appointment;
    public static void launch(Context context){
        Intent intent = new Intent(context,MyAppointmentActivity.class);
        context.startActivity(intent);
    }
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_appointment_layout);
        // Registration here must stay paired with the unregister in onDestroy; removing either
        // side leaks the receiver or unregisters one that was never registered.
        IntentFilter intentFilter = new IntentFilter("finish3");
        registerReceiver(broadcastReceiver,intentFilter);
        initView();
    }
    private void initView() {
        top_view = (TopBarCustomView) findById(R.id.top_appointment);
        rl_vip = (RelativeLayout) findById(R.id.rl_vip_clinic);
        rl_specialist = (RelativeLayout) findById(R.id.rl_specialist_clinic);
        rl_depart = (RelativeLayout) findById(R.id.rl_depart_clinic);
        rl_general = (RelativeLayout) findById(R.id.rl_general_clinic);
        rl_physical_appointment = (RelativeLayout) findById(R.id.rl_physical_appointment);

        top_view.setOnBackListener(this);
        rl_vip.setOnClickListener(this);
        rl_specialist.setOnClickListener(this);
        rl_depart.setOnClickListener(this);
        rl_general.setOnClickListener(this);
        rl_physical_appointment.setOnClickListener(this);
    }

    @Override
    public void onBackListener(View backView) {
        finish();
    }

    /**
     * A field initializer runs before onCreate, so the receiver already exists when it is
     * registered.
     */
    BroadcastReceiver broadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Every broadcast that matches the filter closes the screen; the intent's contents are
            // not read.
            finish();
        }
    };

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.rl_vip_clinic:
                // The four clinic rows pass the codes "2", "1", "3" and "4" as they stand.
                OutpatientDepartmentActivity.launch(this, "2");
                break;
            case R.id.rl_specialist_clinic:
                OutpatientDepartmentActivity.launch(this, "1");
                break;
            case R.id.rl_depart_clinic:
                OutpatientDepartmentActivity.launch(this, "3");
                break;
            case R.id.rl_general_clinic:
                OutpatientDepartmentActivity.launch(this, "4");
                break;
            case R.id.rl_physical_appointment:
                PhysicalExaminationActivity.launch(this);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Unregistered after super.onDestroy, matching the registration made in onCreate.
        unregisterReceiver(broadcastReceiver);
    }
}
