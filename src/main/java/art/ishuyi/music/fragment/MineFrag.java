/*
 * Builds the account screen for a signed-in user, adapting labels and tiles to the role id (1 is
 * handled as teacher, any other value as student). It then fetches the profile and the unread
 * homework message count from the server and fills the header. Tile clicks open other activities,
 * and the exit tile asks the server to drop the device id before clearing the session. Changing
 * the avatar runs as a chain: the popup's file lands in photoFile, onActivityResult hands it to
 * startCrop, startCrop points photoFile at the crop output, and a crop result uploads that file. A
 * String EventBus event reloads the profile and message count.
 */
package art.ishuyi.music.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.activity.AboutActivity;
import art.ishuyi.music.activity.CouponListActivity;
import art.ishuyi.music.activity.LoginActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.MyBudgetActivity;
import art.ishuyi.music.activity.MyCampaignListActivity;
import art.ishuyi.music.activity.MyCourseActivity;
import art.ishuyi.music.activity.MyMsgActivity;
import art.ishuyi.music.activity.MyPeriodActivity;
import art.ishuyi.music.activity.MyTotalPriceActivity;
import art.ishuyi.music.activity.MyWorkListActivity;
import art.ishuyi.music.activity.PersonalInfoActivity;
import art.ishuyi.music.activity.PublicActivity;
import art.ishuyi.music.activity.ShareVpActivity;
import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.User;
import art.ishuyi.music.bean.UserInfo;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.FileProviderUtils;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ChooseImgPopup;
import art.ishuyi.music.widget.GuideTipPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.gyf.barlibrary.ImmersionBar;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的fragment
 */
public class MineFrag extends BaseFragment {

