/*
 * Requests a meal detail record typed as XZMealEntity and delivers it to a view. PresenterImpl
 * builds a string map from fixed values, the view's form id and the user id from Tools.getHGUI,
 * then sends it through HomePageManager.GetXZMealRequest with one shared callback. That callback
 * shows progress on start and hides it on finish. It passes a response that XZMealEntity.parse
 * accepts to onReturnSetMealListResult, shows the response's Msg as a toast otherwise, and
 * forwards exceptions to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.XZMealEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface XzMealContract {
    interface Presenter {//调用接口
        void RequestSetMealList();
    }

    interface View extends BaseView {
        String getformguidA();
        void onReturnSetMealListResult(XZMealEntity setMealEntity);//返回套餐数据
    }

    final class PresenterImpl implements Presenter {//实现接口
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        /**
         * Created once per presenter and shared by all requests; it dereferences mView when each
         * event fires, so the view must still accept calls when the response comes back.
         */
        private GsonCallback mXZMealDataCallback = new GsonCallback<XZMealEntity>(XZMealEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(XZMealEntity entity) {
                if (XZMealEntity.parse(mView.getContext(), entity)) {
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
            // The map carries the same keys and fixed values as the set-meal request; only the
            // HomePageManager method and the entity type differ.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_MyPhysicals");
            root.put("funcid", "mealDetailAPINEW");
            root.put("formguidA", mView.getformguidA());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));


            HomePageManager.GetXZMealRequest(root, mXZMealDataCallback);

        }

    }
}
