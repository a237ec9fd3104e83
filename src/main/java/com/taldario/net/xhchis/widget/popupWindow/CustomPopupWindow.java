/*
 * Builder calls write straight into the fields of a private CustomPopupWindow, and create() turns
 * them into one PopupWindow. The constructor is private and create() is the only way out of the
 * builder, so mPopupWindow is always built before showAsDropDown or dismiss can be reached.
 * Showing dims the host activity. The internal dismiss listener restores it before handing on to
 * the caller's listener, so the dim is undone however the popup closes.
 */
package com.taldario.net.xhchis.widget.popupWindow;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.PopupWindow;

/**
 * A PopupWindow set up through PopupWindowBuilder; with enableBackgroundDark the activity behind
 * it is dimmed while it shows.
 */
public class CustomPopupWindow {
    private final Context mContext;
    private PopupWindow mPopupWindow;
    private View mContentView;
    /**
     * These defaults apply when size() is never called: the popup wraps its content.
     */
    private int mWidth = WindowManager.LayoutParams.WRAP_CONTENT, mHeight = WindowManager.LayoutParams.WRAP_CONTENT;
    private boolean mFocusable = true, mOutsideTouchable = true, mBackgroundDark;
    /**
     * -1 means no animation style was chosen, and build() then leaves the PopupWindow's own
     * default in place.
     */
    private int mAnimationStyle = -1;
    private PopupWindow.OnDismissListener mOnDismissListener;

    private CustomPopupWindow(Context context) {
        mContext = context;
    }

    public void showAsDropDown(View anchor, int xOff, int yOff) {
        setDark(true);
        mPopupWindow.showAsDropDown(anchor, xOff, yOff);
    }

    public void dismiss() {
        mPopupWindow.dismiss();
    }

    private void setDark(boolean dark) {
        // Does nothing unless dimming was enabled and the context is an Activity, because the
        // window to fade is taken from that Activity.
        if (mBackgroundDark && mContext instanceof Activity) {
            Window window = ((Activity) mContext).getWindow();
            WindowManager.LayoutParams params = window.getAttributes();
            // Alpha is 0.6 while the popup shows and goes back to fully opaque 1 on dismiss.
            params.alpha = dark ? 0.6f : 1f;
            window.setAttributes(params);
        }
    }

    private CustomPopupWindow build() {
        mPopupWindow = new PopupWindow(mContentView, mWidth, mHeight, mFocusable);
        mPopupWindow.setOutsideTouchable(mOutsideTouchable);
        mPopupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (mAnimationStyle != -1) {
            mPopupWindow.setAnimationStyle(mAnimationStyle);
        }
        // Undimming runs first, so the caller's listener, if one was given, sees the activity
        // already restored.
        mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                setDark(false);
                if (mOnDismissListener != null) {
                    mOnDismissListener.onDismiss();
                }
            }
        });
        return this;
    }

    public static class PopupWindowBuilder {
        private final CustomPopupWindow mWindow;

        public PopupWindowBuilder(Context context) {
            mWindow = new CustomPopupWindow(context);
        }

        public PopupWindowBuilder setView(View view) {
            mWindow.mContentView = view;
            return this;
        }

        public PopupWindowBuilder size(int width, int height) {
            mWindow.mWidth = width;
            mWindow.mHeight = height;
            return this;
        }

        public PopupWindowBuilder setFocusable(boolean focusable) {
            mWindow.mFocusable = focusable;
            return this;
        }

        public PopupWindowBuilder setOutsideTouchable(boolean touchable) {
            mWindow.mOutsideTouchable = touchable;
            return this;
        }

        public PopupWindowBuilder enableBackgroundDark(boolean dark) {
            mWindow.mBackgroundDark = dark;
            return this;
        }

        public PopupWindowBuilder setAnimationStyle(int animationStyle) {
            mWindow.mAnimationStyle = animationStyle;
            return this;
        }

        public PopupWindowBuilder setOnDissmissListener(PopupWindow.OnDismissListener listener) {
            mWindow.mOnDismissListener = listener;
            return this;
        }

        /**
         * Calling create() again builds a fresh PopupWindow into the same object and replaces the
         * previous one.
         */
        public CustomPopupWindow create() {
            return mWindow.build();
        }
    }
}
