/*
 * Runs two requests for a patient identified by the view's getsickguid. One is a purchase payment
 * request that also carries an address id; the other is a status request that also carries a type.
 * Both callbacks show the view's progress indicator on start and hide it on finish. They pass an
 * entity that passes its parse check to the matching view method, and show the entity's message as
 * a toast otherwise. Failures go to the view's onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.GetHisstatEntity;
import com.taldario.net.xhchis.entity.home.PurchasePaymentEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface PurchasePaymentContract {
    interface Presenter {
        void RequestPurchasePayment();
        void RequestGetHIsStat();
    }

    final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view){
            mView = view;
        }

        /**
         * showProgress here pairs with hideProgress in onFinish. Moving or removing either one can
         * leave the indicator showing, or hide it too early.
         */
        private GsonCallback mPurchasePaymentDataCallback = new GsonCallback<PurchasePaymentEntity>(PurchasePaymentEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PurchasePaymentEntity data) {
                if (PurchasePaymentEntity.parse(mView.getContext(), data)){
                    mView.onReturnPurchasePaymentResult(data);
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
                mView.hideProgress();
            }
        };
        @Override
        public void RequestPurchasePayment() {
            Map<String, String> root = new HashMap<>();

            // Both values are read from the view when the call is made, so the view must have them
            // ready before RequestPurchasePayment is invoked.
            root.put("addreid", mView.getaddreid());
            root.put("sickguid", mView.getsickguid());

            HomePageManager.PurchasePaymentRequest(root, mPurchasePaymentDataCallback);
        }

        private GsonCallback mGetHIsStatDataCallback = new GsonCallback<GetHisstatEntity>(GetHisstatEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(GetHisstatEntity data) {
                if (GetHisstatEntity.parse(mView.getContext(), data)){
                    mView.onReturnGetHIsStatResult(data);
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
                mView.hideProgress();
            }
        };

        /**
         * Builds the same two-key map as RequestGetHIsStat in SendPaymentContract, but takes the
         * patient id from getsickguid instead of getGuid.
         */
        @Override
        public void RequestGetHIsStat() {
            Map<String, String> root = new HashMap<>();
            root.put("sickguid", mView.getsickguid());
            root.put("type", mView.getType());
            HomePageManager.GetHisStatrequest(root, mGetHIsStatDataCallback);
        }
    }

    interface View extends BaseView {
        String getaddreid();

        String getsickguid();
        void onReturnPurchasePaymentResult(PurchasePaymentEntity data);

        String getType();
        void onReturnGetHIsStatResult(GetHisstatEntity data);
    }
}
