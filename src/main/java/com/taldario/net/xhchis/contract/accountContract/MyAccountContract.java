/*
 * Handles a two-step avatar change. loadHead uploads an existing image file through OkHttpHelper,
 * and on success the view receives the server-assigned guid. The view can then pass that guid to
 * saveFile, which submits it with the current user's guid through UserPageManager. The user's
 * password, phone and guid come from Tools lookups on the view's context rather than from the
 * view's own methods. The two steps are separate calls that nothing here chains together.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.UpLoadEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.net.xutils.OkHttpHelper;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public interface MyAccountContract {
    interface View extends BaseView {
        void onReturnUpLoadInfo(String guid);

        void onSaveFileInfo(BaseBodyNotDataBean data);

    }


    interface Presenter {
        void loadHead(File file);

        void saveFile(String guid);
    }

    final class PresenterImpl implements Presenter {

        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        /**
         * The upload callback is typed as String. It turns the body into UpLoadEntity with the
         * application's shared Gson instance, and UpLoadEntity.parse then decides success.
         * mBean.data.guid is read only after parse returns true.
         */
        private GsonCallback mLoadHeadDataCallback = new GsonCallback<String>(String.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(String data) {
                UpLoadEntity mBean = XHApplication.getApp().getGson().fromJson(data, UpLoadEntity.class);
                // On false, the toast shows the message field of the same parsed entity.
                if (UpLoadEntity.parse(mView.getContext(), mBean)) {
                    mView.onReturnUpLoadInfo(mBean.data.guid);
                } else {
                    mView.showToast(mBean.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mView.getContext() != null) {
                    mView.onError(e);
                    mView.hideProgress();
                }
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        private GsonCallback mSetInfoDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {

            }

            @Override
            public void onSuccess(BaseBodyNotDataBean data) {
                if (BaseBodyNotDataBean.parse(mView.getContext(), data)) {
                    mView.onSaveFileInfo(data);
                } else {
                    // On failure the toast shows the data field rather than a message field.
                    mView.showToast(data.data);
                }
            }

            @Override
            public void onFailure(Exception e) {
                if (mView.getContext() != null) {
                    mView.onError(e);
                    mView.hideProgress();
                }
            }

            @Override
            public void onFinish() {
                mView.hideProgress();
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        @Override
        public void loadHead(File file) {
            // If the file does not exist, the call does nothing: no request, no progress and no
            // view callback.
            if (file.exists()) {
                Map<String, String> root = new HashMap<>();
                root.put("fileurl", "");
                root.put("grdid", "APP_IMGUPLOAD");
                root.put("sytid", "x");
                root.put("userpwd", Tools.getUserPWD(mView.getContext()));
                root.put("usrid", Tools.getPhone(mView.getContext()));
                // The file's absolute path appears both as the data parameter and as the path
                // argument that OkHttpHelper.upload sends to Urls.XH_LOADUP.
                root.put("data", file.getAbsolutePath());
                OkHttpHelper.upload(Urls.XH_LOADUP, file.getAbsolutePath(), root, mLoadHeadDataCallback);
            }
        }

        @Override
        public void saveFile(String guid) {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_SETPATINFO");
            root.put("funcid", "updateusrimgAPI");
            // The guid from a successful upload becomes imgguid, and the current user's guid comes
            // from Tools.getHGUI.
            root.put("imgguid", guid);
            root.put("usrguid", Tools.getHGUI(mView.getContext()));
            UserPageManager.SubmitInfoRequest(root, mSetInfoDataCallback);
        }
    }

}
