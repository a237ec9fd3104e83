/*
 * Fetches a page of the health team list and hands the result back to a View. The screen builds
 * PresenterImpl with itself as the View and then calls onRequestHealthTeamList. The presenter
 * reads the page from the view and sends it through HomePageManager. The callback then routes the
 * typed HealthTeamEntity response to onReturnHeathTeamList, to a toast, or to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.HealthTeamEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

// 医生团队接口
public interface HealthTeamContract {

    interface View extends BaseView {
        void onReturnHeathTeamList(HealthTeamEntity info);
        String getpage();
    }

    interface Presenter {
        void onRequestHealthTeamList();
    }

    final class PresenterImpl implements Presenter {

        /**
         * Set once by the constructor and read by the request and every callback, so it must not
         * be null when a request is made.
         */
        private View mView;

        public PresenterImpl(View view){
            mView=view;
        }

        @Override
        public void onRequestHealthTeamList() {
            Map<String, String> root = new HashMap<>();
            // Whatever string getpage returns is sent unchanged as the page value; no range check
            // happens here.
            root.put("page", mView.getpage());
            HomePageManager.GetHealthTeamListRequest(root,mHealthTeamDataCallback);
        }

        private  GsonCallback mHealthTeamDataCallback=new GsonCallback<HealthTeamEntity>(HealthTeamEntity.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(HealthTeamEntity data) {
                // HealthTeamEntity.parse decides success using the view's context; on false the
                // server's message field is toasted and no data reaches the view.
                if (HealthTeamEntity.parse(mView.getContext(), data)) {
                    mView.onReturnHeathTeamList(data);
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
    }
}
