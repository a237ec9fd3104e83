package com.taldario.net.xhchis.chat.utils;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.taldario.net.xhchis.R;

/**
 * Loads the app's remote pictures into image views, with the default doctor picture while
 * loading and when loading fails.
 */
public class GlideUtils {

    private static void load(Context context, String url, ImageView view) {
        Glide.with(context).load(url)
                .apply(new RequestOptions().placeholder(R.mipmap.doctor_default).error(R.mipmap.doctor_default))
                .into(view);
    }

    public static void loadHeadImg(Context context, String url, ImageView view) {
        load(context, url, view);
    }

    public static void loadDoctorImage(Context context, String url, ImageView view) {
        load(context, url, view);
    }

    public static void loadImage(Context context, String url, ImageView view) {
        load(context, url, view);
    }
}
