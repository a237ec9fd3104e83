/*
 * Cancels an offline order identified by its preno and reports the outcome to the View.
 * onRequestCancelOrder sends the user id and the View's preno through
 * UserPageManager.GetOfflineListRequest. Its callback is typed to BaseBodyNotDataBean and treats
 * only a Code of "300" as success. Any other value shows the reply's message as a toast.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 线下详情
 */
public interface OfflineDetailsContract {
    interface View extends BaseView {
        String getPreno();


        /**
         * 取消订单结果
         */
        void onReturnCancelOrder(BaseBodyNotDataBean notDataBean);
    }

    interface Presenter {
        /**
         * 取消订单
         */
        void onRequestCancelOrder();
    }

    final class PresenterImpl implements OfflineDetailsContract.Presenter {
        private OfflineDetailsContract.View mView;

        public PresenterImpl(OfflineDetailsContract.View view) {
            mView = view;
        }

        private GsonCallback mCancelOrderDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean notDataBean) {
                // The literal is compared first, so a null Code falls into the toast branch
                // instead of throwing. Note that this check reads Code, while the toast reads
                // message.
                if ("300".equals(notDataBean.Code)) {
                    mView.onReturnCancelOrder(notDataBean);
                } else {
                    mView.showToast(notDataBean.message);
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
        public void onRequestCancelOrder() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "HIS_QUYY");
            root.put("funcid", "prehis_unpre");
            // The user is identified by the id from Tools.getHGUI, the same as in the list
            // request.
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            // preno is read from the View at call time, so the View must already have it set
            // before this runs.
            root.put("preno", mView.getPreno());
            UserPageManager.GetOfflineListRequest(root, mCancelOrderDataCallback);
        }
    }
}
