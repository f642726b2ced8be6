/*
 * Shows one homework upload's details, its media thumbnails and a chat-style comment thread, and
 * lets the user post comments. onPermissionsReady wires up the input box, the title bar and both
 * lists, then calls loadWorkDetail. When that request succeeds, it stores workDetail and state,
 * fills the header and builds the media list; if the state allows, it also shows the comment area
 * and calls loadComments. sendComment reads workDetail, so it relies on the detail request having
 * succeeded first. After a successful post it clears the input and reloads the thread through
 * loadComments. The comments list backs the adapter and is also read by the view-type checks by
 * position, so it is only ever changed in place.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.webkit.MimeTypeMap;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CommentList;
import art.ishuyi.music.bean.WorkDetail;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.KeyboardUtils;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.LeftSpaceExceptFirstDecoration;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.gyf.barlibrary.ImmersionBar;
import com.luck.picture.lib.entity.LocalMedia;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class WorkCommentActivity extends BaseActivity {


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


    @BindView(R.id.ll_comment)
    LinearLayout llComment;

    @BindView(R.id.edt)
    EditText edt;

    /**
     * Backing list shared by commentAdapter and both delegates' isForViewType, which index into it
     * by position; loadComments refills it in place so the adapter keeps seeing the same list.
     */
    private List<CommentList.DataBean> comments;
    private MultiItemTypeAdapter commentAdapter;

    @BindView(R.id.rcv_comment)
    RecyclerView rcvComment;
    @BindView(R.id.rcv_video)
    RecyclerView rcvVideo;

    /**
     * Key for all three requests; it comes from the launching intent and falls back to 0 when the
     * extra is absent.
     */
    private int uploadId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_work_comment);
        ButterKnife.bind(this);
        //点击编辑框，整个布局向上平移
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        //使EditText可以换行
        edt.setHorizontallyScrolling(false);
        edt.setMaxLines(Integer.MAX_VALUE);
        // Handles the keyboard's action key: it hides the keyboard and posts the text unless the
        // text is empty.
        edt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Keys that report an unspecified action, as well as the Done action, both count
                // as a send.
                if (actionId == EditorInfo.IME_ACTION_UNSPECIFIED || actionId == EditorInfo.IME_ACTION_DONE) {
                    KeyboardUtils.hideKeyboard(WorkCommentActivity.this);
                    String src = v.getText().toString();
                    if (DateUtils.isEmptyString(src))
                        return true;
                    sendComment(src);
                }
                // The method returns true on every path, so the IME action is always consumed,
                // even for ignored action ids and empty text.
                return true;
            }
        });
        tvTitle = findViewById(R.id.tv_title);
        tvRight = findViewById(R.id.tv_right);
        ivLeft = findViewById(R.id.iv_left);
        ivLeft.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                 finish();
            }
        });
        ivRight = findViewById(R.id.iv_right);
        llTitle = findViewById(R.id.ll_title);
        immersionBar = ImmersionBar.with(this);
        immersionBar.titleBar(llTitle)
                .navigationBarColor(R.color.white)
                .keyboardEnable(true)
                .init();
        tvTitle.setText("作业详情");

        uploadId = getIntent().getIntExtra("uploadId", 0);
        // When true, the input box is removed from the layout, so this screen can only show
        // comments and cannot add them.
        boolean hideEdt = getIntent().getBooleanExtra("hideEdt", false);

        edt.setVisibility(hideEdt ? View.GONE : View.VISIBLE);
        // The reverseLayout flag is true, so position 0 is drawn at the bottom and the list stays
        // anchored to the bottom like a chat.
        rcvComment.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, true));
        rcvComment.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));

        comments = new ArrayList<>();
        commentAdapter = new MultiItemTypeAdapter<CommentList.DataBean>(this, comments);
        // The two delegates split the comments by author. Each test reads the item at that
        // position in comments and compares its userId with the session user's sdkUid. For any
        // item exactly one test is true: others' comments use the left layout with a name, and the
        // user's own comments use the right layout.
        commentAdapter.addItemViewDelegate(new ItemViewDelegate<CommentList.DataBean>() {
            @Override
            public boolean isForViewType(CommentList.DataBean item, int position) {
                int userId = comments.get(position).getUserId();
                return UserSession.getUser().getData().getSdkUid() != userId;
            }

            @Override
            public void convert(ViewHolder holder, CommentList.DataBean data, int position) {
                holder.setText(R.id.tv_name, data.getUserName());
                holder.setText(R.id.tv_msg, data.getText());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_comment_left;
            }
        });
        commentAdapter.addItemViewDelegate(new ItemViewDelegate<CommentList.DataBean>() {
            @Override
            public boolean isForViewType(CommentList.DataBean item, int position) {
                int userId = comments.get(position).getUserId();
                return UserSession.getUser().getData().getSdkUid() == userId;
            }

            @Override
            public void convert(ViewHolder holder, CommentList.DataBean data, int position) {
                // Own messages show only the text; the right-hand layout gets no name.
                holder.setText(R.id.tv_msg, data.getText());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_comment_right;
            }
        });

        rcvComment.setAdapter(commentAdapter);
        rcvVideo.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        rcvVideo.addItemDecoration(new LeftSpaceExceptFirstDecoration(ResourceUtils.dpToPx(10)));

        // The comment thread is not loaded here; loadWorkDetail decides whether to load it once
        // the upload's state is known.
        loadWorkDetail();

    }

    /**
     * Set only by a successful loadWorkDetail and read by sendComment for the audit and homework
     * ids.
     */
    private WorkDetail.DataBean workDetail;
    /**
     * The upload state taken from the detail response; together with the user's role it decides
     * whether the comment area is shown.
     */
    private int state;

    /**
     * Posts one comment for this upload, sending the upload id along with the audit and homework
     * ids from workDetail and the session user's name. On success the input is cleared and
     * unfocused, and the whole thread is fetched again rather than the comment being appended
     * locally.
     */
    private void sendComment(final String text) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("auditId", workDetail.getAuditId());
        map.put("uploadId", uploadId);
        map.put("homeworkId", workDetail.getHomeworkId());
        map.put("text", text);
        map.put("name", UserSession.getUser().getData().getName());
        HttpHelper.postJson(map, "http://sys.musicapp.example:8888/music/homework/api/v1/evaluationHomework", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logMessage("输入：" + text);
                edt.setText("");
                edt.clearFocus();
                // The refetch brings back the server's list, which includes the new comment, and
                // replaces the local list.
                loadComments();
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * Fetches every comment for uploadId and replaces the local list with them.
     */
    private void loadComments() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uploadId", uploadId);
        HttpHelper.postJson(map, "http://sys.musicapp.example:8888/music/homework/api/v1/selectHomeworkEvaluation", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                List<CommentList.DataBean> data = MyApplication.helper.fromJson(response, CommentList.class).getData();
                // A null or empty result returns early, so any comments already on screen stay as
                // they were.
                if (data == null || data.size() == 0)
                    return;
                comments.clear();
                comments.addAll(data);
                // The list is reversed to offset the reversed layout. For example, a response [a,
                // b, c] becomes [c, b, a]; position 0 (c) is drawn at the bottom, so the screen
                // reads a, b, c from top to bottom, in the server's order.
                Collections.reverse(comments);
                commentAdapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * 加载作业详情
     */
    private void loadWorkDetail() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("uploadId", uploadId);
        // On success it fills the header and the media row, and it may reveal and load the comment
        // thread.
        HttpHelper.postJson(map, "http://sys.musicapp.example:8888/music/homework/api/v1/getHomeworkdetails", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                WorkDetail detail = MyApplication.helper.fromJson(response, WorkDetail.class);
                workDetail = detail.getData();
                state = workDetail.getState();
                // The comment area and thread appear when state is 2, or when state is 1 and the
                // session user's roleId is 1; otherwise llComment keeps its layout visibility and
                // no comments are fetched.
                if (2 == state || (1 == state && 1 == UserSession.getUser().getData().getRoleId())) {
                    llComment.setVisibility(View.VISIBLE);
                    loadComments();
                }

                tvNum.setText(workDetail.getCourseCode());
                tvName.setText(workDetail.getCourseName());
                tvContent.setText("作业内容:" + workDetail.getText());
                Glide.with(WorkCommentActivity.this)
                        .load(workDetail.getPic())
                        .into(iv);
                // The url field holds comma-separated addresses, one thumbnail cell per entry. For
                // example, "x.mp4,y.mp4" gives two cells, and an empty string gives one cell with
                // an empty url.
                List<String> urlList = Arrays.asList(detail.getData().getUrl().split(","));
                CommonAdapter videoAdapter = new CommonAdapter<String>(WorkCommentActivity.this, R.layout.item_video_upload, urlList) {
                    @Override
                    protected void convert(ViewHolder holder, final String url, int position) {
                        // Makes cells square at a third of the screen width minus 40dp. On a
                        // 1080px-wide screen at density 3, 40dp is 120px, so each cell is (1080 −
                        // 120) / 3 = 320px.
                        int width = (int) ((ResourceUtils.getScreenWidth() - ResourceUtils.dpToPx(40)) / 3.0);
                        holder.getConvertView().setLayoutParams(new RecyclerView.LayoutParams(width, width));
                        holder.setVisible(R.id.iv_play, true);
                        ImageView image = holder.getView(R.id.iv_add);
                        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
                        Glide.with(WorkCommentActivity.this)
                                .load(url)
                                .into(image);
                        holder.setOnClickListener(R.id.iv_play, new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Empty entries, such as those from an empty url field, show a
                                // toast instead of starting a viewer.
                                if (DateUtils.isEmptyString(url)) {
                                    ToastUtils.showToast("该视频无法播放");
                                    return;
                                }
                                Intent intent = new Intent(Intent.ACTION_VIEW);
                                // The MIME type is derived from the url's extension, so ".mp4"
                                // maps to "video/mp4". An unknown extension yields null, and the
                                // view intent then carries no type.
                                String extension = MimeTypeMap.getFileExtensionFromUrl(url);
                                String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                                intent.setDataAndType(Uri.parse(url), mimeType);
                                startActivity(intent);
                            }
                        });
                    }
                };
                rcvVideo.setAdapter(videoAdapter);
            }

            @Override
            public void onFailure(String response) {
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only successful results are handled; a cancelled pick does nothing.
        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 188:
                    List<LocalMedia> selectList = com.luck.picture.lib.b_2.a(data);
                    if (selectList == null || selectList.size() == 0) {
                        return;
                    }
                    String videoPath = selectList.get(0).b();
                    Logger.logMessage("视频文件地址：" + videoPath);
                    // The file length is divided down to KiB, so the check compares 19 × 1024 =
                    // 19456 KiB. For example, 20,000,000 bytes / 1024 = 19531 KiB, which is over
                    // the limit and triggers the toast.
                    long videoSize = new File(videoPath).length() / 1024;
                    Logger.logMessage("视频文件大小：" + videoSize);
                    if (videoSize > 1024 * 19) {
                        ToastUtils.showToast("视频太大请重新上传");
                    }
                    break;
            }
        }
    }

    @OnClick(R.id.add_video)
    public void onViewClicked() {

    }
}
