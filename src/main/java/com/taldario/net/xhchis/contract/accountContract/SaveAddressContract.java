/*
 * Creates, deletes and updates user addresses. The View supplies the form values and receives the
 * results, and PresenterImpl copies those values into string maps that it hands to
 * UserPageManager. Each of the three requests has its own GsonCallback field. That callback parses
 * the reply as MyAddressEntity and gates it with MyAddressEntity.parse, then either calls the
 * matching onReturn method or shows the entity's message as a toast. The View getters are read at
 * the moment a request is built, so the form must hold its current values before SaveAddress or
 * ResetAddress is called.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.MyAddressEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface SaveAddressContract {

    /**
     * The onReturn methods receive the parsed reply for each operation; each getter's String is
     * put unchanged into the request map.
     */
    interface View extends BaseView {
        void onReturnSaveResult(MyAddressEntity entity);
        void onReturnDeleteAddressResult(MyAddressEntity entity);
        void onReturnResetResult(MyAddressEntity entity);

        String getPhoneNumber();

        String getArea();

        String getUserName();

        String getAddress();

        String getDefaultAddress();

        String getTag();
    }

    /**
     * Each method starts one request; its outcome reaches the View only through the callbacks, not
     * through a return value.
     */
    interface Presenter{
        void SaveAddress();
        void DeleteAddress(String id);
        void ResetAddress(String id);
    }

    final class PresenterImpl implements Presenter {

        /**
         * The callbacks read this field when they fire, not when they are created, so they see the
         * view set in the constructor even though field initializers run first.
         */
        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }


        @Override
        public void SaveAddress() {
            Map<String, String> root = new HashMap<>();
            // rootData is never filled; only its string form is passed as the request's second
            // argument, while every field goes into root for Tools.getUrl.
            Map<String, String> rootData = new HashMap<>();
            root.put("phone", mView.getPhoneNumber());
            // usrid is derived from the view's context through Tools.getHGUI rather than taken
            // from the form.
            root.put("usrid", Tools.getHGUI(mView.getContext()));
            root.put("area", mView.getArea());
            root.put("consignee", mView.getUserName());
            root.put("address", mView.getAddress());
            root.put("label",  mView.getTag());
            root.put("defaultaddr", mView.getDefaultAddress());

            // Tools.getUrl combines root with the Urls.SAVA_ADDRESS endpoint; the reply goes to
            // mSaveAddressDataCallback.
            UserPageManager.SaveAddressRequest(Tools.getUrl(Urls.SAVA_ADDRESS, root), rootData.toString(), mSaveAddressDataCallback);
        }

        @Override
        public void DeleteAddress(String id) {
            Map<String, String> root = new HashMap<>();
            root.put("id", id);
            root.put("usrid", Tools.getHGUI(mView.getContext()));

            // Only id and usrid are sent, and the map goes to GetDeleteRequest directly instead of
            // being merged into a URL here as save and reset do.
            UserPageManager.GetDeleteRequest(root, mDeleteAddressDataCallback);
        }

        @Override
        public void ResetAddress(String id) {
            Map<String, String> root = new HashMap<>();
            Map<String, String> rootData = new HashMap<>();
            root.put("phone", mView.getPhoneNumber());
            root.put("usrid", Tools.getHGUI(mView.getContext()));
            root.put("area", mView.getArea());
            root.put("consignee", mView.getUserName());
            root.put("address", mView.getAddress());
            root.put("label",  mView.getTag());
            // Same fields as SaveAddress plus id, which names the stored address; the request goes
            // to Urls.DEFAULT_ADDRESS through SetDefaultAddressListRequest.
            root.put("id", id);
            root.put("defaultaddr", mView.getDefaultAddress());
            UserPageManager.SetDefaultAddressListRequest(Tools.getUrl(Urls.DEFAULT_ADDRESS, root), rootData.toString(), mResetAddressDataCallback);
        }

        //回调
        private GsonCallback<MyAddressEntity> mSaveAddressDataCallback = new GsonCallback<MyAddressEntity>(MyAddressEntity.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyAddressEntity entity) {
                // MyAddressEntity.parse decides success from the view's context and the entity;
                // when it returns false, the entity's message is shown instead of calling
                // onReturnSaveResult.
                if (MyAddressEntity.parse(mView.getContext(), entity)) {
                    mView.onReturnSaveResult(entity);
                } else {
                    mView.showToast(entity.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // When the view no longer has a context, the failure is dropped silently rather
                // than passed to onError.
                if (mView.getContext() == null) {
                    return;
                }
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        private GsonCallback<MyAddressEntity> mDeleteAddressDataCallback = new GsonCallback<MyAddressEntity>(MyAddressEntity.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyAddressEntity entity) {
                // Same parse gate as the save callback, routing success to
                // onReturnDeleteAddressResult.
                if (MyAddressEntity.parse(mView.getContext(), entity)) {
                    mView.onReturnDeleteAddressResult(entity);
                } else {
                    mView.showToast(entity.message);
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
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        private GsonCallback<MyAddressEntity> mResetAddressDataCallback = new GsonCallback<MyAddressEntity>(MyAddressEntity.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyAddressEntity entity) {
                // Same parse gate again; success goes to onReturnResetResult.
                if (MyAddressEntity.parse(mView.getContext(), entity)) {
                    mView.onReturnResetResult(entity);
                } else {
                    mView.showToast(entity.message);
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
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    }
}
