/*
 * Requests one page of the health information list and passes it to the View. onRequestInfoList
 * builds a request map from fixed values plus the page size, the page index and a value from
 * Tools.getHGUI, and sends it through HomePageManager.GetInfoRequest. mInfoDataCallback then
 * delivers the PolularEntity to onReturnInfoList, toasts its Msg, or forwards the exception to
 * onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//健康资讯列表
public interface HomeListContract {

    interface View extends BaseView {
        void onReturnInfoList(PolularEntity info);
        String getPageIndex();
        String getPageSize();
    }

    interface Presenter {
        void onRequestInfoList();
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view){
            mView=view;
        }

        @Override
        public void onRequestInfoList() {
            Map<String, String> root = new HashMap<>();
            // The sytid, mwid and funcid entries are the same on every call; only the paging
            // values and the Tools.getHGUI value change between calls.
            root.put("sytid", "CHIS");
            root.put("mwid", "GZ_JKZXGL");
            root.put("funcid", "Jkzx");
            root.put("pagesize", mView.getPageSize());
            root.put("page", mView.getPageIndex());
            // zxid and deptid are always sent as empty strings, so both keys are present but have
            // empty values.
            root.put("zxid", "");
            root.put("deptid", "");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            HomePageManager.GetInfoRequest(root,mInfoDataCallback);
        }

        /**
         * Created during field initialization, before the constructor assigns mView, but it reads
         * mView only when a callback runs, so it sees the assigned view.
         */
        private  GsonCallback mInfoDataCallback=new GsonCallback<PolularEntity>(PolularEntity.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PolularEntity data) {
                if (PolularEntity.parse(mView.getContext(), data)) {
                    mView.onReturnInfoList(data);
                } else {
                    // This entity exposes its server message as Msg, not as message like most
                    // entities in the other contracts.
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
    }
}