    @BindView(R.id.iv_head)
    ImageView ivHead;
    @BindView(R.id.iv_dot)
    ImageView ivDot;
    @BindView(R.id.rl_dot)
    RelativeLayout rlDot;
    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.ll_info)
    RelativeLayout llInfo;
    @BindView(R.id.iv_msg)
    ImageView ivMsg;
    @BindView(R.id.ll_times_course)
    LinearLayout llTimesCourse;
    @BindView(R.id.tv_times_course)
    TextView tvTimesCourse;
    @BindView(R.id.tv_time_course)
    TextView tvTimeCourse;
    @BindView(R.id.ll_myperiod)
    LinearLayout llMyperiod;
    @BindView(R.id.tv_property)
    TextView tvProperty;
    @BindView(R.id.ll_property)
    LinearLayout llProperty;
    @BindView(R.id.ll_public)
    LinearLayout llPublic;
    @BindView(R.id.ll_deposit)
    LinearLayout llDeposit;
    @BindView(R.id.rl_mine_course)
    RelativeLayout rlMineCourse;
    @BindView(R.id.rl_about_us)
    RelativeLayout rlAboutUs;
    @BindView(R.id.tv_exit)
    TextView tvExit;
    @BindView(R.id.ll_my_work)
    LinearLayout llMyWork;
    @BindView(R.id.tv_name_work)
    TextView tvNameWork;
    @BindView(R.id.rl_share)
    RelativeLayout rlShare;
    @BindView(R.id.tv_tip_left)
    TextView tvTipLeft;
    @BindView(R.id.tv_tip_right)
    TextView tvTipRight;

    /**
     * Last profile parsed from getUserInfo; it stays null until the first successful response and
     * is what the info tile passes on as the "bean" extra.
     */
    private UserInfo userInfo;
    /**
     * Shared between the avatar steps: first the file reported by the image popup, then the crop
     * output chosen in startCrop, and finally the file sent by uploadPhoto, so each step relies on
     * the one before having set it.
     */
    private File photoFile;

    /**
     * Left empty; loading happens in initView, onResume and onEvent instead.
     */
    @Override
    protected void loadData() {

    }

    /**
     * Inflates the layout without a parent, binds the views, applies the title bar padding and
     * white navigation bar through ImmersionBar, and registers for EventBus; the isRegistered
     * check keeps a repeated createView on the same instance from registering it twice.
     */
    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_mine, null);
        ButterKnife.bind(this, view);
        immersionBar = ImmersionBar.with(getActivity());
        immersionBar.titleBar(llTitle).navigationBarColor(R.color.white).init();

        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return view;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Role id 1 gets the teacher set: status badge shown, deposit tile visible and teacher
        // labels on the lower tiles; any other value falls into the student branch.
        int roleId = UserSession.getUser().getData().getRoleId();
        tvStatus.setVisibility(roleId == 1 ? View.VISIBLE : View.GONE);
        tvRole.setText(roleId == 1 ? "老师" : "学生");
        if (roleId == 1) {
            llTimesCourse.setBackground(ResourceUtils.getDrawableRes(R.drawable.mine_left_teacher));
            tvTipLeft.setText("我的活动");
            llProperty.setBackground(ResourceUtils.getDrawableRes(R.drawable.mine_right_teacher));
            tvTipRight.setText("优惠券");
            llDeposit.setVisibility(View.VISIBLE);
            tvTimeCourse.setText("可用通讯时长");
            tvNameWork.setText("学生作业");
        } else {
            llTimesCourse.setBackground(ResourceUtils.getDrawableRes(R.drawable.mine_left_student));
            tvTipLeft.setText("我的活动");
            llProperty.setBackground(ResourceUtils.getDrawableRes(R.drawable.mine_right_student));
            tvTipRight.setText("优惠券");
            llDeposit.setVisibility(View.GONE);
            tvTimeCourse.setText("我的课时");
            tvNameWork.setText("我的作业");
        }
        loadUserInfo();
        loadNewMessageCount();
        //mine页面引导
        boolean showMineGuide = PrefsUtils.getBoolean(getContext(), "first_mine_guide", true);
        // The flag defaults to true, so the guide keeps appearing until a tip is clicked and
        // stores false; returning here skips both the mask and the popup on later visits.
        if (!showMineGuide) return;
        // Asks the host screen over EventBus to show its mask before the popup opens; the matching
        // exit event is posted from the tip click.
        EventBus.getDefault().post("notify_main_show_mask");
        GuideTipPopup popup = new GuideTipPopup(getContext(), roleId == 1 ? R.drawable.guide_tip_6 : R.drawable.guide_tip_9);
        // An x offset of minus the popup's own width moves it left so its right edge lines up with
        // the message icon's left edge, just below the icon.
        popup.showAsDropDown(ivMsg, -popup.getContentWidth(), 0);
        popup.setListener(new GuideTipPopup.TipClickListener() {
            @Override
            public void onTipClick(int position) {
                PrefsUtils.putBoolean(getContext(), "first_mine_guide", false);
                EventBus.getDefault().post("notify_main_exit_mask");
            }
        });
    }

    private void loadNewMessageCount() {
        HashMap<String, Object> map = new HashMap<>();
        // Sends an empty body; data.num drives the red dot, e.g. num 3 shows it and num 0 sets it
        // INVISIBLE, which keeps its layout space. A body that fails to parse leaves the dot as it
        // was, and request failures are ignored.
        HttpHelper.postJson(map, "http://api.example:8888/app/my/api/v2/getHomeworkNewMessage", new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject data = jsonObject.getJSONObject("data");
                    int num = data.getInt("num");
                    ivDot.setVisibility(num > 0 ? View.VISIBLE : View.INVISIBLE);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 获取用户信息
     */
    private void loadUserInfo() {
        HashMap<String, Object> map = new HashMap<>();
        // The session user is read once and captured by the callback, so the name below is written
        // onto this object even if the session changes while the request is in flight.
        User user = UserSession.getUser();
        map.put("token", user.getData().getToken());
        HttpHelper.postJson(map, "http://api.example:8888/app/my/api/v4/getUserInfo", new ResultCallback() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onSuccess(String body) {
                userInfo = MyApplication.helper.fromJson(body, UserInfo.class);
                UserInfo.DataBean dataBean = userInfo.getData();
                // State 0 styles the badge as pending and 1 as approved; every other value gets
                // the rejected text and colours.
                if (dataBean.getState() == 0) {
                    tvStatus.setText("认证中");
                    tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.pink));
                    tvStatus.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_pink_corner_3));
                } else if (1 == dataBean.getState())
                {
                    tvStatus.setText("已认证");
                    tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.white));
                    tvStatus.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_pink_corner_3));
                }else {
                    tvStatus.setText("已拒绝");
                    tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.black));
                    tvStatus.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_black_corner_3));
                }

                tvName.setText(dataBean.getName());
                // Copies the fresh name into the cached session user so later reads of UserSession
                // see it.
                user.getData().setName(dataBean.getName());
                if (UserSession.getUser() != null) {//退出后不再存回用户
                    UserSession.saveUser(user);
                }
                String photoUrl = dataBean.getPhoto();
                // Keeps the current image when the response has no photo URL or the fragment is no
                // longer attached, since Glide.with needs a live context.
                if (!DateUtils.isEmptyString(photoUrl) && getContext() != null) {
                    Glide.with(getContext())
                            .load(photoUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .apply(new RequestOptions().placeholder(R.drawable.head_default))
                            .into(ivHead);
                }

                // Appending an empty string turns the counts into text; passing a bare int to
                // setText would be taken as a string resource id instead.
                tvTimesCourse.setText(dataBean.getActivityNum() + "");
                tvProperty.setText(dataBean.getIntegralNum() + "");
            }

            @Override
            public void onFailure(String msg) {
                // Only the "1002" failure is acted on, by reopening MainActivity with the
                // singleLogin extra; any other failure leaves the screen unchanged.
                if (msg.equals("1002")) {//账号在别的设备登录
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("singleLogin", "singleLogin");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * One handler serves every bound view and dispatches on the clicked id; each case either opens
     * an activity or runs a local action.
     */
    @OnClick({R.id.iv_head, R.id.ll_info, R.id.ll_times_course, R.id.ll_myperiod,
            R.id.ll_property, R.id.ll_public, R.id.ll_deposit, R.id.rl_mine_course,
            R.id.rl_about_us, R.id.tv_exit, R.id.ll_my_work, R.id.rl_dot, R.id.rl_share})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rl_dot://消息
                startActivity(new Intent(getContext(), MyMsgActivity.class));
                break;
            case R.id.iv_head://修改头像
                // The popup receives the fragment itself, and its callback just stores the
                // reported file in photoFile; the picture comes back through onActivityResult.
                ChooseImgPopup chooseImgPopup = new ChooseImgPopup(this);
                chooseImgPopup.showAtLocation(ivHead, Gravity.BOTTOM, 0, 0);
                chooseImgPopup.setCallback(new ChooseImgPopup.FileCallback() {
                    @Override
                    public void onFileChosen(File file) {
                        photoFile = file;
                    }
                });
                break;
            case R.id.ll_info://个人信息
                // the profile opens once it has arrived
                if (userInfo == null) {
                    break;
                }
                Intent intentInfo = new Intent(getContext(), PersonalInfoActivity.class);
                intentInfo.putExtra("bean", userInfo);
                startActivity(intentInfo);
                break;
            case R.id.ll_times_course://我的活动
                startActivity(new Intent(getContext(), MyCampaignListActivity.class));
                break;
            case R.id.ll_myperiod://我的课时
                // Role 1 opens MyTotalPriceActivity and any other role MyPeriodActivity, matching
                // the label chosen in initView.
                if (1 == UserSession.getUser().getData().getRoleId()) {
                    startActivity(new Intent(getContext(), MyTotalPriceActivity.class));
                } else {
                    startActivity(new Intent(getContext(), MyPeriodActivity.class));
                }
                break;
            case R.id.ll_property://优惠券
                startActivity(new Intent(getContext(), CouponListActivity.class));
                break;
            case R.id.ll_public:
                startActivity(new Intent(getContext(), PublicActivity.class));
                break;
            case R.id.ll_deposit://余额
                startActivity(new Intent(getContext(), MyBudgetActivity.class));
                break;
            case R.id.rl_mine_course://我的课程
                startActivity(new Intent(getContext(), MyCourseActivity.class));
                break;
            case R.id.rl_about_us://关于我们
                startActivity(new Intent(getContext(), AboutActivity.class));
                break;
            case R.id.ll_my_work://我的作业
                startActivity(new Intent(getContext(), MyWorkListActivity.class));
                break;
            case R.id.rl_share://推广
                startActivity(new Intent(getContext(), ShareVpActivity.class));
                break;
            case R.id.tv_exit://退出
                logout();
                break;
        }
    }

    /**
     * The session is cleared only after the server accepts the device id removal; on failure
     * nothing happens and the user stays signed in.
     */
    private void logout() {
        HashMap<String, Object> map = new HashMap<>();
        HttpHelper.postJson(map, "http://api.example:8888/app/user/api/v2/delDeviceId", new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                //清除缓存的用户信息
                UserSession.saveUser(null);
                // Finishing the host activity after starting login takes the signed-out screen off
                // the back stack, so Back from login does not return to it.
                startActivity(new Intent(getContext(), LoginActivity.class));
                getActivity().finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }


    /**
     * Request code 1 is a camera result, 2 a gallery pick and 3 the crop started by startCrop;
     * codes 1 and 2 lead into startCrop, and 3 leads to the upload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1://相机
                // A cancelled capture or an empty file ends the chain before any crop is started.
                if (resultCode != Activity.RESULT_OK || photoFile.length() == 0) {
                    return;
                }
                Uri cameraUri;
                // Up to API 23 a plain file Uri is handed to the crop app; from API 24 sharing a
                // file Uri with another app throws FileUriExposedException, so a FileProvider
                // content Uri is built instead.
                if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                    cameraUri = Uri.fromFile(photoFile);
                } else {
                    cameraUri = FileProvider.getUriForFile(getContext(), FileProviderUtils.getAuthority(getContext()), photoFile);
                }
                startCrop(cameraUri, 150);
                break;
            case 2://图库
                if (data != null) {
                    // Both branches pass the gallery's Uri straight to startCrop.
                    Uri albumUri = data.getData();
                    if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                        startCrop(albumUri, 150);
                    } else {
                        startCrop(albumUri, 150);
                    }
                }
                break;
            case 3://裁剪图片
                // A crop result without a data Intent is treated as cancelled; otherwise the file
                // startCrop picked as output is uploaded.
                if (data != null) {
                    uploadPhoto();
                }
                break;
        }
    }

    /**
     * 上传头像
     */
    private void uploadPhoto() {
        // Uploads photoFile, which by now is the crop output, and on success shows the returned
        // photoUrl as a round avatar; parse errors and failures leave the old avatar.
        HashMap<String, Object> map = new HashMap<>();
        HttpHelper.uploadFile(map, photoFile, "http://api.example:8888/app/my/api/v1/uploadPhoto", new ResultCallback() {
            @Override
            public void onSuccess(String body) {
                try {
                    JSONObject jsonObject = new JSONObject(body);
                    JSONObject data = jsonObject.getJSONObject("data");
                    String photoUrl = data.getString("photoUrl");
                    // The response can arrive after the fragment has been detached, so the context
                    // is checked before Glide is used.
                    if (getContext() == null) {
                        return;
                    }
                    Glide.with(getContext())
                            .load(photoUrl)
                            .apply(RequestOptions.circleCropTransform())
                            .apply(new RequestOptions().placeholder(R.drawable.head_default))
                            .into(ivHead);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String msg) {

            }
        });
    }

    /**
     * 开启裁剪图片
     */
    private void startCrop(Uri uri, int size) {
        // Builds a system crop request with a 1:1 frame that writes its result to a file instead
        // of returning it as data, and repoints photoFile at that output so uploadPhoto picks up
        // the cropped image.
        Intent intent = new Intent("com.android.camera.action.CROP");
        // Lets the crop app read a content Uri such as the FileProvider one built for camera
        // shots.
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");// uri是已经选择的图片Uri
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);// 裁剪框比例
        intent.putExtra("aspectY", 1);
        intent.putExtra("return-data", false);
        // From API 30 the output is a new name in the public Pictures directory, registered
        // through MediaStore, and the returned content Uri becomes EXTRA_OUTPUT; photoFile holds
        // the same path for the upload step.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            photoFile = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES)
                    + File.separator + FileUtils.getPhotoFileName());
            ContentValues contentValues = new ContentValues();
            contentValues.put(MediaStore.Images.ImageColumns.DATA, photoFile.getAbsolutePath());
            contentValues.put(MediaStore.Images.ImageColumns.DISPLAY_NAME, photoFile.getName());
            contentValues.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
            intent.putExtra(MediaStore.EXTRA_OUTPUT, getActivity().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, contentValues));
        } else {
            // Below API 30 the output sits in the app's photo directory; if that directory cannot
            // be ensured, photoFile keeps its previous value and that file becomes the output.
            if (FileUtils.ensureDir(FileUtils.getPhotoDir())) {
                photoFile = new File(FileUtils.getPhotoDir(), FileUtils.getPhotoFileName());
            }
            intent.putExtra("output", Uri.fromFile(photoFile));
        }
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true); // no face detection
        // Request code 3 routes the crop result to the upload case in onActivityResult.
        startActivityForResult(intent, 3);
    }

    /**
     * EventBus calls this for each posted String; only "notify_refresh_userinfo" reloads the
     * profile and message dot, while others, including the mask events this fragment posts itself,
     * are ignored.
     */
    public void onEvent(String event) {
        if (event.equals("notify_refresh_userinfo")) {
            loadUserInfo();
            loadNewMessageCount();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the register in createView; without it the bus would keep a reference to the
        // destroyed fragment and keep delivering events to it.
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the profile each time the fragment resumes, so changes saved on other screens
        // show when the user comes back; the message count is not refreshed here.
        loadUserInfo();
    }
}
