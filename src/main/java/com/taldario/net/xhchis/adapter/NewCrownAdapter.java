/*
 * Shows each NewCrownBean entry as a doctor row, reusing the see-doctor item layout. The row holds
 * name, job, duty state, hospital and specialty, plus a photo that GlideUtils loads from
 * Urls.IMG_URL2 joined with the item's img.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.entity.account.NewCrownBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.widget.CornersImage;

import java.util.List;

public class NewCrownAdapter extends BaseQuickAdapter<NewCrownBean.NewCrownBeanList,BaseViewHolder> {
    private Context mContext;
    public NewCrownAdapter(Context mContext, @Nullable List<NewCrownBean.NewCrownBeanList> data) {
        super(R.layout.activity_see_doctor_item, data);
        this.mContext = mContext;
    }

    @Override
    protected void convert(BaseViewHolder helper, NewCrownBean.NewCrownBeanList item) {
        helper.setText(R.id.tv_doctor_name,item.name)
                .setTextColor(R.id.tv_doctor_name, Color.parseColor("#466C6C"))
                .setTextColor(R.id.tv_doctor_job,Color.parseColor("#5AC8FA"))
                .setText(R.id.tv_doctor_job,item.job)
                .setVisible(R.id.tv_doctor_online_state,true)
                .setText(R.id.tv_doctor_online_state, "2".equals(item.stat)?"未在岗":"在岗")
                .setBackgroundRes(R.id.tv_doctor_online_state,"2".equals(item.stat)?R.drawable.shape_unline_state:R.drawable.shape_online_state)
                .setText(R.id.tv_doctor_hospital,item.hospital)
                .setText(R.id.tv_doctor_good, CheckUtils.isNotNull(item.begoodat)?"擅长:"+item.begoodat:"");
        CornersImage imageView = helper.getView(R.id.iv_search_doctor);
        // The URL is a plain string join of the base and img, so a null img yields a path ending
        // in the text null.
        GlideUtils.loadDoctorImage(mContext,Urls.IMG_URL2+item.img,imageView);
    }
}
