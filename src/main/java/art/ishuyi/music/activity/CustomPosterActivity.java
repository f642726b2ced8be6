/*
 * Builds a personalised poster from the photo whose path arrives in the "path" intent extra, lays
 * a mask, the user's name and a server-made QR code over it, and saves the composed view for
 * sharing. onPermissionsReady fills the views, fixes the poster area at a 1125:2001
 * width-to-height ratio once it is laid out, and fills a horizontal strip of thumbnails; tapping
 * one swaps the large mask. loadQrCode fills qrBitmap in its callback and then redraws both the
 * large QR and the thumbnails. The change button records a file through a popup, and
 * onActivityResult compresses the picked image and shows it. The share button saves rlContent as
 * shareposter.jpg and only then starts CustomPosterShareActivity.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import art.ishuyi.music.widget.LeftSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.uuzuche.lib_zxing.activity.CodeUtils;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 制作个性化海报
 */
public class CustomPosterActivity extends BaseActivity {
    @BindView(R.id.civ)
    CustomImageView civ;
    @BindView(R.id.iv_mask)
    ImageView ivMask;
    @BindView(R.id.view_bg)
    View viewBg;
    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_tip_btm)
    TextView tvTipBtm;
    @BindView(R.id.tv_desc_btm)
    TextView tvDescBtm;
    @BindView(R.id.ivQR)
    ImageView ivQR;
    @BindView(R.id.rl_content)
    RelativeLayout rlContent;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_change)
    TextView tvChange;
    @BindView(R.id.tv_share)
    TextView tvShare;

    /**
     * Parallel lists: entry i of bgResIds pairs with entry i of maskResIds, and the adapter and
     * click listener index both with one position, so they must stay the same length (five each).
     */
    private List<Integer> bgResIds;
    private List<Integer> maskResIds;

    private int selectedIndex = 0;

    /**
     * Null until loadQrCode's request succeeds; views bound before then get a null bitmap and are
     * set again from the success callback.
     */
    private Bitmap qrBitmap;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_custom_poster);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();

        initTitleBar();
        tvTitle.setText("制作个性化海报");

        loadQrCode();
        String filePath = getIntent().getStringExtra("path");
        // decodeFile returns null when the file is missing or can't be decoded, which leaves civ
        // blank.
        civ.setImageBitmap(BitmapFactory.decodeFile(filePath));

        tvName.setText(UserSession.getUser().getData().getName());
        ResourceUtils.getScreenWidth();
        ResourceUtils.dpToPx(120);
        // The height is only known after layout, and the listener removes itself first so the
        // resize runs once and its own layout pass doesn't trigger it again.
        rlContent.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                rlContent.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                int height = rlContent.getHeight();
                // Width keeps the 1125:2001 poster ratio from the measured height, e.g. height
                // 1000 px gives 1000 / 2001 * 1125 = 562.2, truncated to 562.
                int width = (int) (height / 2001.0 * 1125.0);
                // Fresh params replace the XML ones, so rlContent keeps only horizontal centring
                // and no other rules or margins.
                RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(width, height);
                layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
                rlContent.setLayoutParams(layoutParams);
            }
        });

        bgResIds = new ArrayList<>();
        maskResIds = new ArrayList<>();

        bgResIds.add(R.drawable.vp_bg_1);
        bgResIds.add(R.drawable.vp_bg_2);
        bgResIds.add(R.drawable.vp_bg_3);
        bgResIds.add(R.drawable.vp_bg_4);
        bgResIds.add(R.drawable.vp_bg_5);

        maskResIds.add(R.drawable.vp_mask_1);
        maskResIds.add(R.drawable.vp_mask_2);
        maskResIds.add(R.drawable.vp_mask_3);
        maskResIds.add(R.drawable.vp_mask_4);
        maskResIds.add(R.drawable.vp_mask_5);
        ivMask.setImageResource(maskResIds.get(selectedIndex));
        ivQR.setImageBitmap(qrBitmap);

        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.addItemDecoration(new LeftSpaceDecoration(ResourceUtils.dpToPx(10)));

        CommonAdapter<Integer> adapter = new CommonAdapter<Integer>(this, R.layout.item_custom_poster, bgResIds) {

            @Override
            protected void convert(ViewHolder holder, Integer item, int position) {
                RelativeLayout relativeLayout = (RelativeLayout) holder.getConvertView();
                int height = ResourceUtils.dpToPx(130);
                int width = (int) (height / 2001.0 * 1125.0);
                RecyclerView.LayoutParams lp = new RecyclerView.LayoutParams(width, height);

                relativeLayout.setLayoutParams(lp);

                ((ImageView) holder.getView(R.id.ivQR)).setImageBitmap(qrBitmap);

                ImageView ivBg = holder.getView(R.id.iv_bg);
                ImageView ivMask = holder.getView(R.id.iv_mask);

                // The same position picks the background and its paired mask.
                ivBg.setImageResource(bgResIds.get(position));
                ivMask.setImageResource(maskResIds.get(position));

                holder.setText(R.id.tv_name, UserSession.getUser().getData().getName());
            }
        };
        recyclerview.setAdapter(adapter);

        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View v, RecyclerView.ViewHolder holder, int position) {
                // Only the large mask changes; the photo underneath stays the user's own.
                ivMask.setImageResource(maskResIds.get(position));
            }

            @Override
            public boolean onItemLongClick(View v, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
    }

    @OnClick({R.id.tv_change, R.id.tv_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_change:
                // The callback only records the file; the preview changes later in
                // onActivityResult, which reads imageFile for request code 1.
                ChooseImgPopup popup = new ChooseImgPopup(CustomPosterActivity.this);
                popup.showAtLocation(tvChange, Gravity.BOTTOM, 0, 0);

                popup.setCallback(new ChooseImgPopup.FileCallback() {
                    @Override
                    public void onFileChosen(File file) {
                        imageFile = file;
                    }
                });

                break;
            case R.id.tv_share:
                // The drawing cache renders rlContent as it currently looks (photo, mask, name,
                // QR) into one bitmap.
                rlContent.setDrawingCacheEnabled(true);
                Bitmap bitmap = rlContent.getDrawingCache();

                //把生成的长图保存在SD卡上，供分享使用
                // Saved before the share screen starts, because that screen decodes this same file
                // name from the save directory when it opens.
                saveBitmap(bitmap,"shareposter.jpg");

                startActivity(new Intent(CustomPosterActivity.this, CustomPosterShareActivity.class));

                // The cache is released and the bitmap recycled only after saveBitmap has written
                // it to disk.
                rlContent.setDrawingCacheEnabled(false);
                bitmap.recycle();
                break;
        }
    }

    /**
     * Set by the popup callback or from a gallery URI, then replaced in onActivityResult by its
     * compressed copy; request code 1 reads it, so it must be set before that result arrives.
     */
    private File imageFile;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // a cancelled camera or gallery leaves the photo as it is
        if (resultCode != RESULT_OK) {
            return;
        }

        switch (requestCode) {
            case 1:
                // A zero-length file means nothing was written to it, so the current photo is
                // kept.
                if (imageFile.length() == 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    Uri.fromFile(imageFile);
                } else {
                    FileProvider.getUriForFile(this, FileProviderUtils.getAuthority(this), imageFile);
                }

                break;
            case 2:
                // Request code 2 takes the image from the returned URI, resolved to a file path by
                // FileUtils.getPathFromUri; without data there is nothing to show.
                if (data != null) {
                    Uri uri = data.getData();
                    String path=FileUtils.getPathFromUri(this, uri);
                    imageFile=new File(path);
                } else {
                    return;
                }
                break;
            // Other request codes leave the preview unchanged.
            default:
                return;

        }

        // Runs for the camera's and the gallery's file. imageFile is replaced by the compressed
        // copy, which the preview then shows.
        imageFile=FileUtils.compressImage(imageFile.getAbsolutePath());

        Logger.logMessage("压缩地址"+imageFile.getAbsolutePath());

        civ.setImageBitmap(BitmapFactory.decodeFile(imageFile.getAbsolutePath()));
    }

    private void loadQrCode() {
        // Posts an empty parameter map; the QR content comes entirely from the response.
        Map<String, String> params = new HashMap<>();
        HttpHelper.postJson(params, "http://api.example:8888/app/my/api/v2/getUserCode", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                try {
                    // Expected response shape is {"data":{"url":...}}. The url is passed to CodeUtils.createImage
                    // with a 400 x 400 size and the launcher icon.
                    JSONObject jsonObject = new JSONObject(result);
                    jsonObject = jsonObject.getJSONObject("data");
                    String qrUrl = jsonObject.getString("url");

                    // The launcher icon is passed to CodeUtils.createImage together with the url.
                    Bitmap headerBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher);
                    qrBitmap = CodeUtils.createImage(qrUrl, 400, 400, headerBitmap);
                    ivQR.setImageBitmap(qrBitmap);
                    // the thumbnails bound before it came show it too
                    recyclerview.getAdapter().notifyDataSetChanged();
                } catch (JSONException e) {
                    // A response without "data" or "url" ends here, leaving qrBitmap unchanged.
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String errorInfo) {
            }
        });
    }

    /**
     * 保存一个bitmap到保存目录下的指定文件
     *
     * @param bitmap
     * @param name
     */
    public void saveBitmap(final Bitmap bitmap, String name) {
        // Creates the save directory if needed and deletes any earlier file of that name, so each
        // save starts from an empty file.
        FileUtils.ensureDir(FileUtils.getSaveDir());
        final File file = new File(FileUtils.getSaveDir(), name);
        if (file.exists())
            file.delete();
        try {
            FileOutputStream out = new FileOutputStream(file);
            // PNG is lossless, so the quality value 100 has no effect on the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            out.flush();
            out.close();
        } catch (FileNotFoundException e) {
            // Write errors are only printed; the caller is not told, and the share screen will
            // decode whatever is at that path.
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
