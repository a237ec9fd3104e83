/*
 * Drives three independent home screen requests: scrolling images, the unread message count and
 * the home image link. Each Presenter method fills a fresh map and passes it, with its own
 * dedicated callback, to a HomePageManager request. The three can therefore be issued in any
 * order, and their results arrive through separate View methods. Every callback forwards failures
 * to onError and only logs on start and finish, so no progress indicator is shown or hidden here.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.BaseBodyBean;
import com.taldario.net.xhchis.entity.home.ImageLinkurlBean;
import com.taldario.net.xhchis.entity.home.RotationEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;
import com.taldario.net.xhchis.util.Tools;

import java.util.HashMap;
import java.util.Map;

//主页面
public interface HomePageContract {

    interface View extends BaseView {
        void onReturnScrollInfo(RotationEntity info);
        void onReturnMessageNum(BaseBodyBean info);
        void onReturnImageLinkurl(ImageLinkurlBean info);
    }

    interface Presenter {
        void RequestScrollInfo();
        void onRequestUnreadNum();
        void onRequestImageLinkurl();
    }

    final class PresenterImpl implements Presenter {

        /**
         * Shared by all three callbacks; the constructor must receive a non-null view before any
         * request is issued.
         */
        private View mView;

        public PresenterImpl(View view){
            mView=view;
        }

        @Override
        public void RequestScrollInfo() {
            // A new map is built on each call, so no parameters carry over from one request to the
            // next.
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "ScrollImage");
            root.put("funcid", "getImgURl");
            // Only type is added to the three constant keys; onRequestImageLinkurl sends the same
            // sytid and mwid with a different funcid and no type.
            root.put("type", "1");
            HomePageManager.GetScrollRequest(root,mScrollDataCallback);
        }

        @Override
        public void onRequestUnreadNum() {
            Map<String, String> root = new HashMap<>();
            // The unread count request is keyed only by the jsr value from Tools.getHGUI and
            // carries none of the constant keys the two image requests use.
            root.put("jsr", Tools.getHGUI(mView.getContext()));
            HomePageManager.GetUnreadNumRequest(root,mUnreadNumDataCallback);
        }

        @Override
        public void onRequestImageLinkurl() {
            Map<String, String> root = new HashMap<>();
            root.put("sytid", "CHIS");
            root.put("mwid", "ScrollImage");
            root.put("funcid", "getAPPHomeImg");
            // Goes through GetImageLinkurlRequest, not GetScrollRequest, and uses its own callback.
            HomePageManager.GetImageLinkurlRequest(root,mImageLinkurlDataCallback);
        }

        private  GsonCallback mScrollDataCallback=new GsonCallback<RotationEntity>(RotationEntity.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(RotationEntity data) {
                // Unlike the other two callbacks there is no else branch: when
                // RotationEntity.parse returns false, the view receives neither data nor a toast.
                if (RotationEntity.parse(mView.getContext(), data)) {
                    mView.onReturnScrollInfo(data);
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

        private  GsonCallback mUnreadNumDataCallback=new GsonCallback<BaseBodyBean>(BaseBodyBean.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(BaseBodyBean data) {
                if (BaseBodyBean.parse(mView.getContext(), data)) {
                    // The whole BaseBodyBean goes to onReturnMessageNum, and the view reads what
                    // it needs from it.
                    mView.onReturnMessageNum(data);
                } else {
                    mView.showToast(data.message);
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

        private  GsonCallback mImageLinkurlDataCallback=new GsonCallback<ImageLinkurlBean>(ImageLinkurlBean.class){
            @Override
            public void onStart() {
                LogUtils.e("DMBug", "onStart: ");
            }

            @Override
            public void onSuccess(ImageLinkurlBean data) {
                // A false parse shows the bean's message as a toast and leaves the image link
                // unchanged.
                if (ImageLinkurlBean.parse(mView.getContext(), data)) {
                    mView.onReturnImageLinkurl(data);
                } else {
                    mView.showToast(data.message);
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
