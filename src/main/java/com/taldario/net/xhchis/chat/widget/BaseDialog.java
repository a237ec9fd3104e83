/*
 * Abstract Dialog base that builds its content in the constructor: each constructor calls
 * createView, keeps the returned view, and then calls setOnListener. The theme constructor also
 * runs the empty initView and initData hooks around setOnListener. Because these calls run inside
 * super, a subclass's own fields are still unassigned while createView runs. The other helpers
 * size the window from screen dimensions supplied by ViewUtils, set window animations and the
 * soft-input mode, show toasts that swallow exceptions, and cast view lookups to the caller's
 * type.
 */
package com.taldario.net.xhchis.chat.widget;

import android.app.Dialog;
import android.content.Context;
import android.support.annotation.IdRes;
import android.support.annotation.StyleRes;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ViewUtils;

public abstract class BaseDialog extends Dialog {
    /**
     * Null until createView returns, so getRootView and findById(int) cannot be used from inside
     * createView.
     */
    private View rootView;
    private Context mContext;

    /**
     * 设置布局并绑定事件
     *
     * @return 布局View
     */
    public abstract View createView();

    /**
     * 设置绑定事件
     */
    public abstract void setOnListener();

    /**
     * 获取当前的根布局
     */
    public View getRootView() {
        return rootView;
    }

    /**
     * 带参构造
     */
    public BaseDialog(Context context) {
        super(context);
        this.mContext = context;
        rootView = createView();
        setOnListener();
    }

    /**
     * 带参数构造，同时可以设置构造dailog的主题
     */
    public BaseDialog(Context context, int theme) {
        super(context, theme);
        this.mContext = context;
        rootView = createView();
        initView();
        setOnListener();
        initData();
    }

    /**
     * 初始化控件
     */
    public void initView() {

    }

    /**
     * 初始化数据
     */
    public void initData() {

    }

    /**
     * 带参数构造，用来监听dialog的cancelable 和oncanlelisenter
     *
     * @param context  上下文参数
     * @param cancable 指定返回键或 或屏幕的其他部分是否可点击
     * @param cancle   取消清除所调用的界面接口
     */
    public BaseDialog(Context context, boolean cancable, OnCancelListener cancle) {
        super(context, cancable, cancle);
        this.mContext = context;
        rootView = createView();
        setOnListener();
    }

    /**
     * dialog软件盘弹出模式
     */
    public void showKeyboard() {
        if (CheckUtils.isNotNull(getWindow())) {
            // Clearing FLAG_ALT_FOCUSABLE_IM lets the dialog window interact with the soft
            // keyboard, and the input mode asks for the keyboard to be shown when the window gets
            // focus.
            getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            getWindow().setSoftInputMode(
                    WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        }
    }

    /**
     * 设置dialog弹出效果以及结束动画
     *
     * @param drawable 动画id
     */
    protected void setDialogAnimations(@StyleRes int drawable) {
        if (CheckUtils.isNotNull(getWindow())) {
            getWindow().setWindowAnimations(drawable);//设置窗口弹出动画
        }
    }

    /**
     * 封装一个获取4/5 屏宽的方法
     */
    protected void setScreenSize() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Integer arithmetic: a 1080-pixel-wide screen gives 1080 * 4 / 5 = 864.
        params.width = ViewUtils.getWidth(mContext) * 4 / 5;  // 宽度为屏宽的4/5
        getWindow().setAttributes(params);
    }

    /**
     * 设置对话框宽度为屏宽的74%
     */
    protected void setPcmbtnDialongWidth() {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // The product is truncated: 1080 * 0.74 = 799.2 becomes 799.
        params.width = (int) (ViewUtils.getWidth(mContext) * 0.74);
        getWindow().setAttributes(params);
    }

    /**
     * 输入百分比动态设置对话框宽高
     */
    protected void setAutoDialongWidth(double widthScale,double heightScale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Width and height scale independently against screen width and height; scales of 0.5 and
        // 0.5 on a 1080 by 1920 screen give 540 by 960.
        params.width = (int) (ViewUtils.getWidth(mContext) * widthScale);
        params.height = (int) (ViewUtils.getHeight(mContext) * heightScale);
        getWindow().setAttributes(params);
    }


    /**
     * 封装一个获取按照百分比的方法
     */
    protected void setScreenSize(float scale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = (int) (ViewUtils.getWidth(mContext) * scale);
        getWindow().setAttributes(params);
    }

    protected void setDialogHeight(float scale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Height is derived from the screen width, not its height: a scale of 0.5 on a 1080-wide
        // screen gives 540.
        params.height = (int) (ViewUtils.getWidth(mContext) * scale);
        getWindow().setAttributes(params);
    }


    protected void setDialogHeight(int scale) {
        WindowManager.LayoutParams params = getWindow().getAttributes();
        // Takes pixels, not a ratio: setDialogHeight(1) picks this overload and sets 1 pixel,
        // while setDialogHeight(1f) picks the float one.
        params.height = scale;
        getWindow().setAttributes(params);
    }

    /**
     * Toast 短时间显示
     */
    public void showToast(String info) {
        // Any exception from building or showing the toast is printed and swallowed, so callers
        // never see it; the other three toast methods do the same.
        try {
            Toast.makeText(getContext(), info, Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToast(int infoId) {
        try {
            Toast.makeText(getContext(), infoId, Toast.LENGTH_SHORT).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Toast 长时间显示
     */
    public void showToastLong(String info) {
        try {
            Toast.makeText(getContext(), info, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void showToastLong(int infoId) {
        try {
            Toast.makeText(getContext(), infoId, Toast.LENGTH_LONG).show();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 强转的方式绑定控件方式
     *
     * @param id 控件id
     */
    @SuppressWarnings("unchecked")
    public <T extends View> T findById(@IdRes int id) {
        // Unchecked cast: T is inferred from the assignment target, and a mismatch fails with
        // ClassCastException at the caller's assignment, not here.
        return (T) getRootView().findViewById(id);
    }

    /**
     * 强转的方式绑定控件方式
     */
    @SuppressWarnings("unchecked")
    public <V extends View> V findById(View view, @IdRes int id) {
        // Returns null for a null view instead of throwing.
        return null != view ? (V) view.findViewById(id) : null;
    }


}
