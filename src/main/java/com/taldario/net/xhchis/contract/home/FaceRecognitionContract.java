/*
 * Uploads a local image file to one of two endpoints: Urls.FACE_URL with the user's usrguid, or
 * Urls.FACE_DISTINGUISH with the view's phone number. The parsed UpLoadEntity goes back to the
 * view. Each upload method checks that the file exists, then hands the path, a one-entry parameter
 * map and its own callback to OkHttpHelper.upload. Both callbacks receive the raw reply as a
 * String and convert it to UpLoadEntity with the application's Gson instance. They let
 * UpLoadEntity.parse decide success and differ only in which view method gets the result.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.app.XHApplication;
import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.account.UpLoadEntity;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.net.xutils.OkHttpHelper;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

public interface FaceRecognitionContract {

    public interface View extends BaseView {
        String getPhone();
        void onReturnUpLoadInfo(UpLoadEntity result);
        void onLoadDistinguish(UpLoadEntity result);
    }

    interface Presenter {
        void upLoadFaceImg(String file);
        void upLoadDistinguish(String file);
    }

    public final class PresenterImpl implements Presenter {
        private View mView;

        public PresenterImpl(View mView) {
            this.mView = mView;
        }

        @Override
        public void upLoadFaceImg(String file) {
            // A missing file makes the call do nothing: no request is sent, and no progress or
            // error reaches the view.
            if (new File(file).exists()) {
                Map<String, String> clapmap = new HashMap<>();
                clapmap.put("usrguid", Tools.getHGUI(mView.getContext()));
                OkHttpHelper.upload(Urls.FACE_URL, file, clapmap, mFaceImgDataCallback);
            }
        }

        @Override
        public void upLoadDistinguish(String file) {
            if (new File(file).exists()) {
                Map<String, String> clapmap = new HashMap<>();
                // Only the phone number from getPhone is sent with this file; no usrguid is added.
                clapmap.put("mobile", mView.getPhone());
                OkHttpHelper.upload(Urls.FACE_DISTINGUISH, file, clapmap, mLoadDistinguishDataCallback);
            }
        }

        /**
         * The result handler for upLoadFaceImg is built once and passed on each upload.
         */
        private GsonCallback mFaceImgDataCallback = new GsonCallback<String>(String.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(String result) {
                // The callback is typed String, so the JSON is converted here rather than by
                // GsonCallback. A rejected reply shows its message field, which this entity uses
                // instead of Msg.
                UpLoadEntity mBean = XHApplication.getApp().getGson().fromJson(result, UpLoadEntity.class);
                if (UpLoadEntity.parse(mView.getContext(), mBean)) {
                    mView.onReturnUpLoadInfo(mBean);
                } else {
                    mView.showToast(mBean.message);
                }
            }

            @Override
            public void onFailure(Exception e) {
                // Errors reach the view only while it still returns a Context; progress is hidden
                // here as well as in onFinish.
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

        /**
         * Same handling as mFaceImgDataCallback, but reports to onLoadDistinguish.
         */
        private GsonCallback mLoadDistinguishDataCallback = new GsonCallback<String>(String.class) {
            @Override
            public void onStart() {
                mView.showProgress();
            }

            @Override
            public void onSuccess(String result) {
                UpLoadEntity mBean = XHApplication.getApp().getGson().fromJson(result, UpLoadEntity.class);
                if (UpLoadEntity.parse(mView.getContext(), mBean)) {
                    mView.onLoadDistinguish(mBean);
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
                mView.hideProgress();
            }
        };
    }
}
