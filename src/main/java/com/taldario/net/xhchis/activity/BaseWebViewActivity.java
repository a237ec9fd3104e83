/*
 * Base activity for screens that show a web page, with subclasses supplying the layout, the views
 * and the loading and page callbacks. onCreate runs a fixed sequence: set the layout, read extras,
 * wire the top bar, find views, configure the WebView, then initData. The WebView's clients
 * forward URL overrides and page start and finish events to abstract hooks. The first load starts
 * only after the clients are set and only when a network is available. The top bar's back button
 * is routed to onTopBarBack.
 */
package com.taldario.net.xhchis.activity;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.util.NetworkUtil;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.widget.TopBarCustomView;

/**
 * Web View Show
 */

public abstract class BaseWebViewActivity extends BaseFragmentActivity
		implements TopBarCustomView.OnBackListener {
	
	protected WebView mWebView;
	protected TopBarCustomView mTopBar;
	
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout id comes from the subclass, so views found in initView must exist in that
		// layout.
		setContentView(setLayoutView());
		doActionGetExtra();
		// This runs before initView, so mTopBar must already be assigned by this point or no back
		// listener is attached.
		initTitleBar();
		initView();
		// Runs after initView because it reads mWebView, which initView is expected to assign.
		initWebView();
		initData();
	}
	
	protected abstract int setLayoutView();
	
	protected abstract void doActionGetExtra();
	
	protected void initTitleBar() {
		if (mTopBar != null) {
			mTopBar.setOnBackListener(this);
		}
	}
	
	protected abstract void initView();
	
	/**
	 * Does nothing unless initView assigned mWebView; without it no client is set and no page is loaded.
	 */
	@SuppressLint("SetJavaScriptEnabled")
	protected void initWebView() {
		if (mWebView != null) {
			mWebView.getSettings().setJavaScriptEnabled(true);
			mWebView.getSettings().setBuiltInZoomControls(true);
			// Appends a fixed token to the WebView's default user agent, so every request from
			// this view carries it.
			mWebView.getSettings().setUserAgentString(mWebView.getSettings()
					.getUserAgentString() + " molaandroid");
			mWebView.setLayerType(View.LAYER_TYPE_SOFTWARE, null);
			mWebView.getSettings().setAppCacheEnabled(false);
			mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
			mWebView.setWebChromeClient(new WebChromeClient());
			mWebView.setWebViewClient(new WebViewClient() {
				@Override
				public boolean shouldOverrideUrlLoading(WebView view, String url) {
					// The subclass decides: returning true keeps the WebView from loading the URL
					// itself.
					return onWebViewShouldOverrideUrlLoading(view, url);
				}
				
				@Override
				public void onPageStarted(WebView view, String url, Bitmap favicon) {
					// Each hook runs before the default handling for the same event.
					onWebViewPageStarted(view, url, favicon);
					super.onPageStarted(view, url, favicon);
				}
				
				@Override
				public void onPageFinished(WebView view, String url) {
					onWebViewPageFinished(view, url);
					super.onPageFinished(view, url);
				}
			});
			// Loading starts only after both clients are set, so the first page's events reach the
			// hooks.
			onWebViewLoading();
		}
	}
	
	protected void onWebViewLoading() {
		if (NetworkUtil.isAccessNetwork(this)) {
			onWebViewLoadUrl();
		} else {
			// With no network, nothing is loaded; the user only sees the message.
			ToastUtil.alert(this, getString(R.string.nonetwork));
		}
	}
	
	protected abstract void onWebViewLoadUrl();
	
	protected abstract void initData();
	
	protected abstract boolean onWebViewShouldOverrideUrlLoading(WebView view, String url);
	
	protected abstract void onWebViewPageStarted(WebView view, String url, Bitmap favicon);
	
	protected abstract void onWebViewPageFinished(WebView view, String url);
	
	
	@Override
	public void onBackListener(View backView) {
		onTopBarBack(backView);
	}
	
	@Override
	protected abstract void onBeforeSetView();
	
	protected abstract void onTopBarBack(View backView);
}
