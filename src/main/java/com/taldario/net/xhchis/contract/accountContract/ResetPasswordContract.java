/*
 * Changes the user's password and reports the server's text reply to the View.
 * RequestResetPassword sends the old and new passwords and the stored phone number through
 * UserPageManager.ResetPWSRequest. Its callback is typed to String, so success is judged from the
 * reply text rather than from a code field.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 重置密码
 */
public interface ResetPasswordContract {
    interface View extends BaseView {
        /**
         * 要修改的旧密码
         */
        String getOldPassword();

        /**
         * 要修改的新密码
         */
        String getNewPassWord();

        /**
         * 确认密码
         *
         * @return
         */
        String getConfigPassWord();

        /**
         * 返回密码修改结果
         */
        void onReturnResetPasswordInfo(String result);

    }

    interface Presenter {
        /**
         * 修改密码
         */
        void RequestResetPassword();
    }

    final class PresenterImpl implements ResetPasswordContract.Presenter {
        private ResetPasswordContract.View mView;

        public PresenterImpl(View mView) {
            this.mView = mView;
        }

        private GsonCallback mUserResetDataCallback = new GsonCallback<String>(String.class) {

            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(String result) {
                // Success means the reply contains the Chinese success phrase; any other text,
                // including an error message, is shown as a toast. If the server's wording
                // changes, successful changes will be shown as toasts instead of being reported
                // through onReturnResetPasswordInfo.
                if (result.contains("修改成功")) {
                    mView.onReturnResetPasswordInfo(result);
                } else {
                    mView.showToast(result);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mView.getContext() != null) {
                    mView.onError(e);
                }
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void RequestResetPassword() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("org", "CHIS");
            root.put("mwid", "CHIS_UpadtePwd");
            root.put("funcid", "submitUpdatePwd");
            // Only the new and old passwords are sent. Comparing the new password with
            // getConfigPassWord is left to the View before it calls this method.
            root.put("NewPass", mView.getNewPassWord());
            root.put("OldPass", mView.getOldPassword());
            // The account is identified by the phone number read through Tools.getPhone, not by
            // the guid that the other presenters use.
            root.put("idVal", Tools.getPhone(mView.getContext()));

            UserPageManager.ResetPWSRequest(root, mUserResetDataCallback);
        }

    }


}
