/*
 * Drives the address list screen. PresenterImpl issues three requests through UserPageManager:
 * delete an address by id, fetch the list, and mark one address as default. Each request has its
 * own callback. All three replies are parsed as MyAddressEntity and judged by
 * MyAddressEntity.parse with the view's context. Success goes to the matching view method, and
 * failure shows the entity's message as a toast. The user is identified by Tools.getHGUI applied
 * to the view's context at the moment each request is built.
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

/**
 * 我的地址的协议
 */

public interface MyAddressContract {
    interface View extends BaseView {

        /**
         * 删除成功
         *
         * @param data
         */
        void onReturnDeleteAddressResult(MyAddressEntity data);

        /**
         * 获取地址列表成功
         *
         * @param data
         */
        void onReturnAddressListResult(MyAddressEntity data);

        /**
         * 设置默认地址成功
         *
         * @param data
         */
        void onReturnSetDefaultAddressResult(MyAddressEntity data);


    }


    interface Presenter {

        /**
         * 删除地址
         */
        void DeleteAddress(String id);

        /**
         * 获取地址列表
         */
        void RequestAddressList();

        /**
         * 设置一个地址为默认地址
         */
        void RequestDefaultAddress(MyAddressEntity.MyAddress.Address bean);
    }

    /**
     * The callbacks are fields created once per presenter and reused, and each reads mView only
     * when invoked.
     */
    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }


        /**
         * 删除地址回调
         */
        private GsonCallback mDeleteAddressDataCallback = new GsonCallback<MyAddressEntity>(MyAddressEntity.class) {
            // Each of the three callbacks shows progress in onStart and hides it in onFinish. A
            // failure reaches onError only while the view still has a non-null context.
            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyAddressEntity data) {
                // MyAddressEntity.parse takes the context as well as the reply and alone decides
                // success. When it returns false, the reply's message field is shown.
                if (MyAddressEntity.parse(mView.getContext(), data)) {
                    mView.onReturnDeleteAddressResult(data);
                } else {
                    mView.showToast(data.message);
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
         * 获取地址列表回调
         */
        private GsonCallback mAddressListDataCallback = new GsonCallback<MyAddressEntity>(MyAddressEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyAddressEntity data) {
                if (MyAddressEntity.parse(mView.getContext(), data)) {
                    mView.onReturnAddressListResult(data);
                } else {
                    mView.showToast(data.message);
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
         * 设置一个地址为默认地址回调
         */
        private GsonCallback mSetDefaultAddressDataCallback = new GsonCallback<MyAddressEntity>(MyAddressEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyAddressEntity data) {
                if (MyAddressEntity.parse(mView.getContext(), data)) {
                    mView.onReturnSetDefaultAddressResult(data);
                } else {
                    mView.showToast(data.message);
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
                mView.hideProgress();
            }
        };


        /**
         * 删除地址 网络请求
         */
        @Override
        public void DeleteAddress(String id) {
            // Deletion sends only the address id from the caller and the user guid.
            Map<String, String> root = new HashMap<>();
            root.put("id", id);
            root.put("usrid", Tools.getHGUI(mView.getContext()));
            UserPageManager.GetDeleteRequest(root, mDeleteAddressDataCallback);
        }

        /**
         * 获取地址列表 网络请求
         */
        @Override
        public void RequestAddressList() {
            Map<String, String> root = new HashMap<>();
            root.put("usrid", Tools.getHGUI(mView.getContext()));
            // The list request carries nothing but the user guid.
            UserPageManager.GetAddressListRequest(root, mAddressListDataCallback);
        }

        /**
         * 设置一个地址为默认地址 网络请求
         */
        @Override
        public void RequestDefaultAddress(MyAddressEntity.MyAddress.Address bean) {
            // The bean must not be null, since its fields are read directly. The whole address
            // record is resent with defaultaddr forced to "1", and these fields are combined with
            // Urls.DEFAULT_ADDRESS by Tools.getUrl. The body argument is the string form of an
            // empty map, which HashMap.toString renders as "{}".
            Map<String, String> root = new HashMap<>();
            Map<String, String> nullRoot = new HashMap<>();
            root.put("phone", bean.phone);
            root.put("usrid", Tools.getHGUI(mView.getContext()));
            root.put("area", bean.area);
            root.put("id", bean.id);
            root.put("consignee", bean.consignee);
            root.put("address", bean.address);
            root.put("label", bean.label);
            root.put("defaultaddr", "1");
            UserPageManager.SetDefaultAddressListRequest(Tools.getUrl(Urls.DEFAULT_ADDRESS, root), nullRoot.toString(), mSetDefaultAddressDataCallback);
        }
    }
}
