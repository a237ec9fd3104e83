/*
 * Supplies a reusable top navigation bar: it inflates a fixed layout, fills its title, right-side
 * texts, icons, background, divider and visibility from XML attributes, and attaches the result as
 * its own first child. Construction runs init once, which reads the attributes, pushes them into
 * the child views and then wires click handlers. The handlers look up listener fields that callers
 * fill through the setOn…Listener methods, so listeners can be set at any time after construction.
 * Public setters and getters change or expose the same child views afterwards.
 */
package com.taldario.net.xhchis.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.taldario.net.xhchis.R;

/**
 * 备注：通用的顶部导航栏
 */
public class TopBarCustomView extends LinearLayout {

    /**
     * Visibility fields hold attribute codes 0, 1 or 2 (see setVisible), defaulting to View.GONE
     * when the attribute is absent.
     */
    private int ivBackVisible;                    //左侧图片
    private int ivRightVisible;                   //右侧图片
    private int ivRightTwoVisible;                //最右侧图片
    private int lineVisible;                      //下方线条
    private int tvRightVisible;                   //右侧文字
    private int tvRightTwoVisible;
    private int llytBackVisible;                  //返回按钮整体区域
    private int llytRightVisible;                 //右侧按钮整体区域
    /**
     * Resource ids read from attributes; -1 marks an attribute that was not given, and init then
     * keeps the layout's own value.
     */
    private int ivBackResId;
    private int ivRightResId;
    private int ivRightTwoResId;
    private int topbarBackground;
    /**
     * Holds a color resource id rather than a color value; init resolves it through
     * getResources().getColor.
     */
    private int tvRightTextColor;
    private int tvRightTwoTextColor;
    /**
     * the content of title
     */
    private String tvTitleText = "";
    private String tvRightText = "";
    private String tvRightTwoText = "";

    /**
     * Looked up once in init from the inflated layout and reused by all setters and getters.
     */
    ImageView backIv;        //左侧按钮
    ImageView rightIv;       //右侧图片
    ImageView rightTwoIv;    //最右侧图片
    ImageView leftInvisibleIv;
    ImageView titleIv;
    TextView titleTv;          // 标题文字
    TextView rightTv;          // 顶部导航栏右边文字按钮
    TextView rightTwoTv;
    TextView unreadCountTv;    // 顶部导航栏右边文字按钮能够显示的x 条未读消息
    /**
     * Container for the right image area; the ivRightVisible attribute and the right-image
     * listener both act on this container rather than on rightIv.
     */
    private RelativeLayout topBarTvRightRl;

    /**
     * Each listener stays null until its setter is called; a click while it is null does nothing.
     */
    private OnBackListener mOnBackListener;
    private OnRightTvListener mOnRightTvListener;
    private OnRightTwoTvListener mOnRightTwoTvListener;
    private OnRightIvListener mOnRightIvListener;
    private OnRightTwoIvListener mOnRightTwoIvListener;

    public TopBarCustomView(Context context) {
        this(context, null);
    }

