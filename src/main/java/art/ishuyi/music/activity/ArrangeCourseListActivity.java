/*
 * Shows a paged list of courses for the logged-in user's uid, sent as teacherId. Tapping a course
 * opens ArrangeCourseDetailActivity with the course's id and name in the courseId and title extras
 * that the detail screen reads. loadCourseList appends pages of 10 to courseList, which MyAdapter
 * shows, and onLoadMoreRequested asks for more while hasMore holds.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.ArrangeCourseList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.CustomLoadMoreView;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrangeCourseListActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private MyAdapter adapter;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Shared with the adapter and read by position in the item click listener.
     */
    private List<ArrangeCourseList.DataBean.ListBean> courseList;
    /**
     * Starts at 1 and is never reset in this class, so it only moves forward after each full page.
     */
    int pageNum = 1;
    boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_arrange_course_list);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("课程列表");
        tvRight.setVisibility(View.GONE);
        courseList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));
        adapter = new MyAdapter(R.layout.item_arrange_course_list, courseList);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);
        // Position i indexes courseList, which the adapter shares, so the tapped row and the
        // extras refer to the same course.
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int i) {
                Intent intent = new Intent(ArrangeCourseListActivity.this, ArrangeCourseDetailActivity.class);
                intent.putExtra("courseId", courseList.get(i).getCourseId());
                intent.putExtra("title", courseList.get(i).getCourseName());
                startActivity(intent);
            }
        });

        // The first load passes init false, so rows are appended to the empty list while pageNum
        // keeps its initial 1.
        loadCourseList(false);
    }

    /**
     * init only chooses between replacing and appending courseList; unlike the detail screen, it
     * does not reset pageNum.
     */
    private void loadCourseList(final boolean init){
        Map<Object, Object> map = new HashMap<>();
        // Needs a logged-in user, because getUser and getData are used without checks.
        map.put("teacherId", UserSession.getUser().getData().getUid());
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);

        HttpHelper.postJson(map, "http://sys.example:9998/musicAdmin/course/api/v2/getAppCourseList", new ResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                adapter.setEnableLoadMore(true);
                List<ArrangeCourseList.DataBean.ListBean> datas;
                ArrangeCourseList arrangeList = MyApplication.helper.fromJson(jsonData, ArrangeCourseList.class);
                datas = arrangeList.getData().getList();
                if (datas == null || datas.size() == 0) {
                    if (init) {
                        courseList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loadMoreEnd();
                } else{
                if (init) {
                    courseList.clear();
                    courseList.addAll(datas);
                    adapter.setNewData(courseList);
                    adapter.loadMoreComplete();
                } else {
                    courseList.addAll(datas);
                    adapter.setNewData(courseList);
                }
                // Example: 10 rows set hasMore and move pageNum from 1 to 2. 6 rows end load-more,
                // and onLoadMoreRequested then makes no further requests.
                hasMore = datas.size() >= 10;
                if (hasMore) {
                    adapter.loadMoreComplete();
                    pageNum++;
                } else {
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            }

            }

            @Override
            public void onFailure(String jsonData) {
                // A failure leaves pageNum and the list unchanged, so a retried load-more asks for
                // the same page.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) return;
        loadCourseList(false);
    }


    public class MyAdapter extends BaseQuickAdapter<ArrangeCourseList.DataBean.ListBean, BaseViewHolder> {


        public MyAdapter(int layoutResId, List<ArrangeCourseList.DataBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, ArrangeCourseList.DataBean.ListBean item) {
            bindItem(helper, item);
        }



        /**
         * Fills one course card: Glide loads the getPic image into iv, and each text row puts a
         * fixed label before the bean's value.
         */
        protected void bindItem(BaseViewHolder helper, ArrangeCourseList.DataBean.ListBean bean) {

            helper.setText(R.id.tv_num, bean.getCourseNum());
            ImageView ivIcon = helper.getView(R.id.iv);
            Glide.with(ArrangeCourseListActivity.this).load(bean.getPic()).into(ivIcon);
            helper.setText(R.id.tv_name, "课程名称  " + bean.getCourseName());
            helper.setText(R.id.tv_teacher, "学生姓名  " + bean.getSname());
            helper.setText(R.id.tv_course_total, "总课节：" + bean.getProgressNum());
            helper.setText(R.id.tv_course_finish, "已排课节：" + bean.getScheduledNum());
        }
    }
}
