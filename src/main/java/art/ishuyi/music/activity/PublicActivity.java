/*
 * Shows a list of open courses fetched from the server and lets the user enter one when it is
 * close to its start time. onPermissionsReady builds the list over the shared courseList, wraps it
 * to show an empty view, and then calls loadCourseList to fill it. A tap first checks the local
 * clock against the course's start time. If the course is open, enterCourse asks the server for
 * the course detail. Depending on the returned status, the course's teacher creates a room or the
 * user joins one, and either path opens PublicCallActivity with the room data and the course
 * detail as extras.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CourseInfo;
import art.ishuyi.music.bean.PublicCourseList;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.BottomSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PublicActivity extends BaseActivity {
    @BindView(R.id.rcv)
    RecyclerView recyclerview;
    /**
     * The adapter is built over this same list instance, so loaders must clear and refill it in
     * place; assigning a new list would leave the adapter showing the old one.
     */
    private List<PublicCourseList.DataBean> courseList;
    /**
     * Refresh calls go through this wrapper rather than the inner adapter, so the empty view is
     * swapped in or out as the list changes.
     */
    private EmptyWrapper adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_public);
        // Must run after setContentView, because the binding looks up R.id.rcv in the inflated
        // layout.
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("公开课");

        // Created before the adapter that keeps a reference to it.
        courseList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(PublicActivity.this));
        recyclerview.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(10)));
        // Each row shows name, subject, teacher, start time and picture, plus a status label
        // computed from the current time when the row is bound.
        CommonAdapter baseAdapter = new CommonAdapter<PublicCourseList.DataBean>(PublicActivity.this, R.layout.item_public, courseList) {

            @Override
            protected void convert(final ViewHolder holder, final PublicCourseList.DataBean dataBean, int i) {
                holder.setText(R.id.tv_name, dataBean.getName());
                holder.setText(R.id.tv_subject, "乐器:" + dataBean.getSubjectName());
                holder.setText(R.id.tv_teacher, "主讲老师:" + dataBean.getTeacherName());
                holder.setText(R.id.tv_date, dataBean.getStartTime());
                ImageView imageView = holder.getView(R.id.iv);
                Glide.with(PublicActivity.this).load(dataBean.getPicUrl()).into(imageView);
                // Both times are taken in whole seconds so they can be compared with the 15 * 60
                // second warm-up and with getPresetDuration() minutes times 60.
                long startTimeSecond = DateUtils.dateToMillis(dataBean.getStartTime()) / 1000;
                long nowTimeSecond = System.currentTimeMillis() / 1000;
                TextView tv_status = holder.getView(R.id.tv_status);
                // Three windows: earlier than 15 minutes before start shows "not started"; from
                // then until start plus the preset duration shows "enter"; after that only the end
                // label shows. For a 10:00 start with a 45 minute duration, 9:40 is not started,
                // 9:50 shows enter, and 10:45 is ended.
                if (nowTimeSecond < startTimeSecond - 15 * 60) {
                    holder.setVisible(R.id.tv_status, true);
                    holder.setVisible(R.id.tv_status_end, false);
                    holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                    tv_status.setBackgroundDrawable(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_maincolor_corner));
                    tv_status.setText("未开始");
                } else if (nowTimeSecond >= startTimeSecond - 15 * 60 &&
                        nowTimeSecond < startTimeSecond + dataBean.getPresetDuration() * 60) {
                    holder.setVisible(R.id.tv_status, true);
                    holder.setVisible(R.id.tv_status_end, false);
                    holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.white));
                    tv_status.setBackgroundDrawable(ResourceUtils.getDrawableRes(R.drawable.bg_main_color_corner));
                    tv_status.setText("进入");
                } else {
                    // The ended state hides the status button and shows the separate end label
                    // instead.
                    holder.setVisible(R.id.tv_status, false);
                    holder.setVisible(R.id.tv_status_end, true);
                }

            }
        };
        // Until the first load succeeds, or if the server returns an empty list, the base_empty
        // layout is shown.
        adapter = new EmptyWrapper(baseAdapter);
        adapter.setEmptyView(R.layout.base_empty);

        recyclerview.setAdapter(adapter);
        baseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // The listener sits on the inner adapter, so position indexes courseList directly.
                PublicCourseList.DataBean dataBean = courseList.get(position);
                int duration = dataBean.getPresetDuration();
                long startTimeSecond = DateUtils.dateToMillis(dataBean.getStartTime()) / 1000;
                long nowTimeSecond = System.currentTimeMillis() / 1000;
                // The windows are recomputed at tap time, because the row may have been drawn long
                // before the tap. Only the warm-up (status 0) and in-progress (status 1) cases go
                // on to enterCourse. The other two cases show a toast and return.
                if (nowTimeSecond < startTimeSecond - 15 * 60) {
                    //未开始
                    ToastUtils.showToast("该课程还没开始");
                    return;
                } else if (nowTimeSecond >= startTimeSecond - 15 * 60 &&
                        nowTimeSecond < startTimeSecond) {
                    //课程预热15分钟
                    dataBean.setStatus(0);
                } else if (nowTimeSecond >= startTimeSecond &&
                        nowTimeSecond <= startTimeSecond + duration * 60) {
                    //进行中
                    dataBean.setStatus(1);
                } else {
                    //结束
                    dataBean.setStatus(2);
                    ToastUtils.showToast("该课程已经结束");
                    return;
                }
                // Redraws every row, so all status labels are refreshed against the current clock.
                adapter.notifyDataSetChanged();
                enterCourse(courseList.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        loadCourseList();
    }

    /**
     * The server's status, not the local one just set, decides what happens. With status 0, only
     * the user whose uid equals the course's teacherId creates the room, and anyone else gets a
     * toast. With status 1 the user joins. Any other status, and any failure, does nothing.
     */
    private void enterCourse(final PublicCourseList.DataBean bean) {
        HashMap<Object, Object> map = new HashMap<>();
        // The list item's openId is sent as the subCourseId of the detail request.
        map.put("subCourseId", bean.getOpenId());
        HttpHelper.postJson(map, "http://api.example:8888/app/course/api/v1/getCourseDetail", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                CourseInfo courseInfo = MyApplication.helper.fromJson(string, CourseInfo.class);
                CourseInfo.DataBean data = courseInfo.getData();
                int status = data.getStatus();
                if (status == 0) {
                    if (bean.getTeacherId() == UserSession.getUser().getData().getUid()) {
                        createRoom(data);
                    } else {
                        ToastUtils.showToast("课程还没开始");
                    }

                } else if (1 == status) {
                    joinRoom(data);
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Opens the call screen with the new room's data under "bean" and the course detail under
     * "courseinfo", the same extras that joinRoom uses.
     */
    private void createRoom(final CourseInfo.DataBean dataBean) {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("subCourseId", dataBean.getSubCourseId());
        HttpHelper.postJson(map, "http://api.example:8888/app/room/api/v2/createOpenRoom", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                RoomInfo roomInfo = MyApplication.helper.fromJson(string, RoomInfo.class);
                Intent intent = new Intent(PublicActivity.this, PublicCallActivity.class);
                intent.putExtra("bean", roomInfo.getData());
                intent.putExtra("courseinfo", dataBean);
                startActivity(intent);
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Requests the full list with an empty body. A response with null data leaves the current list
     * as it is, and failures are ignored.
     */
    private void loadCourseList() {
        HashMap<Object, Object> map = new HashMap<>();
        HttpHelper.postJson(map, "http://api.example:8888/app/course/api/v2/getOpenCourseList", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                // This local variable shadows the field, which is why the field is reached through
                // PublicActivity.this below.
                PublicCourseList courseList = MyApplication.helper.fromJson(string, PublicCourseList.class);
                if (courseList.getData() == null) {
                    return;
                }
                // The list is cleared and refilled in place to keep the adapter's reference valid.
                PublicActivity.this.courseList.clear();
                PublicActivity.this.courseList.addAll(courseList.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorMsg) {

            }
        });
    }

    /**
     * 获取房间信息，拿到token后进入课程房间
     */
    private void joinRoom(final CourseInfo.DataBean dataBean) {
        // With course detail the request is type 1 and carries the subCourseId. Without it the
        // request is type 2, and its response is never used, because the callback needs a non-null
        // dataBean.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        if (dataBean != null) {
            map.put("subCourseId", dataBean.getSubCourseId());
            map.put("type", 1);
        } else
            map.put("type", 2);

        HttpHelper.postJson(map, "http://api.example:8888/app/room/api/v1/getInOutRoom", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                RoomInfo serverResponse = MyApplication.helper.fromJson(string, RoomInfo.class);
                // The call screen opens only when the server returned a non-empty token. Otherwise
                // the tap silently does nothing.
                if (dataBean != null && !DateUtils.isEmptyString(serverResponse.getData().getToken())) {
                    Intent intent = new Intent(PublicActivity.this, PublicCallActivity.class);
                    intent.putExtra("bean", serverResponse.getData());
                    intent.putExtra("courseinfo", dataBean);
                    startActivity(intent);
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }
}
