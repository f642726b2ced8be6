/*
 * Shows one homework assignment, fetched by uploadId, and lets the user pick videos, compress them
 * and submit them. Picked videos come back through onActivityResult and are compressed one by one
 * on a worker thread by compressVideos. Results reach the UI thread as handler messages (1 too
 * large, 2 batch done, 3 progress, 4 output ready), and each output is added to mediaList.
 * mediaList backs the horizontal tile list and keeps an entry with an empty b() at the end as the
 * add button. On submit, a worker thread uploads each entry in turn through uploadToOss, joins the
 * returned URLs with commas and passes them to submitWork, while progressDialog shows progress for
 * both compression and upload through message 3.
 */
package art.ishuyi.music.activity;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.WorkDetail;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.AudioDurationUtils;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.FileProviderUtils;
import art.ishuyi.music.utils.FileUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.PermissionHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.LeftSpaceExceptFirstDecoration;
import art.ishuyi.music.widget.PermissionPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.alibaba.sdk.android.oss.ClientConfiguration;
import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSAuthCredentialsProvider;
import com.alibaba.sdk.android.oss.model.ObjectMetadata;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.alibaba.sdk.android.oss.model.PutObjectResult;
import com.bumptech.glide.Glide;
import com.luck.picture.lib.b_2;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;

