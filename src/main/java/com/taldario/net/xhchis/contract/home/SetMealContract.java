/*
 * Requests a set-meal detail record from the server and hands the typed result to a view.
 * PresenterImpl builds a flat string map of request fields from fixed values, the view's form id
 * and the user id from Tools.getHGUI, then passes it to HomePageManager with one shared callback.
 * The callback shows progress on start and hides it on finish. It routes a response that
 * SetMealEntity.parse accepts to onReturnSetMealListResult, shows the response's Msg as a toast
 * otherwise, and reports exceptions through onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.SetMealEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface SetMealContract {
    interface Presenter {//调用接口
        void RequestSetMealList();
    }

    interface View extends BaseView {
        String getformguidA();
        void onReturnSetMealListResult(SetMealEntity setMealEntity);//返回套餐数据
    }

    final class PresenterImpl implements Presenter {//实现接口
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        /**
         * Built once per presenter and reused by every request, so overlapping requests all report
         * to the same view. It reads mView when each callback fires, so the view given to the
         * constructor must still accept calls when the response arrives.
         */
        private GsonCallback mSetMealDataCallback = new GsonCallback<SetMealEntity>(SetMealEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(SetMealEntity entity) {
                if (SetMealEntity.parse(mView.getContext(), entity)) {
                    mView.onReturnSetMealListResult(entity);
                } else {
                    mView.showToast(entity.Msg);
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
        public void RequestSetMealList() {
            // Every value is a string; formguidA is read from the view at call time, so it must be
            // set before this request is made.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_MyPhysicals");
            root.put("funcid", "mealDetailAPINEW");
            root.put("formguidA", mView.getformguidA());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));


            HomePageManager.GetSetMealRequest(root, mSetMealDataCallback);

        }

    }
}
