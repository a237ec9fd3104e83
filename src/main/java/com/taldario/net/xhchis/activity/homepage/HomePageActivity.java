/*
 * Home tab built from three presenters. onCreate wires the views, registers with EventBus, creates
 * the presenters and starts the banner/icon, doctor and information requests. Each answer comes
 * back through an onReturn callback that replaces the contents of its own view. The unread badge
 * is requested again on every onResume and on each notification event. Tile and list taps only
 * start other screens. EventBus registration lasts from onCreate to onDestroy.
 */
package com.taldario.net.xhchis.activity.homepage;

import android.content.Context;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.taldario.net.xhchis.R;
import com.taldario.net.xhchis.activity.BaseBlankActivity;
import com.taldario.net.xhchis.activity.record.HealthScienceActivity;
import com.taldario.net.xhchis.activity.record.MoreNewsListActivity;
import com.taldario.net.xhchis.activity.record.VideoDetailsActivity;
import com.taldario.net.xhchis.adapter.HomeInfoAdapter;
import com.taldario.net.xhchis.chat.utils.GlideUtils;
import com.taldario.net.xhchis.contract.home.HomeListContract;
import com.taldario.net.xhchis.contract.home.HomePageContract;
import com.taldario.net.xhchis.contract.home.SeeDoctorContract;
import com.taldario.net.xhchis.entity.home.BaseBodyBean;
import com.taldario.net.xhchis.entity.home.DoctorprofileEntity;
import com.taldario.net.xhchis.entity.home.ImageLinkurlBean;
import com.taldario.net.xhchis.entity.home.PolularEntity;
import com.taldario.net.xhchis.entity.home.RotationEntity;
import com.taldario.net.xhchis.event.SFNotificationEvent;
import com.taldario.net.xhchis.net.Urls;
import com.taldario.net.xhchis.util.CheckUtils;
import com.taldario.net.xhchis.util.ToastUtil;
import com.taldario.net.xhchis.util.Tools;
import com.taldario.net.xhchis.widget.TopBarCustomView;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.ArrayList;
import java.util.List;

/**
 * The home tab of MainActivityGroup: banners and tile icons from the server, the unread-message
 * badge on the top bar (its icon opens the messages), recommended doctors and the health
 * information feed. The tiles open the home screens.
 */
