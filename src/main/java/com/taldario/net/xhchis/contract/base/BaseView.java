/*
 * Callbacks a presenter uses to report errors, toasts and progress, plus the Context it needs.
 */
package com.taldario.net.xhchis.contract.base;

import android.content.Context;

public interface BaseView {
	void onError(Exception exception);
	void showToast(String msg);
	void showProgress();
	void hideProgress();
	Context getContext();
}
