/*
 * Drives user sign-up in two steps: first it requests a verification code for the entered phone
 * and ID number, then it submits the full registration form including that code. PresenterImpl
 * keeps the View and one callback per step, and each callback shows progress on start and hides it
 * on finish. The two replies are judged differently: the code request needs a non-null body with
 * code "200", while registration needs a Code of "000". Any other value shows the server's text as
 * a toast.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface RegisterContract {

    interface View extends BaseView {
        /**
         * todo 获取用户输入的用户名
         *
         * @return
         */
        String getUsername();

        /**
         * todo 用户输入的用户身份证号
         *
         * @return
         */
        String getUID();

        /**
         * todo 用户输入的医保卡号
         *
         * @return
         */
        String getMedCard();

        /**
         * todo 获取用户输入的用户手机号
         *
         * @return
         */
        String getPhoneNumber();

        /**
         * todo 获取用户输入的用户注册密码
         *
         * @return
         */
        String getPassWord();

        /**
         * todo 获取用户输入的邀请码
         *
         * @return
         */
        String getTJCode();

        /**
         * todo 获取验证码
         *
         * @return
         */
        String getVerification();

        /**
         * 返回获取注册信息 发出了验证码请求
         *
         * @param baseBodyNotDataBean
         */
        void onReturnVerification(BaseBodyNotDataBean baseBodyNotDataBean);

        /**
         * 验证验证码
         *
         * @param baseBodyNotDataBean
         */
        void onReturnCheckVerification(BaseBodyNotDataBean baseBodyNotDataBean);

        /**
         * 注册返回结果
         *
         * @param baseBodyNotDataBean
         */
        void onReturnRegister(BaseBodyNotDataBean baseBodyNotDataBean);

    }

    interface Presenter {
        /**
         * 请求验证码
         */
        void RequestVerificationCode();

        /**
         * 注册
         */
        void RequestRegister();
    }

    final class PresenterImpl implements RegisterContract.Presenter {

        /**
         * Every form value is pulled from the View when a request is built, so the View must hold
         * the user's current input at the moment of the call.
         */
        private RegisterContract.View mView;

        public PresenterImpl(View mView) {
            this.mView = mView;
        }

        private GsonCallback mSendVerificationDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
                mView.showProgress();
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean notDataBean) {
                // A null body produces neither a result nor a toast. In that case the View sees
                // nothing except the progress being hidden in onFinish.
                if (CheckUtils.isNotNull(notDataBean)) {
                    if ("200".equals(notDataBean.code)) {
                        mView.onReturnVerification(notDataBean);
                    } else {
                        mView.showToast(notDataBean.message);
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
                mView.hideProgress();
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        private GsonCallback mRegisterDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean notDataBean) {
                // This check reads Code and Msg, whereas the code request reads code and message;
                // the field names differ between the two replies.
                if ("000".equals(notDataBean.Code)) {
                    mView.onReturnRegister(notDataBean);
                } else {
                    mView.showToast(notDataBean.Msg);
                }

            }

            @Override
            public void onFailure(Exception e) {

                if (mView.getContext() != null) {
                    mView.onError(e);
                }
                // On failure, progress is hidden here as well as in onFinish.
                mView.hideProgress();
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
                mView.hideProgress();
            }
        };

        @Override
        public void RequestVerificationCode() {
            Map<String, String> root = new HashMap<>();
            root.put("phone", mView.getPhoneNumber());
            root.put("mwid", "sickInterface1");
            root.put("sytid", "CHIS");
            root.put("funcid", "getSMSAPI");
            // type is fixed to "1" here and again in RequestRegister. idcard here and userid in
            // registration both come from getUID.
            root.put("type", "1");
            root.put("idcard", mView.getUID());
            // The code request goes through UserRequest, while registration uses
            // SubmitInfoRequest, and each has its own callback.
            UserPageManager.UserRequest(root, mSendVerificationDataCallback);
        }

        @Override
        public void RequestRegister() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_SMSinterf");
            root.put("funcid", "register");
            root.put("username", mView.getUsername());
            // The verification code the user typed is sent as yzm. The presenter does not itself
            // enforce that RequestVerificationCode ran earlier.
            root.put("yzm", mView.getVerification());
            root.put("userid", mView.getUID());
            root.put("userphone", mView.getPhoneNumber());
            root.put("password", mView.getPassWord());
            root.put("tjcode", mView.getTJCode());
            // regType and type are fixed values; every other field comes from the View.
            root.put("regType", "Android");
            root.put("medicareCard", mView.getMedCard());
            root.put("type", "1");
            UserPageManager.SubmitInfoRequest(root, mRegisterDataCallback);
        }

    }


}
