/*
 * Fetches the signed-in user's frequently used contacts and hands the resulting MyContactsEntity
 * to a View. PresenterImpl keeps the View given to its constructor and reuses one callback object
 * for every request. RequestContactsList builds the parameter map and passes it, with that
 * callback, to UserPageManager. The callback shows progress on start, delivers the entity or shows
 * a toast on success, reports errors on failure and hides progress on finish.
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

public interface MyContactsContract {

    interface View extends BaseView {

        /**
         * 返回就诊人信息
         * @param mContactsListDataBean
         */
        void onReturnContactsListResult(MyContactsEntity mContactsListDataBean);


    }

    interface Presenter {
        /**
         * 请求常用联系人列表
         */
        void RequestContactsList();
    }

    final class PresenterImpl implements Presenter{

        /**
         * This is the presenter's only state, and every callback step and request reads the
         * context and UI methods from it. It is set once through the constructor, so it must be
         * non-null before any request is made.
         */
        private View mView;

        public PresenterImpl(View iContacts) {
            mView = iContacts;
        }

        private GsonCallback mContactsListDataCallback = new GsonCallback<MyContactsEntity>(MyContactsEntity.class) {

            @Override
            public void onStart() {
                mView.showProgress();
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(MyContactsEntity contactsListDataBean) {
                // MyContactsEntity.parse decides whether the reply counts as success. When it
                // returns false, the server's Msg text is shown as a toast instead of the result.
                if (MyContactsEntity.parse(mView.getContext(),contactsListDataBean)) {
                    mView.onReturnContactsListResult(contactsListDataBean);

                }else{
                    mView.showToast(contactsListDataBean.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Errors reach the View only while it still returns a context.
                if (mView.getContext()!=null){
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
        public void RequestContactsList() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_USRCYLXR");
            root.put("funcid", "GetUsrCYLXRList");
            // The user's id comes from Tools.getHGUI, which reads it through the View's context.
            root.put("usrguid", Tools.getHGUI(mView.getContext()));

            UserPageManager.GetFontactsListRequest(root, mContactsListDataCallback);
        }
    }

}
