/*
 * Loads the department list and a filtered, paged doctor list. The two requests are independent,
 * each with its own callback, and nothing here requires one to run before the other. The doctor
 * query reads the department, page and keyword from the view at call time. An unsuccessful doctor
 * result goes to onReturnNoData rather than to a toast.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DepartmentEntity;
import com.taldario.net.xhchis.entity.home.MySeeDoctorEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//科室及医生列表
public interface MySeeDoctorContract {

    interface View extends BaseView {
        void onReturnDepart(DepartmentEntity info);
        void onReturnDoctorList(MySeeDoctorEntity info);
        void onReturnNoData();
        String getdeptid();
        String getPageIndex();
        String getKeyWord();
    }

    interface Presenter {
        void onRequestDepart();
        void onRequestDoctorList();
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view){
            mView=view;
        }

        @Override
        public void onRequestDepart() {
            Map<String, String> root = new HashMap<>();
            // page is fixed at "10" for every department request; no value from the view is used.
            root.put("page", "10");
            HomePageManager.GetDepartListRequest(root,mDepartmentDataCallback);
        }


        @Override
        public void onRequestDoctorList() {
            Map<String, String> root = new HashMap<>();
            // hospital is fixed at "0", the same constant the nurse list request sends.
            root.put("hospital", "0");
            root.put("department", mView.getdeptid());
            root.put("page", mView.getPageIndex());
            // The keyword goes out as docname unchanged, so an empty keyword is sent as an empty
            // string.
            root.put("docname", mView.getKeyWord());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            HomePageManager.GetSeeDoctorListRequest(root,mDoctorListDataCallback);
        }


        private  GsonCallback mDepartmentDataCallback=new GsonCallback<DepartmentEntity>(DepartmentEntity.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DepartmentEntity data) {
                // Success here is a direct "000" check on code, not DepartmentEntity.parse;
                // calling equals on the literal means a null code falls into the toast branch
                // instead of throwing.
                if ("000".equals(data.code)) {
                    mView.onReturnDepart(data);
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

        private  GsonCallback mDoctorListDataCallback=new GsonCallback<MySeeDoctorEntity>(MySeeDoctorEntity.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MySeeDoctorEntity data) {
                // A false parse is treated as no data: onReturnNoData is called and no server
                // message is shown, so the view must show the empty state itself.
                if (MySeeDoctorEntity.parse(mView.getContext(), data)) {
                    mView.onReturnDoctorList(data);
                } else {
                    mView.onReturnNoData();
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
    }
}
