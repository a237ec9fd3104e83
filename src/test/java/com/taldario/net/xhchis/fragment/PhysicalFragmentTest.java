/*
 * Adds a PhysicalFragment, made with a title, to a bare FragmentActivity. It checks that the title
 * text shows that title and that the fragment's RecyclerView ends up with a HomeInfoAdapter
 * holding at least one article.
 */
package com.taldario.net.xhchis.fragment;

import static org.junit.Assert.assertEquals;

import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.taldario.net.xhchis.Device;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.Wait;
import com.taldario.net.xhchis.adapter.HomeInfoAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** The popular-science page lists the hospital's health articles under its title. */
@RunWith(RobolectricTestRunner.class)
public class PhysicalFragmentTest {

    @Test
    public void listsTheHealthArticles() {
        // The network state is set before the fragment is created, so anything the fragment does
        // on creation already sees Wi-Fi.
        Device.onWifi();
        FragmentActivity host = Robolectric.buildActivity(FragmentActivity.class).setup().get();
        PhysicalFragment science = PhysicalFragment.newInstance("科普");
        // commitNow attaches the fragment synchronously, so getView() below is non-null without
        // idling the looper first.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, science).commitNow();
        assertEquals("科普", ((TextView) science.getView().findViewById(R.id.iv_text)).getText().toString());
        RecyclerView list = science.getView().findViewById(R.id.rcv_physical);
        // The adapter may be set or filled after the view exists, so both its type and a non-empty
        // data list are part of the awaited condition.
        Wait.until(() -> list.getAdapter() instanceof HomeInfoAdapter && ((HomeInfoAdapter) list.getAdapter()).getData().size() > 0);
    }
}
