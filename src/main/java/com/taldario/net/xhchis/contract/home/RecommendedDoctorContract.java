/*
 * Requests a list of recommended doctors for the current user and hands the parsed result to the
 * view. The single request method builds a two-key map and passes it, with a shared callback, to
 * HomePageManager. The callback logs at start and finish. It forwards the entity when its parse
 * check passes and otherwise shows the entity's message as a toast; failures go to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.RecommendedDoctorEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface RecommendedDoctorContract {
    interface Presenter {
        void onRequestRecommendedDoctorList();
    }

    final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view){
            mView = view;
        }

        private GsonCallback mRecommendedDoctorListDataCallback = new GsonCallback<RecommendedDoctorEntity>(RecommendedDoctorEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(RecommendedDoctorEntity data) {
                if (RecommendedDoctorEntity.parse(mView.getContext(), data)){
                    mView.onReturnRecommendedDoctorList(data);
                } else {
                    mView.showToast(data.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void onRequestRecommendedDoctorList() {
            Map<String, String> root = new HashMap<>();
            // patientid is filled from the stored user value, read through the view's context,
            // while patientvid comes from the view itself.
            root.put("patientid", Tools.getHGUI(mView.getContext()));
            root.put("patientvid", mView.getpatientvid());

            HomePageManager.GetSelectdocidRequest(root, mRecommendedDoctorListDataCallback);
        }
    }

    interface View extends BaseView {
        String getpatientvid();
        void onReturnRecommendedDoctorList(RecommendedDoctorEntity data);
    }
}
