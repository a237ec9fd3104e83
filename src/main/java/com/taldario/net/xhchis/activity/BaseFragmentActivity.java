package com.taldario.net.xhchis.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.taldario.net.xhchis.app.XHApplication;

/**
 * Base of the screens that hold fragments or web pages. onBeforeSetView runs before the
 * subclass sets its content.
 */
public class BaseFragmentActivity extends FragmentActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        onBeforeSetView();
        super.onCreate(savedInstanceState);
        XHApplication.getApp().addActivity(this);
    }

    protected void onBeforeSetView() {
    }

    @Override
    protected void onDestroy() {
        XHApplication.getApp().removeActivity(this);
        super.onDestroy();
    }

    @SuppressWarnings("unchecked")
    public <T extends View> T findById(int id) {
        return (T) findViewById(id);
    }

    /** The string extra, or "" when the screen was started without it. */
    public String getIntentStringData(String key) {
        String value = getIntent().getStringExtra(key);
        return value == null ? "" : value;
    }
}
