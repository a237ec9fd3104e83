/*
 * Screen that holds two tabbed lists: a ViewPager gets a MyPurchasedRecordAdapter that builds the
 * pages from the support fragment manager. The top bar's back button closes the screen.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseFragmentActivity;
import com.taldario.net.xhchis.adapter.MyPurchasedRecordAdapter;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * Prescriptions bought under insurance: the two lists of MyPurchasedRecordAdapter as tabs
 * (prescriptions that can be bought, and past ones).
 */
public class MyPurchasedRecordActivity extends BaseFragmentActivity implements TopBarCustomView.OnBackListener {

    /**
     * Takes no extras; every list is loaded by the adapter's fragments.
     */
    public static void launch(Context context) {
        context.startActivity(new Intent(context, MyPurchasedRecordActivity.class));
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchased_record);
        ((TopBarCustomView) findById(R.id.top_purchased_record)).setOnBackListener(this);
        ViewPager pager = findById(R.id.vp_purchased_record);
        // The support fragment manager is used here, which the FragmentActivity base provides.
        pager.setAdapter(new MyPurchasedRecordAdapter(getSupportFragmentManager()));
    }

    @Override
    public void onBackListener(View backView) {
        // The top bar's back button just finishes, with no result.
        finish();
    }
}
