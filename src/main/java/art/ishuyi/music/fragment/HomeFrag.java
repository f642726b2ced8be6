/*
 * Home-screen fragment that shows a month calendar and the course list for the selected day, then
 * routes a tapped course into preparation, a live room or an open-class room. Selecting a date
 * drives loadCourseList. Paging the month drives loadRedDots over a 42-day window. Pull-to-refresh
 * reruns the user check, dots, list and upgrade check together. Every server call goes through
 * HttpHelper.postJson with a ResultCallback, and success handlers chain further calls, such as
 * openCourse to enterRoom or createOpenRoom. Socket messages arrive through EventBus onEvent
 * methods and either pop a tip at once or are stored in preferences, which checkEvaluation replays
 * once the fragment is resumed and visible again.
 */
package art.ishuyi.music.fragment;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.LineBackgroundSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.activity.AssignWorkActivity;
import art.ishuyi.music.activity.CallActivity2;
import art.ishuyi.music.activity.EvaluateActivity;
import art.ishuyi.music.activity.ExperienceActivity;
import art.ishuyi.music.activity.MainActivity;
import art.ishuyi.music.activity.PrepareActivity;
import art.ishuyi.music.activity.PublicCallActivity;
import art.ishuyi.music.base.BaseFragment;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CalendarDotList;
import art.ishuyi.music.bean.CourseInfo;
import art.ishuyi.music.bean.CourseList;
import art.ishuyi.music.bean.RoomInfo;
import art.ishuyi.music.bean.Update;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsRcvBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.ApkDownloader;
import art.ishuyi.music.utils.AppInfoUtils;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ObjectCodec;
import art.ishuyi.music.utils.PrefsUtils;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.GuideTipPopup;
import art.ishuyi.music.widget.HomeEvaluateTipPopup;
import art.ishuyi.music.widget.HomeWorkTipPopup;
import art.ishuyi.music.widget.MySwipeRefreshLayout;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.gyf.barlibrary.ImmersionBar;
import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import de.greenrobot.event.EventBus;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the calendar's own date listener. It is registered with EventBus from createView until
 * onDestroy, so its onEvent methods receive posts only in that span.
 */
public class HomeFrag extends BaseFragment implements OnDateSelectedListener {

