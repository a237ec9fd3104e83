/*
 * Loads a page of purchase records of a chosen type for the current user. RequestPurchasedList
 * sends the page and type from the view plus an skguid from Tools.getHGUI. The callback shows
 * progress on start and hides it on finish. In between it delivers the parsed
 * PurchasedRecordEntity, toasts its message, or forwards the exception to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.PurchasedRecordEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//我的购买记录
public interface MyPurchasedRecordContract {

    interface View extends BaseView {
        void onReturnPurchasedListResult(PurchasedRecordEntity data);
        String getType();
        String getPageIndex();
    }

    interface Presenter {
        void RequestPurchasedList();
    }

    final class PresenterImpl implements Presenter {
        private View mView;
        public PresenterImpl(View view) {
            mView = view;
        }

        @Override
        public void RequestPurchasedList() {
            Map<String, String> root = new HashMap<>();
            // Values are passed on as the view returns them; a null from getPageIndex or getType
            // is stored in the HashMap as a null value and is not rejected here.
            root.put("page", mView.getPageIndex());
            root.put("type", mView.getType());
            // This request names the Tools.getHGUI value skguid, where the other contracts here
            // use jsr or usrguid.
            root.put("skguid", Tools.getHGUI(mView.getContext()));
            HomePageManager.PurchasedRecordRequest(root, mPurchasedRecordDataCallback);
        }

        private  GsonCallback mPurchasedRecordDataCallback=new GsonCallback<PurchasedRecordEntity>(PurchasedRecordEntity.class){
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }
            @Override
            public void onSuccess(PurchasedRecordEntity data) {
                if (PurchasedRecordEntity.parse(mView.getContext(), data)) {
                    mView.onReturnPurchasedListResult(data);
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
                mView.hideProgress();
            }
        };
    }
}
