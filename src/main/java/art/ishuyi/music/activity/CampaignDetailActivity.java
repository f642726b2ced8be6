/*
 * Shows a campaign's artwork, chosen by the "id" extra, and lets the user open the share screen or
 * upload a picture for the campaign. The upload button opens ChooseImgPopup, whose callback stores
 * the chosen File in imageFile. onActivityResult takes the camera result (code 1) or the gallery
 * result (code 2) into imageFile and replaces it with a compressed copy. It then calls
 * uploadImage, which uploads the file and passes the returned photoUrl to uploadActivityImage,
 * which links that URL to activityId. imageFile and activityId are the state these steps share.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.FileProviderUtils;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.widget.ChooseImgPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CampaignDetailActivity extends BaseActivity {


  @BindView(R.id.iv_bg)
  ImageView ivBg;
  @BindView(R.id.iv_top)
  ImageView ivTop;
  @BindView(R.id.iv_btm)
  ImageView ivBtm;
  @BindView(R.id.tv_right)
  TextView tvRight;

  /**
   * Read from the "id" extra. It picks the artwork and is also sent as ActivityId with the upload.
   */
  private int activityId;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_campaign_detail);
    ButterKnife.bind(this);

  }

  @Override
  public void onPermissionsReady() {
    super.onPermissionsReady();
    initTitleBarNoNav();
    // A missing extra gives 0, which matches no case below, so the image views keep whatever the
    // layout sets.
    activityId = getIntent().getIntExtra("id", 0);
    String name = getIntent().getStringExtra("name");
    tvTitle.setText(name);
    tvRight.setText("上传");
    switch (activityId) {
      case  1:
        ivBg.setImageResource(R.drawable.cam_bg_1);
        ivTop.setImageResource(R.drawable.cam_top_1);
        ivBtm.setImageResource(R.drawable.cam_btm_1);
        break;
      case 2:
        ivBg.setImageResource(R.drawable.cam_bg_2);
        ivTop.setImageResource(R.drawable.cam_top_2);
        ivBtm.setImageResource(R.drawable.cam_btm_2);
        break;
      // Cases 3 to 5 set only the background and top images; ivBtm is left unchanged.
      case  3:
        ivBg.setImageResource(R.drawable.cam_bg_3);
        ivTop.setImageResource(R.drawable.cam_top_3);
        break;
      case  4:
        ivBg.setImageResource(R.drawable.cam_bg_4);
        ivTop.setImageResource(R.drawable.cam_top_4);
        break;
      case  5:
        ivBg.setImageResource(R.drawable.cam_bg_5);
        ivTop.setImageResource(R.drawable.cam_top_5);
        break;
    }
  }
  /**
   * Null until the popup reports a file or a gallery result arrives. Request code 1 in
   * onActivityResult reads it without a null check, so it must already be set by then.
   */
  private File imageFile;

  @OnClick({R.id.iv_top, R.id.tv_right})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.iv_top:
        // Opens the share screen without passing the campaign id.
        startActivity(new Intent(this, ShareCampaignActivity.class));
        break;
      case R.id.tv_right:
        ChooseImgPopup chooseImgPopup = new ChooseImgPopup(this);
        chooseImgPopup.showAtLocation(tvRight, Gravity.BOTTOM, 0, 0);
        // The callback only records the file. Nothing is uploaded until onActivityResult runs.
        chooseImgPopup.setCallback(new ChooseImgPopup.FileCallback() {
          @Override
          public void onFileChosen(File file) {
            imageFile = file;
          }
        });
        break;
    }
  }

  /**
   * Sends imageFile with empty extra params. On success it reads data.photoUrl from the reply and
   * chains to uploadActivityImage.
   */
  private void uploadImage() {
    HashMap params = new HashMap();
    HttpHelper.uploadFile(params, imageFile, "http://api.example:8888/app/activity/api/v1/uploadImage", new ResultCallback() {
      @Override
      public void onSuccess(String json) {
        try {
          JSONObject jsonObject = new JSONObject(json);
          // getJSONObject and getString throw if the key is missing, so the second request is
          // skipped and the trace is only printed.
          JSONObject data = jsonObject.getJSONObject("data");
          String photoUrl = data.getString("photoUrl");
           uploadActivityImage(photoUrl);
        } catch (JSONException e) {
          e.printStackTrace();
        }
      }

      @Override
      public void onFailure(String errorMsg) {

      }
    });
  }


  /**
   * Posts the campaign id under the key "ActivityId" together with the uploaded image URL. The
   * success toast is the user's only confirmation of the whole upload.
   */
  private void uploadActivityImage(String imgUrl) {
    HashMap<Object, Object> params = new HashMap<>();
    params.put("ActivityId", activityId);
    params.put("imageUrl", imgUrl);
    HttpHelper.postJson(params, "http://api.example:8888/app/activity/api/v2/uploadActivity", new ResultCallback() {
      @Override
      public void onSuccess(String json) {
        ToastUtils.showToast("上传成功");
      }

      @Override
      public void onFailure(String errorMsg) {

      }
    });
  }

  /**
   * 用于处理- -请求标识各不相同的
   */
  @Override
  public void onActivityResult(int requestCode, int resultCode, Intent data) {

    super.onActivityResult(requestCode, resultCode, data);
    // a cancelled camera or gallery has nothing to upload
    if (resultCode != RESULT_OK) {
      return;
    }

    // Request code 1 is the camera writing into imageFile, which returns when it wrote nothing.
    // Code 2 is the gallery, which replaces imageFile with the picked file's path, or returns when
    // nothing was picked. Any other code returns.
    switch (requestCode) {

      case 1:

        //相机
        if (imageFile.length()==0){
          return;
        }
        Uri fileUri;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.M) {
          fileUri =  FileProvider.getUriForFile(this, FileProviderUtils.getAuthority(this), imageFile);
        }else {
          fileUri = Uri.fromFile(imageFile);
        }

        break;
      case 2:

        //相册
        if (data != null) {
          // The picked content Uri is turned into a file path so the same File-based
          // compress-and-upload path below can handle it.
          Uri selectImageUri = data.getData();
          String fileSrc = FileUtils.getPathFromUri(this, selectImageUri);
          imageFile = new File(fileSrc);
        } else {
          // nothing was picked: nothing to upload
          return;
        }
        break;
      default:
        return;
    }


    // Both cases that did not return reach this point. imageFile is replaced by the compressed
    // file, so the upload sends the compressed copy rather than the original.
    String path = imageFile.getAbsolutePath();
    imageFile = FileUtils.compressImage(path);
    Logger.logMessage("压缩地址"+imageFile.getAbsolutePath());

//上传服务器
    uploadImage();
  }

}
