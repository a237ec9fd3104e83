/*
 * Asks for the department list of the category the view returns from getType and hands the parsed
 * SortModel back to the view. RequestDepartmentList builds the parameter map and passes it,
 * together with the shared callback, to HomePageManager.GetDepartmentListRequest. The callback
 * shows progress on start, lets SortModel.parse decide success, routes failures to onError and
 * hides progress on finish.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.SortModel;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 科室查询
 */
public interface DepartmentContract {

    public interface View extends BaseView {
        String getType();
        void onRequestDepartmentListResult(SortModel result);
    }

    interface Presenter {
        void RequestDepartmentList();
    }

    public final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        @Override
        public void RequestDepartmentList() {
            Map<String, String> clapmap = new HashMap<String, String>();
            clapmap.put("sytid", "CHIS");
            clapmap.put("mwid", "HIS_QUYY");
            clapmap.put("funcid", "prehis_deptQU");
            // lbmcid is read from the view when the request is made, so a new getType value takes
            // effect on the next call.
            clapmap.put("lbmcid", mView.getType());
            HomePageManager.GetDepartmentListRequest(clapmap, mDepartmentDataCallback);
        }

        private GsonCallback mDepartmentDataCallback = new GsonCallback<SortModel>(SortModel.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(SortModel result) {
                if (SortModel.parse(mView.getContext(), result)) {
                    mView.onRequestDepartmentListResult(result);
                } else {
                    // An empty toast text is shown when parse rejects the reply.
                    mView.showToast("");
                }
            }

            @Override
            public void onFailure(Exception e) {
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
                mView.hideProgress();
            }
        };
    }
}
