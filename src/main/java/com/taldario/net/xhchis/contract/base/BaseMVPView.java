/*
 * A minimal view contract that supplies a Context and shows loading, with a flag for
 * pull-to-refresh.
 */
package com.taldario.net.xhchis.contract.base;

import android.content.Context;

public interface BaseMVPView {
	Context getContext();
	void loading(boolean isPullRefreshing);
}
