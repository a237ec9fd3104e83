/*
 * Binds an outpatient doctor to a row: name, job title followed by two spaces and lxmc, hospital,
 * and note, then loads the portrait into the CornersImage through GlideUtils.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.entity.home.OutPatientDepartmentEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.widget.CornersImage;

import java.util.List;

/*
* 门诊输出医生列表
*
* */
public class SeeDoctorAdapter extends BaseQuickAdapter<OutPatientDepartmentEntity.OutPatient, BaseViewHolder> {
    private Context mContext;

    public SeeDoctorAdapter(Context context, @Nullable List<OutPatientDepartmentEntity.OutPatient> mList) {
        super(R.layout.activity_see_doctor_item, mList);
        this.mContext = context;
    }

    @Override
    protected void convert(BaseViewHolder helper, OutPatientDepartmentEntity.OutPatient item) {
        helper.setText(R.id.tv_doctor_name, item.docnam)
                .setText(R.id.tv_doctor_job, item.jobname + "  " + item.lxmc)
                .setText(R.id.tv_doctor_hospital, item.hospital)
                .setText(R.id.tv_doctor_good, item.note);
        CornersImage imageView = helper.getView(R.id.iv_search_doctor);
        // The portrait URL is Urls.IMG_URL2 with imgguid appended and no separator added, so a
        // null imgguid yields a URL ending in "null".
        GlideUtils.loadDoctorImage(mContext, Urls.IMG_URL2 + item.imgguid, imageView);
    }
}
