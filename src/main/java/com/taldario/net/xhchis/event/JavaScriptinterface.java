/*
 * Lets JavaScript running in a WebView call CommentClose. That method casts the stored Context to
 * MySeeDoctorCommentActivity and runs its close method.
 */
package com.taldario.net.xhchis.event;

import android.content.Context;
import android.webkit.JavascriptInterface;

import com.taldario.net.xhchis.chat.activity.MySeeDoctorCommentActivity;

public class JavaScriptinterface {
	
	private Context mContext;
	/**
	 * The Context passed in must be a MySeeDoctorCommentActivity, or the cast in CommentClose
	 * throws ClassCastException.
	 */
	public JavaScriptinterface(Context c) {
		mContext = c;
	}
	
	//监听网页端是否评论完
	@JavascriptInterface
	public void CommentClose() {
		((MySeeDoctorCommentActivity)mContext).close();
	}
	
	public interface commentClose{
		public void close();
	}

}
