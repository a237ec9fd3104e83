/*
 * A base presenter that keeps its view, a log tag taken from the runtime class name, and a success
 * check.
 */
package com.taldario.net.xhchis.contract.base;

import com.taldario.net.xhchis.entity.BaseBodyNotDataBean;

public class BasePresenter<T extends BaseView> {
	public String TAG;
	public T mMVPView;

	public BasePresenter(T mvpView) {
		this.mMVPView = mvpView;
		this.TAG = getClass().getSimpleName();
		try {
			// A view that also implements BaseMVPPresenterView receives this presenter, and any
			// exception thrown here is printed, not rethrown.
			if (mvpView instanceof BaseMVPPresenterView) {
				((BaseMVPPresenterView) mvpView).setPresenter(this);
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public boolean isPass(BaseBodyNotDataBean mBaseBodyNotDataBean) {
		// Passes only a non-null body whose code equals "1".
		if (mBaseBodyNotDataBean != null && mBaseBodyNotDataBean.code != null && mBaseBodyNotDataBean.code.equals("1")) {
			return true;
		}
		return false;

	}

}