public class WorkSubmitActivity extends BaseActivity {
    @BindView(R.id.tv_num)
    TextView tvNum;
    @BindView(R.id.order_dot)
    View orderDot;
    @BindView(R.id.iv)
    ImageView iv;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_content)
    TextView tvContent;
    @BindView(R.id.add_video)
    ImageView addVideo;
    @BindView(R.id.rcv_video)
    RecyclerView rcvVideo;
    @BindView(R.id.ll_btm)
    LinearLayout llBtm;
    PermissionPopup permissionPopup;
    private ProgressDialog progressDialog;
    private CommonAdapter<LocalMedia> videoAdapter;
    /**
     * Backs the adapter; compressed outputs are inserted at index 0 so that an entry with an empty
     * b() can stay last as the add tile.
     */
    List<LocalMedia> mediaList;
    /**
     * The last list handed back by compressVideos, used to preselect items when the picker is
     * opened again; deletions remove entries from it by file name.
     */
    List<LocalMedia> selectedVideos;

    /**
     * Sent to both endpoints; it is 0 when the starting Intent has no "uploadId" extra.
     */
    private int uploadId;
    /**
     * Set when the picker opens and reused by compressVideos as the output path prefix, so
     * compression only has a target folder after a pick.
     */
    private String videoSavePath;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_submit);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("提交作业");
        // Role id 2 gets the submit action in the title bar; any other role loses the bottom bar,
        // but the click listener below is still attached to tvRight.
        if (2 == UserSession.getUser().getData().getRoleId()) {
            tvRight.setText("提交");
        } else {
            llBtm.setVisibility(View.GONE);
        }
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // progressDialog is created at the end of this method, and clicks can only arrive
                // after the method returns, so the field is set by then.
                progressDialog.setTitle("正在提交...");
                progressDialog.setProgress(0);
                progressDialog.show();

                // Uploads run on a new thread because uploadToOss blocks on putObject; UI work
                // goes back through runOnUiThread or the handler.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        StringBuilder urls = new StringBuilder();
                        // Entries are uploaded in list order, and the add placeholder, whose b()
                        // is empty, is skipped.
                        for (int i = 0; i < mediaList.size(); i++) {
                            LocalMedia media = mediaList.get(i);
                            String videoPath = media.b();
                            if (DateUtils.isEmptyString(videoPath)) {
                                continue;
                            }
                            File uploadFile = new File(videoPath);
                            Logger.logMessage("OSS同步上传视频：----------------" + videoPath);
                            // uploadToOss appends only on success, so an unchanged length means
                            // this file failed; clearing the buffer stops the whole submission
                            // instead of sending a partial set.
                            int uploaded = urls.length();
                            uploadToOss(urls, videoPath, uploadFile);
                            if (urls.length() == uploaded) {
                                // 有视频上传失败：不提交缺少视频的作业
                                urls.setLength(0);
                                break;
                            }
                        }
                        String url = urls.toString();
                        // Each success appends a URL plus a comma, so "A,B," becomes "A,B".
                        if (url.endsWith(",")) {
                            url = url.substring(0, url.length() - 1);
                        }
                        // The string is empty when nothing was uploaded, either after a failure or
                        // when the list holds only the placeholder.
                        if (DateUtils.isEmptyString(url)) {
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    progressDialog.dismiss();
                                    ToastUtils.showToast("视频上传失败请重新选择");
                                }
                            });
                            return;
                        }
                        Logger.logMessage("地址集合" + url);
                        // Still on the worker thread here; the dialog stays up until a submitWork
                        // callback dismisses it.
                        submitWork(url);
                    }
                }).start();
            }
        });
        uploadId = getIntent().getIntExtra("uploadId", 0);
        loadWorkDetail();
        // Three tiles fit across the screen after 40dp of margins; for example, a 1080px width
        // with dpToPx(40) = 120 gives (1080 - 120) / 3 = 320px square tiles.
        final int itemSize = (int) ((ResourceUtils.getScreenWidth() - ResourceUtils.dpToPx(40)) / 3.0);
        selectedVideos = new ArrayList<>();
        mediaList = new ArrayList<>();
        // The list starts with one empty entry, which renders as the add button.
        mediaList.add(new LocalMedia());
        rcvVideo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvVideo.addItemDecoration(new LeftSpaceExceptFirstDecoration(ResourceUtils.dpToPx(10)));
        videoAdapter = new CommonAdapter<LocalMedia>(
                this,
                R.layout.item_video_upload,
                mediaList) {

            @Override
            protected void convert(ViewHolder holder, final LocalMedia media, final int position) {
                // Each bind forces the fixed square size, replacing the layout's own params.
                holder.getConvertView().setLayoutParams(new RecyclerView.LayoutParams(itemSize, itemSize));
                ImageView iv_add = holder.getView(R.id.iv_add);
                // 最后一项没有视频时作为添加按钮显示
                if (position == mediaList.size() - 1 && DateUtils.isEmptyString(mediaList.get(mediaList.size() - 1).b())) {
                    iv_add.setScaleType(ImageView.ScaleType.FIT_XY);
                    iv_add.setImageResource(R.drawable.work_upload);
                    holder.setVisible(R.id.iv_delete, false);
                    holder.setVisible(R.id.iv_play, false);
                } else {
                    iv_add.setScaleType(ImageView.ScaleType.CENTER_CROP);
                    Glide.with(WorkSubmitActivity.this).load(new File(media.b())).into(iv_add);
                    holder.setVisible(R.id.iv_delete, true);
                    holder.setVisible(R.id.iv_play, true);
                }
                holder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Three real videos leave no placeholder, so one is appended before the
                        // removal to bring the add tile back.
                        if (mediaList.size() == 3 && !DateUtils.isEmptyString(mediaList.get(2).b())) {
                            mediaList.add(new LocalMedia());
                        }
                        // The loop walks backwards so that remove(i) does not shift entries not
                        // yet checked; matching is by file name because the compressed copy keeps
                        // the source file's name.
                        for (int i = selectedVideos.size() - 1; i >= 0; i--) {
                            if (new File(selectedVideos.get(i).b()).getName().equals(new File(media.b()).getName())) {
                                selectedVideos.remove(i);
                            }
                        }
                        // position is captured at bind time; notifyDataSetChanged rebinds every
                        // tile, so the captured positions are refreshed after each removal.
                        mediaList.remove(position);
                        notifyDataSetChanged();
                    }
                });

                holder.setOnClickListener(R.id.iv_add, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The popup only explains the request; the permission request below runs
                        // in either case.
                        if (ContextCompat.checkSelfPermission(WorkSubmitActivity.this, Manifest.permission.READ_EXTERNAL_STORAGE)
                                != PackageManager.PERMISSION_GRANTED) {
                            permissionPopup = new PermissionPopup(WorkSubmitActivity.this, "权限使用说明",
                                    "用于拍照、获取相册图片");
                            permissionPopup.showAtLocation(tvRight, Gravity.TOP, 0, 0);
                        }
                        PermissionHelper.requestPermissions(WorkSubmitActivity.this, new PermissionHelper.PermissionCallback() {
                            @Override
                            public void onGranted() {
                                // The picker opens only from the last tile and only when its c()
                                // is empty; tapping the image of a video tile does nothing here.
                                if (position == mediaList.size() - 1 && DateUtils.isEmptyString(mediaList.get(mediaList.size() - 1).c())) {
                                    // This path is also the output folder for compressVideos, so
                                    // it is created before any video is written there.
                                    FileUtils.ensureDir(FileUtils.getVideoSavePath(WorkSubmitActivity.this));
                                    videoSavePath = FileUtils.getVideoSavePath(WorkSubmitActivity.this);
                                    com.luck.picture.lib.a_2 selectionModel = b_2.a(WorkSubmitActivity.this)
                                            .a(com.luck.picture.lib.config.a.b())
                                            .a(3)
                                            .a(true)
                                            .b(videoSavePath)
                                            .a(videoSavePath)
                                            .b(900)
                                            .c(900);
                                    // With only the placeholder there is nothing to preselect;
                                    // otherwise the previous selectedVideos are passed in. Request
                                    // code 188 is matched in onActivityResult.
                                    if (mediaList.size() == 1) {
                                        selectionModel.d(188);
                                    } else {
                                        selectionModel.a(selectedVideos).d(188);
                                    }
                                }
                            }

                            @Override
                            public void onDenied() {

                            }
                        }, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE);
                    }
                });
                holder.setOnClickListener(R.id.iv_play, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Logger.logMessage("视频地址：" + media.b());
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        Uri uri;
                        File file = new File(media.b());
                        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.M) {
                            uri = Uri.fromFile(file);
                        }else{
                            uri = FileProvider.getUriForFile(WorkSubmitActivity.this, FileProviderUtils.getAuthority(WorkSubmitActivity.this),file);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION|Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        }
                        intent.setDataAndType(uri, "video/*");
                        startActivity(intent);
                    }
                });
            }
        };
        rcvVideo.setAdapter(videoAdapter);
        // A horizontal 0–100 dialog shared by compression and upload; it cannot be cancelled, so
        // only code that calls dismiss closes it.
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle("正在压缩...");
        progressDialog.setCanceledOnTouchOutside(false);
        progressDialog.setCancelable(false);
        progressDialog.setIcon(R.drawable.ic_launcher);
        progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        progressDialog.setMax(100);
    }

    @OnClick(R.id.add_video)
    public void onViewClicked() {

    }

    /**
     * Fetches the assignment for uploadId and fills the header views with its code, name, text and
     * picture; the failure callback leaves the views unchanged.
     */
    private void loadWorkDetail() {
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("uploadId", uploadId);
        HttpHelper.postJson(dataMap, "http://api.music.example:8888/app/homework/api/v1/getHomeworkdetails", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                WorkDetail detail = MyApplication.helper.fromJson(result, WorkDetail.class);
                WorkDetail.DataBean data = detail.getData();
                tvNum.setText(data.getCourseCode());
                tvName.setText(data.getCourseName());
                tvContent.setText("作业内容:" + data.getText());
                Glide.with(WorkSubmitActivity.this).load(data.getPic()).into(iv);
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Only RESULT_OK results are handled; request 188 is the picker opened from the add tile.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case 100:
                    data.getData();
                    break;
                case 188:
                    final List<LocalMedia> selected = b_2.a(data);
                    // A missing or empty selection returns before the dialog is shown, so nothing
                    // changes.
                    if (selected == null || selected.size() == 0) {
                        return;
                    }
                    progressDialog.setProgress(0);
                    progressDialog.show();
                    // Compression blocks, so it runs on a new thread and reports back only through
                    // handler.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            compressVideos(selected);
                        }
                    }).start();

                    break;
            }
        }
    }

    /**
     * Created on the thread that builds the activity, so its messages run on the main thread and
     * may touch views; the worker threads in compressVideos and uploadToOss post here.
     */
    private final Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            int what = msg.what;
            // what 1: a file over 1.5 GB was skipped.
            if (1 == what) {
                ToastUtils.showToast("视频太大请重新上传");
            } else if (2 == what) {
                // what 2: the batch is finished; the list, minus any skipped files, becomes the
                // preselection for the next pick.
                List<LocalMedia> videos = (List<LocalMedia>) msg.obj;
                progressDialog.dismiss();
                selectedVideos.clear();
                selectedVideos.addAll(videos);
            } else if (3 == what) {
                // what 3: an int percentage, from either compression or upload.
                int progress = (int) msg.obj;
                progressDialog.setProgress(progress);
            } else if (4 == what) {
                // what 4: one compressed file is ready; outputs above 150 MB (157286400 bytes) are
                // rejected, and the rest go to index 0 so the placeholder stays last.
                String savePath = (String) msg.obj;
                if (new File(savePath).length() > 150 * 1024 * 1024) {
                    ToastUtils.showToast("视频超过150Mb，请重新选择");
                    return;
                }
                LocalMedia media = new LocalMedia();
                media.b(savePath);
                mediaList.add(0, media);
                videoAdapter.notifyDataSetChanged();
            }
        }
    };

    /**
     * Runs on a worker thread. Working from the last picked video to the first, it checks for
     * names already in mediaList, drops files over 1.5 GB and derives a target rate from size and
     * duration. Each remaining video is written to videoSavePath under the same file name, and the
     * final message 2 carries the remaining list.
     */
    private void compressVideos(List<LocalMedia> videos) {
        // Reverse order lets videos.remove(i) run inside the loop without skipping items.
        for (int i = videos.size() - 1; i >= 0; i--) {
            String videoPath = videos.get(i).b();
            String videoName = new File(videoPath).getName();
            Logger.logMessage("原文件路径：" + videoPath);
            Logger.logMessage("文件名称：" + videoName);
            boolean exists = false;
            for (int j = 0; j < mediaList.size(); j++) {
                if (DateUtils.isEmptyString(mediaList.get(j).b())) {
                    continue;
                }
                String name = new File(mediaList.get(j).b()).getName();
                if (videoName.equals(name)) {
                    Logger.logMessage("存在");
                    exists = true;
                }
            }
            if (exists) {
                break;
            }
            File file = new File(videoPath);
            long size = file.length();
            Logger.logMessage("视频文件大小：" + size);
            if (size > 1.5 * 1024 * 1024 * 1024) {
                Message message1 = new Message();
                message1.what = 1;
                handler.sendMessage(message1);
                videos.remove(i);
                continue;
            }
            int durationSeconds = AudioDurationUtils.getAudioDurationSeconds(videoPath);
            Logger.logMessage("视频时长：" + durationSeconds);
            long videoKbs = size / 1024;
            // Size in KB times 8, divided by seconds. For example, 300 MB (307200 KB) over 60 s
            // gives 40960; the under-400 MB branch scales this by 0.1 to 4096, and the ×1024 below
            // gives 4194304, which is passed on as an int.
            double rate = videoKbs * 8.0 / durationSeconds;
            Logger.logMessage("视频原码率：" + rate);
            // 文件越大，压缩后的目标码率比例越低
            double targetRate;
            if (size < 400 * 1024 * 1024) {
                targetRate = rate * 0.1;
            } else if (size < 800 * 1024 * 1024) {
                targetRate = rate * 0.08;
            } else {
                targetRate = rate * 0.06;
            }
            targetRate = targetRate * 1024;
            try {
                Logger.logMessage("视频码率：" + targetRate + "输入:::" + videoPath);
                // The output keeps the source file name inside videoSavePath, which is what lets
                // deletes and duplicate checks match by name; a leftover file with that name is
                // removed first.
                final String outputPath = videoSavePath + file.getName();
                File outputFile = new File(outputPath);
                if (outputFile.exists()) {
                    outputFile.delete();
                }
                Logger.logMessage("视频码率：" + videoSavePath + file.getName());
                // A one-element array is used because the anonymous callback can only capture
                // effectively final locals; the flag makes sure message 4 is sent once even if
                // progress reports 1 more than once.
                final boolean[] isComplete = new boolean[]{false};
                com.b.a.e.a(this)
                        .a(videoPath)
                        .b(outputPath)
                        .a((int) targetRate)
                        .a(new com.b.a.a.i() {
                            @Override
                            public void a(float v) {
                                Message message = new Message();
                                message.what = 3;
                                // v is a 0–1 fraction here, so 0.5 becomes 50.
                                message.obj = (int) (v * 100);
                                handler.sendMessage(message);
                                if (1 == v) {
                                    if (!isComplete[0]) {
                                        isComplete[0] = true;
                                        Message message1 = new Message();
                                        message1.what = 4;
                                        message1.obj = outputPath;
                                        handler.sendMessage(message1);
                                    }
                                }
                            }
                        })
                        .a();
            } catch (Exception e) {
                e.printStackTrace();
                Message message = new Message();
                message.what = 2;
                message.obj = videos;
                handler.sendMessage(message);
            }
        }
        Message message = new Message();
        message.what = 2;
        message.obj = videos;
        handler.sendMessage(message);
    }

    /**
     * Uploads one file synchronously and appends its public URL plus a comma to urls only when
     * putObject returns a result; exceptions are logged and leave urls unchanged, which is how the
     * caller detects a failure.
     */
    private void uploadToOss(StringBuilder urls, String videoPath, File file) {
        // The OSS credentials provider fetches credentials from the app server, and a new client
        // is built for every file.
        OSSAuthCredentialsProvider credentialProvider = new OSSAuthCredentialsProvider("http://api.music.example:8888/app/alists");
        ClientConfiguration conf = new ClientConfiguration();
        conf.setConnectionTimeout(60 * 1000); // 连接超时
        conf.setSocketTimeout(60 * 1000); // socket超时
        conf.setMaxConcurrentRequest(5); // 最大并发请求数
        conf.setMaxErrorRetry(1); // 失败后最大重试次数
        OSS oss = new OSSClient(this.getApplicationContext(),
                "http://oss-accelerate.aliyuncs.com", credentialProvider, conf);

        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        String folder = simpleDateFormat.format(new Date());
        // The key is the yyyy-MM-dd folder, a dashless random UUID and the original extension, so
        // "clip.mp4" ends in 32 hex characters plus ".mp4"; a name with no dot uses the whole name
        // as the extension.
        String objKey = "test/" + folder + "/" + UUID.randomUUID().toString().replace("-", "") +
                "." + file.getName().substring(file.getName().lastIndexOf(".")+1);
        PutObjectRequest put = new PutObjectRequest("your-bucket", objKey, file.getAbsolutePath());
        put.setProgressCallback(new OSSProgressCallback<PutObjectRequest>() {
            @Override
            public void onProgress(PutObjectRequest request, long currentSize, long totalSize) {
                // Percentage of bytes sent, for example 512 of 2048 gives 25; it reaches the
                // dialog through message 3.
                int progress = (int) (currentSize * 100 / totalSize);
                Message message = new Message();
                message.what = 3;
                message.obj = progress;
                handler.sendMessage(message);
            }
        });

        ObjectMetadata metadata = new ObjectMetadata();
        // The object is stored public-read, so the unsigned URL appended below can be fetched
        // directly.
        metadata.setHeader("x-oss-object-acl", "public-read");
        metadata.setHeader("x-oss-storage-class", "Standard");
        put.setMetadata(metadata);
        try {
            PutObjectResult putResult = oss.putObject(put);
            if (putResult != null) {
                // Only files whose path contains "shuyi" are deleted after upload, the same test
                // onDestroy uses.
                if (videoPath.contains("shuyi")) {
                    file.delete();
                }
                urls.append("https://your-bucket.oss-accelerate.example/" + objKey);
                urls.append(",");
            }
            Log.e("PutObject", "UploadSuccess");
            Log.e("ETag", putResult.getETag());
            Log.e("RequestId", putResult.getRequestId());

        } catch (ClientException e) {
            e.printStackTrace();
        } catch (ServiceException e) {
            Log.e("RequestId", e.getRequestId());
            Log.e("ErrorCode", e.getErrorCode());
            Log.e("HostId", e.getHostId());
            Log.e("RawMessage", e.getRawMessage());
        }
    }


    /**
     * Posts the comma-joined URLs with type 0 and the user's name; success closes the screen,
     * while failure only hides the dialog and leaves the list in place.
     */
    private void submitWork(String url) {
        HashMap<Object, Object> dataMap = new HashMap<>();
        dataMap.put("uploadId", uploadId);
        dataMap.put("type", 0);
        dataMap.put("url", url);
        dataMap.put("name", UserSession.getUser().getData().getName());
        HttpHelper.postJson(dataMap, "http://api.music.example:8888/app/homework/api/v1/uploadHomework", new ResultCallback() {
            @Override
            public void onSuccess(String result) {
                progressDialog.dismiss();
                ToastUtils.showToast("上传成功");
                finish();
            }

            @Override
            public void onFailure(String error) {
                progressDialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Deletes the local files in the list whose path contains "shuyi", skipping the
        // placeholder.
        for (int i = 0; i < mediaList.size(); i++) {
            String videoPath = mediaList.get(i).b();
            if (DateUtils.isEmptyString(videoPath)) {
                continue;
            }
            if (videoPath.contains("shuyi")) {
                new File(videoPath).delete();
            }
        }
    }
}
