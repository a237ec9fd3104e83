/*
 * Loads one page of message details of a given type for the current user. RequestMessageDetails
 * combines a jsr value from Tools.getHGUI with the view's type and page. The callback wraps the
 * request in showProgress and hideProgress. It passes a parsed MessageDetailsBean to
 * onReturnMessageDetailsResult, toasts its message, or reports the exception through onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.MessageDetailsBean;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//消息详情
public interface MessageDetailsContract {
    interface View extends BaseView {
        void onReturnMessageDetailsResult(MessageDetailsBean data);

        String getType();

        String getPage();
    }

    interface Presenter {
        void RequestMessageDetails();
    }

    final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        @Override
        public void RequestMessageDetails() {
            Map<String, String> root = new HashMap<>();
            root.put("jsr", Tools.getHGUI(mView.getContext()));
            // type and page are read from the view at call time, so to move to another page,
            // change what getPage returns before calling RequestMessageDetails again.
            root.put("type", mView.getType());
            root.put("page", mView.getPage());
            HomePageManager.GetMessageDetailsRequest(root, mMessageDetailsDataCallback);
        }

        private GsonCallback mMessageDetailsDataCallback = new GsonCallback<MessageDetailsBean>(MessageDetailsBean.class) {
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MessageDetailsBean data) {
                if (MessageDetailsBean.parse(mView.getContext(), data)) {
                    mView.onReturnMessageDetailsResult(data);
                } else {
                    // This branch shows only the toast; hiding the progress indicator is left to
                    // onFinish.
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
