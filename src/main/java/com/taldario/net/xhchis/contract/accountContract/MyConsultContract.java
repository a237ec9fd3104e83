/*
 * Loads doctor-profile lists for the consultation screen. Each PresenterImpl request builds a map
 * of fixed routing values plus the user guid supplied by the view, and sends it through
 * HomePageManager.GetDoctorprofileRequest. The reply is parsed as DoctorprofileEntity, and
 * DoctorprofileEntity.parse decides with the view's context whether it reaches the view or becomes
 * a toast. The two requests build the same parameters and differ in which callback, and therefore
 * which view method, receives the result.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DoctorprofileEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 我的问诊的协议
 */

public interface MyConsultContract {
    interface View extends BaseView {
        /**
         * 健康团队请求返回结果
         */
        void onReturnHealthTeamListResult(DoctorprofileEntity data);

        /**
         * 我的问诊请求返回结果
         *
         * @param data
         */
        void onReturnMyConsultListResult(DoctorprofileEntity data);

        /**
         * 获取用户guid
         *
         * @return
         */
        String getGuid();

        /**
         * 获取请求页
         *
         * @return
         */
        String getPageIndex();

        /**
         * 获取请求页大小
         *
         * @return
         */
        String getPageSize();
    }


    interface Presenter {

        /**
         * 获取健康团队列表
         */
        void RequestHealthTeamList();

        /**
         * 获取我的问诊列表
         */
        void RequestMyConsultList();
    }

    /**
     * Holds the view passed to the constructor. Both callbacks are fields that read it only when
     * invoked.
     */
    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        /**
         * 健康团队的回调
         */
        private GsonCallback mHealthTeamDataCallback = new GsonCallback<DoctorprofileEntity>(DoctorprofileEntity.class) {
            // Progress is shown when the request starts and hidden in onFinish.
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DoctorprofileEntity data) {
                if (DoctorprofileEntity.parse(mView.getContext(), data)) {
                    mView.onReturnHealthTeamListResult(data);
                } else {
                    // When parse returns false, the toast shows the entity's Msg field.
                    mView.showToast(data.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // onError is called here with no check of the view's context, unlike the account
                // contracts in the same package.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
            }
        };

        /**
         * 我的问诊回调
         */
        private GsonCallback mMyConsultDataCallback = new GsonCallback<DoctorprofileEntity>(DoctorprofileEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DoctorprofileEntity data) {
                if (DoctorprofileEntity.parse(mView.getContext(), data)) {
                    mView.onReturnMyConsultListResult(data);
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

        /**
         * 获取团队列表请求
         */
        @Override
        public void RequestHealthTeamList() {

            // Sends fixed values for sytid, mwid and funcid, and the view's guid as usrguid.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_BRIEF");
            root.put("funcid", "DocBriefAPI");
            root.put("usrguid", mView.getGuid());
            HomePageManager.GetDoctorprofileRequest(root, mHealthTeamDataCallback);
        }

        /**
         * 获取我的问诊列表请求
         */
        @Override
        public void RequestMyConsultList() {

            // Builds the same map as RequestHealthTeamList. Only the callback differs, so the
            // result is delivered through onReturnMyConsultListResult.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_BRIEF");
            root.put("funcid", "DocBriefAPI");
            root.put("usrguid", mView.getGuid());
            HomePageManager.GetDoctorprofileRequest(root, mMyConsultDataCallback);

        }
    }

}
