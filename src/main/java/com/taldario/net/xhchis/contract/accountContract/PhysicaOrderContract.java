/*
 * Loads one page of the user's physical-examination orders and hands the parsed PhysicalOrderBean
 * to the View. onRequestPhysicalList collects the user id, page index and page size into a map for
 * UserPageManager.GetPhysicalOrderRequest. The presenter's single callback passes the bean on when
 * PhysicalOrderBean.parse accepts it and otherwise shows its Msg as a toast.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.PhysicalOrderBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 体检订单
 */
public interface PhysicaOrderContract {
    interface View extends BaseView {
        String getPageIndex();

        String getPageSize();

        /**
         * 返回体检订单列表
         */
        void onReturnPhysicalList(PhysicalOrderBean physicalOrderBean);
    }

    interface Presenter {
        /**
         * 订单列表请求
         */
        void onRequestPhysicalList();
    }

    final class PresenterImpl implements PhysicaOrderContract.Presenter {
        /**
         * This field is private and set only by the constructor, and both the request and the
         * callback read it, so a presenter serves one View for its lifetime.
         */
        private PhysicaOrderContract.View mView;

        public PresenterImpl(PhysicaOrderContract.View view) {
            mView = view;
        }

        private GsonCallback mPhysicalListDataCallback = new GsonCallback<PhysicalOrderBean>(PhysicalOrderBean.class) {
            @Override
            public void onStart() {
                // Start and finish only log, which leaves any loading indicator to the View.
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(PhysicalOrderBean physicalOrderBean) {
                if (PhysicalOrderBean.parse(mView.getContext(), physicalOrderBean)) {
                    mView.onReturnPhysicalList(physicalOrderBean);
                } else {
                    mView.showToast(physicalOrderBean.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the profile and registration presenters, this one calls onError even when
                // the View's context is gone.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void onRequestPhysicalList() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Tjorderlist");
            root.put("funcid", "physicalOrderPag");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            // The page values are passed through exactly as the View returns them.
            root.put("page", mView.getPageIndex());
            root.put("pagesize", mView.getPageSize());
            UserPageManager.GetPhysicalOrderRequest(root, mPhysicalListDataCallback);
        }
    }
}
