/*
 * Shows a paged list of course charge entries, one card per course with lesson counts and a status
 * label. onPermissionsReady sets up the adapter over the shared dataList and makes the first
 * request. loadLessons posts the current pageNum and merges the parsed page into that same list.
 * The adapter's load-more callback calls back into loadLessons while hasMore is true, so pageNum
 * and hasMore carry the paging state from one request to the next. Tapping a row opens the course
 * detail screen with that row's course id.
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
import art.ishuyi.music.bean.MyPeriod;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.widget.BottomSpaceDecoration;
import art.ishuyi.music.widget.CustomLoadMoreView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MyPeriodActivity
 * @Description 我的课时
 */
public class MyPeriodActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Created in onPermissionsReady; every use of it in the callbacks assumes that setup has run.
     */
    private MyAdapter adapter;
    /**
     * The same list instance is handed to the adapter, so clearing or appending to it in place
     * changes what the RecyclerView shows.
     */
    private List<MyPeriod.DataBean> dataList;
    /**
     * Next page to request, starting at 1; it only advances after a full page arrives, so a failed
     * or short page is never skipped.
     */
    int pageNum = 1;
    /**
     * Turns false once a page returns fewer than 10 items, after which onLoadMoreRequested stops
     * issuing requests.
     */
    boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_myperiod);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();

        initTitleBarNoNav();
        tvTitle.setText("我的课时");

        dataList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(10)));
        adapter = new MyAdapter(R.layout.item_my_period, dataList);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(MyPeriodActivity.this, MylessonCourseDetailActivity.class);
                // The click position is used directly as an index into dataList, the list the
                // adapter renders.
                intent.putExtra("courseId", dataList.get(i).getCourseId());
                startActivity(intent);
            }
        });
        // The first load passes refresh=true, so any existing rows are replaced rather than
        // appended to.
        loadLessons(true);
    }

    /**
     * refresh=true replaces dataList with the returned page; false appends to it. Either way, the
     * adapter's load-more footer ends up complete, ended or failed.
     */
    private void loadLessons(final boolean refresh) {
        HashMap<Object, Object> param = new HashMap<>();
        param.put("pageNum", pageNum);
        HttpHelper.postJson(param, "http://sys.musicapp.example:8888/musicapp/pay/api/v2/getStudentCourseChargeList",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        // Load-more is switched back on before each result is handled, so the
                        // loadMoreEnd or loadMoreComplete below sets the final footer state.
                        adapter.setEnableLoadMore(true);
                        MyPeriod bean = MyApplication.helper.fromJson(json, MyPeriod.class);
                        final List<MyPeriod.DataBean> data = bean.getData();
                        // A missing or empty page clears the rows only on refresh, which lets the
                        // empty view show. It always ends load-more, and pageNum is left
                        // unchanged.
                        if (data == null || data.size() == 0) {
                            if (refresh) {
                                dataList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreEnd();
                            return;
                        }
                        if (refresh) {
                            dataList.clear();
                            dataList.addAll(data);
                            adapter.setNewData(dataList);
                            adapter.loadMoreComplete();
                        } else {
                            dataList.addAll(data);
                            adapter.setNewData(dataList);
                        }
                        // The page size is taken as 10. A page of 10 rows keeps paging and moves
                        // pageNum from 1 to 2, while a page of 7 rows ends load-more and leaves
                        // pageNum at 1.
                        hasMore = data.size() >= 10;
                        if (hasMore) {
                            adapter.loadMoreComplete();
                            pageNum++;
                        } else {
                            adapter.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // pageNum was not advanced, so a retry from the footer asks for the same
                        // page again.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        // Ignores footer requests once the last short page has been seen.
        if (!hasMore) return;
        loadLessons(false);
    }

    public class MyAdapter extends BaseQuickAdapter<MyPeriod.DataBean, BaseViewHolder> {

        public MyAdapter(int layoutResId, List<MyPeriod.DataBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyPeriod.DataBean item) {
            fillItem(helper, item);
        }

        protected void fillItem(BaseViewHolder holder, MyPeriod.DataBean item) {
            holder.setText(R.id.tv_coursenum, item.getCourseNumber());
            holder.setText(R.id.tv_coursename, item.getCourseName());
            holder.setText(R.id.tv_teacher, item.getTeacherName());

            holder.setText(R.id.tv_lesson_total, "总课节：" + item.getTotalNum() + "节");
            holder.setText(R.id.tv_lesson_submit, "已交课节：" + item.getPayNum() + "节");
            holder.setText(R.id.tv_lesson_wait, "待交课节：" + item.getUnPayNum() + "节");
            int state = item.getState();
            // State 0 shows "未开始" and 1 shows "进行中"; any other value, negative ones included,
            // shows "已结束".
            holder.setText(R.id.tv_status, state == 0 ? "未开始" : (1 == state ? "进行中" : "已结束"));
        }
    }
}
