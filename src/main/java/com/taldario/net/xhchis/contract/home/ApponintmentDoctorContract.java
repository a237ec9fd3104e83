/*
 * Requests scheduling data for a department, doctor, category and date through two entry points.
 * Both send the same request but deliver the result to different view callbacks. Each reads all
 * its parameters from the view at call time and goes through
 * HomePageManager.GetAppointmentListRequest. Each has its own GsonCallback, which shows progress
 * on start, lets SchedulingDateEntity.parse judge the reply, reports failures through onError and
 * hides progress on finish.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.SchedulingDateEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 预约诊疗
 */
public interface ApponintmentDoctorContract {

    public interface View extends BaseView {
        String getType();
        String getxmid();
        String getrcid();

        String getdat();
        String getDepartid();
        String getDoctorid();
        void onRequestApponintmentDoctorResult(SchedulingDateEntity result);
        void onReturnDate(SchedulingDateEntity result);
    }

    interface Presenter {
        void RequestDate();
        void RequestApponintmentDoctor();
    }

    public final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        @Override
        public void RequestDate() {
            // This map has the same keys and values as the one in RequestApponintmentDoctor; only
            // the callback differs, so the reply goes to onReturnDate.
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "HIS_QUYY");
            clapmap.put("funcid", "prehis_preQU");
            clapmap.put("deptid", mView.getDepartid());
            clapmap.put("docid", mView.getDoctorid());
            clapmap.put("lbmcid", mView.getType());
            clapmap.put("dat", mView.getdat());
            clapmap.put("xmid", mView.getxmid());
            clapmap.put("rcid", mView.getrcid());
            HomePageManager.GetAppointmentListRequest(clapmap, mdateCallback);
        }

        @Override
        public void RequestApponintmentDoctor() {
            // Same request as RequestDate, but the reply reaches onRequestApponintmentDoctorResult
            // instead, so the view can tell the two uses apart by which method it receives.
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "HIS_QUYY");
            clapmap.put("funcid", "prehis_preQU");
            clapmap.put("deptid", mView.getDepartid());
            clapmap.put("docid", mView.getDoctorid());
            clapmap.put("lbmcid", mView.getType());
            clapmap.put("dat", mView.getdat());
            clapmap.put("xmid", mView.getxmid());
            clapmap.put("rcid", mView.getrcid());
            HomePageManager.GetAppointmentListRequest(clapmap, mAppointmentDoctorDataCallback);
        }
        /**
         * The callback for RequestDate is built once with the presenter and passed on every call.
         */
        private GsonCallback mdateCallback = new GsonCallback<SchedulingDateEntity>(SchedulingDateEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(SchedulingDateEntity result) {
                if (SchedulingDateEntity.parse(mView.getContext(),result)) {
                    mView.onReturnDate(result);
                } else {
                    // When parse returns false, the view gets showToast with an empty string
                    // rather than a message from the reply.
                    mView.showToast("");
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

        /**
         * The callback for RequestApponintmentDoctor handles replies the same way as
         * mdateCallback, except for the success target.
         */
        private GsonCallback mAppointmentDoctorDataCallback = new GsonCallback<SchedulingDateEntity>(SchedulingDateEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(SchedulingDateEntity result) {
                if (SchedulingDateEntity.parse(mView.getContext(),result)) {
                    mView.onRequestApponintmentDoctorResult(result);
                } else {
                    mView.showToast("");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures are passed on without the Context check that the contact-list callback
                // makes.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
            }
        };
    }
}
