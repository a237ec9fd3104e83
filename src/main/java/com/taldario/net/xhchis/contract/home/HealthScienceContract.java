/*
 * Sends two kinds of request about the item the view identifies with getZid: a praise request and
 * a browse request. Both go through HomePageManager.GetPraiseRequest and are parsed as
 * PraiseEntity. Each has its own callback, which shows progress on start, lets PraiseEntity.parse
 * decide success, shows the reply's Msg as a toast when it is rejected, reports failures through
 * onError and hides progress on finish. Results go to onReturnPraiseResult or
 * onReturnBrowseResult.
 */
package com.taldario.net.xhchis.contract.home;

import com.taldario.net.xhchis.contract.base.BaseView;
import com.taldario.net.xhchis.entity.home.PraiseEntity;
import com.taldario.net.xhchis.net.HomePageManager;
import com.taldario.net.xhchis.net.callback.GsonCallback;
import com.taldario.net.xhchis.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public interface HealthScienceContract {

	public interface View extends BaseView {
		String getZid();

		String getGuid();

		void onReturnPraiseResult(PraiseEntity result);

		void onReturnBrowseResult(PraiseEntity result);
	}

	interface Presenter {
		void RequestPraise(int type);

		void RequestBrowse();
	}

	public final class PresenterImpl implements Presenter {
		private View mView;

		public PresenterImpl(View view) {
			this.mView = view;
		}

		@Override
		public void RequestPraise(int type) {
			Map<String, String> clapmap = new HashMap<String, String>();
			clapmap.put("sytid", "CHIS");
			clapmap.put("mwid", "CHIS_Xhmhxwfb");
			// type 0 selects SetZan, and any other value, for example 1 or -1, selects SetqxZan.
			if (type == 0) {
				clapmap.put("funcid", "SetZan");
			} else {
				clapmap.put("funcid", "SetqxZan");
			}
			// The praise request carries the item id as zxid and the user from getGuid as usrid.
			clapmap.put("zxid", mView.getZid());
			clapmap.put("usrid", mView.getGuid());
			HomePageManager.GetPraiseRequest(clapmap, mPraiseDataCallback);
		}

		@Override
		public void RequestBrowse() {
			Map<String, String> clapmap = new HashMap<String, String>();
			clapmap.put("sytid", "CHIS");
			clapmap.put("mwid", "CHIS_Xhmhxwfb");
			clapmap.put("funcid", "SetZxYue");
			// The browse request sends the same item id under the key yid and sends no user id.
			clapmap.put("yid", mView.getZid());
			HomePageManager.GetPraiseRequest(clapmap, mBrowseDataCallback);
		}

		private GsonCallback mPraiseDataCallback = new GsonCallback<PraiseEntity>(PraiseEntity.class) {

			@Override
			public void onStart() {
				mView.showProgress();
				LogUtils.e("DMBug", "onStart: ");
			}

			@Override
			public void onSuccess(PraiseEntity result) {
				if (PraiseEntity.parse(mView.getContext(), result)) {
					mView.onReturnPraiseResult(result);
				} else {
					mView.showToast(result.Msg);
				}
			}

			@Override
			public void onFailure(Exception e) {
				mView.onError(e);
			}

			@Override
			public void onFinish() {
				mView.hideProgress();
			}
		};

		/**
		 * This callback is kept separate from mPraiseDataCallback so that the reply reaches
		 * onReturnBrowseResult.
		 */
		private GsonCallback mBrowseDataCallback = new GsonCallback<PraiseEntity>(PraiseEntity.class) {

			@Override
			public void onStart() {
				mView.showProgress();
				LogUtils.e("DMBug", "onStart: ");
			}

			@Override
			public void onSuccess(PraiseEntity result) {
				if (PraiseEntity.parse(mView.getContext(), result)) {
					mView.onReturnBrowseResult(result);
				} else {
					mView.showToast(result.Msg);
				}
			}

			@Override
			public void onFailure(Exception e) {
				mView.onError(e);
			}

			@Override
			public void onFinish() {
				mView.hideProgress();
				LogUtils.e("DMBug", "onFinish: ");
			}
		};
	}
}
