/*
 * Fetches a doctor's profile for the doctor and user ids the view supplies and returns the parsed
 * DoctorprofileEntity to the view. RequestDoctorProfile sends the map through
 * HomePageManager.GetDoctorprofileRequest with a single callback field. That callback shows
 * progress on start, lets DoctorprofileEntity.parse decide success, reports failures through
 * onError and hides progress on finish.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DoctorprofileEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生详情
 */
public interface DoctorProfileContract {

    public interface View extends BaseView {
        String getDocid();
        String getGuid();
        void onReturnDoctorfileResult(DoctorprofileEntity result);
    }

    interface Presenter {
        void RequestDoctorProfile();
    }

    public final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        @Override
        public void RequestDoctorProfile() {
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "CHIS_BRIEF");
            clapmap.put("funcid", "DocBriefAPI");
            clapmap.put("docid", mView.getDocid());
            // usrguid comes from the view's getGuid here, not from Tools.getHGUI as in the
            // appointment presenter, so the view decides which user id is sent.
            clapmap.put("usrguid", mView.getGuid());
            HomePageManager.GetDoctorprofileRequest(clapmap, mDoctorProfileDataCallback);
        }
        private GsonCallback mDoctorProfileDataCallback = new GsonCallback<DoctorprofileEntity>(DoctorprofileEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DoctorprofileEntity result) {
                if (DoctorprofileEntity.parse(mView.getContext(), result)) {
                    mView.onReturnDoctorfileResult(result);
                } else {
                    // A rejected reply shows the reply's own Msg text as a toast.
                    mView.showToast(result.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
            }
        };
    }
}
