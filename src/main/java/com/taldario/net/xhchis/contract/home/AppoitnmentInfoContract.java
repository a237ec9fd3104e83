/*
 * Books an appointment and fetches the user's contact list. Each request sends a parameter map to
 * a network manager and hands the parsed reply back to the view. The view supplies the ids through
 * its getters and receives results through its callback methods; the presenter keeps only the view
 * reference. Each request has one GsonCallback field. That callback shows progress on start,
 * routes the result on success, reports errors on failure and hides progress on finish.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生预约出诊时间
 */
public interface AppoitnmentInfoContract {

    public interface View extends BaseView {
        String getType();
        String getxmid();
        String getrcid();
        String getjzguid();
        void onReturnAppointmentDate(BaseBodyNotDataBean base);
        void onReturnContactsListResult(MyContactsEntity base);
    }

    interface Presenter {
        void RequestAppointment();
        void RequestContactsList();
    }

    public final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }


        @Override
        public void RequestAppointment() {
            // Values are read from the view at call time, so its getters must return the current
            // selection before RequestAppointment is called. usrguid comes from Tools.getHGUI
            // using the view's Context.
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "HIS_QUYY");
            clapmap.put("funcid", "prehis_excNew");
            clapmap.put("lbmcid", mView.getType());
            clapmap.put("xmid", mView.getxmid());
            clapmap.put("rcid", mView.getrcid());
            clapmap.put("usrguid", Tools.getHGUI(mView.getContext()));
            clapmap.put("jzguid", mView.getjzguid());
            clapmap.put("prept", "云医院-APP");
            HomePageManager.AppointmentRequest(clapmap, mAppointmentDataCallback);
        }

        /**
         * The callback for every RequestAppointment call is created once with the presenter and
         * passed on each call.
         */
        private GsonCallback mAppointmentDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean result) {
                // A reply counts as accepted only when its Code field is "300". Any other Code,
                // for example "200", shows the reply's Msg as a toast instead of calling
                // onReturnAppointmentDate.
                if ("300".equals(result.Code)) {
                    mView.onReturnAppointmentDate(result);
                } else {
                    mView.showToast(result.Msg);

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
        public void RequestContactsList() {
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "CHIS_USRCYLXR");
            clapmap.put("funcid", "GetUsrCYLXRList");
            clapmap.put("usrguid", Tools.getHGUI(mView.getContext()));
            UserPageManager.GetFontactsListRequest(clapmap, mContactsListDataCallback);
        }

        private GsonCallback mContactsListDataCallback = new GsonCallback<MyContactsEntity>(MyContactsEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyContactsEntity result) {
                // MyContactsEntity.parse decides success using the view's Context; when it returns
                // false, the reply's Msg is shown as a toast.
                if (MyContactsEntity.parse(mView.getContext(),result)) {
                    mView.onReturnContactsListResult(result);
                } else {
                    mView.showToast(result.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Errors are reported only while the view still returns a Context, unlike the
                // appointment callback, which always calls onError.
                if(mView.getContext()!=null){
                    mView.onError(e);
                }
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    }
}
