/*
 * Fills a recommended-doctor row with name, title, hospital and specialty, gives the name and
 * title fixed hex colours, sets the on-duty badge, and loads the portrait through GlideUtils from
 * Urls.IMG_URL2 joined with img.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.entity.home.RecommendedDoctorEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.widget.CornersImage;

import java.util.List;

public class RecommendedDoctorAdapter extends BaseQuickAdapter<RecommendedDoctorEntity.RecommendedDoctorList, BaseViewHolder> {

    private Context mContext;

    public RecommendedDoctorAdapter(Context context, @Nullable List<RecommendedDoctorEntity.RecommendedDoctorList> data) {
        super(R.layout.item_recommended_doctor, data);
        mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, RecommendedDoctorEntity.RecommendedDoctorList item) {

        // Only stat "2" counts as off duty, choosing "未在岗" and shape_unline_state; any other
        // value, null included, shows "在岗" with shape_online_state. The badge is made visible on
        // every bind. When CheckUtils.isNotNull rejects begoodat, the specialty is set to an empty
        // string rather than left alone, so a recycled row never keeps another doctor's text.
        helper.setText(R.id.tv_doctor_name, item.name)
                .setTextColor(R.id.tv_doctor_name, Color.parseColor("#466C6C"))
                .setTextColor(R.id.tv_doctor_job, Color.parseColor("#5AC8FA"))
                .setText(R.id.tv_doctor_job, item.job)
                .setVisible(R.id.tv_doctor_online_state, true)
                .setText(R.id.tv_doctor_online_state, "2".equals(item.stat) ? "未在岗" : "在岗")
                .setBackgroundRes(R.id.tv_doctor_online_state, "2".equals(item.stat) ? R.drawable.shape_unline_state : R.drawable.shape_online_state)
                .setText(R.id.tv_doctor_hospital, item.hospital)
                .setText(R.id.tv_doctor_good, CheckUtils.isNotNull(item.begoodat) ? ("擅长:" + item.begoodat) : "");
        CornersImage imageView = helper.getView(R.id.iv_search_doctor);
        GlideUtils.loadDoctorImage(mContext, Urls.IMG_URL2 + item.img, imageView);
    }
}
