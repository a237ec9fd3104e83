/*
 * Requests one page of doctors for a department and passes the parsed reply to the View. The
 * department id, lbmcid, page index and page size all come from View getters as strings. They go
 * in a map with fixed routing values to UserPageManager.GetOfflineListRequest, and the reply is
 * parsed as OutPatientDepartmentEntity.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.OutPatientDepartmentEntity;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface DoctorListContract {
    interface View extends BaseView {
        void onReturnDoctorList(OutPatientDepartmentEntity outPatientDepartmentEntity);

        String getDepartID();

        String getlbmcid();

        /**
         * Page index and size are strings passed through unchanged; the presenter keeps no paging
         * state and does no validation, so the view must supply each page's values on every call.
         */
        String getPageIndex();

        String getPageSize();
    }

    interface Presenter {
        void onRequestDoctorList();
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        @Override
        public void onRequestDoctorList() {
            // The fixed sytid, mwid and funcid values select the doctor query; the remaining four
            // keys come from the View at call time.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "HIS_QUYY");
            root.put("funcid", "prehis_DocQU");
            root.put("deptid", mView.getDepartID());
            root.put("lbmcid", mView.getlbmcid());
            root.put("page", mView.getPageIndex());
            root.put("pagesize", mView.getPageSize());
            UserPageManager.GetOfflineListRequest(root, mDoctorListDataCallback);
        }

        private GsonCallback mDoctorListDataCallback = new GsonCallback<OutPatientDepartmentEntity>(OutPatientDepartmentEntity.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(OutPatientDepartmentEntity doctorListEntity) {
                // A reply that OutPatientDepartmentEntity.parse accepts goes to
                // onReturnDoctorList; any other reply shows a toast instead.
                if (OutPatientDepartmentEntity.parse(mView.getContext(), doctorListEntity)) {
                    mView.onReturnDoctorList(doctorListEntity);
                } else {
                    mView.showToast("");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike in the contacts callbacks, the exception reaches onError even when the
                // view's context is null.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    }
}
