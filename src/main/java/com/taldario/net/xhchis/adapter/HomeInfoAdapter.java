/*
 * Renders a mixed list of popular entries in two layouts chosen by item type. Type one is an
 * article row with title, praise count, read count, date and image. Type two is a video card with
 * title, creator, date and a background image. Both load their picture through setImage with the
 * stored context, and every video card shares one size computed once in the constructor.
 */
package com.taldario.net.xhchis.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.util.ViewUtils;
import com.taldario.net.xhchis.widget.CornersImage;

import java.util.List;

public class HomeInfoAdapter extends BaseMultiItemQuickAdapter<PolularEntity.Polular, BaseViewHolder> {
    private Context mContext;
    private final RelativeLayout.LayoutParams mPicParams;
    public HomeInfoAdapter(Context mContext, @Nullable List<PolularEntity.Polular> mList) {
        super(mList);
        this.mContext = mContext;
        int width = ViewUtils.getWidth(mContext);
        // The height is two thirds of the screen-based width in integer arithmetic, with the
        // multiply done first; a width of 1080 gives 1080 * 2 / 3 = 720.
        mPicParams = new RelativeLayout.LayoutParams(width, width * 2 / 3);

        // Each item type must be registered with its layout before binding, because the base
        // adapter inflates the layout matching the type the item reports.
        addItemType(PolularEntity.Polular.TYPE_ONE, R.layout.home_info_item);
        addItemType(PolularEntity.Polular.TYPE_TWO, R.layout.activity_info_video);
    }

    @Override
    protected void convert(BaseViewHolder helper, PolularEntity.Polular item) {
        switch (helper.getItemViewType()) {
            case PolularEntity.Polular.TYPE_ONE:
                helper.setText(R.id.tv_home_item_title, item.name)
                        .setText(R.id.tv_home_item_praise, item.zan)// 点赞次数
                        .setText(R.id.tv_home_item_browse, item.yuedu)// 阅读次数
                        .setText(R.id.tv_home_item_date, item.crtdat);
                CornersImage imageView = helper.getView(R.id.iv_home_item_img);
                setImage(item.icon, imageView);

                break;
            case PolularEntity.Polular.TYPE_TWO:
                helper.setText(R.id.tv_video_item_title, item.name)
                        .setText(R.id.tv_video_item_user, item.crtusr)
                        .setText(R.id.tv_video_item_date, item.crtdat);
                CornersImage iv_bg = helper.getView(R.id.iv_info_item_bg);
                // Only video cards get the shared width-based size; article images keep the size
                // from their layout.
                iv_bg.setLayoutParams(mPicParams);
                setImage(item.icon, iv_bg);

                break;
            default:
                break;
        }
    }

    private void setImage(String imgUrl, ImageView imageView) {
        // Placeholder and error use the same image, so a null or failed URL looks the same as a
        // load in progress.
        RequestOptions options = new RequestOptions()
                .dontAnimate()
                .centerCrop()
                .placeholder(R.mipmap.icon_album_picture_fail_big)
                .error(R.mipmap.icon_album_picture_fail_big);

        Glide.with(mContext)
                .asBitmap()
                .load(imgUrl)
                .apply(options)
                .into(imageView);
    }
}
