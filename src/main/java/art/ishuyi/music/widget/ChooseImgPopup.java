/*
 * Lets the user pick a new image for either a Fragment or an Activity host, by taking a photo or
 * choosing one from the gallery. A constructor stores the host, and init inflates the full-screen
 * popup, wires its three buttons and dims the host window, which onDismiss undims. A tap on camera
 * or gallery asks for the matching runtime permission, with an explanation popup shown while it is
 * missing. On grant it starts the camera (request code 1) or the gallery picker (request code 2)
 * from the host, so the host's onActivityResult receives the image. For the camera, the target
 * file goes to the FileCallback before launch, so setCallback must be called first.
 */
package art.ishuyi.music.widget;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.PopupWindow;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.FileProviderUtils;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.PermissionHelper;
import art.ishuyi.music.utils.ResourceUtils;

import java.io.File;

public class ChooseImgPopup extends PopupWindow
        implements View.OnClickListener, PopupWindow.OnDismissListener {

    /**
     * Receives the file the camera will write into; openCamera calls it without checking for null,
     * so it must be set before the camera path runs.
     */
    private FileCallback callback;
    /**
     * Host used for permission checks, permission requests and looking up the anchor view; set by
     * both initialising constructors.
     */
    private FragmentActivity fragmentActivity;
    /**
     * After an initialising constructor exactly one of activity and fragment is non-null; every
     * host-dependent branch tests fragment first.
     */
    private Activity activity;
    private Fragment fragment;
    /**
     * Set by openCamera and not cleared between calls.
     */
    private File photoFile;
    /**
     * Explanation popup shown while a permission is missing; kept in a field so the permission
     * callbacks can dismiss it.
     */
    PermissionPopup permissionPopup;

    public interface FileCallback {
        void onFileChosen(File file);
    }


    public ChooseImgPopup(Fragment fragment) {
        this.fragment = fragment;
        fragmentActivity = fragment.getActivity();
        init();
    }

    public ChooseImgPopup(Activity activity) {
        this.activity = activity;
        // The cast throws ClassCastException unless the activity is a FragmentActivity.
        this.fragmentActivity = (FragmentActivity)activity;
        init();
    }

    /**
     * These constructors skip init, so no content view, listeners or host are set.
     */
    public ChooseImgPopup(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChooseImgPopup(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    private void init() {
        View contentView = ResourceUtils.inflateLayoutById(R.layout.popup_choose_pic);
        this.setContentView(contentView);
        this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setHeight(ViewGroup.LayoutParams.MATCH_PARENT);
        this.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Focusable, so the popup takes key input, including Back.
        this.setFocusable(true);
        this.setOutsideTouchable(true);
        Animation in;
        if (fragment != null) {
            in = AnimationUtils.loadAnimation(fragment.getActivity(), R.anim.choose_img_popshow);
        } else {
            in = AnimationUtils.loadAnimation(activity, R.anim.choose_img_popshow);
        }

        contentView.startAnimation(in);
        TextView tvCamera = contentView.findViewById(R.id.tv_camera);
        TextView tvGallery = contentView.findViewById(R.id.tv_gallery);
        TextView tvCancel = contentView.findViewById(R.id.tv_cancel);
        tvCamera.setOnClickListener(this);
        tvGallery.setOnClickListener(this);
        tvCancel.setOnClickListener(this);
        this.setOnDismissListener(this);
        // Dims the host to 60% alpha; onDismiss sets it back to 1.0.
        if (fragment != null) {
            setWindowAlpha(fragment.getContext(), 0.6f);
        } else {
            setWindowAlpha(activity, 0.6f);
        }
    }

    @Override
    public void onClick(View v) {
        // Cancel has no case and only reaches the dismiss below.
        switch (v.getId()) {
            case R.id.tv_camera:
                // The explanation popup appears only when the permission is not yet granted, while
                // the request below runs in both cases.
                if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.CAMERA)
                        != PackageManager.PERMISSION_GRANTED) {//是否有指定权限
                    permissionPopup = new PermissionPopup(fragmentActivity,
                            "\u76f8\u673a\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                            "\u7528\u4e8e\u62cd\u6444\u56fe\u7247\u8fdb\u884c\u66f4\u6362\u5934\u50cf");
                    // Anchored to a view looked up in the host activity's layout, so the host must
                    // contain tv_right.
                    permissionPopup.showAtLocation((View) fragmentActivity.findViewById(R.id.tv_right), Gravity.TOP, 0, 0);
                }
                PermissionHelper.requestPermissions(fragmentActivity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (permissionPopup != null) {
                            permissionPopup.dismiss();
                        }
                        openCamera();
                    }

                    @Override
                    public void onDenied() {
                        if (permissionPopup != null) {
                            permissionPopup.dismiss();
                        }
                    }
                }, Manifest.permission.CAMERA);
                break;
            case R.id.tv_gallery:
                // Only the read permission decides whether the explanation shows, though both read
                // and write storage permissions are requested.
                if (ContextCompat.checkSelfPermission(fragmentActivity, Manifest.permission.READ_EXTERNAL_STORAGE)
                        != PackageManager.PERMISSION_GRANTED) {
                    permissionPopup = new PermissionPopup(fragmentActivity,
                            "\u5b58\u50a8\u6743\u9650\u4f7f\u7528\u8bf4\u660e",
                            "\u7528\u4e8e\u9009\u62e9\u5b58\u50a8\u7684\u56fe\u7247\u8fdb\u884c\u66f4\u6362\u5934\u50cf");
                    permissionPopup.showAtLocation((View) fragmentActivity.findViewById(R.id.tv_right), Gravity.TOP, 0, 0);
                }
                PermissionHelper.requestPermissions(fragmentActivity, new PermissionHelper.PermissionCallback() {
                    @Override
                    public void onGranted() {
                        if (permissionPopup != null) {
                            permissionPopup.dismiss();
                        }
                        openGallery();
                    }

                    @Override
                    public void onDenied() {
                        if (permissionPopup != null) {
                            permissionPopup.dismiss();
                        }
                    }
                },Manifest.permission.READ_EXTERNAL_STORAGE,Manifest.permission.WRITE_EXTERNAL_STORAGE);
                break;
        }
        // Runs for every button, so the chooser closes right after a request starts; the
        // permission callbacks still use this object's fields afterwards.
        dismiss();
    }

    private void openCamera() {
        if (FileUtils.isDirAvailable(FileUtils.getStorageDir())) {
            photoFile = new File(FileUtils.getStorageDir(),
                    FileUtils.getFileName());
        }
        // without the storage there is no file for the camera to write
        if (photoFile == null) {
            return;
        }
        // The caller learns the target file before the camera starts, so it can read the photo
        // back when request code 1 returns.
        callback.onFileChosen(photoFile);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        //指定开启系统相机的Action
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N){
            // Lets the camera app read and write the content Uri passed below.
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        Uri uri;
        // Up to API 23 a plain file Uri is passed; from N on, apps targeting N cannot expose file
        // Uris in an Intent, so a FileProvider content Uri is built with the authority from
        // FileProviderUtils.
        if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.M){
            uri = Uri.fromFile(photoFile);
        }else {
            if (fragment != null) {
                uri = FileProvider.getUriForFile(fragment.getContext(),
                        FileProviderUtils.getAuthority(fragment.getContext()),
                        photoFile);
            } else {
                uri = FileProvider.getUriForFile(activity,
                        FileProviderUtils.getAuthority(activity),
                        photoFile);
            }
        }

        // EXTRA_OUTPUT makes the camera save the full image to photoFile instead of returning only
        // a thumbnail.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        if (fragment != null) {
            // Starting through the fragment routes the result to the fragment's onActivityResult.
            fragment.startActivityForResult(intent, 1);
        } else {
            activity.startActivityForResult(intent, 1);
        }
    }

    private void openGallery() {
        // The picked image comes back as a content Uri in the result data under request code 2;
        // unlike the camera path, no FileCallback is made.
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        }
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                "image/*");
        if (fragment != null) {
            fragment.startActivityForResult(intent, 2);
        } else {
            activity.startActivityForResult(intent, 2);
        }
    }

    @Override
    public void onDismiss() {
        if (fragment != null) {
            setWindowAlpha(fragment.getContext(), 1.0f);
        } else {
            setWindowAlpha(activity, 1.0f);
        }
    }

    public void setCallback(FileCallback callback) {
        this.callback = callback;
    }

    /**
     * The cast requires an Activity context; changing alpha fades the whole host window, and
     * FLAG_DIM_BEHIND stays set after alpha returns to 1.0.
     */
    public static void setWindowAlpha(Context context, float alpha) {
        Activity activity = (Activity) context;
        WindowManager.LayoutParams layoutParams = activity.getWindow().getAttributes();
        layoutParams.alpha = alpha;
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        activity.getWindow().setAttributes(layoutParams);
    }
}
