/*
 * Adds, deletes and edits a user's contacts through UserPageManager, using fixed sytid and mwid
 * values and a different funcid for each action. The request methods copy form values from View
 * getters into a string map, and the user GUID comes from Tools.getHGUI through the view's
 * context. Each action has its own callback: it shows progress when the request starts and hides
 * it when it finishes, forwards replies that MyContactsEntity.parse accepts to a dedicated View
 * method, and otherwise shows the reply's Msg. When the view's context is null, failures are
 * dropped.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.MyContactsEntity;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface AddContactsContract {

    /**
     * Getters return form values that the presenter copies unchanged into request maps; getGuid
     * identifies an existing contact and is sent only by delete and update.
     */
    interface View extends BaseView {

        void onReturnAddContactsResult(MyContactsEntity myContactData);

        void onReturnDeleteContactsResult(MyContactsEntity myContactData);

        void onReturnUpdateContactsResult(MyContactsEntity myContactData);

        String getName();

        String getSex();

        String getBrt();

        String getPhone();

        String getYbk();

        String getIDCard();

        String getDefault();

        String getGuid();

    }


    interface Presenter {

        void RequestAddContacts();

        void RequestDeleteContacts();

        void RequestUpdateContacts();
    }

    final class PresenterImpl implements Presenter {

        /**
         * Shared by all three request methods and all three callbacks; it is assigned only in the
         * constructor.
         */
        private View mView;

        public PresenterImpl(View view) {
            this.mView = view;
        }

        @Override
        public void RequestAddContacts() {
            // The add request carries every form field but no guid, so the server receives no
            // existing contact to target.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_USRCYLXR");
            root.put("funcid", "setUsrCYLXR");
            root.put("name", mView.getName());
            root.put("sex", mView.getSex());
            root.put("brt", mView.getBrt());
            root.put("ybk", mView.getYbk());
            root.put("idcard", mView.getIDCard());
            // getPhone's value is sent under the key mobtle and getDefault's under jzstat, so the
            // View method names do not match the keys on the wire.
            root.put("mobtle", mView.getPhone());
            root.put("jzstat", mView.getDefault());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            UserPageManager.AddContactsRequest(root, mAddContactsDataCallback);
        }

        @Override
        public void RequestDeleteContacts() {
            // Delete sends only the routing values, the user GUID and the contact's guid; no form
            // fields are read.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_USRCYLXR");
            root.put("funcid", "DelUsrCYLXR");
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            root.put("guid", mView.getGuid());
            UserPageManager.DeleteContactsRequest(root, mDeleteDataCallback);
        }

        @Override
        public void RequestUpdateContacts() {
            // Sends the same fields as add, plus the contact's guid. It goes through
            // AddContactsRequest, but its reply goes to mUpdateContactsDataCallback, so it
            // arrives at onReturnUpdateContactsResult.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_USRCYLXR");
            root.put("funcid", "UpUsrCYLXR");
            root.put("name", mView.getName());
            root.put("sex", mView.getSex());
            root.put("brt", mView.getBrt());
            root.put("ybk", mView.getYbk());
            root.put("idcard", mView.getIDCard());
            root.put("mobtle", mView.getPhone());
            root.put("jzstat", mView.getDefault());
            root.put("guid", mView.getGuid());
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            UserPageManager.AddContactsRequest(root, mUpdateContactsDataCallback);
        }

        /**
         * Handles replies to RequestAddContacts only; each action keeps a separate callback so
         * that its result reaches a distinct View method.
         */
        private GsonCallback mAddContactsDataCallback = new GsonCallback<MyContactsEntity>(MyContactsEntity.class) {

            @Override
            public void onStart() {
                // Pairs with hideProgress in onFinish, so the progress indicator spans the whole
                // request.
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyContactsEntity myContactsEntity) {

                // parse decides acceptance using the view's context; a rejected reply shows its
                // Msg as a toast and never reaches onReturnAddContactsResult.
                if (MyContactsEntity.parse(mView.getContext(), myContactsEntity)) {
                    mView.onReturnAddContactsResult(myContactsEntity);
                } else {
                    mView.showToast(myContactsEntity.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // A null context makes the exception go unreported: onError is skipped and nothing
                // is rethrown.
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

        /**
         * Same flow as the add callback, but an accepted reply goes to
         * onReturnDeleteContactsResult.
         */
        private GsonCallback mDeleteDataCallback = new GsonCallback<MyContactsEntity>(MyContactsEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyContactsEntity myContactsEntity) {
                if (MyContactsEntity.parse(mView.getContext(), myContactsEntity)) {
                    mView.onReturnDeleteContactsResult(myContactsEntity);
                } else {
                    mView.showToast(myContactsEntity.Msg);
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

        /**
         * Same flow as the add callback; an accepted reply goes to onReturnUpdateContactsResult,
         * and onFinish logs before hiding progress.
         */
        private GsonCallback mUpdateContactsDataCallback = new GsonCallback<MyContactsEntity>(MyContactsEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyContactsEntity myContactsEntity) {
                if (MyContactsEntity.parse(mView.getContext(), myContactsEntity)) {
                    mView.onReturnUpdateContactsResult(myContactsEntity);
                } else {
                    mView.showToast(myContactsEntity.Msg);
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
                mView.hideProgress();
            }
        };


    }
}
