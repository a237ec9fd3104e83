/*
 * Submits user feedback text. PresenterImpl puts the content, fixed routing strings and a patguid
 * from Tools.getHGUI into a map, builds the request URL from Urls.DM_URL, and sends it through
 * UserPageManager.SubmitUserInfoRequest. The callback shows progress while the request runs, then
 * on code "200" notifies the View and toasts the server message.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface UserFeedBackContract {

    interface View extends BaseView {
        void onReturnFeedbackInfo(BaseBodyNotDataBean entity);
  }

    interface Presenter{
        void Feedback(String content);    // 意见反馈
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }
        @Override
        public void Feedback(String content) {
          // rootData stays empty and is passed as a map, not as its string form as in
          // SaveAddressContract; every field travels through root.
          Map<String, String> rootData = new HashMap<>();
          Map<String, String> root = new HashMap<>();
          root.put("sytid", "CHIS");
          root.put("mwid", "sickInterface1");
          root.put("funcid", "usefeedAPI");
          root.put("feedback", content);
          // patguid here is the identifier from Tools.getHGUI on the view's context, not something
          // the user entered.
          root.put("patguid", Tools.getHGUI(mView.getContext()));

          UserPageManager.SubmitUserInfoRequest(Tools.getUrl(Urls.DM_URL, root), rootData, mUserFeedBackDataCallback);
        }

        //回调
        private GsonCallback<BaseBodyNotDataBean> mUserFeedBackDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean entity) {
              // Code "200" means success. The entity's message is toasted on both outcomes,
              // through ToastUtil with the view's context on success and through the View's
              // showToast otherwise.
              if ("200".equals(entity.code)) {
                mView.onReturnFeedbackInfo(entity);
                ToastUtil.shortAlert(mView.getContext(),entity.message);

              } else {
                mView.showToast(entity.message);
              }
            }
            @Override
            public void onFailure(Exception e) {
                // Returning here skips the hideProgress below, so that call runs only when a
                // context exists; onFinish also hides progress.
                if (mView.getContext() == null) {
                    return;
                }
                mView.onError(e);
                mView.hideProgress();
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    }
}
