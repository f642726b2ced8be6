/*
 * Shows a one-page banner holding a share image chosen by the user's role, and shares that image
 * to WeChat. onPermissionsReady obtains the WxShareHelper and calls setupBanner, which picks the
 * drawable, wires the page listener and starts the banner. The button opens ShareDescPopup; on
 * confirm, if the WeChat package is installed, the drawable at currentPage is wrapped by
 * createResourceContent and shared. With the single page built here no dots are added, and
 * currentPage stays 0.
 */
package art.ishuyi.music.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.utils.WxShareHelper;
import art.ishuyi.music.widget.ShareDescPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;

import java.util.ArrayList;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

public class ShareVpActivity extends BaseActivity {

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Last selected position; it changes only inside the listener's guard, so it moves only when
     * dots exist.
     */
    private int currentPage = 0;
    private List<Integer> bgResIds;
    private List<ImageView> indicatorViews = new ArrayList<>();
    private int activeIndicatorRes = R.drawable.indicate_home_active;
    private int normalIndicatorRes = R.drawable.indicate_home_normal;

    /**
     * Null until onPermissionsReady runs; onConfirm uses it, so sharing requires that call first.
     */
    private WxShareHelper shareHelper;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_share_vp);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        shareHelper = WxShareHelper.getInstance(this);
        tvTitle.setText("分享");
        setupBanner();
    }


    private void setupBanner() {
        currentPage = 0;
        banner.stopAutoPlay();
        banner.releaseBanner();

        bgResIds = new ArrayList<>();
        bgResIds.clear();
        // Role 1 gets share_1 and any other role gets share_2, so the list always holds exactly
        // one entry.
        if (1 == UserSession.getUser().getData().getRoleId()) {
            bgResIds.add(R.drawable.share_1);
        } else {
            bgResIds.add(R.drawable.share_2);
        }

        indicatorViews.clear();
        // Dots are built only for more than one page, so here indicatorViews stays empty.
        if (bgResIds.size() > 1) {
            addIndicators();
        }

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // The guard is on the dot list, so with no dots the selection is not tracked at
                // all.
                if (indicatorViews.size() > 0) {
                    // Same wrapping as elsewhere: with 3 pages, position 4 gives (4+3)%3 = 1.
                    indicatorViews.get((currentPage + bgResIds.size()) % bgResIds.size()).setImageResource(normalIndicatorRes);
                    indicatorViews.get((position + bgResIds.size()) % bgResIds.size()).setImageResource(activeIndicatorRes);
                    currentPage = position;
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        banner.setAutoPlay(false)
                .setPages(bgResIds, new ShareVpBannerHolder())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Scale)
                .start();
    }

    private void addIndicators() {
        indicator.removeAllViews();
        for (int i = 0; i < bgResIds.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                imageView.setImageResource(activeIndicatorRes);
            } else {
                imageView.setImageResource(normalIndicatorRes);
            }
            indicatorViews.add(imageView);

            indicator.setVisibility(View.VISIBLE);
            indicator.addView(imageView, params);
        }
    }


    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        // The popup is given the role id, the same value that chose the image.
        ShareDescPopup popup = new ShareDescPopup(this, UserSession.getUser().getData().getRoleId());
        popup.showAtLocation(tvOk, Gravity.BOTTOM, 0, 0);
        popup.setListener(new ShareDescPopup.OnDescConfirmListener() {
            @Override
            public void onConfirm() {
                // Checked on each confirm, before any share content is built; without the app only
                // a toast is shown.
                if (!isWeChatInstalled()) {
                    Toast.makeText(ShareVpActivity.this, "请先安装微信", Toast.LENGTH_LONG).show();
                    return;
                }

                WxShareHelper.ShareContent content =
                        shareHelper.createResourceContent(bgResIds.get((currentPage + bgResIds.size()) % bgResIds.size()));
                shareHelper.share(content, 1);
            }
        });
    }

    private boolean isWeChatInstalled() {
        try {
            // getPackageInfo throws when the package is absent; any exception is taken to mean it
            // is not installed.
            getPackageManager().getPackageInfo("com.tencent.mm", PackageManager.GET_ACTIVITIES);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


    class ShareVpBannerHolder implements BannerViewHolder<Object> {

        @Override
        public View createView(Context context, int position, Object data) {
            // Each page is a full-size ImageView stretched with FIT_XY. It loads the page's data
            // item, the drawable id from bgResIds, with 5dp rounded corners.
            ImageView itemView = new ImageView(context);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            itemView.setLayoutParams(params);
            itemView.setScaleType(ImageView.ScaleType.FIT_XY);
            Glide.with(context).load(data).apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ResourceUtils.dpToPx(5), 0, RoundedCornersTransformation.CornerType.ALL))).into(itemView);

            return itemView;
        }
    }

}
