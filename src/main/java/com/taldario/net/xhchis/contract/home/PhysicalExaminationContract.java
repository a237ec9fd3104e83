/*
 * Fetches the physical examination list and shows it through the View. RequestPhysicalList takes
 * no input from the view and sends only three constant keys, so every call asks for the same list.
 * The callback shows progress on start and hides it on finish. In between it delivers a parsed
 * PhysicalExaminationEntity, toasts its msg field on a failed parse, or passes the exception to
 * onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.PhysicalExaminationEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

//体检
public interface PhysicalExaminationContract {
    interface View extends BaseView{
        void onReturnPhysicalListResult(PhysicalExaminationEntity data);
    }

    interface Presenter {
        void RequestPhysicalList();
    }

    final class PresenterImpl implements Presenter {
        /**
         * Must be set before a request, because the callbacks call showProgress, getContext and
         * the result method on it.
         */
        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }
        @Override
        public void RequestPhysicalList() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "sickInterface1");
            root.put("funcid", "getPhysicalListAPI");
            HomePageManager.GetPhysicalExaminationRequest(root, mPhysicalExaminationDataCallback);
        }

        private GsonCallback mPhysicalExaminationDataCallback = new GsonCallback<PhysicalExaminationEntity>(PhysicalExaminationEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PhysicalExaminationEntity data) {
                if (PhysicalExaminationEntity.parse(mView.getContext(), data)) {
                    mView.onReturnPhysicalListResult(data);
                } else {
                    // The server message on this entity is the lowercase msg field.
                    mView.showToast(data.msg);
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

    }
}
