/*
 * Runs three requests for a payment screen. One asks for identity data, keyed by the stored user
 * value; the other two send a payment and ask for a status, both keyed by the view's guid. Each
 * method builds a parameter map and passes it, with its own callback, to HomePageManager. All
 * three callbacks show progress on start and hide it on finish. Each forwards an entity that
 * passes its parse check to the view, shows the entity's message as a toast otherwise, and routes
 * failures to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.GetHisstatEntity;
import com.taldario.net.xhchis.entity.home.IdcardBean;
import com.taldario.net.xhchis.entity.home.SendPaymentBean;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface SendPaymentContract {
    interface Presenter {
        void RequestIdcard();
        void RequestSendPayment();
        void RequestGetHIsStat();
    }

    final class PresenterImpl implements Presenter {
        /**
         * Read only inside the request methods and the callbacks. The view must stay usable until
         * every outstanding callback has finished, because each callback calls into it directly.
         */
        private View mView;

        public PresenterImpl(View view){
            mView = view;
        }

        /**
         * Each callback is a single field reused for every call of its request method. Starting
         * the same request twice therefore shares this one instance and its progress calls.
         */
        private GsonCallback mIdcardDataCallback = new GsonCallback<IdcardBean>(IdcardBean.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(IdcardBean data) {
                if (IdcardBean.parse(mView.getContext(), data)){
                    mView.onReturnIdcardResult(data);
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
        public void RequestIdcard() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "HIS_YPXXPAPI");
            root.put("funcid", "getRzYBusr");
            // Unlike the other two requests, this one takes the user from Tools.getHGUI and does
            // not use getGuid.
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            HomePageManager.Idcardrequest(root, mIdcardDataCallback);
        }

        private GsonCallback mSendPaymentDataCallback = new GsonCallback<SendPaymentBean>(SendPaymentBean.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(SendPaymentBean data) {
                if (SendPaymentBean.parse(mView.getContext(), data)){
                    mView.onReturnSendPaymentResult(data);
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
        public void RequestSendPayment() {
            Map<String, String> root = new HashMap<>();
            // getGuid is sent under the key sickguid. The same getter feeds RequestGetHIsStat, so
            // both requests refer to the same id.
            root.put("sickguid", mView.getGuid());
            HomePageManager.SendPaymentRequest(root, mSendPaymentDataCallback);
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

        @Override
        public void RequestGetHIsStat() {
            // Uses the same map shape and manager call as RequestGetHIsStat in
            // PurchasePaymentContract. Both contracts share GetHisStatrequest and the
            // GetHisstatEntity reply type.
            Map<String, String> root = new HashMap<>();
            root.put("sickguid", mView.getGuid());
            root.put("type", mView.getType());
            HomePageManager.GetHisStatrequest(root, mGetHIsStatDataCallback);
        }
    }

    interface View extends BaseView {
        String getGuid();
        void onReturnIdcardResult(IdcardBean data);

        void onReturnSendPaymentResult(SendPaymentBean data);

        String getType();
        void onReturnGetHIsStatResult(GetHisstatEntity data);
    }
}
