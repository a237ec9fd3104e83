/*
 * Fetches payment order details for the order id the View supplies. onRequestOrderInfo sends only
 * payflag "1" and orderid to Urls.ALIPAY_ORDER through UserPageManager.GetAliPayInfoRequest. The
 * callback passes an OrderEntity that parse accepts to onReturnOrderInfo. Unlike the other
 * requests here, this map has no sytid, mwid or funcid, and the URL is passed explicitly.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.OrderEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface AliPayContract {
    interface View extends BaseView {
        void onReturnOrderInfo(OrderEntity orderInfo);

        String getOrderInfo();
    }

    interface Presenter {
        void onRequestOrderInfo();
    }

    final class PresenterImp implements Presenter {

        private View mView;

        public PresenterImp(View view) {
            mView = view;
        }

        @Override
        public void onRequestOrderInfo() {
            // The two keys are the whole request body; orderid is read from the View each time the
            // method is called.
            Map<String, String> root = new HashMap<>();
            root.put("payflag", "1");
            root.put("orderid", mView.getOrderInfo());
            UserPageManager.GetAliPayInfoRequest(Urls.ALIPAY_ORDER, root, mOrderInfoDataCallback);
        }

        private GsonCallback mOrderInfoDataCallback = new GsonCallback<OrderEntity>(OrderEntity.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(OrderEntity orderInfoEntity) {
                // Only a reply that OrderEntity.parse accepts reaches onReturnOrderInfo; otherwise
                // the callback shows a toast instead.
                if (OrderEntity.parse(mView.getContext(), orderInfoEntity)) {
                    mView.onReturnOrderInfo(orderInfoEntity);
                } else {
                    mView.showToast("");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures go straight to the view without checking its context.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    }

}
