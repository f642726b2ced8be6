/*
 * Shows one course's charge summary (course number, name, teacher, lesson counts and state) above
 * a paged list of payment and refund records. onPermissionsReady reads courseId, wires an adapter
 * over the shared coursePayList and starts a refresh through requestData(true). Each later
 * load-more callback reaches requestData(false) through onLoadMoreRequested, but only while
 * hasMore is true. requestData writes the header and then replaces or appends rows. pageNum moves
 * forward only after a full page. Tapping a row opens the budget detail screen with that row's
 * recordId.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.MylessonCourseDetail;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.widget.CustomLoadMoreView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MylessonCourseDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {
    @BindView(R.id.tv_coursenum)
    TextView tvCoursenum;
    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_coursename)
    TextView tvCoursename;
    @BindView(R.id.tv_teacher)
    TextView tvTeacher;
    @BindView(R.id.tv_lesson_total)
    TextView tvLessonTotal;
    @BindView(R.id.tv_lesson_submit)
    TextView tvLessonSubmit;
    @BindView(R.id.tv_lesson_wait)
    TextView tvLessonWait;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private MyAdapter adapter;
    /**
     * Sent as the page parameter. It only grows in onSuccess after a page of 10 or more rows, so a
     * failed or short page leaves it unchanged and a retry asks for the same page again.
     */
    int pageNum = 1;
    /**
     * Checked by onLoadMoreRequested; it turns false only after a non-empty page shorter than 10
     * rows.
     */
    boolean hasMore = true;
    /**
     * The same list instance the adapter holds, so the click handler's position lookup indexes
     * exactly the rows on screen.
     */
    private List<MylessonCourseDetail.DataBean.StudentCoursePayListBean> coursePayList;
    private int courseId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylesson_course_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("课程详情");
        // Falls back to 0 when the extra is absent and is sent to the server as-is.
        courseId = getIntent().getIntExtra("courseId", 0);

        coursePayList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(R.layout.item_total_price, coursePayList);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        // Stops the load-more footer from firing when the first page does not fill the screen.
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter adapter, View view, int position) {

                Intent intent = new Intent(MylessonCourseDetailActivity.this, MylessonBudgetDetailActivity.class);
                intent.putExtra("recordId", coursePayList.get(position).getRecordId());
                startActivity(intent);
            }
        });
        // The first load runs as a refresh so the list starts from a cleared state.
        requestData(true);
    }

    /**
     * isRefresh true replaces the rows and false appends them. The header views are rewritten on
     * every response, including load-more pages.
     */
    private void requestData(final boolean isRefresh) {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("pageNum", pageNum);
        params.put("courseId", courseId);
        HttpHelper.postJson(params, "http://api.music.example:8888/app/pay/api/v2/getStudentCourseChargeDetail", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                // Re-enables paging, which a previous loadMoreEnd may have switched off.
                adapter.setEnableLoadMore(true);
                MylessonCourseDetail mylessonCourseDetail = MyApplication.helper.fromJson(json, MylessonCourseDetail.class);
                MylessonCourseDetail.DataBean data = mylessonCourseDetail.getData();
                tvCoursenum.setText(data.getCourseNumber());
                tvCoursename.setText(data.getCourseName());
                tvTeacher.setText(data.getTeacherName());

                tvLessonTotal.setText("总课节：" + data.getTotalNum() + "节");
                tvLessonSubmit.setText("已交课节：" + data.getPayNum() + "节");
                tvLessonWait.setText("待交课节：" + data.getUnPayNum() + "节");

                int state = data.getState();
                // State 0 reads as not started and 1 as in progress; every other value, including
                // unexpected ones, reads as ended.
                String status = state == 0 ? "未开始" : (1 == state ? "进行中" : "已结束");
                tvStatus.setText(status);


                List<MylessonCourseDetail.DataBean.StudentCoursePayListBean> studentCoursePayList = data.getStudentCoursePayList();
                // An empty or null page ends paging. On a refresh it also clears the old rows so
                // the empty view appears. hasMore and pageNum are left as they were.
                if (studentCoursePayList == null || studentCoursePayList.size() == 0) {
                    if (isRefresh) {
                        coursePayList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loadMoreEnd();
                    return;
                }

                if (isRefresh) {
                    coursePayList.clear();
                    coursePayList.addAll(studentCoursePayList);
                    // Hands back the same list the adapter already holds, so the adapter shows the
                    // merged rows.
                    adapter.setNewData(coursePayList);
                    adapter.loadMoreComplete();
                } else {
                    coursePayList.addAll(studentCoursePayList);
                    adapter.setNewData(coursePayList);
                }
                // fewer than 10 entries means the last page was reached
                hasMore = studentCoursePayList.size() >= 10;
                // Example: a page of 10 moves pageNum from 1 to 2 and keeps paging open. A page of
                // 7 calls loadMoreEnd, and because hasMore is now false, onLoadMoreRequested
                // returns early from then on.
                if (hasMore) {
                    adapter.loadMoreComplete();
                    pageNum++;
                } else {
                    adapter.loadMoreEnd();
                }
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String json) {
                // Only the footer changes to its failed state; the rows, pageNum and hasMore stay
                // untouched.
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) {
            return;
        }
        requestData(false);
    }

    /**
     * Binds one pay record per row from the same list that requestData fills.
     */
    public class MyAdapter extends BaseQuickAdapter<MylessonCourseDetail.DataBean.StudentCoursePayListBean, BaseViewHolder> {

        public MyAdapter(int viewResId, List<MylessonCourseDetail.DataBean.StudentCoursePayListBean> data) {
            super(viewResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MylessonCourseDetail.DataBean.StudentCoursePayListBean item) {
            helper.setText(R.id.tv_date, item.getCreateTime());
            // Category 1 is labelled as a refund with a minus sign, and any other category as a
            // payment with a plus. The price is appended unformatted, so category 1 with price 200
            // shows the refund label followed by -200.
            helper.setText(R.id.tv_content, (1 == item.getCategory() ? "退款：-" : "缴费：+") + item.getPrice());
        }
    }
}