    @BindView(R.id.ll_title)
    LinearLayout llTitle;
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.refreshlayout)
    MySwipeRefreshLayout refreshlayout;
    @BindView(R.id.tv_left)
    TextView tvLeft;
    @BindView(R.id.tv_right)
    TextView tvRight;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Millis anchor for the dot range: the month start of today at setup, or the day reported by
     * the month-change callback afterwards.
     */
    private long nowMillis;
    /**
     * Millis bounds of the 42-day grid whose dots were last requested. The refresh handler reuses
     * them, so a pull refreshes the month currently shown.
     */
    private long rangeStart, rangeEnd;
    /**
     * Backing list of the inner CommonAdapter. It is cleared and refilled in place and never
     * reassigned, because the adapter keeps this same instance.
     */
    private List<CourseList.DataBean.CourseInfosBean> courses;
    /**
     * Last upgrade response. installUpdate reads its URL, so a successful checkUpgrade must have
     * set it before the dialog button or onActivityResult triggers an install.
     */
    private Update update;
    /**
     * Wrapper around the course adapter that shows the base_empty layout while the list is empty.
     * All refreshes notify this wrapper, not the inner adapter.
     */
    private EmptyWrapper adapter;
    /**
     * True between onResume and onPause. Together with hidden, it decides whether a socket tip
     * shows at once or is stored for later.
     */
    private boolean resumed;
    /**
     * Mirrors the last onHiddenChanged value, for when the fragment is switched by show and hide.
     */
    private boolean hidden;

    @Override
    public View createView(LayoutInflater inflater, ViewGroup container, boolean savedInstanceState) {
        View v = inflater.inflate(R.layout.frag_home, null);
        // Binding must come before any use of the annotated views, including llTitle in the next
        // lines.
        ButterKnife.bind(this, v);
        immersionBar = ImmersionBar.with(getActivity());
        immersionBar.titleBar(llTitle).navigationBarColor(R.color.white).init();
        // The guard stops a recreated view from registering the same instance twice; unregistering
        // happens only in onDestroy.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this);
        }
        return v;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        String institutionName = UserSession.getUser().getData().getInstitutionName();
        // Keeps the layout's default left title when the institution name is empty.
        if (!DateUtils.isEmptyString(institutionName)) {
            tvLeft.setText(institutionName);
        }
        // Created before initCalendar, which adds today's day to it.
        selectedDays = new ArrayList<>();
        initRefresh();
        loadUserInfo();

        checkUpgrade();
        EventBus.getDefault().post("notify_refresh_order_dot");

        // initCalendar must run before the adapter below because it sets selectedDate. convert,
        // the click handler and the tvDate text all read selectedDate.
        initCalendar();

        courses = new ArrayList<>();

        recyclerview.setLayoutManager(new LinearLayoutManager(getContext()));
        // Each row computes its badge from the selected day and the course start time, compared
        // against the clock, so labels are only as fresh as the last notify.
        CommonAdapter courseAdapter = new CommonAdapter<CourseList.DataBean.CourseInfosBean>(getContext(), R.layout.item_course, courses) {
            @Override
            protected void convert(ViewHolder viewHolder, CourseList.DataBean.CourseInfosBean bean, int position) {
                // Joins the formatted selected date with the start time plus a ':00' seconds part,
                // parses the result and divides by 1000, so the comparisons below are in seconds.
                long startTime = DateUtils.parseDateTime(DateUtils.formatDateShanghai(selectedDate.getDate().getTime()) + " " + bean.getStartTime() + ":00") / 1000;
                long currentTime = System.currentTimeMillis() / 1000;
                TextView tvStatus = viewHolder.getView(R.id.tv_status);
                // Example for a 10:00 course of 45 minutes. Before 09:45 the row shows the
                // not-started badge. From 09:45 until just before 10:45, while status is not 2, it
                // shows the enter badge. Otherwise the ended label replaces the badge.
                if (currentTime < (startTime - 15 * 60)) {
                    viewHolder.setVisible(R.id.tv_status, true);
                    viewHolder.setVisible(R.id.tv_status_end, false);

                    viewHolder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                    tvStatus.setBackgroundDrawable(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_maincolor_corner));
                    tvStatus.setText("未开始");
                } else if (currentTime >= (startTime - 15 * 60) && currentTime < startTime + bean.getPresetDuration() * 60
                        && 2 != bean.getStatus()) {
                    viewHolder.setVisible(R.id.tv_status, true);
                    viewHolder.setVisible(R.id.tv_status_end, false);

                    viewHolder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.white));
                    tvStatus.setBackgroundDrawable(ResourceUtils.getDrawableRes(R.drawable.bg_main_color_corner));
                    tvStatus.setText("进入");
                } else {
                    viewHolder.setVisible(R.id.tv_status, false);
                    viewHolder.setVisible(R.id.tv_status_end, true);
                }

                viewHolder.setText(R.id.tv_time, bean.getStartTime());
                viewHolder.setText(R.id.tv_period, bean.getPresetDuration() + "分钟");
                viewHolder.setText(R.id.tv_name, bean.getCourseName());
                viewHolder.setText(R.id.tv_teacher, "老师：" + bean.getTeacherName());
                viewHolder.setText(R.id.tv_number, "课程编号:" + bean.getCourseNum());
                // 1：大班课；3：公开课；其余为1对1
                int categoryId = bean.getCategoryId();
                TextView tvTypeCourse = viewHolder.getView(R.id.tv_type_course);
                // Categories 1 and 3 share one background and text colour and differ only in
                // label. Any other id falls back to the one-to-one style.
                if (3 == categoryId) {
                    viewHolder.setText(R.id.tv_type_course, "公开课");
                    tvTypeCourse.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_status_4));
                    tvTypeCourse.setTextColor(Color.parseColor("#fc3f2b"));
                } else if (1 == categoryId) {
                    viewHolder.setText(R.id.tv_type_course, "大班课");
                    tvTypeCourse.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_status_4));
                    tvTypeCourse.setTextColor(Color.parseColor("#fc3f2b"));
                } else {
                    viewHolder.setText(R.id.tv_type_course, "1对1");
                    tvTypeCourse.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_appointment_status_2));
                    tvTypeCourse.setTextColor(Color.parseColor("#f3206e"));
                }
            }

        };
        // The click handler re-derives the status from the clock instead of trusting the server
        // value. It writes the status into the bean and only then opens the course.
        courseAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                CourseList.DataBean.CourseInfosBean bean = courses.get(position);
                int time = bean.getPresetDuration();
                long startTime = DateUtils.parseDateTime(DateUtils.formatDateShanghai(selectedDate.getDate().getTime()) + " " + bean.getStartTime() + ":00") / 1000;
                long currentTime = System.currentTimeMillis() / 1000;
                // Using the 10:00, 45-minute course: a tap before 09:45 only shows a toast. From
                // 09:45 to 09:59:59 it sets status 0. From 10:00 to 10:45 inclusive, unless
                // already 2, it sets status 1. Anything later sets 2, redraws the row as ended and
                // stops.
                if (currentTime < (startTime - 15 * 60)) {
                    ToastUtils.showToast("该课程还没开始");
                    return;
                } else if (currentTime >= (startTime - 15 * 60) && currentTime < startTime) {
                    bean.setStatus(0);
                } else if (currentTime >= startTime && currentTime <= startTime + time * 60 && !(2 == bean.getStatus())) {
                    bean.setStatus(1);
                } else {
                    // 已结束就刷新
                    bean.setStatus(2);
                    adapter.notifyDataSetChanged();
                    ToastUtils.showToast("该课程已经结束");
                    return;
                }
                // Redraws rows with the new status before openCourse's network call, whose reply
                // is handled asynchronously.
                adapter.notifyDataSetChanged();
                openCourse(courses.get(position));
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int position) {
                return false;
            }
        });
        adapter = new EmptyWrapper(courseAdapter);
        adapter.setEmptyView(R.layout.base_empty);
        recyclerview.setAdapter(adapter);
        adapter.notifyDataSetChanged();
        // Shows the initial selected day's month-day text, the same text onDateSelected writes
        // later.
        tvDate.setText(DateUtils.formatMonthDay(selectedDate.getCalendar().getTimeInMillis()));
    }


    /**
     * A pull fires four requests and one event post. loadRedDots and loadCourseList each stop the
     * spinner in both success and failure callbacks, so whichever of them returns first hides it.
     */
    private void initRefresh() {
        refreshlayout.setColorSchemeResources(R.color.colorMain);
        refreshlayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadUserInfo();
                loadRedDots(rangeStart, rangeEnd);
                loadCourseList();
                checkUpgrade();
                EventBus.getDefault().post("notify_refresh_order_dot");
            }
        });
    }

    /**
     * Sends the session token. On success it logs and posts notify_login_wss. Failure code 1002
     * starts MainActivity with the singleLogin extra.
     */
    private void loadUserInfo() {
        HashMap<Object, Object> params = new HashMap<>();
        String token = UserSession.getUser().getData().getToken();
        params.put("token", token);
        HttpHelper.postJson(params, "http://api.example:8888/school/my/api/v4/getUserInfo", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                Logger.logMessage("开始连接wss-------------------");
                EventBus.getDefault().post("notify_login_wss");
            }

            @Override
            public void onFailure(String code) {
                // Only code 1002 is acted on; every other failure code is ignored. A null code
                // would make equals throw.
                if (code.equals("1002")) {
                    Intent intent = new Intent(getContext(), MainActivity.class);
                    intent.putExtra("singleLogin", "singleLogin");
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * Fetches the detail for the tapped course and copies courseId, lessonsId and categoryId from
     * the list item onto the detail bean. It then branches on the detail's own status, not the one
     * the click handler set.
     */
    private void openCourse(CourseList.DataBean.CourseInfosBean courseInfo) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("subCourseId", courseInfo.getSubCourseId());
        HttpHelper.postJson(params, "http://api.example:8888/school/course/api/v1/getCourseDetail", new ResultCallback() {

            @Override
            public void onSuccess(String response) {
                CourseInfo info = MyApplication.helper.fromJson(response, CourseInfo.class);
                CourseInfo.DataBean bean = info.getData();
                bean.setCourseId(courseInfo.getCourseId());
                bean.setLessonsId(courseInfo.getLessonsId());
                bean.setCategoryId(courseInfo.getCategoryId());
                int status = bean.getStatus();
                // For status 0, category 3 creates the open room only when the current user's uid
                // equals the course teacher id; for anyone else nothing happens. Other categories
                // go to PrepareActivity.
                if (status == 0) {
                    // 创建公开课
                    if (3 == bean.getCategoryId()) {
                        int teacherId = bean.getTeacherId();
                        if (teacherId == UserSession.getUser().getData().getUid()) {
                            createOpenRoom(bean);
                        }
                    } else {
                        Intent intent = new Intent(getContext(), PrepareActivity.class);
                        intent.putExtra("bean", bean);
                        // 传给预习页面课程开始的时间

                        long beginTime =  DateUtils.parseDateTime(DateUtils.formatDateShanghai(selectedDate.getDate().getTime())
                                + " " +courseInfo.getStartTime() + ":00")/1000;
                        // beginTime is in seconds and is computed the same way as the row badge,
                        // from the selected day and the list item's start time.
                        intent.putExtra("beginTime", beginTime);

                        startActivity(intent);
                    }
                } else if (1 == status) {
                    // Status 1 goes straight to the room; any other status does nothing.
                    enterRoom(bean);
                }
            }

            @Override
            public void onFailure(String code) {

            }
        });
    }

    /**
     * Selects today and limits navigation to one year back and six months ahead. It starts weeks
     * on Sunday, installs the title formatter and listeners, and requests the first dot range.
     */
    private void initCalendar() {
        calendarView.setDynamicHeightEnabled(true);
        Calendar instance = Calendar.getInstance();
        int mYear = instance.get(Calendar.YEAR);
        int mMonth = instance.get(Calendar.MONTH);//获取到的月份是从0开始计数
        int mDay = instance.get(Calendar.DAY_OF_MONTH);
        selectedDate = CalendarDay.from(mYear, mMonth, mDay);
        calendarView.setCurrentDate(selectedDate);

        selectedDays.add(selectedDate);

        // Both the current page and the selected date point at today, so the first loadCourseList
        // asks for today.
        calendarView.setSelectedDate(instance);
        CalendarDay min = CalendarDay.from(mYear - 1, mMonth, mDay);
        CalendarDay max = CalendarDay.from(mYear, mMonth + 6, mDay);
        calendarView.state()
                .edit()
                .setFirstDayOfWeek(Calendar.SUNDAY)
                .setMinimumDate(min)
                .setMaximumDate(max)
                .setCalendarDisplayMode(CalendarMode.MONTHS)
                .commit();
        calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});

        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                StringBuffer buffer = new StringBuffer();
                int year = day.getYear();
                // Months from CalendarDay are zero-based here, so January arrives as 0 and is
                // shown as 1.
                int month = day.getMonth() + 1;
                return buffer.append(year).append("年").append(month).append("月");

            }
        });
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {
                // On a page change the range is anchored on this callback's day millis. Setup
                // instead anchors on getMonthStartMillis of now.
                nowMillis = date.getCalendar().getTimeInMillis();
                int startWeekOfMonth = DateUtils.getFirstWeekdayOffset(date.getYear(), date.getMonth());
                Logger.logMessage("选择" + startWeekOfMonth);
                // 当前天减去他的天数
                rangeStart = nowMillis - startWeekOfMonth * 24 * 60 * 60 * 1000L;
                // 41 days after rangeStart gives an inclusive 42-day span. The L suffix matters:
                // 41 days is 3,542,400,000 ms, above the int maximum of 2,147,483,647.
                rangeEnd = rangeStart + 41 * 24 * 60 * 60 * 1000L;
                // 横跨天数按照周日开始算六周42天
                loadRedDots(rangeStart, rangeEnd);
            }
        });

        // Setup anchors on the month start of today rather than on today itself.
        nowMillis = DateUtils.getMonthStartMillis(instance.getTimeInMillis());
        int startWeekOfMonth = DateUtils.getFirstWeekdayOffset(mYear, mMonth);
        Logger.logMessage("选择" + startWeekOfMonth);
        // 当前天减去他的天数
        rangeStart = nowMillis - startWeekOfMonth * 24 * 60 * 60 * 1000L;
        rangeEnd = rangeStart + 41 * 24 * 60 * 60 * 1000L;
        // 横跨天数按照周日开始算六周42天
        loadRedDots(rangeStart, rangeEnd);

    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Role 1 asks enterRoom for a room with no course, which sends type 2. Every other role opens
     * ExperienceActivity directly.
     */
    @OnClick(R.id.tv_right)
    public void onViewClicked() {
        if (1 == UserSession.getUser().getData().getRoleId()) {
            enterRoom(null);
        } else {
            // 进入体验
            Intent intent = new Intent(getContext(), ExperienceActivity.class);
            startActivity(intent);
        }
    }

    private List<CalendarDay> selectedDays;
    /**
     * Day whose courses are listed. It is set in initCalendar and onDateSelected and read by every
     * start-time calculation and by loadCourseList, which throws if it is still null.
     */
    private CalendarDay selectedDate;

    /**
     * Ignores the selected flag, so any date event updates the header text and reloads the list
     * for that day.
     */
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {
        selectedDate = date;
        tvDate.setText(DateUtils.formatMonthDay(selectedDate.getCalendar().getTimeInMillis()));
        loadCourseList();
    }

    /**
     * Showing the fragment again reloads the list and reruns checkEvaluation, which replays any
     * tips stored while it was hidden.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        this.hidden = hidden;
        if (!hidden) {
            loadCourseList();
            checkEvaluation();
        }
    }

    /**
     * Requests the days that have courses between the two millis bounds. Each non-empty response
     * adds a decorator that draws a pink dot under matching days. A null or empty list adds none.
     */
    private void loadRedDots(long rangeStart, long rangeEnd) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("startDate", rangeStart);
        params.put("endDate", rangeEnd);
        HttpHelper.postJson(params, "http://api.example:8888/school/course/api/v1/getRedDotList", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                refreshlayout.setRefreshing(false);
                CalendarDotList list = MyApplication.helper.fromJson(response, CalendarDotList.class);
                List<Long> dots = list.getData();
                if (null != dots && dots.size() != 0) {
                    calendarView.addDecorator(new DayViewDecorator() {

                        @Override
                        public boolean shouldDecorate(CalendarDay day) {
                            // A day matches only when a returned value equals that day's calendar
                            // millis exactly, so server values must be the same instants the
                            // calendar uses for its days.
                            long redDay = day.getCalendar().getTimeInMillis();
                            for (int i = 0; i < dots.size(); i++) {
                                if (dots.get(i) == redDay) {
                                    return true;
                                }
                            }
                            return false;
                        }

                        @Override
                        public void decorate(DayViewFacade view) {
                            view.addSpan(new LineBackgroundSpan() {

                                @Override
                                public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence charSequence, int start, int end, int lineNumber) {
                                    Paint circlePaint = new Paint();
                                    circlePaint.setAntiAlias(true);
                                    // 设置颜色
                                    circlePaint.setColor(Color.parseColor("#fd7dac"));
                                    // Draws a circle of radius 6 pixels at half the span width, 25
                                    // pixels below the vertical middle of the day's text span, on
                                    // a new anti-aliased paint.
                                    canvas.drawCircle(((right - left) / 2), ((bottom - top) / 2) + 25, 6.0f, circlePaint);
                                }
                            });
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code) {
                refreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Marks the fragment resumed and reloads the list and pending evaluation on every resume, so
     * returning from a room or evaluation screen shows fresh state.
     */
    @Override
    public void onResume() {
        super.onResume();
        resumed = true;
        loadCourseList();
        checkEvaluation();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Clearing resumed sends later socket tips to preferences instead of a popup.
        resumed = false;
    }

    /**
     * 获取课表
     */
    private void loadCourseList() {
        // Sends the role id and the selected day's millis. The response's total count is shown in
        // tvCount separately from the list itself.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("roleId", UserSession.getUser().getData().getRoleId());
        params.put("date", selectedDate.getDate().getTime());
        HttpHelper.postJson(params, "http://api.example:8888/school/course/api/v1/getCourseList", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                refreshlayout.setRefreshing(false);
                CourseList list = MyApplication.helper.fromJson(response, CourseList.class);
                tvCount.setText("课节数:" + list.getData().getCourseTotalNum() + "节");
                // Clears and refills the same list instance the inner adapter holds. A null
                // getCourseInfos would make addAll throw.
                courses.clear();
                courses.addAll(list.getData().getCourseInfos());
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String code) {
                refreshlayout.setRefreshing(false);
            }
        });
    }

    /**
     * Asks the server for a course still awaiting evaluation; a positive courseId opens
     * EvaluateActivity at once. Otherwise, for role 2 only, it replays the homework and evaluation
     * tips that onEvent stored while the fragment was hidden or paused.
     */
    private void checkEvaluation() {
        HttpHelper.postJson(new HashMap<>(), "http://api.example:8888/school/course/api/v2/getNoEvaluation", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                if (UserSession.getUser() == null) {//退出后不再处理
                    return;
                }
                try {
                    JSONObject object = new JSONObject(response);
                    JSONObject data = object.getJSONObject("data");
                    // has and the positive check guard against a missing or zero courseId.
                    // lessonsId and subCourseId are read without a check, so their absence throws
                    // JSONException, which the catch only prints.
                    if (data.has("courseId") && data.getInt("courseId") > 0) {
                        Intent intent = new Intent(getContext(), EvaluateActivity.class);
                        intent.putExtra("courseId", data.getInt("courseId"));
                        intent.putExtra("lessonsId", data.getInt("lessonsId"));
                        intent.putExtra("subCourseId", data.getInt("subCourseId"));
                        startActivity(intent);
                    } else if (2 == UserSession.getUser().getData().getRoleId()) {
                        // 检查作业提示
                        String oldHomeWorkInfo = PrefsUtils.getString(MyApplication.getInstance(), "home_work_info",
                                "");
                        if (!DateUtils.isEmptyString(oldHomeWorkInfo)) {
                            // Decodes the stored WsDataBean. A null result skips the popup and
                            // leaves the stored value in place.
                            WsDataBean bean = ObjectCodec.deserialize(oldHomeWorkInfo, null);
                            if (bean != null) {
                                HomeWorkTipPopup popup = new HomeWorkTipPopup(getContext());
                                popup.showAtLocation(tvRight, Gravity.CENTER, 0, 0);
                                popup.setListener(new HomeWorkTipPopup.OnWorkTipClickListener() {
                                    @Override
                                    public void onTipClick() {
                                        Intent intent = new Intent(getContext(), AssignWorkActivity.class);
                                        intent.putExtra("courseId", bean.getCourseId());
                                        intent.putExtra("lessonsId", bean.getLessonsId());
                                        intent.putExtra("subCourseId", bean.getSubCourseId());
                                        intent.putExtra("content", bean.getText());
                                        startActivity(intent);
                                    }
                                });
                                // Overwriting the key with null means each stored tip is shown
                                // once, whether or not the user taps it.
                                PrefsUtils.putString(MyApplication.getInstance(), "home_work_info", null);
                            }
                        }
                        // 检查未评价课程提示
                        String oldNoEvaInfo = PrefsUtils.getString(MyApplication.getInstance(), "home_eva_info",
                                "");
                        // The evaluation tip is checked independently, so both tips can appear in
                        // the same pass, each centred on tvRight's window.
                        if (!DateUtils.isEmptyString(oldNoEvaInfo)) {
                            WsDataBean bean = ObjectCodec.deserialize(oldNoEvaInfo, null);
                            if (bean != null) {
                                HomeEvaluateTipPopup popup = new HomeEvaluateTipPopup(getContext());
                                popup.showAtLocation(tvRight, Gravity.CENTER, 0, 0);
                                popup.setListener(new HomeEvaluateTipPopup.OnEvaluateTipClickListener() {
                                    @Override
                                    public void onTipClick() {
                                        int courseId = bean.getCourseId();
                                        int lessonsId = bean.getLessonsId();
                                        Intent intent = new Intent(getContext(), EvaluateActivity.class);
                                        intent.putExtra("courseId", courseId);
                                        intent.putExtra("lessonsId", lessonsId);
                                        // The five ratings go as strings in order one to five; the
                                        // list is cast to Serializable so putExtra accepts it.
                                        List<String> rats = new ArrayList<>();
                                        rats.add(bean.getOne() + "");
                                        rats.add(bean.getTwo() + "");
                                        rats.add(bean.getThree() + "");
                                        rats.add(bean.getFour() + "");
                                        rats.add(bean.getFive() + "");
                                        intent.putExtra("rats", (Serializable) rats);
                                        startActivity(intent);
                                    }
                                });
                                PrefsUtils.putString(MyApplication.getInstance(), "home_eva_info", null);
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String code) {

            }
        });
    }

    /**
     * Requests room credentials: with a course it sends type 1 and the subCourseId, without one
     * only type 2. Whether the reply carries a token decides if a call screen opens.
     */
    private void enterRoom(CourseInfo.DataBean courseInfo) {
        HashMap<Object, Object> params = new HashMap<>();
        // type为1时传课程id
        if (null != courseInfo) {
            params.put("subCourseId", courseInfo.getSubCourseId());
            params.put("type", 1);
        } else {
            params.put("type", 2);
        }

        HttpHelper.postJson(params, "http://api.example:8888/school/room/api/v1/getInOutRoom", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                RoomInfo info = MyApplication.helper.fromJson(response, RoomInfo.class);
                // With no course, an empty token falls back to ExperienceActivity, adding type 1
                // for role 1; a token opens CallActivity2.
                if (null == courseInfo) {
                    if (DateUtils.isEmptyString(info.getData().getToken())) {
                        int roleId = UserSession.getUser().getData().getRoleId();
                        Intent intent = new Intent(getContext(), ExperienceActivity.class);
                        if (1 == roleId) {
                            intent.putExtra("type", 1);
                        }
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(getContext(), CallActivity2.class);
                        intent.putExtra("bean", info.getData());
                        startActivity(intent);
                    }
                } else if (!DateUtils.isEmptyString(info.getData().getToken())) {
                    Intent intent;
                    if (3 == courseInfo.getCategoryId()) {
                        intent = new Intent(getContext(), PublicCallActivity.class);
                    } else {
                        intent = new Intent(getContext(), CallActivity2.class);
                    }
                    intent.putExtra("bean", info.getData());
                    intent.putExtra("courseinfo", courseInfo);
                    startActivity(intent);
                }

            }

            @Override
            public void onFailure(String code) {
            }
        });
    }

    /**
     * Sends fixed app and system ids with the current version code. A reply whose data has a
     * non-empty description shows a one-button dialog.
     */
    private void checkUpgrade() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("appId", "1");
        params.put("systemId", "1");
        params.put("code", "" + AppInfoUtils.getAppVersion(2));
        HttpHelper.postJson(params, "http://api.example:8888/school/upgrade/api/v1/upgradeApp", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                update = MyApplication.helper.fromJson(response, Update.class);
                if (null != update.getData() && !DateUtils.isEmptyString(update.getData().getDesc())) {
                    ConfirmDialog dialog = new ConfirmDialog(getActivity(), 1);
                    dialog.setTitle("发现新的版本");
                    dialog.setSingleButtonText("确定");
                    // force 0 lets the user dismiss by back or an outside touch. Any other value
                    // keeps the dialog up until the button is pressed.
                    dialog.setCanceledOnTouchOutside(0 == update.getData().getForce());
                    dialog.setCancelable(0 == update.getData().getForce());
                    if (update.getData().getDesc() != null) {
                        dialog.setContent(update.getData().getDesc());
                    }
                    dialog.show();
                    dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                        @Override
                        public void onDialogButton(int which) {
                            // Only the dialog's button id starts the download, but the dialog is
                            // dismissed on any button callback.
                            if (which == R.id.my_dialog_button) {
                                installUpdate();
                            }
                            dialog.dismiss();
                        }
                    });
                }
            }

            @Override
            public void onFailure(String code) {

            }
        });
    }

    @Override
    protected void loadData() {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 1 also calls installUpdate, which depends on update having been set.
        if (requestCode == 1) {
            installUpdate();
        }
    }

    /**
     * Downloads the APK from the last upgrade response's URL under a fixed title. It throws if
     * update or its data is null.
     */
    private void installUpdate() {
        ApkDownloader downloader = new ApkDownloader();
        downloader.download(getContext(), update.getData().getUrl(), "示例学堂");
    }

    /**
     * EventBus delivers socket messages here by parameter type. The numeric type string picks the
     * tip: 100001 is a homework tip, and 100000 is an evaluation tip that role 1 never sees. A
     * non-numeric type makes parseInt throw NumberFormatException.
     */
    public void onEvent(WsRcvBean rcv) {
        WsDataBean data = rcv.getData();
        if (rcv == null || data == null) {
            return;
        }
        int type = Integer.parseInt(data.getType());
        if (100001 == type) {
            // While the fragment is hidden or paused, the message is serialized to home_work_info,
            // replacing any earlier stored one, and checkEvaluation shows it later.
            if (hidden || !resumed) {
                PrefsUtils.putString(MyApplication.getInstance(), "home_work_info",
                        ObjectCodec.serialize(data));
            } else {
                HomeWorkTipPopup popup = new HomeWorkTipPopup(getContext());
                popup.showAtLocation(tvRight, Gravity.CENTER, 0, 0);
                popup.setListener(new HomeWorkTipPopup.OnWorkTipClickListener() {
                    @Override
                    public void onTipClick() {
                        Intent intent = new Intent(getContext(), AssignWorkActivity.class);
                        intent.putExtra("courseId", data.getCourseId());
                        intent.putExtra("lessonsId", data.getLessonsId());
                        intent.putExtra("subCourseId", data.getSubCourseId());
                        intent.putExtra("content", data.getText());
                        startActivity(intent);
                    }
                });
            }
        } else if (100000 == type) {
            int roleId = UserSession.getUser().getData().getRoleId();
            if (1 == roleId) {
                return;
            }
            // Evaluation tips are deferred the same way under home_eva_info; only role 2 replays
            // them in checkEvaluation.
            if (hidden || !resumed) {
                PrefsUtils.putString(MyApplication.getInstance(), "home_eva_info",
                        ObjectCodec.serialize(data));
            } else {
                HomeEvaluateTipPopup popup = new HomeEvaluateTipPopup(getContext());
                popup.showAtLocation(tvRight, Gravity.CENTER, 0, 0);
                popup.setListener(new HomeEvaluateTipPopup.OnEvaluateTipClickListener() {
                    @Override
                    public void onTipClick() {
                        int courseId = data.getCourseId();
                        int lessonsId = data.getLessonsId();
                        Intent intent = new Intent(getContext(), EvaluateActivity.class);
                        intent.putExtra("courseId", courseId);
                        intent.putExtra("lessonsId", lessonsId);
                        List<String> rats = new ArrayList<>();
                        rats.add(data.getOne() + "");
                        rats.add(data.getTwo() + "");
                        rats.add(data.getThree() + "");
                        rats.add(data.getFour() + "");
                        rats.add(data.getFive() + "");
                        intent.putExtra("rats", (Serializable) rats);
                        startActivity(intent);
                    }
                });
            }

        }
    }

    /**
     * Receives every String posted on the default bus, including notify_refresh_order_dot from
     * this class, which falls through. Only notify_home_show_guide is handled. A tap sets
     * first_home_guide to false and posts notify_main_exit_mask.
     */
    public void onEvent(String type) {
        if (type.equals("notify_home_show_guide")) {
            GuideTipPopup popup = new GuideTipPopup(getContext(), R.drawable.guide_tip_4);
            // A negative x offset equal to the popup's content width places it to the left of
            // tvRight's start.
            popup.showAsDropDown(tvRight, -popup.getContentWidth(), 0);
            popup.setListener(new GuideTipPopup.TipClickListener() {
                @Override
                public void onTipClick(int index) {
                    PrefsUtils.putBoolean(getContext(), "first_home_guide", false);
                    EventBus.getDefault().post("notify_main_exit_mask");
                }
            });
        }
    }

    /**
     * Creates the open-class room and opens PublicCallActivity with the room data and the course
     * detail. Failures are ignored.
     */
    private void createOpenRoom(CourseInfo.DataBean bean) {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("subCourseId", bean.getSubCourseId());
        HttpHelper.postJson(params, "http://api.example:8888/school/room/api/v2/createOpenRoom", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                RoomInfo info = MyApplication.helper.fromJson(response, RoomInfo.class);
                Intent intent = new Intent(getContext(), PublicCallActivity.class);
                intent.putExtra("bean", info.getData());
                intent.putExtra("courseinfo", bean);
                startActivity(intent);
            }

            @Override
            public void onFailure(String code) {

            }
        });

    }

    /**
     * BaseQuickAdapter variant built with layout id 0. It fills only time, duration, name and the
     * bare teacher name, without the badges or prefixed labels the CommonAdapter rows get.
     */
    public class MyAdapter extends BaseQuickAdapter<CourseList.DataBean.CourseInfosBean, BaseViewHolder> {

        protected MyAdapter() {
            super(0);
        }

        @Override
        protected void convert(BaseViewHolder helper, CourseList.DataBean.CourseInfosBean item) {
            bindCourse(helper, item);
        }

        protected void bindCourse(BaseViewHolder helper, CourseList.DataBean.CourseInfosBean bean) {
            helper.setText(R.id.tv_time, bean.getStartTime());
            helper.setText(R.id.tv_period, bean.getPresetDuration() + "分钟");
            helper.setText(R.id.tv_name, bean.getCourseName());
            helper.setText(R.id.tv_teacher, bean.getTeacherName());

        }

    }

    /**
     * Unregisters from EventBus here rather than in onDestroyView, matching a registration that
     * outlives view recreation.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }
}
