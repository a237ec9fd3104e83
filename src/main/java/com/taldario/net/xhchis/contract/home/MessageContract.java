/*
 * Loads the message list for the current user and shows it through the View. RequestMessageList
 * sends only a jsr value taken from Tools.getHGUI. The callback shows progress when the request
 * starts and hides it on finish. In between it delivers the MessageEntity on a successful parse,
 * shows a toast otherwise, or passes the exception to onError.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.MessageEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//消息列表
public interface MessageContract {
    interface View extends BaseView {
        void onReturnMessageListResult(MessageEntity data);
    }

    interface Presenter {
        void RequestMessageList();
    }

    final class PresenterImpl implements Presenter {
        /**
         * Read lazily by the callback, so assigning it in the constructor, after the callback
         * field has been created, is enough.
         */
        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        @Override
        public void RequestMessageList() {
            Map<String, String> root = new HashMap<>();
            root.put("jsr", Tools.getHGUI(mView.getContext()));
            HomePageManager.GetMessageListRequest(root, mMessageListDataCallback);
        }

        /**
         * Handles the message list response.
         */
        private GsonCallback mMessageListDataCallback = new GsonCallback<MessageEntity>(MessageEntity.class) {
            @Override
            public void onStart() {
                // Pairs with hideProgress in onFinish, which is the only place this contract hides
                // the indicator.
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MessageEntity data) {
                // MessageEntity.parse needs the view's context, so the view must still be able to
                // supply one when the response arrives.
                if (MessageEntity.parse(mView.getContext(), data)) {
                    mView.onReturnMessageListResult(data);
                } else {
                    // On a failed parse only the server's message is shown;
                    // onReturnMessageListResult is not called, so the list stays as it was.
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
