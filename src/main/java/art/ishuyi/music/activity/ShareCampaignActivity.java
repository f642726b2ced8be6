/*
 * Shows a banner of seven poster pages and turns the chosen page into a poster. Each page is built
 * by PosterBannerHolder from a background drawable, the user's name and a QR bitmap fetched from
 * the server; the first five pages also get a mask. onPermissionsReady calls setupBanner, which
 * fills the lists, builds the dots, links page changes to the dots and the button label, starts
 * the banner and then requests the QR code. On the plain pages (5 and 6), the button saves a
 * snapshot of the page and opens CustomPosterShareActivity. On the other pages it opens an image
 * chooser, and onActivityResult compresses the picked file and hands it to CustomPosterActivity.
 */
package art.ishuyi.music.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.FileProviderUtils;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ChooseImgPopup;
import art.ishuyi.music.widget.CustomImageView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.ms.banner.Banner;
import com.ms.banner.Transformer;
import com.ms.banner.holder.BannerViewHolder;
import com.uuzuche.lib_zxing.activity.CodeUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jp.wasabeef.glide.transformations.RoundedCornersTransformation;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareCampaignActivity extends BaseActivity {

    @BindView(R.id.civ)
    CustomImageView civ;

    @BindView(R.id.banner)
    Banner banner;
    @BindView(R.id.indicator)
    LinearLayout indicator;
    @BindView(R.id.tv_ok)
    TextView tvOk;

    /**
     * Last position reported by onPageSelected, reset to 0 by setupBanner. onViewClicked reads it
     * to choose between the snapshot path (above 4) and the chooser path.
     */
    private int currentPage = 0;
    /**
     * One drawable per page, in page order; its size sets both the page count and the number of
     * indicator dots.
     */
    private List<Integer> bgResIds;
    /**
     * Read by createView only for positions 0 to 4, so it holds one entry per personalized page.
     */
    private List<Integer> maskResIds;
    /**
     * Dots in the same order as bgResIds; addIndicators fills it, and only when there is more than
     * one page.
     */
    private List<ImageView> indicatorViews = new ArrayList<>();
    private int activeIndicatorRes = R.drawable.indicate_home_active;
    private int normalIndicatorRes = R.drawable.indicate_home_normal;

    /**
     * Set asynchronously by loadQrCode, which also puts it into the ivQR of the pages built before
     * the response arrived.
     */
    private Bitmap qrBitmap;
    /**
     * Set by the chooser callback, replaced by the gallery path in onActivityResult, then replaced
     * again by the compressed copy.
     */
    private File posterFile;
    /**
     * The page that createView last built; onViewClicked sets it to the page on screen, found by
     * the position tag that createView gives each page, before saving it.
     */
    private View posterView;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be in place before ButterKnife.bind, or the required views are not
        // found.
        setContentView(R.layout.activity_share_campaign);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("分享");
        setupBanner();
    }

    private void setupBanner() {
        // Resets the position and stops and releases any earlier banner, so a repeated call starts
        // from page 0.
        currentPage = 0;
        banner.stopAutoPlay();
        banner.releaseBanner();

        bgResIds = new ArrayList<>();
        maskResIds = new ArrayList<>();
        bgResIds.clear();
        maskResIds.clear();

        UserSession.getUser().getData().getRoleId();
        // Positions 0 to 4 are the personalized backgrounds and 5 to 6 the plain ones; the "> 4"
        // tests in onPageSelected, onViewClicked and createView rely on this order.
        bgResIds.add(R.drawable.vp_bg_1);
        bgResIds.add(R.drawable.vp_bg_2);
        bgResIds.add(R.drawable.vp_bg_3);
        bgResIds.add(R.drawable.vp_bg_4);
        bgResIds.add(R.drawable.vp_bg_5);
        bgResIds.add(R.drawable.vp_bg_1_normal);
        bgResIds.add(R.drawable.vp_bg_2_normal);
        maskResIds.add(R.drawable.vp_mask_1);
        maskResIds.add(R.drawable.vp_mask_2);
        maskResIds.add(R.drawable.vp_mask_3);
        maskResIds.add(R.drawable.vp_mask_4);
        maskResIds.add(R.drawable.vp_mask_5);


        // Cleared before rebuilding so the dot indices match the new page list.
        indicatorViews.clear();
        if (bgResIds.size() > 1) {
            addIndicators();
        }

        banner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                if (bgResIds.size() > 0) {
                    // Wraps a position into 0..size-1: with 7 pages, position 6 gives (6+7)%7 = 6
                    // and position -1 also gives 6. The old dot is reset before the new one is
                    // set, so reselecting the same page leaves it active.
                    indicatorViews.get((currentPage + bgResIds.size()) % bgResIds.size()).setImageResource(normalIndicatorRes);
                    indicatorViews.get((position + bgResIds.size()) % bgResIds.size()).setImageResource(activeIndicatorRes);
                    currentPage = position;
                    // The button label follows the page on screen: plain pages (5, 6) get one text
                    // and personalized pages the other.
                    tvOk.setText(position > 4 ? "生成普通海报" : "制作个性化海报");
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Autoplay is off, so pages change only when the user swipes; start builds the pages
        // through PosterBannerHolder from bgResIds.
        banner.setAutoPlay(false)
                .setPages(bgResIds, new PosterBannerHolder())
                .setBannerStyle(0)
                .setBannerAnimation(Transformer.Scale)
                .start();

        // Requested after start, so that the response can find the pages already built by their
        // tags.
        loadQrCode();
    }

    private void loadQrCode() {
        // Posts an empty body; the response is read in onSuccess below.
        HashMap postData = new HashMap();
        String url = "http://sys.music.example:8888/app/my/api/v2/getUserCode";
        HttpHelper.postJson(postData, url, new ResultCallback() {
            @Override
            public void onSuccess(String jsonData) {
                try {
                    // Expects an object with data.url; if either key is missing a JSONException is
                    // thrown, printed below, and qrBitmap keeps its earlier value.
                    JSONObject json = new JSONObject(jsonData);
                    JSONObject data = json.getJSONObject("data");
                    String qrUrl = data.getString("url");
                    // Encodes the url into a 400×400 QR image, with the launcher icon passed as
                    // the logo.
                    qrBitmap = CodeUtils.createImage(qrUrl, 400, 400, BitmapFactory.decodeResource(ShareCampaignActivity.this.getResources(), R.drawable.ic_launcher));
                    // the pages already built, found by their position tag, show it too
                    for (int i = 0; i < bgResIds.size(); i++) {
                        // The banner may not hold a view for every index; those are skipped and
                        // get the bitmap in createView when they are built.
                        View page = banner.findViewWithTag(i);
                        if (page != null) {
                            ((ImageView) page.findViewById(R.id.ivQR)).setImageBitmap(qrBitmap);
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            // A failed request leaves qrBitmap as it was, so the QR image views keep whatever
            // createView gave them.
            @Override
            public void onFailure(String error) {

            }
        });
    }


    private void addIndicators() {
        // Old dots are removed first so repeated setups do not stack them; the first dot starts
        // active to match page 0.
        indicator.removeAllViews();
        for (int i = 0; i < bgResIds.size(); i++) {
            ImageView imageView = new ImageView(this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Margins are in raw pixels, not dp.
            params.leftMargin = 5;
            params.rightMargin = 5;
            if (i == 0) {
                imageView.setImageResource(activeIndicatorRes);
            } else {
                imageView.setImageResource(normalIndicatorRes);
            }
            indicatorViews.add(imageView);

            // The container becomes visible only when dots are actually added.
            indicator.setVisibility(View.VISIBLE);
            indicator.addView(imageView, params);
        }
    }


    @OnClick(R.id.tv_ok)
    public void onViewClicked() {
        // Plain pages are saved as they are drawn; personalized pages first need a picture from
        // the chooser.
        if (currentPage > 4) {
            // Looks up the page on screen by the Integer position tag that createView set.
            posterView = banner.findViewWithTag(currentPage);
            // With the drawing cache enabled, getDrawingCache returns a bitmap of the page as it
            // is currently rendered.
            posterView.setDrawingCacheEnabled(true);
            Bitmap bitmap = posterView.getDrawingCache();
            // The fixed file name means each save replaces the previous poster.
            savePoster(bitmap, "shareposter.jpg");
            startActivity(new Intent(this, CustomPosterShareActivity.class));
            posterView.setDrawingCacheEnabled(false);
            bitmap.recycle();
            return;
        }
        // The popup is anchored to tvRight at the bottom of the screen. The file it reports
        // becomes the camera target read by onActivityResult request 1.
        ChooseImgPopup popup = new ChooseImgPopup(this);
        popup.showAtLocation(tvRight, Gravity.BOTTOM, 0, 0);
        popup.setCallback(new ChooseImgPopup.FileCallback() {
            @Override
            public void onFileChosen(File file) {
                posterFile = file;
            }
        });
    }

    /**
     * Request 1 is the camera and writes into the posterFile set by the chooser. Request 2 is the
     * gallery, whose returned Uri is turned into a file path. Both then compress the file and pass
     * its path to CustomPosterActivity. A cancelled pick, an empty capture or any other request
     * returns.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode != RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case 1://拍照
                // A zero-length file means the camera wrote nothing, so there is nothing to
                // compress.
                if (posterFile.length() == 0) {
                    return;
                }
                Uri uri;
                // Above API 23 the file is exposed through the app's FileProvider authority; older
                // versions use a plain file Uri.
                if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
                    uri = FileProvider.getUriForFile(this, FileProviderUtils.getAuthority(this), posterFile);
                } else {
                    uri = Uri.fromFile(posterFile);
                }
                break;
            case 2://从相册获取
                if (data != null) {
                    Uri imageUri = data.getData();
                    // Both API branches resolve the gallery Uri the same way, through
                    // FileUtils.getPathFromUri.
                    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
                        String path = FileUtils.getPathFromUri(this, imageUri);
                        posterFile = new File(path);
                    } else {//4.4以后
                        String path = FileUtils.getPathFromUri(this, imageUri);
                        posterFile = new File(path);
                    }
                } else {
                    return;
                }
                break;
            default:
                return;
        }

        // Runs after either request, with the file that it set.
        posterFile = FileUtils.compressImage(posterFile.getAbsolutePath());
        Logger.logMessage("压缩地址" + posterFile.getAbsolutePath());
        // CustomPosterActivity receives only the compressed file's absolute path, under the "path"
        // extra.
        Intent intent = new Intent(this, CustomPosterActivity.class);
        intent.putExtra("path", posterFile.getAbsolutePath());
        startActivity(intent);
    }

    /**
     * Creates the storage directory if needed and deletes any old file of that name, then writes
     * the bitmap as a PNG at quality 100. Write errors are only printed, so the file may be
     * missing or partial afterwards.
     */
    public void savePoster(Bitmap bmp, String fileName) {
        FileUtils.ensureDir(FileUtils.getStorageDir());
        File file = new File(FileUtils.getStorageDir(), fileName);
        if (file.exists()) {
            file.delete();
        }
        try {
            FileOutputStream out = new FileOutputStream(file);
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one poster page per position, tagged with it. The tvOk label follows the page on
     * screen (onPageSelected), not the last page created.
     */
    class PosterBannerHolder implements BannerViewHolder<Object> {

        @Override
        public View createView(Context context, int position, Object data) {
            // The tag is the boxed position, which is how loadQrCode and onViewClicked match pages
            // with findViewWithTag.
            posterView = ResourceUtils.inflateLayout(context, R.layout.item_vp_share);
            posterView.setTag(position);
            ImageView ivBg = posterView.findViewById(R.id.iv_bg);
            ImageView ivMask = posterView.findViewById(R.id.iv_mask);
            ImageView ivAdd = posterView.findViewById(R.id.iv_add);
            View viewBg = posterView.findViewById(R.id.view_bg);
            TextView tvName = posterView.findViewById(R.id.tv_name);
            TextView tvDesc = posterView.findViewById(R.id.tv_desc_btm);
            TextView tvTipBtm = posterView.findViewById(R.id.tv_tip_btm);


            // The background gets 5dp rounded corners on all sides.
            Glide.with(context)
                    .load(bgResIds.get(position))
                    .apply(RequestOptions.bitmapTransform(new RoundedCornersTransformation(ResourceUtils.dpToPx(5), 0, RoundedCornersTransformation.CornerType.ALL)))
                    .into(ivBg);
            tvName.setText(UserSession.getUser().getData().getName());

            // Plain pages: position 5 uses the first bottom background and 6 the second. The mask
            // and the add button are hidden and the texts turn white.
            if (position > 4) {
                viewBg.setBackground(ResourceUtils.getDrawableRes((5 == position) ?
                        R.drawable.bg_btm_1_normal : R.drawable.bg_btm_2_normal));
                ivMask.setVisibility(View.GONE);
                tvName.setTextColor(ResourceUtils.getColorRes(R.color.white));
                tvDesc.setTextColor(ResourceUtils.getColorRes(R.color.white));
                tvTipBtm.setTextColor(ResourceUtils.getColorRes(R.color.white));
                tvTipBtm.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_transparent_border_white_corner_share));
                ivAdd.setVisibility(View.GONE);
            } else {
                // Personalized pages: the mask comes from maskResIds at the same index, on a white
                // card with dark text and a pink tip. The add button is shown.
                ivMask.setVisibility(View.VISIBLE);
                Glide.with(context)
                        .load(maskResIds.get(position))
                        .into(ivMask);
                viewBg.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_white_corner));
                tvName.setTextColor(ResourceUtils.getColorRes(R.color.black));
                tvDesc.setTextColor(ResourceUtils.getColorRes(R.color.black));
                tvTipBtm.setTextColor(ResourceUtils.getColorRes(R.color.pink));
                tvTipBtm.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_pink_corner_share));
                ivAdd.setVisibility(View.VISIBLE);
            }


            ImageView ivQR = posterView.findViewById(R.id.ivQR);
            // May still be null if the QR request has not returned yet; loadQrCode then sets it.
            ivQR.setImageBitmap(qrBitmap);

            // The add button opens the same chooser as tvOk does on personalized pages and stores
            // the chosen file in posterFile.
            ivAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ChooseImgPopup popup = new ChooseImgPopup(ShareCampaignActivity.this);
                    popup.showAtLocation(tvRight, Gravity.BOTTOM, 0, 0);
                    popup.setCallback(new ChooseImgPopup.FileCallback() {
                        @Override
                        public void onFileChosen(File file) {
                            posterFile = file;
                        }
                    });
                }
            });

            return posterView;
        }
    }
}
