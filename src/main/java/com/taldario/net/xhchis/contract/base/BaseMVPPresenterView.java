/*
 * Lets a view receive the presenter built for it through setPresenter.
 */
package com.taldario.net.xhchis.contract.base;

public interface BaseMVPPresenterView<T> extends BaseView {
	public void setPresenter(T presenter);
}
