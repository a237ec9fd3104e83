/*
 * Runs the three requests the main screen issues: an app version check, a login request built from
 * the phone and password that Tools reads through the view's context, and an upload of the
 * device's push identifiers. PresenterImpl builds a flat string map for each request and passes it
 * to HomePageManager along with one of three callback fields. Each callback filters the parsed
 * reply and then hands it to the matching View method, shows a toast, or passes the exception to
 * onError. The only state involved is the View reference that the constructor stores.
 */
package com.taldario.net.xhchis.contract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.entity.account.AppVersionEntity;
import com.taldario.net.xhchis.entity.home.BaseBodyBean;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

public interface MainGroupContract {

    /**
     * Supplies the version code, GUID and device info sent in the version check, and receives the
     * three accepted replies; getContext, showToast and onError are inherited from BaseView, since
     * the presenter calls them without this interface declaring them.
     */
    interface View extends BaseView {
        void onReturnVersionInfo(AppVersionEntity appVersionEntity);

        void onReturnSaveLoginInfo(BaseBodyNotDataBean baseBodyNotDataBean);

        void onReturnUploadDevice(BaseBodyBean baseBodyBean);

        String getVersionCode();

        String getGUID();

        String getdeviceinfo();

    }

    interface Presenter {
        void RequestVersionInfo();

        void RequestSaveLogin();

        void uploadDevice();
    }

    final class PresenterImpl implements Presenter {

        /**
         * Set once in the constructor and read both by the request methods and by the callbacks,
         * so replies that arrive later reach the same view instance.
         */
        private View mView;

        public PresenterImpl(View view) {
            mView = view;
        }

        @Override
        public void RequestVersionInfo() {
            // RequestSaveLogin reuses the sytid value but changes mwid and funcid; the remaining
            // keys are the version check's own arguments, all read from the View at call time.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "sickInterface1");
            root.put("funcid", "getappversionAPI");
            root.put("appid", "Android");
            root.put("appname", "xuhuisick");
            root.put("appversion", mView.getVersionCode());
            root.put("usrguid", mView.getGUID());
            root.put("deviceinfo", mView.getdeviceinfo());
            HomePageManager.getCheckVersionData(root, mVersionInfoDataCallback);
        }

        @Override
        public void RequestSaveLogin() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "CHIS_DSFlogin");
            root.put("funcid", "AppZdLogin");
            // The credentials come from Tools through the view's context rather than from a View
            // getter, so the View interface needs no login fields.
            root.put("usrid", Tools.getPhone(mView.getContext()));
            root.put("pwd", Tools.getUserPWD(mView.getContext()));
            HomePageManager.SaveLoginRequest(root, mSaveLoginInfoDataCallback);
        }

        @Override
        public void uploadDevice() {
            Map<String, String> root = new HashMap<>();
            root.put("alias_type", "XHHZ");
            // alias and userid both carry the same Tools.getHGUI value, while ymdevicetokens
            // carries Tools.getDEVICEID.
            root.put("alias", Tools.getHGUI(mView.getContext()));
            root.put("ymdevicetokens", Tools.getDEVICEID(mView.getContext()));
            root.put("devicetokens", "");
            root.put("userid", Tools.getHGUI(mView.getContext()));
            root.put("phonetype", "2");
            HomePageManager.GetuploadDeviceIdRequest(root, mUploadDeviceDataCallback);
        }

        // 版本更新返回数据
        private GsonCallback mVersionInfoDataCallback = new GsonCallback<AppVersionEntity>(AppVersionEntity.class) {
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(AppVersionEntity appVersionEntity) {
                // The view hears about the reply only when AppVersionEntity.parse accepts it; a
                // rejected reply is dropped without a toast, unlike in the other two callbacks.
                if (AppVersionEntity.parse(mView.getContext(), appVersionEntity)) {
                    mView.onReturnVersionInfo(appVersionEntity);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // All three callbacks pass transport or parse failures straight to the view
                // without checking its context.
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        private GsonCallback mSaveLoginInfoDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");

            }

            @Override
            public void onSuccess(BaseBodyNotDataBean baseBodyNotDataBean) {
                // Success is decided by comparing Code to "000" directly rather than through a
                // parse helper; any other Code, including null, takes the toast branch, because
                // equals is called on the literal.
                if ("000".equals(baseBodyNotDataBean.Code)) {
                    mView.onReturnSaveLoginInfo(baseBodyNotDataBean);
                } else {
                    mView.showToast(baseBodyNotDataBean.Msg);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };

        private GsonCallback mUploadDeviceDataCallback = new GsonCallback<BaseBodyBean>(BaseBodyBean.class) {

            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");

            }

            @Override
            public void onSuccess(BaseBodyBean baseBodyBean) {
                // A rejected reply shows BaseBodyBean's lowercase message field, not a Msg field
                // as in the login callback.
                if (BaseBodyBean.parse(mView.getContext(),baseBodyBean)) {
                    mView.onReturnUploadDevice(baseBodyBean);
                } else {
                    mView.showToast(baseBodyBean.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                mView.onError(e);
            }

            @Override
            public void onFinish() {
                LogUtils.e("DMBug", "onFinish: ");
            }
        };
    }
}
