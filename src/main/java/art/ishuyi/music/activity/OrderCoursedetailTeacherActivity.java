/*
 * Shows one course booking to a teacher and lets them accept it at a chosen time or refuse it.
 * onPermissionsReady reads bookId, courseId and state from the launching intent, builds a fixed
 * seven-day chip row and an empty list of offered time slots, then sends two independent POST
 * requests. loadCourseDetail fills the header labels and the status text, while loadBookRecords
 * fills timeList, the weekday selection, type, bookRecordId and bookNum. The click handler reads
 * those shared fields, so the calendar, accept and refuse actions carry real values only after
 * loadBookRecords has succeeded. Accepting goes through commitBooking; refusing opens
 * CancelCourseActivity, and any result intent that comes back from it closes this screen.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.AppointmentCourseItem;
import art.ishuyi.music.bean.OrderDetailCourseList;
import art.ishuyi.music.bean.OrderDetailTop;
import art.ishuyi.music.bean.WeekItem;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.BottomSpaceDecoration;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.RefuseOrderPopup;
import art.ishuyi.music.widget.RefuseReasonDialog;
import art.ishuyi.music.widget.RightSpaceDecoration;
import art.ishuyi.music.widget.TimePickerDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.b.b;
import com.a.a.d.f;
import com.a.a.d.g;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class OrderCoursedetailTeacherActivity extends BaseActivity {

    @BindView(R.id.tv_status)
    TextView tvStatus;
    @BindView(R.id.tv_detail)
    TextView tvDetail;
    @BindView(R.id.tv_course_num)
    TextView tvCourseNum;
    @BindView(R.id.tv_course_name)
    TextView tvCourseName;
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
    @BindView(R.id.tv_during)
    TextView tvDuring;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.recyclerviewTime)
    RecyclerView recyclerviewTime;
    @BindView(R.id.ll_during)
    LinearLayout llDuring;
    @BindView(R.id.tv_role)
    TextView tvRole;
    @BindView(R.id.tv_refuse)
    TextView tvRefuse;
    @BindView(R.id.tv_time_select)
    TextView tvTimeSelect;
    @BindView(R.id.ll_cycle)
    LinearLayout llCycle;
    @BindView(R.id.edt)
    EditText edt;
    /**
     * Sent under the key bookRecordId to the detail endpoint only; the bookRecordId field below
     * comes from the record list and is the one used for committing and cancelling.
     */
    private int bookId;
    private int courseId;
    /**
     * Passed unchanged as the state filter of the record-list query; it is 0 when the launching
     * intent has no such extra.
     */
    private int state;
    private AppointmentCourseItem courseItem;
    /**
     * Lesson length in minutes from the detail response, used to turn a start time into a
     * start-end range; it stays 0 until loadCourseDetail succeeds.
     */
    private int duration;
    private CommonAdapter<WeekItem> weekAdapter;
    /**
     * Fixed order from Sunday to Saturday; the select flags are set from the server's weeks string
     * and are read back only when opening the calendar.
     */
    private List<WeekItem> weekList;
    /**
     * The adapter holds this same list object, so it is refilled in place with clear and addAll
     * rather than reassigned, which keeps notifyDataSetChanged effective.
     */
    private List<OrderDetailCourseList.DataBean.TimeListBean> timeList;
    private CommonAdapter<OrderDetailCourseList.DataBean.TimeListBean> timeAdapter;
    /**
     * Record type from the first record; 1 hides the cycle row and makes the calendar receive only
     * the chosen slot's weekday, and it is also sent with commits and cancellations.
     */
    private int type;
    private int bookRecordId;
    private int bookNum;
    /**
     * Index into timeList of the highlighted slot, kept in step with the select flags by the slot
     * click listener and used by the time picker to choose which slot bounds the range.
     */
    private int selectedTimeIndex = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The content view must be set before ButterKnife.bind, since binding looks up every
        // annotated view in the inflated layout.
        setContentView(R.layout.activity_ordercoursedetail_teacher);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("约课详情");
        // Each extra falls back to 0 when absent, and that 0 is then sent to the server as is.
        bookId = getIntent().getIntExtra("bookId", 0);
        courseId = getIntent().getIntExtra("courseId", 0);
        state = getIntent().getIntExtra("state", 0);
        llDuring.setVisibility(View.VISIBLE);
        // The student's name is later written into tvTeacherName, the row this label heads.
        tvRole.setText("约课学生");

        // Horizontal row of weekday chips, each separated by a 5dp gap on its right.
        recyclerview.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        recyclerview.addItemDecoration(new RightSpaceDecoration(ResourceUtils.dpToPx(5)));
        weekList = new ArrayList<>();
        weekList.add(new WeekItem("日"));
        weekList.add(new WeekItem("一"));
        weekList.add(new WeekItem("二"));
        weekList.add(new WeekItem("三"));
        weekList.add(new WeekItem("四"));
        weekList.add(new WeekItem("五"));
        weekList.add(new WeekItem("六"));
        weekAdapter = new CommonAdapter<WeekItem>(this, R.layout.item_week_order, weekList) {
            @Override
            protected void convert(ViewHolder holder, WeekItem weekBean, int position) {
                // Selected chips get white text on the main-colour background; the rest get gray
                // text on a white background with a gray border.
                holder.setText(R.id.tv, weekBean.getName());
                holder.setTextColor(R.id.tv, ResourceUtils.getColorRes(weekBean.isSelect() ?
                        R.color.white : R.color.text_gray_color));
                holder.getConvertView().setBackground(ResourceUtils.getDrawableRes(weekBean.isSelect() ?
                        R.drawable.bg_main_color_corner_2 : R.drawable.bg_white_border_gray_corner_2));
            }
        };
        recyclerview.setAdapter(weekAdapter);
        // 604800000 毫秒为一周
        final long newWeekStartMillis = DateUtils.getWeekStart(DateUtils.getCurrentDate()).getTime() + 604800000L;

        timeList = new ArrayList<>();
        recyclerviewTime.setLayoutManager(new LinearLayoutManager(this));
        recyclerviewTime.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(5)));
        // Slot rows are stacked vertically with a 5dp gap below each.
        timeAdapter = new CommonAdapter<OrderDetailCourseList.DataBean.TimeListBean>(this, R.layout.item_ordertime_teacher, timeList) {
            @Override
            protected void convert(ViewHolder holder, OrderDetailCourseList.DataBean.TimeListBean item, int position) {

                // The label reads "(" weekday ")" date, two spaces, then start and end clock times
                // from formatHourMinute joined by "-".
                holder.setText(R.id.tv, (item.getStartTime() >= newWeekStartMillis ? "" : "") +
                        "(" + DateUtils.getWeekdayName(item.getStartTime()) + ")" + DateUtils.formatDateShanghai(item.getStartTime()) +
                        "  " + DateUtils.formatHourMinute(item.getStartTime()) + "-" +
                        DateUtils.formatHourMinute(item.getEndTime()));
                // The selected slot is drawn with main-colour text and border, the others in
                // black.
                holder.setTextColor(R.id.tv, ResourceUtils.getColorRes(item.isSelect() ? R.color.colorMain : R.color.black));
                holder.getView(R.id.tv).setBackground(ResourceUtils.getDrawableRes(item.isSelect() ? R.drawable.bg_white_border_maincolor_corner_3 :
                        R.drawable.bg_white_border_black_corner_3));
            }
        };
        recyclerviewTime.setAdapter(timeAdapter);
        timeAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                // Tapping the slot that is already selected does nothing, so no refresh is spent
                // on it.
                if (timeList.get(position).isSelect()) {
                    return;
                }
                // Clearing every flag before setting one keeps at most one slot selected, which
                // the loops in onViewClicked rely on to find "the" selected slot.
                for (int i = 0; i < timeList.size(); i++) {
                    timeList.get(i).setSelect(false);
                }
                selectedTimeIndex = position;
                timeList.get(position).setSelect(true);
                timeAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        // The two responses can arrive in either order; the time picker needs duration from the
        // first and timeList from the second.
        loadCourseDetail();
        loadBookRecords();
    }

    /**
     * Posts bookId and courseId, parses the reply into OrderDetailTop and copies its data into the
     * labels and into the duration field.
     */
    private void loadCourseDetail() {
        HashMap<Object, Object> baseParams = new HashMap<>();
        baseParams.put("bookRecordId", bookId);
        baseParams.put("courseId", courseId);
        HttpHelper.postJson(baseParams, "http://api.music-app.example:8888/app/bookCourse/api/v2/getBookCourseDetail", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                OrderDetailTop top = MyApplication.helper.fromJson(string, OrderDetailTop.class);
                courseItem = top.getData();
                tvCourseNum.setText(courseItem.getCourseNumber());
                tvCourseName.setText(courseItem.getCourseName());
                tvSubjectName.setText(courseItem.getSubjectName());
                tvTeacherName.setText(courseItem.getStudentName());
                tvAssistantName.setText("");
                // Shows successful bookings over the total, e.g. 3 and 10 give "3/10".
                tvOrderFinish.setText(courseItem.getBookSuccessNum() + "/" + courseItem.getTotalNum());
                // Appending "" turns the int into text; TextView.setText(int) would treat the
                // number as a string resource id instead.
                tvOrderLeft.setText(courseItem.getBookCanNum() + "");
                duration = courseItem.getDuration();
                // E.g. a duration of 45 shows as "45分钟".
                tvDuring.setText(duration + "分钟");
                tvStatus.setVisibility(View.VISIBLE);

                // Only states 0, 1, 2, 3 and 5 have a label; any other value leaves stateStr empty
                // and the colour unchanged, so the status view is visible but blank.
                int courseState = courseItem.getState();
                String stateStr = "";
                switch (courseState) {
                    case 0:
                        stateStr = "未预约";
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                        break;
                    case 1:
                        stateStr = "待审核";
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.pink));
                        break;
                    case 2:
                        stateStr = "预约成功";
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                        break;
                    case 3:
                        stateStr = "预约失败";
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.red));
                        break;
                    case 5:
                        stateStr = "预约建议";
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.red));
                        break;
                }
                tvStatus.setText(stateStr);
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    /**
     * Posts courseId and the state filter, and uses only the first record of the returned list.
     */
    private void loadBookRecords() {
        HashMap<Object, Object> baseParams = new HashMap<>();
        baseParams.put("courseId", courseId);
        baseParams.put("state", state);
        HttpHelper.postJson(baseParams, "http://api.music-app.example:8888/app/bookCourse/api/v2/getBookRecordList", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                OrderDetailCourseList recordList = MyApplication.helper.fromJson(string, OrderDetailCourseList.class);
                List<OrderDetailCourseList.DataBean> data = recordList.getData();
                // With an empty list nothing changes: timeList stays empty, type and bookRecordId
                // stay 0, and no weekday is selected.
                if (data.size() > 0) {
                    OrderDetailCourseList.DataBean dataBean = data.get(0);
                    type = dataBean.getType();
                    bookRecordId = dataBean.getBookRecordId();
                    // Type 1 hides the cycle row; every other type shows it.
                    llCycle.setVisibility(1 == type ? View.GONE : View.VISIBLE);
                    List<OrderDetailCourseList.DataBean.TimeListBean> timeListBeans = dataBean.getTimeList();

                    if (timeListBeans != null && timeListBeans.size() > 0) {
                        // The slot at selectedTimeIndex, 0 on the first load, is marked before the
                        // list is copied, so the default highlight matches the index the time
                        // picker will use.
                        timeListBeans.get(selectedTimeIndex).setSelect(true);
                        timeList.clear();
                        timeList.addAll(timeListBeans);
                        timeAdapter.notifyDataSetChanged();
                    }
                    // bookNum is kept both for display and as an extra for the calendar screen.
                    bookNum = dataBean.getBookNum();
                    // E.g. 4 shows as "4节".
                    edt.setText(bookNum + "节");
                    String weeks = dataBean.getWeeks();
                    if (!DateUtils.isEmptyString(weeks)) {
                        // weeks 为逗号分隔的星期序号 1-7，其中 7 表示周日
                        String[] weekNumbers = weeks.split(",");
                        // For each number in weeks, every chip name is mapped to its number and
                        // compared. For example, "1,7" selects 一 and 日. Flags are only ever set to
                        // true here, never cleared.
                        for (int i = 0; i < weekNumbers.length; i++) {
                            String weekNumber = weekNumbers[i];
                            for (int j = 0; j < weekList.size(); j++) {
                                String str = weekList.get(j).getName();
                                // Names outside the seven cases are compared unchanged, so they
                                // cannot match a number.
                                switch (str) {
                                    case "日":
                                        str = "7";
                                        break;
                                    case "一":
                                        str = "1";
                                        break;
                                    case "二":
                                        str = "2";
                                        break;
                                    case "三":
                                        str = "3";
                                        break;
                                    case "四":
                                        str = "4";
                                        break;
                                    case "五":
                                        str = "5";
                                        break;
                                    case "六":
                                        str = "6";
                                        break;
                                }
                                if (str.equals(weekNumber)) {
                                    weekList.get(j).setSelect(true);
                                }
                            }
                        }
                        // One refresh after all flags are set redraws the chip row once.
                        weekAdapter.notifyDataSetChanged();
                    }
                }
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    @OnClick({R.id.tv_detail, R.id.tv_refuse, R.id.tv_time_select})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_detail:
                // Start of the selected slot, or 0 when no slot is selected, for example when the
                // list is still empty.
                long start = 0;
                for (int i = 0; i < timeList.size(); i++) {
                    if (timeList.get(i).isSelect()) {
                        start = timeList.get(i).getStartTime();
                    }
                }
                Intent intent = new Intent(this, OrderdetailCalendarActivity.class);
                intent.putExtra("start", start);
                intent.putExtra("bookNum", bookNum);
                // The list is put into the intent through the Serializable overload of putExtra,
                // so WeekItem has to be serializable for this to work.
                ArrayList<WeekItem> selectedWeeks = new ArrayList<>();
                for (int i = 0; i < weekList.size(); i++) {
                    if (weekList.get(i).isSelect()) {
                        selectedWeeks.add(weekList.get(i));
                    }
                }
                // For type 1 the chip picks are discarded and replaced by one item named after the
                // selected slot's weekday, with any "周" stripped from what getWeekdayName returns.
                if (1 == type) {
                    selectedWeeks.clear();
                    String weekDayName = DateUtils.getWeekdayName(start).replace("周", "");
                    selectedWeeks.add(new WeekItem(weekDayName));
                }
                intent.putExtra("weeks", selectedWeeks);
                startActivity(intent);
                break;
            case R.id.tv_time_select:
                // no time to choose from until the booking's times have come
                if (timeList.isEmpty()) {
                    break;
                }
                // Both bounds come from the slot at selectedTimeIndex, the one the click listener
                // last highlighted.
                long startTime = timeList.get(selectedTimeIndex).getStartTime();
                // The latest start is the slot end minus the lesson length (60000 ms per minute),
                // so the lesson still ends inside the slot. For example, a 14:00-16:00 slot with
                // duration 45 allows starts up to 15:15.
                long endTime = timeList.get(selectedTimeIndex).getEndTime() - duration * 60000L;
                TimePickerDialog timePickerDialog = new TimePickerDialog(this, startTime, endTime);
                timePickerDialog.show();
                timePickerDialog.setListener(new TimePickerDialog.OnTimeSelectListener() {
                    @Override
                    public void onTimeSelected(long timeMillis) {
                        // The confirmation shows the date and the range from the picked time to
                        // that time plus duration. For example, 14:30 with 45 minutes shows
                        // 14:30-15:15 followed by "?".
                        String selectTimeShow = DateUtils.formatDateShanghai(timeMillis) +
                                " " + DateUtils.formatHourMinute(timeMillis) +
                                "-" + DateUtils.formatHourMinute(duration * 60000L +
                                timeMillis) + "?";
                        final ConfirmDialog dialog = new ConfirmDialog(OrderCoursedetailTeacherActivity.this, 2);
                        dialog.setContent("请确认选择上课的时间为:\n" + selectTimeShow);
                        dialog.setButtonTexts("确认", "取消");
                        dialog.setCanceledOnTouchOutside(false);
                        dialog.show();
                        dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                            @Override
                            public void onDialogButton(int which) {
                                // Only the OK button commits the picked time; both buttons close
                                // the dialog.
                                if (which == R.id.my_dialog_ok) {
                                    commitBooking(timeMillis);
                                }
                                dialog.dismiss();
                            }
                        });
                    }
                });
                break;
            case R.id.tv_refuse:
                // The refusal popup is anchored to the bottom of the window, using tvRefuse for
                // the window token.
                RefuseOrderPopup popup = new RefuseOrderPopup(this);
                popup.showAtLocation(tvRefuse, Gravity.BOTTOM, 0, 0);
                popup.setListener(new RefuseOrderPopup.OnReasonSelectedListener() {
                    @Override
                    public void onReasonSelected(int outerPosition) {
                        // Built once per chosen reason and captured by the callbacks below, which
                        // is why it is final; it starts with the booking's bookRecordId, courseId
                        // and type.
                        final Intent cancelIntent = new Intent(OrderCoursedetailTeacherActivity.this,
                                CancelCourseActivity.class);
                        cancelIntent.putExtra("bookRecordId", bookRecordId);
                        cancelIntent.putExtra("courseId", courseId);
                        cancelIntent.putExtra("type", type);
                        com.a.a.f.c timePicker;
                        // Reasons 0 and 1 follow the same path and differ only in the type extra,
                        // 0 or 1, which overwrites the booking's type. Reason 2 asks for typed
                        // text and keeps the booking's type.
                        switch (outerPosition) {
                            case 0:
                                //时间选择器
                                timePicker = new b(OrderCoursedetailTeacherActivity.this, new g() {
                                    @Override
                                    public void a(Date date, View v) {//选中事件回调

                                        // java.util.Date getYear counts from 1900, getMonth is
                                        // zero-based and getDay is the day of the week, so this
                                        // log line is not a calendar date as written.
                                        Logger.logMessage(date.getTime() + ":" + date.getYear() +
                                                ":" + date.getMonth() + ":" + date.getDay());
                                        long mTime = date.getTime();
                                        cancelIntent.putExtra("times", mTime);
                                        // Passes the selected slot, or null when none is selected,
                                        // together with the picked time.
                                        OrderDetailCourseList.DataBean.TimeListBean mTimeBean = null;
                                        for (int i = 0; i < timeList.size(); i++) {
                                            if (timeList.get(i).isSelect()) {
                                                mTimeBean = timeList.get(i);
                                            }
                                        }
                                        cancelIntent.putExtra("bean", mTimeBean);
                                        cancelIntent.putExtra("type", 0);
                                        // Request code 0; whatever CancelCourseActivity returns is
                                        // handled in onActivityResult.
                                        startActivityForResult(cancelIntent, 0);

                                    }
                                })
                                        .a(new boolean[]{true, true, true, true, true, false})
                                        .a(ResourceUtils.getColorRes(R.color.colorMain))
                                        .b(ResourceUtils.getColorRes(R.color.gray))
                                        .e(ResourceUtils.getColorRes(R.color.colorMain))
                                        .d(ResourceUtils.getColorRes(R.color.colorMain))
                                        .c(18)
                                        .a("年", "月", "日", "时", "分", "")
                                        .a(false)
                                        .a(new f() {
                                            @Override
                                            public void a(Date date) {
                                                date.getTime();
                                            }
                                        })
                                        .a();
                                timePicker.d();
                                break;
                            case 1:
                                //时间选择器
                                timePicker = new b(OrderCoursedetailTeacherActivity.this, new g() {
                                    @Override
                                    public void a(Date date, View v) {//选中事件回调
                                        // Same flow as reason 0, except that the type extra is set
                                        // to 1.
                                        Logger.logMessage(date.getTime() + ":" + date.getYear() +
                                                ":" + date.getMonth() + ":" + date.getDay());
                                        long mTime = date.getTime();
                                        cancelIntent.putExtra("times", mTime);

                                        // Passes the selected slot, or null when none is selected.
                                        OrderDetailCourseList.DataBean.TimeListBean mTimeBean = null;
                                        for (int i = 0; i < timeList.size(); i++) {
                                            if (timeList.get(i).isSelect()) {
                                                mTimeBean = timeList.get(i);
                                            }
                                        }
                                        cancelIntent.putExtra("bean", mTimeBean);
                                        cancelIntent.putExtra("type", 1);
                                        startActivityForResult(cancelIntent, 0);

                                    }
                                })
                                        .a(new boolean[]{true, true, true, true, true, false})
                                        .a(ResourceUtils.getColorRes(R.color.colorMain))
                                        .b(ResourceUtils.getColorRes(R.color.gray))
                                        .e(ResourceUtils.getColorRes(R.color.colorMain))
                                        .d(ResourceUtils.getColorRes(R.color.colorMain))
                                        .c(18)
                                        .a("年", "月", "日", "时", "分", "")
                                        .a(false)
                                        .a(new f() {
                                            @Override
                                            public void a(Date date) {
                                                date.getTime();
                                            }
                                        })
                                        .a();
                                timePicker.d();
                                break;
                            case 2:
                                // The typed reason goes under "reason", and the type extra keeps
                                // the booking's own type.
                                final RefuseReasonDialog dialog = new RefuseReasonDialog(OrderCoursedetailTeacherActivity.this);
                                dialog.show();
                                dialog.setListener(new RefuseReasonDialog.OnReasonListener() {
                                    @Override
                                    public void onReasonInput(String input) {
                                        cancelIntent.putExtra("reason", input);
                                        startActivityForResult(cancelIntent, 0);
                                    }
                                });
                                break;
                        }
                    }
                });
                break;
        }

    }

    /**
     * Posts bookRecordId, courseId, type and the chosen start in epoch millis. On success it
     * broadcasts the plain string "notify_refresh_lesson" on the default EventBus so subscribers
     * can reload, shows a toast and closes this screen.
     */
    private void commitBooking(long bookTime) {
        HashMap<Object, Object> baseParams = new HashMap<>();
        baseParams.put("bookRecordId", bookRecordId);
        baseParams.put("courseId", courseId);
        baseParams.put("type", type);
        baseParams.put("bookTime", bookTime);
        HttpHelper.postJson(baseParams, "http://api.music-app.example:8888/app/bookCourse/api/v2/commitBookCourse", new ResultCallback() {
            @Override
            public void onSuccess(String string) {
                EventBus.getDefault().post("notify_refresh_lesson");
                ToastUtils.showToast("提交成功");
                finish();
            }

            @Override
            public void onFailure(String string) {

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            finish();
        }
    }
}
