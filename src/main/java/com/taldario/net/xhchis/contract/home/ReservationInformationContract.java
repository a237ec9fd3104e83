/*
 * Handles three requests behind a reservation screen: loading the user's contact list, loading
 * setup data for the form identified by formguidA, and submitting a reservation with the patient's
 * details. Each request method fills a parameter map from constants, the stored user value and
 * view getters. It then passes the map, with its own callback, to HomePageManager. The first two
 * callbacks show progress at the start and hide it at the finish; the submit callback only logs.
 * Every callback forwards an entity that passes its parse check to the view, shows the entity's
 * Msg as a toast otherwise, and reports failures through onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DataEntity;
import com.taldario.net.xhchis.entity.home.PlaceOrderResultBean;
import com.taldario.net.xhchis.entity.home.ReservationEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface ReservationInformationContract {
    interface Presenter {
        void RequestReservation();
        void RequestDataEntity();
        void onRequestPlaceOrder();
    }

    final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view){
            mView = view;
        }

        /**
         * showProgress in onStart pairs with hideProgress in onFinish. Keep both or neither, or
         * the indicator may stay up after the reply arrives.
         */
        private GsonCallback mReservationDataCallback = new GsonCallback<ReservationEntity>(ReservationEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(ReservationEntity data) {
                if (ReservationEntity.parse(mView.getContext(), data)){
                    mView.onReturnReservationResult(data);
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

        @Override
        public void RequestReservation() {
            // Only constants and the stored user value are sent, so this request does not depend
            // on any form or patient data from the view.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_USRCYLXR");
            root.put("funcid", "GetUsrCYLXRList");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            HomePageManager.GetDataRequest(root, mReservationDataCallback);
        }

        private GsonCallback mDataEntityDataCallback = new GsonCallback<DataEntity>(DataEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DataEntity data) {
                if (DataEntity.parse(mView.getContext(), data)){
                    mView.onReturnDataEntityResult(data);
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

        @Override
        public void RequestDataEntity() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHISSetPayPhysical");
            root.put("funcid", "getSetInfodat");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            // formguidA is the only value in this request that the view supplies, so it must be
            // set before RequestDataEntity is called.
            root.put("formguidA", mView.getformguidA());
            HomePageManager.GetReservationRequest(root, mDataEntityDataCallback);
        }

        /**
         * No progress calls here, so no indicator shows while a reservation is being submitted
         * unless the view shows one itself.
         */
        private GsonCallback mPlaceOrderDataCallback = new GsonCallback<PlaceOrderResultBean>(PlaceOrderResultBean.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PlaceOrderResultBean data) {
                if (PlaceOrderResultBean.parse(mView.getContext(), data)){
                    mView.onReturnPlaceOrderResult(data);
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
        public void onRequestPlaceOrder() {
            // Fourteen keys go out in one map: three operation constants, the stored user value
            // and ten view getters. Each getter is read when the call is made.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Tjorderlist");
            root.put("funcid", "saveReserveInfonew");
            // From here on the keys are camel-cased (usrGuid, sickGuid), unlike the lower-case
            // usrguid used by the other requests. HashMap keys are case-sensitive, so each key is
            // sent exactly as written.
            root.put("usrGuid", Tools.getHGUI(mView.getContext()));
            root.put("sickGuid", mView.getsickGuid());
            root.put("usrName", mView.getusrName());
            root.put("usrSex", mView.getusrSex());
            root.put("usrAge", mView.getusrAge());
            root.put("usrTel", mView.getusrTel());
            root.put("idcard", mView.getidcard());
            root.put("reserveDate", mView.getreserveDate());
            root.put("ordertime", mView.getordertime());
            root.put("paytype", mView.getpaytype());
            root.put("physicalGuid", mView.getphysicalGuid());

            HomePageManager.GetPlaceOrderRequest(root, mPlaceOrderDataCallback);
        }
    }

    interface View extends BaseView {
        void onReturnReservationResult(ReservationEntity data);
        String getsickGuid();
        String getusrName();
        String getusrAge();
        String getusrTel();
        String getusrSex();
        String getidcard();
        String getreserveDate();
        String getordertime();
        String getpaytype();
        String getphysicalGuid();

        String getformguidA();

        void onReturnDataEntityResult(DataEntity data);

        void onReturnPlaceOrderResult(PlaceOrderResultBean data);
    }
}
