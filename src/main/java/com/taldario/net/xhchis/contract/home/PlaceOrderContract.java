/*
 * Sends three server requests about one order, each keyed by the order id the view supplies: one
 * for a PlaceOrderEntity, one for an OrderEntity with payment info, and one to cancel. Each
 * request method builds a string map of parameters and passes it, with a callback that was built
 * in advance, to a network manager. The callback then routes the reply back to the view. A reply
 * whose parse check passes, using the view's context, goes to the matching view method; otherwise
 * the entity's message text is shown as a toast. None of the three callbacks shows or hides
 * progress; they only log at start and finish.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.OrderEntity;
import com.taldario.net.xhchis.entity.home.CancelOrderEntity;
import com.taldario.net.xhchis.entity.home.PlaceOrderEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface PlaceOrderContract {
    interface Presenter {
        void onRequestPlaceOrderEntity();
        void onRequestOrderInfo();
        void onRequestCancelOrderInfo();
    }

    final class PresenterImpl implements Presenter {
        /**
         * Supplies request parameters and receives results. The callback fields below are
         * initialized before the constructor body runs, which works because they read mView only
         * when they are invoked, after construction.
         */
        private View mView;

        public PresenterImpl(View view){
            mView = view;
        }

        /**
         * Created once per presenter and reused for every place-order request, so overlapping
         * calls share this one callback instance.
         */
        private GsonCallback mPlaceOrderEntityDataCallback = new GsonCallback<PlaceOrderEntity>(PlaceOrderEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PlaceOrderEntity data) {
                if (PlaceOrderEntity.parse(mView.getContext(), data)){
                    mView.onReturnPlaceOrderEntityResult(data);
                } else {
                    mView.showToast(data.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Transport or decoding failures skip the parse check and go straight to the
                // view's onError, with no toast shown.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void onRequestPlaceOrderEntity() {
            Map<String, String> root = new HashMap<>();
            // sytid, mwid and funcid select the server operation. This request and the cancel
            // request below send the same sytid and mwid and differ only in funcid.
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Tjorderlist");
            root.put("funcid", "physicalOrderPag");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            root.put("orderid", mView.getorderid());

            HomePageManager.GetPlaceOrderEntityRequest(root, mPlaceOrderEntityDataCallback);
        }
        /**
         * OrderEntity's failure text is read from message, not Msg as in the other two callbacks
         * of this presenter.
         */
        private GsonCallback mOrderInfoDataCallback = new GsonCallback<OrderEntity>(OrderEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(OrderEntity data) {
                if (OrderEntity.parse(mView.getContext(), data)){
                    mView.onReturnOrderInfo(data);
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
        public void onRequestOrderInfo() {
            Map<String, String> root = new HashMap<>();
            // payflag is sent as the literal "1" on every call. This request goes through
            // UserPageManager to the Urls.ALIPAY_ORDER endpoint rather than through
            // HomePageManager.
            root.put("payflag", "1");
            root.put("orderid", mView.getorderid());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            UserPageManager.GetAliPayInfoRequest(Urls.ALIPAY_ORDER, root, mOrderInfoDataCallback);
        }


        private GsonCallback mCancelOrderInfoDataCallback = new GsonCallback<CancelOrderEntity>(CancelOrderEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(CancelOrderEntity data) {
                if (CancelOrderEntity.parse(mView.getContext(), data)){
                    mView.onCancelOrderInfo(data);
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
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void onRequestCancelOrderInfo() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Tjorderlist");
            root.put("funcid", "TjorderQX");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            root.put("orderid", mView.getorderid());

            HomePageManager.GetCancelOrderEntityRequest(root, mCancelOrderInfoDataCallback);
        }
    }

    interface View extends BaseView {
        String getorderid();
        void onReturnPlaceOrderEntityResult(PlaceOrderEntity data);
        void onReturnOrderInfo(OrderEntity data);
        void onCancelOrderInfo(CancelOrderEntity data);
    }
}