public class HomePageActivity extends BaseBlankActivity implements HomePageContract.View, HomeListContract.View,
        SeeDoctorContract.View, View.OnClickListener, TopBarCustomView.OnRightIvListener, BaseQuickAdapter.OnItemClickListener {
    /**
     * Serves both the banner/icon request and the unread count; onResume uses it, so it has to be
     * created in onCreate.
     */
    private HomePageContract.PresenterImpl mPresenter;
    private HomeListContract.PresenterImpl mListPresenter;
    private SeeDoctorContract.PresenterImpl mDoctorPresenter;
    /**
     * Badge text on the top bar, hidden when the count is zero or can't be read.
     */
    private TextView mTvUnread;
    /**
     * Gets a new adapter with every image answer, which replaces the old banner pages.
     */
    private ViewPager mBanner;
    private HomeInfoAdapter mInfoAdapter;
    /**
     * Anonymous adapter from initView; each row shows name, job, hospital plus department,
     * specialty and photo.
     */
    private BaseQuickAdapter<DoctorprofileEntity.DoctorProfile, BaseViewHolder> mDoctorAdapter;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home_page);
        // Views and adapters exist before the presenters are created, so any callback finds its
        // target ready.
        initView();
        EventBus.getDefault().register(this);
        mPresenter = new HomePageContract.PresenterImpl(this);
        mListPresenter = new HomeListContract.PresenterImpl(this);
        mDoctorPresenter = new SeeDoctorContract.PresenterImpl(this);
        // Each answer fills only its own views, so the three requests can return in any order.
        mPresenter.onRequestImageLinkurl();
        mDoctorPresenter.RequestDoctorList();
        mListPresenter.onRequestInfoList();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Messages read elsewhere lower the count, so it is asked again each time the tab shows.
        mPresenter.onRequestUnreadNum();
    }

    private void initView() {
        TopBarCustomView topBar = findById(R.id.top_home);
        topBar.setOnRightIvListener(this);
        mTvUnread = findById(R.id.top_bar_tv_UnRead_count);
        mBanner = findById(R.id.vp_home_banner);
        // All tiles and the "more" link share onClick, which chooses the screen by view id.
        for (int id : new int[]{R.id.ll_home_yy, R.id.ll_home_wykb, R.id.ll_home_gy, R.id.ll_home_bg, R.id.ll_home_jk,
                R.id.ll_home_cf, R.id.tv_home_info_more}) {
            findViewById(id).setOnClickListener(this);
        }
        // The feed starts empty; onReturnInfoList replaces its rows.
        mInfoAdapter = new HomeInfoAdapter(this, new ArrayList<PolularEntity.Polular>());
        mInfoAdapter.setOnItemClickListener(this);
        fixedList(R.id.rv_home_info, mInfoAdapter);
        mDoctorAdapter = new BaseQuickAdapter<DoctorprofileEntity.DoctorProfile, BaseViewHolder>(R.layout.item_recommended_doctor,
                new ArrayList<DoctorprofileEntity.DoctorProfile>()) {
            @Override
            protected void convert(BaseViewHolder helper, DoctorprofileEntity.DoctorProfile item) {
                helper.setText(R.id.tv_doctor_name, item.name).setText(R.id.tv_doctor_job, item.job)
                        .setText(R.id.tv_doctor_hospital, item.hospital + " " + item.department)
                        .setText(R.id.tv_doctor_good, item.begoodat);
                // The photo address is Urls.IMG_URL2 followed by the doctor's img value.
                GlideUtils.loadDoctorImage(mContext, Urls.IMG_URL2 + item.img, (ImageView) helper.getView(R.id.iv_search_doctor));
            }
        };
        mDoctorAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                // The doctor at the tapped position is passed to the profile screen.
                DoctorProfileActivity.launch(HomePageActivity.this, mDoctorAdapter.getItem(position));
            }
        });
        fixedList(R.id.rv_home_doctor, mDoctorAdapter);
    }

    /** A list that grows with its rows inside the page's ScrollView. */
    private void fixedList(int id, RecyclerView.Adapter adapter) {
        RecyclerView list = findById(id);
        // With vertical scrolling off in the layout manager and nested scrolling disabled, the
        // list lays out every row and the outer scroll view does all the scrolling.
        list.setLayoutManager(new LinearLayoutManager(this) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        });
        list.setNestedScrollingEnabled(false);
        list.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        // Each tile opens its own screen; the "more" link opens the news list with argument 1.
        switch (v.getId()) {
            case R.id.ll_home_yy:
                MyAppointmentActivity.launch(this);
                break;
            case R.id.ll_home_wykb:
                MySeeDoctorActivity.launch(this);
                break;
            case R.id.ll_home_gy:
                MyBuyMedicineActivity.launch(this);
                break;
            case R.id.ll_home_bg:
                MyExaminationActivity.launch(this);
                break;
            case R.id.ll_home_jk:
                NurseListActivity.launch(this);
                break;
            case R.id.ll_home_cf:
                MyPurchasedRecordActivity.launch(this);
                break;
            case R.id.tv_home_info_more:
                MoreNewsListActivity.launch(this, 1);
                break;
        }
    }

    @Override
    public void onRightIvListener(View view) {
        // The top bar's right icon opens the messages.
        MessageActivity.launch(this);
    }

    /** Health articles (classid 1, 3) open as text, videos (2) on the video page. */
    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // A null item or any classid other than 1, 2 or 3 is ignored.
        PolularEntity.Polular bean = (PolularEntity.Polular) adapter.getItem(position);
        if (bean != null && "2".equals(bean.classid)) {
            VideoDetailsActivity.launch(this, bean);
        } else if (bean != null && ("1".equals(bean.classid) || "3".equals(bean.classid))) {
            HealthScienceActivity.launch(this, bean);
        }
    }

    /** A push has arrived: the unread count may have grown. */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onNotificationEvent(SFNotificationEvent event) {
        // Events whose flag is false leave the badge alone.
        if (event.getIsNotification()) {
            mPresenter.onRequestUnreadNum();
        }
    }

    @Override
    public void onReturnMessageNum(BaseBodyBean info) {
        // A missing, non-numeric or null body gives 0 and hides the badge; e.g. " 7 " shows 7 and
        // 120 shows "99+".
        int count = 0;
        try {
            count = Integer.parseInt(info.body.trim());
        } catch (Exception ignore) {
        }
        mTvUnread.setText(count > 99 ? "99+" : String.valueOf(count));
        mTvUnread.setVisibility(count > 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onReturnImageLinkurl(ImageLinkurlBean info) {
        // The tile icons are filled only when the answer includes them; otherwise the tiles keep
        // their layout images.
        if (info.data.icon != null) {
            ImageLinkurlBean.LinkurlBean.IconBean icon = info.data.icon;
            // The two arrays are paired by index, five in each; the sixth tile (ll_home_cf) gets
            // no server icon.
            String[] guids = {icon.yy, icon.wykb, icon.gy, icon.bg, icon.jk};
            int[] views = {R.id.iv_home_yy, R.id.iv_home_wykb, R.id.iv_home_gy, R.id.iv_home_bg, R.id.iv_home_jk};
            for (int i = 0; i < guids.length; i++) {
                // An empty guid keeps the tile's own icon.
                if (CheckUtils.isNotNull(guids[i])) {
                    GlideUtils.loadImage(this, Urls.IMG_URL + guids[i], (ImageView) findViewById(views[i]));
                }
            }
        }
        // Final because the page adapter below reads it; a null banner list gives an empty pager.
        final List<String> images = new ArrayList<>();
        if (info.data.banner != null) {
            for (ImageLinkurlBean.LinkurlBean.BannerList banner : info.data.banner) {
                images.add(banner.image);
            }
        }
        // Unlike the tile icons, banner images are loaded from banner.image as is, with no base
        // URL in front.
        mBanner.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // A page is built only when the pager asks for it, and the ImageView itself is
                // returned as the page key.
                ImageView image = new ImageView(HomePageActivity.this);
                image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                GlideUtils.loadImage(HomePageActivity.this, images.get(position), image);
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view the pager no longer keeps, matching the addView in
                // instantiateItem.
                container.removeView((View) object);
            }
        });
    }

    /** Not asked for by this screen: its banners and tiles come with onReturnImageLinkurl. */
    @Override
    public void onReturnScrollInfo(RotationEntity info) {
    }

    @Override
    public void onReturnInfoList(PolularEntity info) {
        // Replaces the whole feed with the latest answer.
        mInfoAdapter.setNewData(info.Data);
    }

    @Override
    public void onReturnDoctorListResult(DoctorprofileEntity data) {
        // Replaces the whole doctor list with the latest answer.
        mDoctorAdapter.setNewData(data.Data);
    }

    @Override
    public String getPageIndex() {
        // Paging always asks for page 1.
        return "1";
    }

    @Override
    public String getPageSize() {
        // At most ten items per page.
        return "10";
    }

    @Override
    public String getGuid() {
        // The user id comes from Tools.getHGUI.
        return Tools.getHGUI(this);
    }

    @Override
    public Context getContext() {
        return this;
    }

    /**
     * This tab shows no loading indicator.
     */
    @Override
    public void showProgress() {
    }

    @Override
    public void hideProgress() {
    }

    @Override
    public void showToast(String msg) {
        ToastUtil.shortAlert(this, msg);
    }

    @Override
    public void onError(Exception e) {
        // Every error, whatever its cause, shows the same network retry hint.
        ToastUtil.shortAlert(this, getResources().getString(R.string.check_network_retry_hint));
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the register in onCreate, so events no longer reach this finished tab.
        EventBus.getDefault().unregister(this);
    }
}
