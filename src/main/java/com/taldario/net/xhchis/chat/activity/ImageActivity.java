/*
 * Shows one chat picture full screen. launch passes its address in the IMAGE_URL extra. onCreate
 * builds a black, centre-fitting ImageView in code with no layout file and lets any tap on it
 * finish the activity. It hands the address to GlideUtils, which shows the default doctor picture
 * while loading or when the load fails.
 */
package com.taldario.net.xhchis.chat.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.taldario.net.xhchis.chat.utils.GlideUtils;

/**
 * A chat picture on its own, full screen; a tap closes it.
 */
public class ImageActivity extends Activity {

    public static void launch(Context context, String url) {
        context.startActivity(new Intent(context, ImageActivity.class).putExtra("IMAGE_URL", url));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ImageView image = new ImageView(this);
        image.setBackgroundColor(Color.BLACK);
        image.setScaleType(ImageView.ScaleType.FIT_CENTER);
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        setContentView(image);
        GlideUtils.loadImage(this, getIntent().getStringExtra("IMAGE_URL"), image);
    }
}
