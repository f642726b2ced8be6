/*
 * Shows a month calendar of booked lessons together with the lesson list for the chosen day. On
 * setup, initCalendar picks today and asks the server for red-dot days covering the visible grid.
 * highlightWeekDays then marks upcoming lesson days, worked out from the intent's start time,
 * booking count and weekday names. Choosing a day fires onDateSelected, which reloads that day's
 * lessons into courseInfos and refreshes the wrapped adapter. Each month change fetches red dots
 * again and adds another decorator; earlier decorators stay on the calendar.
 */
package art.ishuyi.music.activity;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.style.ForegroundColorSpan;
import android.text.style.LineBackgroundSpan;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CalendarDotList;
import art.ishuyi.music.bean.CourseList;
import art.ishuyi.music.bean.WeekItem;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.prolificinteractive.materialcalendarview.CalendarDay;
import com.prolificinteractive.materialcalendarview.CalendarMode;
import com.prolificinteractive.materialcalendarview.DayViewDecorator;
import com.prolificinteractive.materialcalendarview.DayViewFacade;
import com.prolificinteractive.materialcalendarview.MaterialCalendarView;
import com.prolificinteractive.materialcalendarview.OnDateSelectedListener;
import com.prolificinteractive.materialcalendarview.OnMonthChangedListener;
import com.prolificinteractive.materialcalendarview.format.TitleFormatter;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

/**
 * 排课详情日历
 */
