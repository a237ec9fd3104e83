/*
 * Binds a mixed doctor list in four item types that share two layouts: types one and three use the
 * doctor row layout, and types two and four use the card layout. Type one shows a single doctor
 * with a duty state, and type three a health team with its on-duty count. Type two is a titled
 * card with an optional title colour, and type four a card whose picture is chosen by adapter
 * position. Types one to three load a remote image built from Urls.IMG_URL2 plus the item's img
 * through GlideUtils.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.entity.home.DoctorListEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.widget.CornersImage;

import java.util.List;

public class MySeeDoctorAdapter extends BaseMultiItemQuickAdapter<DoctorListEntity.DoctorList.Doctor, BaseViewHolder> {
    private Context mContext;
    public MySeeDoctorAdapter(Context mContext, @Nullable List<DoctorListEntity.DoctorList.Doctor> data) {
        super(data);
        this.mContext = mContext;
        // Each layout is registered under two types so the switch below can bind the same views in
        // two different ways.
        addItemType(DoctorListEntity.DoctorList.Doctor.TYPE_ONE, R.layout.activity_see_doctor_item);
        addItemType(DoctorListEntity.DoctorList.Doctor.TYPE_TWO, R.layout.activity_see_doctor_ai);
        addItemType(DoctorListEntity.DoctorList.Doctor.TYPE_THREE, R.layout.activity_see_doctor_item);
        addItemType(DoctorListEntity.DoctorList.Doctor.TYPE_FOUR, R.layout.activity_see_doctor_ai);
    }
    @Override
    protected void convert(BaseViewHolder helper, DoctorListEntity.DoctorList.Doctor item) {
        switch (helper.getItemViewType()) {
            case DoctorListEntity.DoctorList.Doctor.TYPE_ONE:
                helper.setText(R.id.tv_doctor_name,item.name)
                        .setTextColor(R.id.tv_doctor_name, Color.parseColor("#466C6C"))
                        .setTextColor(R.id.tv_doctor_job,Color.parseColor("#5AC8FA"))
                        .setText(R.id.tv_doctor_job,item.job)
                        .setVisible(R.id.tv_doctor_online_state,true)
                        .setText(R.id.tv_doctor_online_state, "2".equals(item.stat)?"未在岗":"在岗")
                        .setBackgroundRes(R.id.tv_doctor_online_state,
                                "2".equals(item.stat)?R.drawable.shape_unline_state:R.drawable.shape_online_state)
                        .setText(R.id.tv_doctor_hospital,item.hospital)
                        .setText(R.id.tv_doctor_good, CheckUtils.isNotNull(item.begoodat)?"擅长:"+item.begoodat:"");
                CornersImage imageView = helper.getView(R.id.iv_search_doctor);
                GlideUtils.loadDoctorImage(mContext,Urls.IMG_URL2+item.img,imageView);
                break;
            case DoctorListEntity.DoctorList.Doctor.TYPE_TWO:
                helper.setText(R.id.tv_see_doctor_title, item.title)
                        .setText(R.id.tv_see_doctor_content, item.note);

                // colour is stored without the leading hash, so one is prepended before parsing:
                // "FF0000" becomes "#FF0000". When colour is null, no colour is set here.
                if(item.colour!=null){
                    helper.setTextColor(R.id.tv_see_doctor_title,Color.parseColor("#"+item.colour));
                }

                CornersImage imageView1 = helper.getView(R.id.iv_search_doctor);
                GlideUtils.loadDoctorImage(mContext,Urls.IMG_URL2+item.img,imageView1);
                break;
            case DoctorListEntity.DoctorList.Doctor.TYPE_THREE:
                // Team rows reuse the doctor layout, so the job text is hidden and the name is
                // replaced by a fixed team label.
                helper.setText(R.id.tv_doctor_name,"健康团队")
                        .setVisible(R.id.tv_doctor_job,false)
                        .setTextColor(R.id.tv_doctor_name, Color.parseColor("#466C6C"))
                        .setVisible(R.id.tv_doctor_online_state,true)
                        .setText(R.id.tv_doctor_online_state, "团队在岗数："+item.teamnum)
                        .setBackgroundRes(R.id.tv_doctor_online_state, R.drawable.shape_online_state)
                        .setText(R.id.tv_doctor_hospital,item.hospital)
                        .setText(R.id.tv_doctor_good, CheckUtils.isNotNull(item.note)?"擅长:"+item.note:"");
                CornersImage imageView2 = helper.getView(R.id.iv_search_doctor);
                GlideUtils.loadDoctorImage(mContext,Urls.IMG_URL2+ item.img,imageView2);
                break;
            case DoctorListEntity.DoctorList.Doctor.TYPE_FOUR:

                helper.setText(R.id.tv_see_doctor_title, item.title)
                        .setText(R.id.tv_see_doctor_content, item.note);

                CornersImage imageView3 = helper.getView(R.id.iv_search_doctor);
                // The picture depends only on adapter position: 0 gets R.mipmap.ai_doctor, 1 gets
                // R.mipmap.ai_nurse, and any other position sets no image.
                if(helper.getPosition()==0){
                    imageView3.setImageResource(R.mipmap.ai_doctor);
                }else if(helper.getPosition()==1){
                    imageView3.setImageResource(R.mipmap.ai_nurse);
                }
                break;
            default:
                break;
        }

    }
}
