package com.taldario.net.xhchis.activity;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.taldario.net.xhchis.app.XHApplication;

/**
 * Base of the plain screens: registers each screen with the application, so that logging out
 * can finish them all, and reads its extras.
 */
public class BaseBlankActivity extends AppCompatActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        XHApplication.getApp().addActivity(this);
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

    public int getIntentIntData(String key) {
        return getIntent().getIntExtra(key, 0);
    }
}
