/*
 * Reads and updates the signed-in user's profile for the personal centre screen. PresenterImpl
 * keeps one View and two callbacks. RequestPersonInfo sends the user's guid through
 * UserPageManager.GetUserInfoRequest. RequestSetInfo gathers the edited name, ID card, medicare
 * card, sex and phone from the View and submits them through SubmitUserInfoRequest. Both callbacks
 * show progress on start, hide it on finish, and skip onError once the View no longer has a
 * context.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.UserInfoEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

/**
 * 个人中心抽象模型
 */
public interface PersonInfoContract {

    interface View extends BaseView {
        /**
         * 返回个人信息
         *
         * @param userInfoEntity
         */
        void onReturnPersonInfo(UserInfoEntity userInfoEntity);

        String getUserName();

        String getUID();

        String getYID();

        String getSex();

        String getPhone();

        void onReturnResetInfo(UserInfoEntity userInfoEntity);

    }

    interface Presenter {
        /**
         * 查看个人信息
         */
        void RequestPersonInfo();

        void RequestSetInfo();
    }

    final class PresenterImpl implements PersonInfoContract.Presenter {

        private PersonInfoContract.View mView;

        public PresenterImpl(PersonInfoContract.View mView) {
            this.mView = mView;
        }

        /**
         * Handles the profile lookup. UserInfoEntity.parse decides success, and then
         * onReturnPersonInfo receives the entity; otherwise the reply's message is shown as a
         * toast.
         */
        private GsonCallback mUserInfoDataCallback = new GsonCallback<UserInfoEntity>(UserInfoEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity) {
                if (UserInfoEntity.parse(mView.getContext(), userInfoEntity)) {
                    mView.onReturnPersonInfo(userInfoEntity);
                } else {
                    mView.showToast(userInfoEntity.message);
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
         * Handles the profile update with its own test instead of parse. Only a code of "000"
         * counts as success and goes to onReturnResetInfo; any other value shows the message as a
         * toast.
         */
        private GsonCallback mSetInfoDataCallback = new GsonCallback<UserInfoEntity>(UserInfoEntity.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(UserInfoEntity userInfoEntity) {
                if ("000".equals(userInfoEntity.code)) {
                    mView.onReturnResetInfo(userInfoEntity);
                } else {
                    mView.showToast(userInfoEntity.message);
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
        public void RequestPersonInfo() {
            Map<String, String> root = new HashMap<>();
            // The lookup sends only the guid obtained from Tools.getHGUI.
            root.put("guid", Tools.getHGUI(mView.getContext()));

            UserPageManager.GetUserInfoRequest(root, mUserInfoDataCallback);
        }

        @Override
        public void RequestSetInfo() {
            Map<String, String> root = new HashMap<>();
            // The fields in root are handed to Tools.getUrl together with SUBMIT_INFO_URL. This
            // separate empty map is what SubmitUserInfoRequest receives as its parameter map.
            Map<String, String> Nullroot = new HashMap<>();
            root.put("guid", Tools.getHGUI(mView.getContext()));
            root.put("name", mView.getUserName());
            root.put("idcard", mView.getUID());
            root.put("medicarecard", mView.getYID());
            root.put("sex", mView.getSex());
            // The phone number is stored under the key "id". The keys are the server's field
            // names, so renaming any of them changes the request.
            root.put("id", mView.getPhone());

            UserPageManager.SubmitUserInfoRequest(Tools.getUrl(Urls.SUBMIT_INFO_URL, root), Nullroot, mSetInfoDataCallback);
        }
    }
}
