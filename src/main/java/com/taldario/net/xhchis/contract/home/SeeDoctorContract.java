/*
 * Fetches a doctor profile list for one user and hands it to the view. RequestDoctorList sends
 * three operation constants plus the view's guid through HomePageManager. Its callback shows
 * progress on start and hides it on finish. It forwards an entity that passes its parse check, or
 * otherwise shows the entity's Msg as a toast, and passes failures to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DoctorprofileEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface SeeDoctorContract {
    interface Presenter {
        void RequestDoctorList();
    }

    final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view){
            mView = view;
        }

        private GsonCallback mDoctorListDataCallback = new GsonCallback<DoctorprofileEntity>(DoctorprofileEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DoctorprofileEntity data) {
                if (DoctorprofileEntity.parse(mView.getContext(), data)){
                    mView.onReturnDoctorListResult(data);
                } else {
                    mView.showToast(data.Msg);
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
        @Override
        public void RequestDoctorList() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_BRIEF");
            root.put("funcid", "DocBriefAPI");
            // The user id comes from the view's getGuid rather than from Tools.getHGUI as in the
            // other contracts of this package. The view therefore decides whose list is fetched.
            root.put("usrguid", mView.getGuid());

            HomePageManager.GetDoctorprofileRequest(root, mDoctorListDataCallback);
        }
    }

    interface View extends BaseView {
        String getGuid();
        String getPageSize();
        String getPageIndex();

        void onReturnDoctorListResult(DoctorprofileEntity data);
    }
}