    public TopBarCustomView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public TopBarCustomView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(attrs);
    }

    /**
     * The attributes must be read before the views are found and filled, and the views must exist
     * before listeners are attached.
     */
    private void init(AttributeSet attrs) {
        // Inflated without a parent so that addView below attaches it exactly once.
        View topView = View.inflate(getContext(), R.layout.top_bar_common, null);
        // 索引对应 R.styleable.TopBarCustomView 中的属性
        TypedArray tArry = getContext().obtainStyledAttributes(attrs, R.styleable.TopBarCustomView);
        if (tArry.hasValue(R.styleable.TopBarCustomView_tvTitleText)) {
            tvTitleText = tArry.getString(R.styleable.TopBarCustomView_tvTitleText);
        }
        if (tArry.hasValue(R.styleable.TopBarCustomView_tvRightText)) {
            tvRightText = tArry.getString(R.styleable.TopBarCustomView_tvRightText);
        }
        if (tArry.hasValue(R.styleable.TopBarCustomView_tvRightTwoText)) {
            tvRightTwoText = tArry.getString(R.styleable.TopBarCustomView_tvRightTwoText);
        }
        // With no attribute given, the value is View.GONE (8), which setVisible ignores, so the
        // layout's own visibility remains.
        ivBackVisible = tArry.getInteger(R.styleable.TopBarCustomView_ivBackVisible, View.GONE);
        ivRightVisible = tArry.getInteger(R.styleable.TopBarCustomView_ivRightVisible, View.GONE);
        ivRightTwoVisible = tArry.getInteger(R.styleable.TopBarCustomView_ivRightTwoVisible, View.GONE);
        lineVisible = tArry.getInteger(R.styleable.TopBarCustomView_lineVisible, View.GONE);
        tvRightVisible = tArry.getInteger(R.styleable.TopBarCustomView_tvRightVisible, View.GONE);
        tvRightTwoVisible = tArry.getInteger(R.styleable.TopBarCustomView_tvRightTwoVisible, View.GONE);
        ivBackResId = tArry.getResourceId(R.styleable.TopBarCustomView_ivBackSrc, -1);
        ivRightResId = tArry.getResourceId(R.styleable.TopBarCustomView_ivRightSrc, -1);
        ivRightTwoResId = tArry.getResourceId(R.styleable.TopBarCustomView_ivRightTwoSrc, -1);
        topbarBackground = tArry.getResourceId(R.styleable.TopBarCustomView_topbarBackground, -1);
        // getResourceId returns the id of a color resource, and -1 when the attribute is missing.
        tvRightTextColor = tArry.getResourceId(R.styleable.TopBarCustomView_tvRightTextColor, -1);
        tvRightTwoTextColor = tArry.getResourceId(R.styleable.TopBarCustomView_tvRightTwoTextColor, -1);
        // Recycling releases the TypedArray, so every read has to happen above this line.
        tArry.recycle();

        backIv = topView.findViewById(R.id.top_bar_iv_back);
        rightIv = topView.findViewById(R.id.top_bar_iv_right);
        rightTwoIv = topView.findViewById(R.id.top_bar_iv_right_two);
        titleTv = topView.findViewById(R.id.top_bar_tv_title);
        rightTv = topView.findViewById(R.id.top_bar_tv_right);
        rightTwoTv = topView.findViewById(R.id.top_bar_tv_right_two);
        unreadCountTv = topView.findViewById(R.id.top_bar_tv_UnRead_count);
        titleIv = topView.findViewById(R.id.top_bar_iv_title);
        leftInvisibleIv = topView.findViewById(R.id.top_bar_iv_left_invisible);
        topBarTvRightRl = topView.findViewById(R.id.top_bar_iv_rl_right);
        RelativeLayout rlContent = topView.findViewById(R.id.top_bar);
        View line = topView.findViewById(R.id.view_line);
        // Texts are the attribute values or the empty-string defaults, so no null reaches setText
        // unless an attribute resolves to null.
        titleTv.setText(tvTitleText);
        rightTv.setText(tvRightText);
        rightTwoTv.setText(tvRightTwoText);
        if (ivBackResId != -1) {
            backIv.setImageResource(ivBackResId);
        }

        if (ivRightResId != -1) {
            rightIv.setImageResource(ivRightResId);
        }

        if (ivRightTwoResId != -1) {
            rightTwoIv.setImageResource(ivRightTwoResId);
        }

        if (topbarBackground != -1) {
            rlContent.setBackgroundResource(topbarBackground);
        }
        if (tvRightTextColor != -1) {
            rightTv.setTextColor(getResources().getColor(tvRightTextColor));
        }
        if (tvRightTwoTextColor != -1) {
            rightTwoTv.setTextColor(getResources().getColor(tvRightTwoTextColor));
        }
        // Attribute codes are mapped to View constants inside setVisible.
        setVisible(backIv, ivBackVisible);
        // ivRightVisible applies to the whole right container, which hides or shows rightIv
        // together with its unread-count badge.
        setVisible(topBarTvRightRl, ivRightVisible);
        setVisible(rightTwoIv, ivRightTwoVisible);
        setVisible(rightTv, tvRightVisible);
        setVisible(rightTwoTv, tvRightTwoVisible);
        setVisible(line, lineVisible);
        // When the far-right image is visible, the left placeholder image becomes INVISIBLE, which
        // keeps its space in the layout but draws nothing.
        if (ivRightTwoVisible == View.VISIBLE) {
            leftInvisibleIv.setVisibility(View.INVISIBLE);
        }
        // Index 0 puts the bar before any children declared in XML, and the vertical orientation
        // stacks those children beneath it.
        addView(topView, 0);
        setOrientation(VERTICAL);


        // The listener field is read at click time, not at registration time, so setters called
        // after construction still take effect.
        backIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnBackListener != null) {
                    mOnBackListener.onBackListener(v);
                }
            }
        });
        rightTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightTvListener != null) {
                    mOnRightTvListener.onRightTvListener(v);
                }
            }
        });
        rightTwoTv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightTwoTvListener != null) {
                    mOnRightTwoTvListener.onRightTwoTvListener(v);
                }

            }
        });
        // The click is taken on the right container, so taps anywhere in that area reach the
        // right-image listener.
        topBarTvRightRl.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightIvListener != null) {
                    mOnRightIvListener.onRightIvListener(v);
                }
            }
        });
        rightTwoIv.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mOnRightTwoIvListener != null) {
                    mOnRightTwoIvListener.onRightTwoIvListener(v);
                }
            }
        });
    }

    // 属性值 0/1/2 分别对应 VISIBLE/INVISIBLE/GONE，其他值不改变
    private void setVisible(View view, int v) {
        // For example, ivRightVisible="1" gives INVISIBLE, while a missing attribute gives 8,
        // which matches no case and leaves the view unchanged.
        switch (v) {
            case 0:
                view.setVisibility(View.VISIBLE);
                break;
            case 1:
                view.setVisibility(View.INVISIBLE);
                break;
            case 2:
                view.setVisibility(View.GONE);
                break;
        }
    }

    /**
     * 点击左侧事件
     */
    public interface OnBackListener {
        void onBackListener(View view);
    }

    /**
     * A later call replaces the earlier listener, and passing null makes back clicks do nothing.
     */
    public void setOnBackListener(OnBackListener mOnBackListener) {
        this.mOnBackListener = mOnBackListener;
    }

    /**
     * 点击右侧第一个文字按钮的事件
     */
    public interface OnRightTvListener {
        void onRightTvListener(View view);
    }

    public void setOnRightTvListener(OnRightTvListener mOnRightTvListener) {
        this.mOnRightTvListener = mOnRightTvListener;
    }

    /**
     * 点击右侧第二个文字按钮的事件
     */
    public interface OnRightTwoTvListener {
        void onRightTwoTvListener(View view);
    }

    public void setOnRightTwoTvListener(OnRightTwoTvListener mOnRightTwoTvListener) {
        this.mOnRightTwoTvListener = mOnRightTwoTvListener;
    }


    /**
     * 点击右侧图片区域的事件
     */
    public interface OnRightIvListener {
        void onRightIvListener(View view);
    }

    public void setOnRightIvListener(OnRightIvListener mOnRightIvListener) {
        this.mOnRightIvListener = mOnRightIvListener;
    }

    /**
     * 点击最右侧图片的事件
     */
    public interface OnRightTwoIvListener {
        void onRightTwoIvListener(View view);
    }

    public void setOnRightTwoIvListener(OnRightTwoIvListener mOnRightTwoIvListener) {
        this.mOnRightTwoIvListener = mOnRightTwoIvListener;
    }


    /**
     * 设置title文字
     */
    public void setTitle(String title) {
        // Null or empty input is ignored, so this overload cannot clear the title; setting it
        // through the int overload is the only other way to change it here.
        if (!TextUtils.isEmpty(title)) {
            this.titleTv.setText(title);
        }
    }

    /**
     * 设置title文字
     */
    public void setTitle(int strResId) {
        // An id that cannot be resolved throws inside getString; the exception is printed and the
        // title stays as it was.
        try {
            this.titleTv.setText(getContext().getString(strResId));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置rightText文字
     */
    public void setRightText(CharSequence text) {
        // Unlike setTitle, this applies any text as given, including an empty one.
        rightTv.setText(text);
    }

    /**
     * 设置第二个文字text视图是否显示
     */
    public void setRightTwoTvVisiable(int visiable) {
        // Takes View.VISIBLE, View.INVISIBLE or View.GONE directly, not the 0/1/2 attribute codes
        // used by setVisible.
        try {
            rightTwoTv.setVisibility(visiable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置第二个图标是否显示
     */
    public void setRightTwoIvVisiable(int visiable) {
        try {
            rightTwoIv.setVisibility(visiable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置第二个图标显示的图片
     */
    public void setRightTwoIvDrawable(Drawable twoIvDrawable) {
        try {
            rightTwoIv.setImageDrawable(twoIvDrawable);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * 设置未读消息的背景图，为空时隐藏
     */
    public void setUnreadCountTvDrawable(Drawable twoIvDrawable) {
        try {
            // A null drawable hides the badge; a non-null one shows it and becomes its background,
            // while its text is left unchanged.
            unreadCountTv.setVisibility(null == twoIvDrawable ? View.GONE : View.VISIBLE);
            if (twoIvDrawable != null) {
                unreadCountTv.setBackgroundDrawable(twoIvDrawable);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置有条未读消息的布局是显示还是隐藏
     */
    public void setUnreadCountTvVisibility(int visibility) {
        try {
            unreadCountTv.setVisibility(visibility);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    //获取子视图
    public ImageView getBackIv() {
        // The getters return the live child views, so changes made through them show up in the
        // bar.
        return backIv;
    }

    public ImageView getTitleIv() {
        return titleIv;
    }

    public TextView getRightTv() {
        return rightTv;
    }

}
