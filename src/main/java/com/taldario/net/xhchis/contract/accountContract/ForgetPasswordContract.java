/*
 * Drives the password-recovery screen. The View supplies the phone number, verification code and
 * new password, and receives three kinds of server reply. PresenterImpl builds a parameter map for
 * each of its three requests and hands it, with that request's own callback, to UserPageManager.
 * Each callback passes a non-null BaseBodyNotDataBean back to the view when its code equals the
 * value that request treats as success, and shows a server message as a toast otherwise. No order
 * between the requests is enforced; each one reads the view's current fields when it is called.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.EncryptUtils;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface ForgetPasswordContract {
    interface View extends BaseView {
        /**
         * 获取手机号
         *
         * @return
         */
        String getPhoneNumber();

        /**
         * 获取验证码
         *
         * @return
         */
        String getVerification();

        /**
         * 获取密码
         *
         * @return
         */
        String getPassWord();

        /**
         * 获取验证码返回结果
         *
         * @param data
         */
        void onReturnVerification(BaseBodyNotDataBean data);

        /**
         * 设置密码返回结果
         *
         * @param data
         */
        void onReturnSetPassword(BaseBodyNotDataBean data);

        /**
         * 验证验证码返回结果
         *
         * @param data
         */
        void onReturnCheckVerification(BaseBodyNotDataBean data);

    }


    interface Presenter {
        /**
         * 请求验证码
         */
        void RequestVerificationCode();

        /**
         * 重置密码
         */
        void RequestResetPassword();

        /**
         * 验证验证码
         */
        void CheckVerification();
    }

    /**
     * Holds the one view given at construction. The three callbacks are instance fields created
     * once per presenter and reused by every repeated request, so all of them report to that same
     * view. They read mView only when invoked, so it does not matter that their initializers run
     * before the constructor body assigns it.
     */
    final class PresenterImpl implements ForgetPasswordContract.Presenter {

        private ForgetPasswordContract.View mView;

        public PresenterImpl(ForgetPasswordContract.View view) {
            mView = view;
        }

        /**
         * 请求验证码的网络请求回调
         */
        private GsonCallback mSendVerificationDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
                mView.showProgress();
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean data) {

                // A null body produces neither a view callback nor a toast.
                if (CheckUtils.isNotNull(data)) {
                    // Success for the send-code request is code "200". Any other code, for example
                    // "500", shows the message field as a toast instead of calling
                    // onReturnVerification.
                    if ("200".equals(data.code)) {
                        mView.onReturnVerification(data);
                    } else {
                        mView.showToast(data.message);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // onError is reached only while the view still reports a non-null context. A
                // screen whose context is gone gets no error callback.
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

        /**
         * 设置密码的网络请求回调
         */
        private GsonCallback mResetPasswordDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean data) {

                if (CheckUtils.isNotNull(data)) {
                    // Success for the reset request is code "0". On any other code the toast shows
                    // the msg field rather than the message field read by the other two callbacks.
                    if ("0".equals(data.code)) {
                        mView.onReturnSetPassword(data);
                    } else {
                        mView.showToast(data.msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mView.getContext() != null) {
                    mView.onError(e);
                }
                mView.hideProgress();
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
            }
        };
        /**
         * 验证验证码的网络请求回调
         */
        private GsonCallback mCheckVerificationDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {
            // The check request neither shows progress in onStart nor hides it in onFinish, so it
            // runs without a progress indicator from this presenter.
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean data) {

                if (CheckUtils.isNotNull(data)) {
                    // Success for the check request is code "2"; every other code shows the
                    // message field as a toast.
                    if ("2".equals(data.code)) {
                        mView.onReturnCheckVerification(data);
                    } else {
                        mView.showToast(data.message);
                    }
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
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void RequestVerificationCode() {
            // The phone number goes out exactly as the view returns it. mwid, sytid, funcid and
            // type are fixed values, with type "2".
            Map<String, String> root = new HashMap<>();
            root.put("phone", mView.getPhoneNumber());
            root.put("mwid", "sickInterface1");
            root.put("sytid", "CHIS");
            root.put("funcid", "getSMSAPI");
            root.put("type", "2");
            UserPageManager.UserRequest(root, mSendVerificationDataCallback);
        }

        @Override
        public void RequestResetPassword() {
            Map<String, String> root = new HashMap<>();
            // The code, the phone number (sent as usrid) and the new password are each passed
            // through EncryptUtils.base64Encode before being stored. The map then goes through
            // SubmitInfoRequest rather than the UserRequest used by the other two requests.
            root.put("yzm", EncryptUtils.base64Encode(mView.getVerification()));
            root.put("usrid", EncryptUtils.base64Encode(mView.getPhoneNumber()));
            root.put("newpwd", EncryptUtils.base64Encode(mView.getPassWord()));
            root.put("mwid", "chisparhreg");
            root.put("sytid", "CHIS");
            root.put("funcid", "Retrievepwd");
            UserPageManager.SubmitInfoRequest(root, mResetPasswordDataCallback);
        }

        @Override
        public void CheckVerification() {
            // The phone number and code are sent unencoded, with the same type "2" as the
            // send-code request but different mwid and funcid values.
            Map<String, String> root = new HashMap<>();
            root.put("phone", mView.getPhoneNumber());
            root.put("yzm", mView.getVerification());
            root.put("mwid", "CHIS_SMSinterf");
            root.put("sytid", "CHIS");
            root.put("funcid", "CheckYzcode");
            root.put("type", "2");
            UserPageManager.UserRequest(root, mCheckVerificationDataCallback);
        }
    }

}
