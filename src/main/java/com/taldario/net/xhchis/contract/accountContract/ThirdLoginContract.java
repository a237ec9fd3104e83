/*
 * Binds a third-party login to a phone account in two steps. RequestVerificationCode asks for a
 * verification code for the phone number. RequestBundleAccount then submits that code together
 * with the third-party uid, ptname and name. Both requests go through UserPageManager with fixed
 * mwid, sytid and funcid values, and each has its own callback that treats Code "202" as success
 * and otherwise shows a toast. The View must supply the phone number for both calls and the
 * entered code before the second.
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

public interface ThirdLoginContract {

    interface View extends BaseView {
        void onReturnVerification(BaseBodyNotDataBean entity);
        void onReturnBundleAccount(ThirdBean bean);

        String getuid();

        String getptname();

        String getname();

        String getVerification();

        String getPhoneNumber();
    }

    interface Presenter{
        void RequestVerificationCode();    //获取验证码
        void RequestBundleAccount();    //第三方登录绑定账号
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        @Override
        public void RequestVerificationCode() {
            Map<String, String> root = new HashMap<>();

            root.put("phone", mView.getPhoneNumber());
            root.put("mwid", "CHIS_SMSinterf");
            root.put("sytid", "CHIS");
            root.put("funcid", "dbSMSinterfNew");
            UserPageManager.UserRequest(root, mSendVerificationDataCallback);
        }

        @Override
        public void RequestBundleAccount() {
            Map<String, String> root = new HashMap<>();

            root.put("mwid", "CHIS_DSFlogin");
            root.put("sytid", "CHIS");
            root.put("funcid", "ThirdPartyLogin");
            // yzm is read from getVerification at call time, so the entered code must already be
            // in the View.
            root.put("yzm", mView.getVerification());
            root.put("uid", mView.getuid());
            root.put("ptname", mView.getptname());
            root.put("name", mView.getname());
            root.put("phone", mView.getPhoneNumber());
            // sex is always sent as "1", not taken from the View.
            root.put("sex", "1");

            // The binding reply goes to mBundleAccountDataCallback, which parses it as ThirdBean.
            UserPageManager.ThirdLoginCheckRequest(root, mBundleAccountDataCallback);
        }

        //回调
        private GsonCallback<BaseBodyNotDataBean> mSendVerificationDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
                // The progress indicator is shown when this request starts and hidden again in
                // onFinish.
                mView.showProgress();
            }

            @Override
            public void onSuccess(BaseBodyNotDataBean entity) {
                if (CheckUtils.isNotNull(entity)){
                    // Success means Code (capital C) equals "202". A null entity does nothing, and
                    // any other code shows a fixed toast rather than the server's text.
                    if ("202".equals(entity.Code)){
                        mView.onReturnVerification(entity);
                    } else {
                        mView.showToast("获取验证码有误");
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mView.getContext() == null) {
                    return;
                }
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        //回调
        private GsonCallback<ThirdBean> mBundleAccountDataCallback = new GsonCallback<ThirdBean>(ThirdBean.class) {

            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(ThirdBean entity) {
                if (CheckUtils.isNotNull(entity)){
                    // Uses the same "202" test, but on any other code it shows the Msg carried in
                    // ThirdBean.
                    if ("202".equals(entity.Code)){
                        mView.onReturnBundleAccount(entity);
                    } else {
                        mView.showToast(entity.Msg);
                    }
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Unlike the other callbacks, this one reports the error only when a context
                // exists but hides progress either way.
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
    }
}
