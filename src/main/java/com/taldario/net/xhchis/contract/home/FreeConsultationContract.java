/*
 * Requests one page of the doctor list and gives the parsed DoctorListEntity to the view. The page
 * number comes from the view's getPageIndex as a string, so the view moves through pages by
 * changing that value between calls. The callback lets DoctorListEntity.parse decide success,
 * shows the reply's message text when parsing fails and passes failures to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.DoctorListEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 医生列表
 */
public interface FreeConsultationContract {

    public interface View extends BaseView {
        String getPageIndex();

        void onReturnDoctorList(DoctorListEntity result);
    }

    interface Presenter {
        void onRequestDoctorList();
    }

    public final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }


        @Override
        public void onRequestDoctorList() {
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "sickInterface1");
            clapmap.put("funcid", "getNurseAPI");
            clapmap.put("deptid", "");
            // The page value is sent as given; this method does not check it for empty or null.
            clapmap.put("page", mView.getPageIndex());
            HomePageManager.GetDoctorListRequest(clapmap, mDoctorListDataCallback);
        }

        private GsonCallback mDoctorListDataCallback = new GsonCallback<DoctorListEntity>(DoctorListEntity.class) {
            // This callback has no showProgress call, unlike the other presenters, so start and
            // finish only log and the view gets no loading state from this request.
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(DoctorListEntity result) {
                if (DoctorListEntity.parse(mView.getContext(), result)) {
                    mView.onReturnDoctorList(result);
                } else {
                    mView.showToast(result.message);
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
    }

}
