/*
 * Shows one course: a header with its summary, then a list of its lessons with teacher, time,
 * duration and a coloured status. The course comes from the starting intent and is read when the
 * header is filled, when each row is drawn and when lessons are requested. onPermissionsReady
 * builds the adapter, wraps it with the header and shows it at once. loadCourseDetail then fills
 * the shared details list and notifies the wrapper.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CourseDetail;
import art.ishuyi.music.bean.MyCourseList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.widget.BottomSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.HeaderAndFooterWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CourseDetailActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Taken from the "bean" extra and used without a null check, so the starting intent must carry
     * it. It fills the header, supplies the request's courseId and gives every row its assistant
     * name.
     */
    private MyCourseList.DataBean course;
    /**
     * Lesson rows below the header. The inner adapter holds this list by reference, so it is
     * refilled in place.
     */
    private List<CourseDetail.DataBean> details;
    private HeaderAndFooterWrapper adapter;
    /**
     * Header views are assigned from the inflated header below, not bound by ButterKnife.
     */
    TextView tvStatus;
    TextView tvCourseName;
    TextView tvMainTeacher;
    TextView tvAssistant;
    TextView tvSubject;
    TextView tvProcess;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_course_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("课程详情");
        course = (MyCourseList.DataBean) getIntent().getSerializableExtra("bean");
        details = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(10)));
        CommonAdapter courseAdapter = new CommonAdapter<CourseDetail.DataBean>(this, R.layout.item_course_detail, details) {
            @Override
            protected void convert(ViewHolder holder, CourseDetail.DataBean data, int position) {
                holder.setText(R.id.tv_index, data.getSubCourseName());
                holder.setText(R.id.tv_name_main, data.getTeacherName());
                // The assistant comes from the course, not from the lesson, so every row shows the
                // same name.
                holder.setText(R.id.tv_name_assistant, course.getAssitantName());
                holder.setText(R.id.tv_time, data.getStartTime());
                // The duration is shown as a number of minutes.
                holder.setText(R.id.tv_duration, data.getDuration() + "分钟");
                int state = data.getState();
                String status;
                // State 0 is "not started" (pink) and 1 is "in progress" (main colour). Any other
                // value, such as 2 or -1, falls through to "ended" (black).
                if (state == 0) {
                    status = "未开始";
                    holder.setTextColor(R.id.tv_name_status, ResourceUtils.getColorRes(R.color.pink));
                } else if (1 == state) {
                    status = "进行中";
                    holder.setTextColor(R.id.tv_name_status, ResourceUtils.getColorRes(R.color.colorMain));
                } else {
                    status = "已结束";
                    holder.setTextColor(R.id.tv_name_status, ResourceUtils.getColorRes(R.color.black));
                }
                holder.setText(R.id.tv_name_status, status + "");
            }
        };
        adapter = new HeaderAndFooterWrapper(courseAdapter);
        // header showing the course summary above the lesson list
        View header = ResourceUtils.inflateLayoutWithParent(R.layout.item_my_course, recyclerview);
        tvStatus = header.findViewById(R.id.tv_name_status);
        tvCourseName = header.findViewById(R.id.tv_name_course);
        tvMainTeacher = header.findViewById(R.id.tv_name_main);
        tvAssistant = header.findViewById(R.id.tv_name_assistant);
        tvSubject = header.findViewById(R.id.tv_name_subject);
        tvProcess = header.findViewById(R.id.tv_name_process);
        // The header uses the course-item layout, whose status label is hidden here.
        tvStatus.setVisibility(View.GONE);
        tvCourseName.setText(course.getName());
        tvMainTeacher.setText(course.getTeacherName());
        tvAssistant.setText(course.getAssitantName());
        tvSubject.setText(course.getSubjectName());
        tvProcess.setText(course.getProgress());
        adapter.addHeaderView(header);
        recyclerview.setAdapter(adapter);
        // The header shows at once; the lessons arrive later from loadCourseDetail.
        adapter.notifyDataSetChanged();

        loadCourseDetail();
    }

    /**
     * Requests lessons for course.getCourserId(). If the data is null, the method returns early
     * and the current rows stay; otherwise the list is replaced and the wrapper is notified, so
     * the header and rows redraw together.
     */
    private void loadCourseDetail() {
        Map<Object, Object> params = new HashMap<>();
        params.put("courseId", course.getCourserId());
        HttpHelper.postJson(params, "http://api.service.example:8888/app/my/api/v1/getCourseDetail", new ResultCallback() {
            @Override
            public void onSuccess(String res) {
                CourseDetail data = MyApplication.helper.fromJson(res, CourseDetail.class);
                if (data.getData() == null) {
                    return;
                }
                details.clear();
                details.addAll(data.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }


}
