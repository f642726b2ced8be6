/*
 * Shows one course with a paged list of its sub-courses and lets the user add, reschedule and
 * delete them. The course id and title arrive as intent extras. loadCourseList posts the id and
 * page, fills the header from the response, and replaces or extends courseList, which MyAdapter
 * renders. Add, edit and delete each post one request; on success they reload from page 1, so
 * header counts and rows come back from the server. Paging state lives in pageNum and hasMore,
 * which loadCourseList and onLoadMoreRequested share.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.ArrangeCourseDetail;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.CustomLoadMoreView;
import art.ishuyi.music.widget.TopSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.a.a.b.b;
import com.a.a.d.f;
import com.a.a.d.g;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArrangeCourseDetailActivity extends BaseActivity implements BaseQuickAdapter.RequestLoadMoreListener {

    private MyAdapter adapter;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_name_subject)
    TextView tvNameSubject;
    @BindView(R.id.tv_name_student)
    TextView tvNameStudent;
    @BindView(R.id.tv_course_num)
    TextView tvCourseNum;
    @BindView(R.id.tv_course_during)
    TextView tvCourseDuring;
    @BindView(R.id.tv_course_left)
    TextView tvCourseLeft;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    /**
     * Read from the "courseId" extra that ArrangeCourseListActivity puts in; it is 0 if the extra
     * is missing and is sent with every request.
     */
    private int courseId;
    /**
     * Backing list shared with the adapter: a reload clears and refills it, and later pages are
     * appended to it.
     */
    private List<ArrangeCourseDetail.DataBean.SubCourseBean.ListBean> courseList;
    /**
     * Next page to request. It is reset to 1 on a reload and advanced only after a full page of 10
     * arrives.
     */
    int pageNum = 1;
    /**
     * Becomes false once a non-empty page shorter than 10 arrives; onLoadMoreRequested then stops
     * asking for pages.
     */
    boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_detail_arrange_course);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvRight.setText("");
        // The g callback receives a Date, formats it with DateUtils.formatDateTime and hands the
        // space-separated parts to addSubCourse.
        tvAdd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new b(ArrangeCourseDetailActivity.this, new g() {
                    @Override
                    public void a(Date date, View v) {
                        // These are raw java.util.Date fields: getYear counts years since 1900,
                        // getMonth is zero-based and getDay is the weekday, so the log does not
                        // show calendar values.
                        Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                        String dateTime = DateUtils.formatDateTime(date.getTime());
                        Logger.logMessage("时间" + dateTime);
                        // addSubCourse sends index 0 as startDate and index 1 as startTime, so the
                        // formatted string must contain a space between date and time.
                        String [] dateAndTime = dateTime.split(" ");
                        Logger.logMessage("时间" + dateAndTime[0]);

                        addSubCourse(dateAndTime);
                    }
                })
                        .a(new boolean[]{true, true, true, true, true, false})
                        .a(ResourceUtils.getColorRes(R.color.colorMain))
                        .b(ResourceUtils.getColorRes(R.color.gray))
                        .e(ResourceUtils.getColorRes(R.color.colorMain))
                        .d(ResourceUtils.getColorRes(R.color.colorMain))
                        .c(18)
                        .a("年", "月", "日", "时", "分", "秒")
                        .a(false)
                        .a(new f() {
                            @Override
                            public void a(Date date) {
                                DateUtils.formatDateShanghai(date.getTime());
                            }
                        })
                        .a()
                        .d();
            }
        });
        // Both extras must be read before loadCourseList below sends courseId; the title extra
        // becomes the screen title.
        courseId = getIntent().getIntExtra("courseId", 0);
        String title = getIntent().getStringExtra("title");
        tvTitle.setText(title);
        courseList = new ArrayList<>();
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerview.setLayoutManager(linearLayoutManager);
        recyclerview.addItemDecoration(new TopSpaceDecoration(ResourceUtils.dpToPx(10)));
        // The adapter works on courseList itself; the empty view shows while it has no rows, and
        // load-more requests come back to onLoadMoreRequested.
        adapter = new MyAdapter(R.layout.item_arrange_course_detail, courseList);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);

        loadCourseList(true);

    }

    /**
     * Requests one page of 10 sub-courses for courseId. With init true it restarts at page 1 and
     * replaces the rows; otherwise it appends. Example: a first page of 10 rows moves pageNum to
     * 2; if the next page brings 4 rows, courseList holds 14 and loadMoreEnd stops further
     * requests.
     */
    private void loadCourseList(final boolean init){
        Map<Object, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        if (init) pageNum = 1;
        map.put("pageNum", pageNum);
        map.put("pageSize", 10);

        HttpHelper.postJson(map, "http://sys.example:9998/musicAdmin/course/api/v2/getAppSubCourseList", new ResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                adapter.setEnableLoadMore(true);
                List<ArrangeCourseDetail.DataBean.SubCourseBean.ListBean> datas;
                // The header is rewritten from every page's response, not only the first. getData
                // and getSubCourse are used without checks, so the response must carry both.
                ArrangeCourseDetail arrangeCourseDetail = MyApplication.helper.fromJson(jsonData, ArrangeCourseDetail.class);
                ArrangeCourseDetail.DataBean data = arrangeCourseDetail.getData();
                tvName.setText(data.getCourseName());
                tvNameSubject.setText(data.getSubjectName());
                tvNameStudent.setText(data.getSname());
                // Appending "" makes the value a String so setText shows it as text; a bare int
                // would be read as a string resource id.
                tvCourseNum.setText(data.getTotalNum() + "");
                tvCourseDuring.setText(data.getPresetDuration() + "");
                tvCourseLeft.setText(data.getRemainNum()+"");
                datas = data.getSubCourse().getList();
                // An empty page on a reload clears the rows so the empty view shows. On a later
                // page, it only ends load-more and keeps the existing rows.
                if (datas == null || datas.size() == 0) {
                    if (init) {
                        courseList.clear();
                        adapter.notifyDataSetChanged();
                    }
                    adapter.loadMoreEnd();
                } else {
                    if (init) {
                        courseList.clear();
                        courseList.addAll(datas);
                        adapter.setNewData(courseList);
                        adapter.loadMoreComplete();
                    } else {
                        courseList.addAll(datas);
                        adapter.setNewData(courseList);
                    }
                    // A full page of 10 means another page may exist: 10 rows move pageNum from 1
                    // to 2, while 3 rows end load-more. If the last page has exactly 10 rows, one
                    // more request is made and comes back empty.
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
                // pageNum and courseList stay unchanged, so a later load-more asks for the same
                // page again.
                adapter.setEnableLoadMore(true);
                adapter.loadMoreFail();
            }
        });
    }

    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) return;
        loadCourseList(false);
    }


    /**
     * Renders each sub-course row and wires its change and delete buttons to editSubCourse and
     * deleteSubCourse.
     */
    public class MyAdapter extends BaseQuickAdapter<ArrangeCourseDetail.DataBean.SubCourseBean.ListBean, BaseViewHolder> {


        public MyAdapter(int layoutResId, List<ArrangeCourseDetail.DataBean.SubCourseBean.ListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, final ArrangeCourseDetail.DataBean.SubCourseBean.ListBean item) {
            bindItem(helper, item);
        }

        /**
         * bean is final so the click listeners below can use its subCourseId. Status 0 shows the
         * ll_right block with the not-started label; any other status hides it and shows the ended
         * label.
         */
        protected void bindItem(BaseViewHolder helper, final ArrangeCourseDetail.DataBean.SubCourseBean.ListBean bean) {

            int status = bean.getStatus();

            helper.setVisible(R.id.ll_right, status == 0);
            helper.setText(R.id.tv_status, status == 0 ? "未开始" : "已结束");
            // Wraps the serial number in the period text; for example, serial 3 gives 第3节.
            helper.setText(R.id.tv_period, "第" + bean.getSerialNum() + "节");
            ImageView ivIcon = helper.getView(R.id.iv);
            helper.setText(R.id.tv_name, bean.getTeacherName());
            helper.setText(R.id.tv_time, bean.getStartTime());
            helper.setText(R.id.tv_time_arrange, bean.getCreateTime());
            // Handles the Date the same way as tvAdd, but sends the parts to editSubCourse
            // together with this row's subCourseId.
            helper.setOnClickListener(R.id.tv_change, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new b(ArrangeCourseDetailActivity.this, new g() {
                        @Override
                        public void a(Date date, View v) {
                            Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                            String dateTime = DateUtils.formatDateTime(date.getTime());
                            Logger.logMessage("时间" + dateTime);
                            String [] dateAndTime = dateTime.split(" ");
                            Logger.logMessage("时间" + dateAndTime[0]);

                            editSubCourse(dateAndTime, bean.getSubCourseId());
                        }
                    })
                            .a(new boolean[]{true, true, true, true, true, false})
                            .a(ResourceUtils.getColorRes(R.color.colorMain))
                            .b(ResourceUtils.getColorRes(R.color.gray))
                            .e(ResourceUtils.getColorRes(R.color.colorMain))
                            .d(ResourceUtils.getColorRes(R.color.colorMain))
                            .c(18)
                            .a("年", "月", "日", "时", "分", "秒")
                            .a(false)
                            .a(new f() {
                                @Override
                                public void a(Date date) {
                                    DateUtils.formatDateShanghai(date.getTime());
                                }
                            })
                            .a()
                            .d();
                }
            });
            // Deletion waits for the confirm dialog: only the button with id my_dialog_ok deletes,
            // and any button press dismisses the dialog.
            helper.setOnClickListener(R.id.tv_delete, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    final ConfirmDialog dialog = new ConfirmDialog(ArrangeCourseDetailActivity.this, 2);
                    dialog.setContent("确认删除");
                    dialog.setButtonTexts("确认", "取消");
                    dialog.setCanceledOnTouchOutside(false);
                    dialog.show();
                    dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                        @Override
                        public void onDialogButton(int buttonId) {
                            if (buttonId == R.id.my_dialog_ok) {
                                deleteSubCourse(bean.getSubCourseId());
                            }
                            dialog.dismiss();
                        }
                    });

                }
            });
        }
    }



    /**
     * Posts courseId and subCourseId. On success it shows a toast and reloads from page 1, so
     * serial numbers and header counts come from the server.
     */
    private void deleteSubCourse(int subCourseId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("subCourseId", subCourseId);

        HttpHelper.postJson(map, "http://sys.example:9998/musicAdmin/subCourse/api/v1/delSubCourse", new ResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                ToastUtils.showToast("删除成功");
                loadCourseList(true);
            }

            @Override
            public void onFailure(String jsonData) {
            }
        });
    }

    /**
     * Sends a new start date and time for one sub-course. time must hold the date at index 0 and
     * the time at index 1, as the click handlers' split produces.
     */
    private void editSubCourse(String [] time, int subCourseId) {
        Map<Object, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("subCourseId", subCourseId);
        map.put("startDate", time[0]);
        map.put("startTime", time[1]);

        HttpHelper.postJson(map, "http://sys.example:9998/musicAdmin/subCourse/api/v1/editSubCourse", new ResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                ToastUtils.showToast("修改成功");
                loadCourseList(true);
            }

            @Override
            public void onFailure(String jsonData) {
            }
        });
    }

    /**
     * Adds one sub-course at the given date and time and sends mode 2 with it; success reloads the
     * list from page 1.
     */
    private void addSubCourse(String [] time) {
        Map<Object, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("startDate", time[0]);
        map.put("startTime", time[1]);
        map.put("mode", 2);

        HttpHelper.postJson(map, "http://sys.example:9998/musicAdmin/subCourse/api/v1/addOneSubCourse", new ResultCallback() {

            @Override
            public void onSuccess(String jsonData) {
                ToastUtils.showToast("排课成功");
                loadCourseList(true);
            }

            @Override
            public void onFailure(String jsonData) {
            }
        });
    }


}