public class OrderdetailCalendarActivity extends BaseActivity implements OnDateSelectedListener {
    @BindView(R.id.calendarView)
    MaterialCalendarView calendarView;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_count)
    TextView tvCount;
    /**
     * Gets today as its one entry in initCalendar and is not read afterwards in this class.
     */
    private List<CalendarDay> selectedDays;
    /**
     * The day whose lessons are listed; set in initCalendar and replaced by onDateSelected, and
     * read by both the course request and each row's status check.
     */
    private CalendarDay selectedDay;
    /**
     * selectedTime is the month start, weekStartTime and weekEndTime are the red-dot query range,
     * and startTime is the intent's "start" extra, which anchors the highlighted weeks.
     */
    private long selectedTime, weekStartTime, weekEndTime, startTime;
    private int bookNum;
    private EmptyWrapper wrapperAdapter;
    private List<CourseList.DataBean.CourseInfosBean> courseInfos;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_orderdetail_calendar);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("排课详情");
        selectedDays = new ArrayList<>();
        initCalendar();
        // Must follow initCalendar, because selectedDay is null until that runs.
        tvDate.setText(DateUtils.formatMonthDay(selectedDay.getCalendar().getTimeInMillis()));
        // Both extras default to 0 when absent, and highlightWeekDays reads them, so they are
        // fetched before it is called.
        startTime = getIntent().getLongExtra("start", 0);
        bookNum = getIntent().getIntExtra("bookNum", 0);
        // The intent must carry a "weeks" list, because highlightWeekDays dereferences it without
        // a null check.
        List<WeekItem> weekItem = (List<WeekItem>) getIntent().getSerializableExtra("weeks");
        // onSuccess of this request uses courseInfos and wrapperAdapter, which are only assigned
        // further down in this method, so the response must not arrive before the method returns.
        loadCourseList();
        highlightWeekDays(weekItem);
        courseInfos = new ArrayList<>();

        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        CommonAdapter adapter = new CommonAdapter<CourseList.DataBean.CourseInfosBean>(this,
                R.layout.item_course, courseInfos) {

            @Override
            protected void convert(ViewHolder holder, CourseList.DataBean.CourseInfosBean bean, int position) {

                // Builds the lesson start as epoch seconds from the selected day (formatted in the
                // Shanghai zone) plus the row's "HH:mm" start time with ":00" appended, so the
                // status follows whichever day is selected when the row is bound.
                long startSeconds = DateUtils.parseDateTime(DateUtils.formatDateShanghai(selectedDay.getDate().getTime()) + " " + bean.getStartTime() + ":00") / 1000;
                long currentTime = System.currentTimeMillis() / 1000;
                TextView tv_status = holder.getView(R.id.tv_status);
                // Before the 15-minute window the badge reads "未开始"; for example, a 10:00 lesson
                // of 45 minutes shows "进入" from 9:45 until 10:45 and the end view after that.
                if (currentTime < startSeconds - 60 * 15) {
                    holder.setVisible(R.id.tv_status, true);
                    holder.setVisible(R.id.tv_status_end, false);
                    holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.colorMain));
                    tv_status.setBackgroundDrawable(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_maincolor_corner));
                    tv_status.setText("未开始");
                } else if (currentTime >= startSeconds - 60 * 15 && currentTime < startSeconds + bean.getPresetDuration() * 60) {
                    holder.setVisible(R.id.tv_status, true);
                    holder.setVisible(R.id.tv_status_end, false);
                    holder.setTextColor(R.id.tv_status, ResourceUtils.getColorRes(R.color.white));
                    tv_status.setBackgroundDrawable(ResourceUtils.getDrawableRes(R.drawable.bg_main_color_corner));
                    tv_status.setText("进入");
                } else {
                    holder.setVisible(R.id.tv_status, false);
                    holder.setVisible(R.id.tv_status_end, true);
                }
                holder.setText(R.id.tv_time, bean.getStartTime());
                holder.setText(R.id.tv_period, bean.getPresetDuration() + "分钟");
                holder.setText(R.id.tv_name, bean.getCourseName());
                holder.setText(R.id.tv_teacher, bean.getTeacherName());
            }

        };
        // EmptyWrapper shows base_empty whenever courseInfos is empty, so the list area is never
        // blank.
        wrapperAdapter = new EmptyWrapper(adapter);
        //添加一个空布局
        wrapperAdapter.setEmptyView(R.layout.base_empty);
        recyclerview.setAdapter(wrapperAdapter);
        wrapperAdapter.notifyDataSetChanged();
    }

    /*高亮星期*/
    private void highlightWeekDays(List<WeekItem> weekItem) {
        List<Long> highlightDays = new ArrayList<>();
        List<String> weekDays = new ArrayList<>();
        // Midnight of the first day of the week that contains startTime; every candidate day is an
        // offset from this value.
        long startOfDay = DateUtils.startOfDay(DateUtils.getWeekStartMillisOf(startTime)).getTime();
        long today = DateUtils.startOfDay(System.currentTimeMillis()).getTime();//今天零点
        // Turns each weekday name into 1 (一) through 7 (日); any other name passes through
        // unchanged and would reach Integer.parseInt below as it stands.
        for (int i = 0; i < weekItem.size(); i++) {
            String data = weekItem.get(i).getName();
            switch (data) {
                case "日":
                    data = "7";
                    break;
                case "一":
                    data = "1";
                    break;
                case "二":
                    data = "2";
                    break;
                case "三":
                    data = "3";
                    break;
                case "四":
                    data = "4";
                    break;
                case "五":
                    data = "5";
                    break;
                case "六":
                    data = "6";
                    break;
            }
            weekDays.add(data);
        }
        // Builds two more weeks than the bookings strictly need, so enough days remain after past
        // ones are dropped: 5 bookings on 2 weekdays gives 5/2+2 = 4 weeks, or 8 candidates.
        int week = (bookNum / weekDays.size()) + 2;
        Logger.logMessage("个数" + week + ":" + weekDays.size());
        for (int i = 0; i < week; i++) {
            for (int j = 0; j < weekDays.size(); j++) {
                // Offset in whole days: weekday 3 in week i=1 is (3-1+7) days = 9 × 86400000 ms
                // after the week's start.
                Long d = (Integer.parseInt(weekDays.get(j)) - 1 + i * 7) * 86400000L + startOfDay;
                highlightDays.add(d);
            }
        }
        // Sorting first lets the subList below keep the earliest remaining days rather than
        // whatever order the loops produced.
        Collections.sort(highlightDays);// 升序排列
        // Walks backwards so that removing an element does not shift the indices still to be
        // checked.
        for (int i = highlightDays.size() - 1; i >= 0; i--) {
            if (highlightDays.get(i) < today) {
                highlightDays.remove(i);
            }
        }
        if (highlightDays.size() > 0) {
            // Keeps at most bookNum days; with the example above, if 6 of the 8 candidates are
            // today or later, the first 5 are kept.
            highlightDays = highlightDays.subList(0, Math.min(bookNum, highlightDays.size()));
        } else {
            highlightDays = new ArrayList<>();
        }

        // Copied to a final local so the anonymous decorator can capture it.
        final List<Long> finalHighlightDays = highlightDays;
        calendarView.addDecorator(new DayViewDecorator() {
            @Override
            public boolean shouldDecorate(CalendarDay day) {
                boolean flag = false;
                // A day matches only when its calendar millis equal a stored value exactly, so the
                // stored values must sit on the same local-midnight instant.
                long dayMillis = day.getCalendar().getTimeInMillis();
                for (int i = 0; i < finalHighlightDays.size(); i++) {
                    if (finalHighlightDays.get(i) == dayMillis) {
                        flag = true;
                        break;
                    }
                }
                return flag;
            }


            @Override
            public void decorate(DayViewFacade view) {

                // A transparent foreground hides the day number, leaving only the drawn box and
                // its "预" label.
                view.addSpan(new ForegroundColorSpan(ResourceUtils.getColorRes(R.color.transparent)));
                view.addSpan(new LineBackgroundSpan() {


                    @Override
                    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
                        Paint circlePaint = new Paint();
                        circlePaint.setColor(ResourceUtils.getColorRes(R.color.pink));
                            /*画矩形*/
                        int radius = ResourceUtils.dpToPx(15);
                        // A square of 2 × 15 dp centred at half the cell's width and height.
                        RectF rectF = new RectF(((right - left) / 2) - radius, ((bottom - top) / 2) - radius, ((right - left) / 2) + radius, ((bottom - top) / 2) + radius);
                        canvas.drawRoundRect(rectF, ResourceUtils.dpToPx(8), ResourceUtils.dpToPx(8), circlePaint);
                            /*画文字*/
                        circlePaint.setColor(ResourceUtils.getColorRes(R.color.black));//画笔颜色
                        circlePaint.setTextSize(ResourceUtils.dpFloatToPx(14));//字体大小
                        circlePaint.setTextAlign(Paint.Align.CENTER);//文字居中
                        Paint.FontMetrics fontMetrics = circlePaint.getFontMetrics();
                        // FontMetrics top is negative and bottom positive; with top -20 and bottom
                        // 5 this gives 25/2 - 5 = 7.5, so the baseline sits 7.5 px below the
                        // centre and the text appears vertically centred.
                        float baselineOffset = (fontMetrics.bottom - fontMetrics.top) / 2 - fontMetrics.bottom;
                        float y = rectF.centerY() + baselineOffset;
                        canvas.drawText("预", rectF.centerX(), y, circlePaint);
                    }
                });
            }
        });
    }


    private void initCalendar() {
        calendarView.setDynamicHeightEnabled(true);
        Calendar calendar = Calendar.getInstance();
        int mYear = calendar.get(Calendar.YEAR);
        int mMonth = calendar.get(Calendar.MONTH);
        int mDay = calendar.get(Calendar.DATE);
        // Calendar.MONTH is zero-based, and that value is passed straight into CalendarDay.from
        // and the min/max dates below.
        selectedDay = CalendarDay.from(mYear, mMonth, mDay);
        calendarView.setCurrentDate(selectedDay);
        selectedDays.add(selectedDay);
        calendarView.setSelectedDate(calendar);
        // The week starts on Sunday, matching the labels below that start with "日".
        // Navigation runs from one year before today to six months after.
        calendarView.state().edit().setFirstDayOfWeek(Calendar.SUNDAY).setMinimumDate(CalendarDay.from(mYear - 1, mMonth, mDay)).setMaximumDate(CalendarDay.from(mYear, mMonth + 6, mDay)).setCalendarDisplayMode(CalendarMode.MONTHS).commit();
        calendarView.setWeekDayLabels(new String[]{"日", "一", "二", "三", "四", "五", "六"});//星期格式
        calendarView.setTitleFormatter(new TitleFormatter() {
            @Override
            public CharSequence format(CalendarDay day) {
                StringBuffer stringBuffer = new StringBuffer();
                int year = day.getYear();
                // CalendarDay months are zero-based, so 1 is added for display: month 0 shows as
                // "1月".
                int month = day.getMonth() + 1;
                return stringBuffer.append(year).append("年").append(month).append("月");
            }
        });
        calendarView.setOnDateChangedListener(this);
        calendarView.setOnMonthChangedListener(new OnMonthChangedListener() {
            @Override
            public void onMonthChanged(MaterialCalendarView widget, CalendarDay date) {

                Calendar calendar = date.getCalendar();
                // Millis of the month's first day; the first cell of the grid is found from it.
                selectedTime = calendar.getTimeInMillis();
                int leadingDays = DateUtils.getFirstWeekdayOffset(date.getYear(), date.getMonth());
                Logger.logMessage("选择" + leadingDays);
                // Stepping back leadingDays days from the first of the month gives the first cell
                // shown in the grid.
                weekStartTime = selectedTime - leadingDays * 24 * 60 * 60 * 1000L;
                // 3542400000 ms is exactly 41 days, so the range ends 41 days after the first
                // cell.
                weekEndTime = weekStartTime + 3542400000L;
                loadRedDots(weekStartTime, weekEndTime);
            }
        });
        // Repeats the month-change calculation once at startup, because that listener is not
        // invoked for the initial month.
        selectedTime = DateUtils.getMonthStartMillis(calendar.getTimeInMillis());
        int leadingDays = DateUtils.getFirstWeekdayOffset(mYear, mMonth);
        Logger.logMessage("选择" + leadingDays);
        weekStartTime = selectedTime - leadingDays * 24 * 60 * 60 * 1000L;
        weekEndTime = weekStartTime + 3542400000L;
        loadRedDots(weekStartTime, weekEndTime);
    }

    private void loadRedDots(long weekStartTime, long weekEndTime) {
        // Sends both bounds as epoch millis; the response is a list of day millis to mark.
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        map.put("startDate", weekStartTime);
        map.put("endDate", weekEndTime);
        HttpHelper.postJson(map,
                "http://api.example:8888/app/course/api/v1/getRedDotList",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        CalendarDotList calendarDotList = MyApplication.helper.fromJson(json, CalendarDotList.class);
                        final List<Long> redDays = calendarDotList.getData();
                        // An empty or missing list adds no decorator.
                        if (redDays == null || redDays.size() == 0) {
                            return;
                        }
                        calendarView.addDecorator(new DayViewDecorator() {
                            @Override
                            public boolean shouldDecorate(CalendarDay day) {
                                boolean flag = false;
                                long dayMillis = day.getCalendar().getTimeInMillis();
                                for (int i = 0; i < redDays.size(); i++) {
                                    // Unboxes the Long before comparing, so equal values match
                                    // even when they are different objects.
                                    if (redDays.get(i) == dayMillis) {
                                        flag = true;
                                        break;
                                    }
                                }
                                return flag;
                            }

                            @Override
                            public void decorate(DayViewFacade view) {
                                view.addSpan(new LineBackgroundSpan() {

                                    @Override
                                    public void drawBackground(Canvas canvas, Paint paint, int left, int right, int top, int baseline, int bottom, CharSequence text, int start, int end, int lnum) {
                                        Paint dotPaint = new Paint();
                                        dotPaint.setAntiAlias(true);
                                        dotPaint.setColor(Color.parseColor("#fd7dac"));
                                        // Offsets and radius are raw pixels, not dp: a 6 px dot 25
                                        // px below the middle of the cell.
                                        canvas.drawCircle((right - left) / 2, (bottom - top) / 2 + 25, 6, dotPaint);
                                    }
                                });
                            }
                        });

                    }

                    @Override
                    public void onFailure(String json) {

                    }
                });
    }

    /*选择时间改变*/
    @Override
    public void onDateSelected(MaterialCalendarView widget, CalendarDay date, boolean selected) {

        // The selected flag is ignored, so every call reloads the list for the date passed in.
        selectedDay = date;
        tvDate.setText(DateUtils.formatMonthDay(selectedDay.getCalendar().getTimeInMillis()));
        loadCourseList();
    }

    //获取课程列表
    private void loadCourseList() {
        HashMap<Object, Object> map = new HashMap<Object, Object>();
        // The request carries the logged-in user's role id, so UserSession must already hold a
        // user.
        map.put("roleId", UserSession.getUser().getData().getRoleId());
        map.put("date", selectedDay.getDate().getTime());
        HttpHelper.postJson(map,
                "http://api.example:8888/app/course/api/v1/getCourseList",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        final CourseList courseList = MyApplication.helper.fromJson(json, CourseList.class);

                        // The count comes from the server's total rather than the size of the
                        // list.
                        tvCount.setText("课节数:" + courseList.getData().getCourseTotalNum() + "节");
                        // Clears the list and refills it in place, because the adapter holds this
                        // same list object.
                        courseInfos.clear();
                        courseInfos.addAll(courseList.getData().getCourseInfos());
                        wrapperAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void onFailure(String json) {

                    }
                });
    }
}
