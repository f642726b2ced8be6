/*
 * Shows a booking overview for one course. The summary comes from loadBookDetail and the
 * booking-record list from loadBookRecords; both are first started from onPermissionsReady and run
 * independently. The detail response fills appointment and duration, which are passed on to the
 * single-record screen and to the date-selection screen. A "notify_refresh_lesson" string posted
 * on EventBus reloads both requests. Returning from date selection with any result Intent closes
 * this screen.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.AppointmentCourseItem;
import art.ishuyi.music.bean.OrderDetailCourseList;
import art.ishuyi.music.bean.OrderDetailTop;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderCoursedetailActivity extends BaseActivity {
    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
    @BindView(R.id.tv_course_num)
    TextView tvCourseNum;
    @BindView(R.id.tv_subject_name)
    TextView tvSubjectName;
    @BindView(R.id.tv_teacher_name)
    TextView tvTeacherName;
    @BindView(R.id.tv_assistant_name)
    TextView tvAssistantName;
    @BindView(R.id.tv_order_finish)
    TextView tvOrderFinish;
    @BindView(R.id.tv_order_left)
    TextView tvOrderLeft;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_during)
    LinearLayout llDuring;
    @BindView(R.id.tv_during)
    TextView tvDuring;
    @BindView(R.id.tv_role)
    TextView tvRole;
    /**
     * Read from the intent's bookId extra and sent as bookRecordId in the detail request.
     */
    private int bookId;
    private int courseId;
    private CommonAdapter<OrderDetailCourseList.DataBean> adapter;
    private List<OrderDetailCourseList.DataBean> recordList;
    private AppointmentCourseItem appointment;
    /**
     * The state extra from the intent; together with the user's role, it decides whether the
     * booking button shows.
     */
    private int state;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_ordercourse_detail);
        ButterKnife.bind(this);

        // The guard avoids a second registration, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("约课");
        bookId = getIntent().getIntExtra("bookId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        state = getIntent().getIntExtra("state", 0);

        // Visible only when the user's role id is 2 and the intent state is not 1. For example,
        // role 2 with state 0 shows the button, and role 1 hides it whatever the state.
        tvOrder.setVisibility(1 == state || 2 != UserSession.getUser().getData().getRoleId() ? View.GONE : View.VISIBLE);

        recordList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CommonAdapter<OrderDetailCourseList.DataBean>(this, R.layout.item_courselist_order, recordList) {

            @Override
            protected void convert(ViewHolder holder, OrderDetailCourseList.DataBean item, int position) {
                // Shows the record's booked lesson count inside the booking label.
                holder.setText(R.id.tv_name, "预约" + item.getBookNum() + "节");
                int state = item.getState();
                String title = "";
                // States 0 to 5 each set a label and a text color. Any other value leaves the
                // status text empty and sets no color.
                switch (state) {
                    case 0:
                        title = "未预约";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                        break;
                    case 1:
                        title = "待审核";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.pink));
                        break;
                    case 2:
                        title = "预约成功";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                        break;
                    case 3:
                        title = "预约失败";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.red));
                        break;
                    case 4:
                        title = "取消预约";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.text_gray_color));
                        break;
                    case 5:
                        title = "预约建议";
                        holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                        break;
                }

                holder.setText(R.id.tv_status, title);
                holder.setText(R.id.tv_time, "申请时间:" + item.getBookApplyTime());
            }
        };
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View parent, RecyclerView.ViewHolder vh, int position) {
                Intent intent = new Intent(OrderCoursedetailActivity.this, OrderSingleDetailActivity.class);
                intent.putExtra("courseId", courseId);
                // Each row passes its own bookRecordId together with the shared summary bean and
                // the screen's courseId.
                intent.putExtra("bookRecordId", recordList.get(position).getBookRecordId());
                intent.putExtra("bean", appointment);
                startActivity(intent);
            }

            @Override
            public boolean onItemLongClick(View parent, RecyclerView.ViewHolder vh, int position) {
                return false;
            }
        });
        // Both requests are in flight at once, and their callbacks may arrive in either order.
        loadBookDetail();
        loadBookRecords();
    }

    private void loadBookRecords() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("courseId", courseId);
        HttpHelper.postJson(params, "http://api.music.example:8888/app/bookCourse/api/v2/getBookRecordList", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                OrderDetailCourseList list = MyApplication.helper.fromJson(json, OrderDetailCourseList.class);
                List<OrderDetailCourseList.DataBean> data = list.getData();
                // Replaces the whole list on each response, so a reload triggered by the event
                // does not duplicate rows.
                recordList.clear();
                recordList.addAll(data);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    private void loadBookDetail() {
        Map<Object, Object> params = new HashMap<Object, Object>();
        params.put("bookRecordId", bookId);
        params.put("courseId", courseId);
        HttpHelper.postJson(params, "http://api.music.example:8888/app/bookCourse/api/v2/getBookCourseDetail", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                OrderDetailTop orderDetailTop = MyApplication.helper.fromJson(json, OrderDetailTop.class);
                appointment = orderDetailTop.getData();
                tvCourseNum.setText(appointment.getCourseNumber());
                tvCourseName.setText(appointment.getCourseName());
                tvSubjectName.setText(appointment.getSubjectName());
                // A user with role id 1 sees the student's name under the student label; all other
                // roles see the teacher's name under the teacher label.
                tvRole.setText(1 == UserSession.getUser().getData().getRoleId() ? "约课学生  " : "主讲老师  ");
                tvTeacherName.setText(1 == UserSession.getUser().getData().getRoleId() ? appointment.getStudentName() : appointment.getTeacherName());
                tvAssistantName.setText("");
                // Example: 3 scheduled out of 10 total shows "3/10".
                tvOrderFinish.setText(appointment.getScheduledNum() + "/" + appointment.getTotalNum());
                tvOrderLeft.setText(appointment.getBookCanNum() + "");

                // This rule can only hide the button, never show it, so whatever
                // onPermissionsReady decided from the intent is not reversed to visible here.
                if (2 == UserSession.getUser().getData().getRoleId() && appointment.getState() == 1) {
                    tvOrder.setVisibility(View.GONE);
                }

                // Kept in a field because onViewClicked forwards it to date selection.
                duration = appointment.getDuration();
                tvDuring.setText(duration + "分钟");
            }

            @Override
            public void onFailure(String msg) {
            }
        });
    }

    /**
     * Opens date selection with the current summary bean and duration, using request code 0.
     */
    @OnClick(R.id.tv_order)
    public void onViewClicked() {
        Intent intent = new Intent(this, OrderSelectDateActivity.class);
        intent.putExtra("bean", appointment);
        intent.putExtra("duration", duration);
        startActivityForResult(intent, 0);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any returned Intent closes this screen whatever the resultCode; coming back with no data
        // keeps it open.
        if (data != null) {
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initView so a destroyed activity stops receiving events.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Filled from the detail response and 0 until that response arrives.
     */
    private int duration;

    /**
     * EventBus delivers posted String events to this method by its name. Only
     * "notify_refresh_lesson" triggers a reload; any other string is ignored.
     */
    public void onEvent(String msg) {
        if (msg.equals("notify_refresh_lesson")) {
            loadBookDetail();
            loadBookRecords();
        }
    }
}
