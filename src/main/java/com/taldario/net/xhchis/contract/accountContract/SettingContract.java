/*
 * Queries a user's face verification state. PresenterImpl sends fixed routing fields plus the
 * phone number through UserPageManager.UserRequest, and mFaceStateDataCallback passes an accepted
 * reply back to the View.
 */
package com.taldario.net.xhchis.contract.accountContract;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;
import com.taldario.net.xhchis.net.UserPageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface SettingContract {

  interface View extends BaseView {
  

    void onReturnFaceState(BaseBodyNotDataBean entity);


    String getPhoneNumber();
  }

  interface Presenter {
    void RequestFaceState();    //查询人脸认证状态
  }

  final class PresenterImpl implements Presenter {

    private View mView;

    public PresenterImpl(View view) {
      mView = view;
    }
    
    @Override
    public void RequestFaceState() {
      Map<String, String> root = new HashMap<>();

      // The phone number from the View is sent under patguid, the key that UserFeedBackContract
      // fills from Tools.getHGUI.
      root.put("patguid", mView.getPhoneNumber());
      // mwid, sytid and funcid are fixed strings that identify the call, in the same way as the
      // other UserRequest calls.
      root.put("mwid", "CHISOS");
      root.put("sytid", "CHIS");
      root.put("funcid", "checkUserFace");
      UserPageManager.UserRequest(root, mFaceStateDataCallback);


    }

    //回调
    private GsonCallback<BaseBodyNotDataBean> mFaceStateDataCallback = new GsonCallback<BaseBodyNotDataBean>(BaseBodyNotDataBean.class) {

      @Override
      public void onStart() {
        LogUtils.e("DMBug", "onStart: ");
      }

      @Override
      public void onSuccess(BaseBodyNotDataBean entity) {
        // Only a non-null entity whose code is "1" reaches the View; any other code is ignored
        // without a toast, so the View hears nothing in that case.
        if (CheckUtils.isNotNull(entity) && "1".equals(entity.code)) {
          mView.onReturnFaceState(entity);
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
