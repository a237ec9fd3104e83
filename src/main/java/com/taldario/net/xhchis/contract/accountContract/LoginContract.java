/*
 * Drives the login screen. The View gives the phone number and password and receives a
 * password-login reply, a third-party login check result and a face-recognition status.
 * PresenterImpl fills one parameter map per request and passes it, with that request's own
 * callback, to UserPageManager. The password-login reply is a plain string split on "~", whose
 * first field is the status and whose second is the message. The third-party reply is forwarded
 * without checks, and the face-state reply reaches the view only for code "1". All callbacks are
 * created once per presenter and report to the view given to the constructor.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.home.ThirdBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface LoginContract {
    interface View extends BaseView {
        /**
         * 获取手机号
         *
         * @return
         */
        String getPhoneNumber();

        /**
         * 获取密码
         *
         * @return
         */
        String getPassWord();

        /**
         * 登录返回数据
         *
         * @param data
         */
        void onReturnUserInfo(String data);

        void onReturnThridUserInfo(ThirdBean data);

        void onReturnFaceState(BaseBodyNotDataBean data);
    }


    interface Presenter {
        /**
         * 用户登录
         */
        void RequestUserLogin();

        /**
         * 第三方登陆检测
         */
        void RequestThirdLoginCheck(String uid);

        /**
         * 获取用户是否进行面部识别
         */
        void RequestFaceState();

    }

    final class PresenterImpl implements LoginContract.Presenter {

        private LoginContract.View mView;

        public PresenterImpl(LoginContract.View view) {
            mView = view;
        }

        /**
         * 用户登录的网络请求回调
         */
        private GsonCallback mUserLoginDataCallback = new GsonCallback<String>(String.class) {

            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(String data) {
                mView.hideProgress();
                if (CheckUtils.isNotNull(data)) {
                    if (data.contains("~")) {
                        String[] mBean = data.split("~");
                        if (mBean.length > 0) {
                            if ("0".equals(mBean[0])) {
                                mView.onReturnUserInfo(data);
                            } else {
                                if (mBean.length > 1) {
                                    mView.showToast(mBean[1]);
                                }
                            }
                        }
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

        /**
         * 第三方登陆的网络请求回调
         */
        private GsonCallback mUserThirdLoginCheckDataCallback = new GsonCallback<ThirdBean>(ThirdBean.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(ThirdBean data) {
                // The third-party result is handed to the view as it arrives, with no null or code
                // check here.
                mView.onReturnThridUserInfo(data);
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

        /**
         * 获取用户面部识别状态
         */
        private GsonCallback mFaceStateDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean data) {
                if (CheckUtils.isNotNull(data)) {
                    // Only code "1" reaches the view; every other code, and a null body, is
                    // ignored without a toast. onStart and onFinish do no UI work, so this request
                    // shows no progress indicator.
                    if ("1".equals(data.code)) {
                        mView.onReturnFaceState(data);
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

            }
        };

        @Override
        public void RequestUserLogin() {
            Map<String, String> root = new HashMap<>();
            // The phone number is sent as usrid and the password unchanged, while accid and sytid
            // are fixed. The map goes through UserLoginRequest, whose callback receives the raw
            // String reply.
            root.put("usrid", mView.getPhoneNumber());
            root.put("userpwd", mView.getPassWord());
            root.put("accid", "0");
            root.put("sytid", "x");
            UserPageManager.UserLoginRequest(root, mUserLoginDataCallback);
        }

        @Override
        public void RequestThirdLoginCheck(String uid) {
            // The uid comes from the caller, not from the view.
            Map<String, String> root = new HashMap<>();
            root.put("uid", uid);
            root.put("funcid", "DetectionLogin");
            root.put("mwid", "CHIS_DSFlogin");
            root.put("sytid", "CHIS");
            UserPageManager.ThirdLoginCheckRequest(root, mUserThirdLoginCheckDataCallback);
        }

        @Override
        public void RequestFaceState() {
            Map<String, String> root = new HashMap<>();
            // The view's phone number is sent under the key patguid.
            root.put("patguid", mView.getPhoneNumber());
            root.put("mwid", "CHISOS");
            root.put("sytid", "CHIS");
            root.put("funcid", "checkUserFace");
            UserPageManager.UserRequest(root, mFaceStateDataCallback);
        }
    }

}
