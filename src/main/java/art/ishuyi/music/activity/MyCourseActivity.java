/*
 * Shows the courses of the current user's institution as cards with names, subject, progress and a
 * coloured status, and opens CourseDetailActivity with the tapped course. onPermissionsReady sets
 * the title, builds the adapter over the courses list and then calls loadCourses. loadCourses
 * posts the institution id taken from UserSession and replaces the list from the response in one
 * step, with no paging.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.MyCourseList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.BottomSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class MyCourseActivity extends BaseActivity {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private CommonAdapter<MyCourseList.DataBean> adapter;
    private List<MyCourseList.DataBean> courses;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_my_course);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("我的课程");
        courses = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        // Each item gets 10dp of bottom spacing from BottomSpaceDecoration.
        recyclerview.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(10)));
        adapter = new CommonAdapter<MyCourseList.DataBean>(this, R.layout.item_my_course, courses) {
            @Override
            protected void convert(ViewHolder holder, MyCourseList.DataBean myCourse, int position) {
                holder.setText(R.id.tv_name_course,myCourse.getName());
                holder.setText(R.id.tv_name_main,myCourse.getTeacherName());
                holder.setText(R.id.tv_name_assistant,myCourse.getAssitantName());
                holder.setText(R.id.tv_name_subject,myCourse.getSubjectName());
                holder.setText(R.id.tv_name_process,myCourse.getProgress());
                String text="";
                // A state of 0 means not started, shown in pink; 1 means in progress, shown in the
                // main colour; any other value, such as 2 or -1, falls through to ended, shown in
                // black.
                int state=myCourse.getState();
                if (state==0){
                    text ="未开始";
                    holder.setTextColor(R.id.tv_name_status,ResourceUtils.getColorRes(R.color.pink));
                }else if (1==state){
                    text="进行中";
                    holder.setTextColor(R.id.tv_name_status,ResourceUtils.getColorRes(R.color.colorMain));
                }else {
                    text ="已结束";
                    holder.setTextColor(R.id.tv_name_status,ResourceUtils.getColorRes(R.color.black));
                }
                holder.setText(R.id.tv_name_status,text+"");
            }
        };
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                // The whole bean goes into the intent under "bean", so MyCourseList.DataBean has
                // to stay Serializable or Parcelable for this putExtra call to compile.
                MyCourseList.DataBean courseData = courses.get(position);
                Intent intent = new Intent(MyCourseActivity.this, CourseDetailActivity.class);
                intent.putExtra("bean",courseData);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View itemView, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadCourses();
    }

    /**
     * Sends the institution id of the user held by UserSession; on success the response replaces
     * courses instead of adding to them, so a repeated call gives no duplicate rows.
     */
    private void loadCourses() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("institutionId", UserSession.getUser().getData().getInstitutionId());
        HttpHelper.postJson(map,"http://api.example:8888/app/my/api/v1/getCourseList" , new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                MyCourseList myCourseList = MyApplication.helper.fromJson(json, MyCourseList.class);
                courses.clear();
                courses.addAll(myCourseList.getData());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String errorInfo) {

            }
        });

    }


}
