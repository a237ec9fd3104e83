/*
 * Loads a page of the nurse team list and reuses HealthTeamEntity, the response type of the health
 * team contract. onRequestNurseList sends the view's page, a usrguid from Tools.getHGUI and a
 * fixed hospital value. The callback routes a parsed result to onReturnNurseList and a failed
 * parse to a toast of its message. Exceptions go to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.HealthTeamEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//护士团队接口
public interface NurseListContract {

    interface View extends BaseView {
        void onReturnNurseList(HealthTeamEntity info);
        String getpage();
    }

    interface Presenter {
        void onRequestNurseList();
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view){
            mView=view;
        }

        @Override
        public void onRequestNurseList() {
            Map<String, String> root = new HashMap<>();
            // Unlike the health team request, which sends only page, this one also sends usrguid
            // and hospital.
            root.put("page", mView.getpage());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            root.put("hospital", "0");
            HomePageManager.GetNurseListRequest(root,mNurseListDataCallback);
        }

        private  GsonCallback mNurseListDataCallback=new GsonCallback<HealthTeamEntity>(HealthTeamEntity.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(HealthTeamEntity data) {
                // Uses the same HealthTeamEntity.parse check as the health team list, so both
                // lists are judged by the same rule.
                if (HealthTeamEntity.parse(mView.getContext(), data)) {
                    mView.onReturnNurseList(data);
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
