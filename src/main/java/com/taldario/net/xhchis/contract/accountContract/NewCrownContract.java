/*
 * Requests one page of records for the list screen and hands the parsed NewCrownBean back to the
 * View. When onRequestNewCrownList runs, PresenterImpl reads the page index and type from the
 * View. It then passes the map to UserPageManager together with a single reused callback. That
 * callback only logs on start and finish, so any loading indicator is left to the View.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.NewCrownBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新冠
 */
public interface NewCrownContract {
    interface View extends BaseView {
        /**
         * 返回新冠信息
         */
        void onReturnPhysicalList(NewCrownBean bean);

        /**
         * 获取当前页码
         * @return
         */
        String getPageIndex();

        /**
         * 获取每页显示条数
         * @return
         */
        String getPageSize();


        /**
         * 获取状态
         *
         * @return
         */
        String getType();
    }

    interface Presenter {
        /**
         * 请求新冠列表
         */
        void onRequestNewCrownList();
    }

    final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        private GsonCallback mNewCrownListDataCallback = new GsonCallback<NewCrownBean>(NewCrownBean.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(NewCrownBean bean) {
                // NewCrownBean.parse is the success test. When it returns false, the reply's Msg
                // is shown as a toast instead of the bean being passed on.
                if (NewCrownBean.parse(mView.getContext(), bean)) {
                    mView.onReturnPhysicalList(bean);
                } else {
                    mView.showToast(bean.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // onError is called without first checking whether the View still has a context.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void onRequestNewCrownList() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_Prescription");
            root.put("funcid", "getAllXGDoc");
            // Page index and type are read from the View at call time, so paging works by the View
            // changing what these getters return before each call.
            root.put("page", mView.getPageIndex());
            root.put("type",mView.getType());
            UserPageManager.GetNewCrownBeanRequest(root,mNewCrownListDataCallback);
        }
    }
}
