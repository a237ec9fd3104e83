/*
 * Loads one page of the user's offline list and returns the parsed OfflineEntity to the View.
 * onRequestOfflineList gathers the user id, page index and page size into a map. It sends that map
 * through UserPageManager.GetOfflineListRequest with the presenter's single callback. The callback
 * passes the entity on when OfflineEntity.parse accepts it and otherwise shows a toast.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.OfflineEntity;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 线下
 */
public interface OfflineContract {
    interface View extends BaseView {
        String getPageIndex();

        String getPageSize();

        /**
         * 返回线下列表
         */
        void onReturnOfflineList(OfflineEntity offlineBean);
    }

    interface Presenter {
        /**
         * 订单列表请求
         */
        void onRequestOfflineList();
    }

    final class PresenterImpl implements OfflineContract.Presenter {
        /**
         * This field is set once in the constructor, and both the callback and the request read
         * from it.
         */
        private OfflineContract.View mView;

        public PresenterImpl(OfflineContract.View view) {
            mView = view;
        }

        private GsonCallback mOfflineDataCallback = new GsonCallback<OfflineEntity>(OfflineEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(OfflineEntity offlineBean) {
                if (OfflineEntity.parse(mView.getContext(), offlineBean)) {
                    mView.onReturnOfflineList(offlineBean);
                } else {
                    mView.showToast("");
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Failures go straight to onError; this callback neither shows nor hides a
                // progress indicator.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void onRequestOfflineList() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "HIS_QUYY");
            root.put("funcid", "prehis_QUmyPre");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            // page and pagesize arrive from the View as strings. The presenter does no range
            // check, so whatever the View returns is sent to the server as given.
            root.put("page", mView.getPageIndex());
            root.put("pagesize", mView.getPageSize());
            UserPageManager.GetOfflineListRequest(root, mOfflineDataCallback);
        }
    }
}
