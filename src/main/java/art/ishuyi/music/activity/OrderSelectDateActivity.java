/*
 * Collects the times at which to book a course and submits them. It has a single mode, one lesson
 * on a date picked from a strip of 40 days, and a cycle mode, repeating lessons on weekdays ticked
 * in a 7-item row. Times come from two lists. One is up to four start/end periods filled through
 * pickers built on each row's taps. The other is up to four named slots chosen in
 * OrderTimeSelectDialog. onPermissionsReady must run before any click handler, because it builds
 * the lists, the adapters and courseItem that the handlers and commitBooking read.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.bean.AppointmentCourseItem;
import art.ishuyi.music.bean.OrderTimeBean;
import art.ishuyi.music.bean.OrderTimePeriod;
import art.ishuyi.music.bean.WeekItem;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.widget.BottomSpaceDecoration;
import art.ishuyi.music.widget.OrderTimeSelectDialog;
import art.ishuyi.music.widget.RightSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.b.b;
import com.a.a.d.f;
import com.a.a.d.g;
import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ItemViewDelegate;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The toggles for the two modes, the three RecyclerViews and the adapters all work on the same
 * lists held in the fields below. Each edit changes a list first and then calls
 * notifyDataSetChanged on the matching adapter.
 */
public class OrderSelectDateActivity extends BaseActivity {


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
    @BindView(R.id.rcv_top)
    RecyclerView rcvTop;
    @BindView(R.id.rcv_btm)
    RecyclerView rcvBtm;
    @BindView(R.id.rcv_top2)
    RecyclerView rcvTop2;
    @BindView(R.id.cb_single)
    ImageView cbSingle;
    @BindView(R.id.cb_circle)
    ImageView cbCircle;
    @BindView(R.id.edt)
    EditText edt;
    @BindView(R.id.tv_order)
    TextView tvOrder;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.recyclerviewTime)
    RecyclerView recyclerviewTime;
    @BindView(R.id.tv_add)
    TextView tvAdd;
    @BindView(R.id.ll_singele)
    LinearLayout llSingle;
    @BindView(R.id.ll_cycle)
    LinearLayout llCycle;
    @BindView(R.id.ll_circle)
    LinearLayout llCircle;

    /**
     * Holds the items of whichever top row is showing. loadDates fills it with 40 dated items and
     * initWeekdays fills it with seven named weekday items, clearing it first either way.
     */
    private List<WeekItem> weekItems;
    /**
     * Kept as a field so the picker callbacks and the date-strip click handler can redraw the
     * period rows after changing periods.
     */
    private CommonAdapter<OrderTimePeriod> periodAdapter;
    /**
     * Start/end pairs in epoch milliseconds, where 0 means "not chosen yet". The list always
     * starts with one blank entry, and the tv_add branch caps it at four.
     */
    private List<OrderTimePeriod> periods;
    private MultiItemTypeAdapter timeAdapter;
    /**
     * Named slots from the dialog, kept in front, followed by at most one entry with an empty name
     * that is drawn as the add row. The two view delegates pick their layout by whether the name
     * is empty.
     */
    private List<OrderTimeBean> timeList;
    /**
     * Starts true to match the date strip that onPermissionsReady loads. The mode toggles in
     * onViewClicked(View) flip it, and every picker and submit check branches on it.
     */
    private boolean isSingle = true;
    /**
     * The day picked in the date strip. Single-mode pickers use it as the earliest allowed day and
     * refuse to open while it is null.
     */
    private WeekItem selectedWeek;
    /**
     * Read from the "bean" intent extra. It is used for the header texts and for courseId in
     * commitBooking, so that extra has to be present.
     */
    private AppointmentCourseItem courseItem;


    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_select_date);
        ButterKnife.bind(this);
    }

    /**
     * Fills the course header, builds the date strip and both time lists, and wires every picker.
     * Everything after super depends on ButterKnife.bind in initView having run first.
     */
    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("约课");
        courseItem = (AppointmentCourseItem) getIntent().getSerializableExtra("bean");
        // The lesson length in minutes, defaulting to 0 when the extra is missing. With 0, the gap
        // checks below reduce to the end being later than the start.
        final int duration = getIntent().getIntExtra("duration", 0);
        tvCourseNum.setText(courseItem.getCourseNumber());
        tvCourseName.setText(courseItem.getCourseName());
        tvSubjectName.setText(courseItem.getSubjectName());

        tvTeacherName.setText(courseItem.getTeacherName());
        tvAssistantName.setText("");

        // Shown as booked/total, for example 3/10, with the count still bookable in the next view.
        tvOrderFinish.setText(courseItem.getBookSuccessNum() + "/" + courseItem.getTotalNum());
        tvOrderLeft.setText(courseItem.getBookCanNum() + "");

        rcvTop.addItemDecoration(new RightSpaceDecoration(ResourceUtils.dpToPx(5)));
        rcvTop2.addItemDecoration(new RightSpaceDecoration(ResourceUtils.dpToPx(5)));

        weekItems = new ArrayList<>();
        // Runs before periods exists, which is safe because the strip's click handler only reads
        // periods when a day is tapped later.
        loadDates();

        periods = new ArrayList<>();
        // One blank period, so the list shows a row with both time prompts from the start.
        periods.add(new OrderTimePeriod());

        rcvBtm.setLayoutManager(new LinearLayoutManager(this));
        rcvBtm.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(10)));

        // Each period row shows a prompt text while a time is 0, or the formatted time once it is
        // set. The captured position i tells every callback which entry of periods to update.
        periodAdapter = new CommonAdapter<OrderTimePeriod>(this, R.layout.item_ordertime_period, periods) {
            @Override
            protected void convert(final ViewHolder viewHolder, OrderTimePeriod period, final int i) {
                viewHolder.setText(R.id.tv_start_time, 0 == period.getStartTime() ? "请选择开始时间" : DateUtils.formatDateTime(period.getStartTime()));
                viewHolder.setText(R.id.tv_end_time, 0 == period.getEndTime() ? "请选择结束时间" : DateUtils.formatDateTime(period.getEndTime()));
                viewHolder.setOnClickListener(R.id.tv_start_time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The current time is the default lower bound. Single mode may raise it to
                        // the selected day below.
                        long minDate = System.currentTimeMillis();
                        if (!isSingle) {//循环模式,任意日期
                            Calendar selectedDate = Calendar.getInstance();
                            selectedDate.setTimeInMillis(minDate);
                            new b(OrderSelectDateActivity.this, new g() {
                                @Override
                                public void a(Date date, View v) {
                                    // Uses java.util.Date accessors, so the year is counted from
                                    // 1900, the month from 0, and getDay is the day of the week
                                    // rather than the day of the month.
                                    Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                                    OrderTimePeriod period = periods.get(i);
                                    // A start is checked against an end that is already set, so
                                    // that setting the two in either order leaves at least
                                    // duration minutes between them.
                                    if (startRefused(date.getTime(), period.getEndTime(), duration)) {
                                        return;
                                    }
                                    period.setStartTime(date.getTime());
                                    periodAdapter.notifyDataSetChanged();
                                }
                            }).a(new boolean[]{true, true, true, true, true, false})
                                    .a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray)).e(ResourceUtils.getColorRes(R.color.colorMain))
                                    .d(ResourceUtils.getColorRes(R.color.colorMain)).a(selectedDate).a(selectedDate, null).c(18)
                                    .a("年", "月", "日", "时", "分", "秒").a(false).a(new f() {
                                        @Override
                                        public void a(Date date) {
                                            date.getTime();
                                        }
                                    }).a().d();//时间选择器
                        } else {
                            // Single mode ties the picked time to a day from the strip, so nothing
                            // opens until one is selected.
                            if (selectedWeek == null) {
                                ToastUtils.showToast("请先选择星期");
                                return;
                            }
                            // Moves the bound to midnight of the selected day only when that day
                            // is after today. For today, minDate stays at the current time. For
                            // example, picking the day after tomorrow moves minDate to that day's
                            // 00:00.
                            if (DateUtils.startOfDay(selectedWeek.getDate()).getTime() > DateUtils.startOfDay(minDate).getTime()) {
                                minDate = DateUtils.startOfDay(selectedWeek.getDate()).getTime();
                            }
                            Calendar selectedDate = Calendar.getInstance();
                            selectedDate.setTimeInMillis(minDate);
                            // Both Calendars start at minDate and are passed together here, while
                            // the cycle-mode start branch passes null as the second one.
                            Calendar minCalendar = Calendar.getInstance();
                            minCalendar.setTimeInMillis(minDate);
                            new b(OrderSelectDateActivity.this, new g() {
                                @Override
                                public void a(Date date, View v) {
                                    Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                                    OrderTimePeriod period = periods.get(i);
                                    if (startRefused(date.getTime(), period.getEndTime(), duration)) {
                                        return;
                                    }
                                    period.setStartTime(date.getTime());
                                    periodAdapter.notifyDataSetChanged();
                                }
                            }).a(new boolean[]{true, true, true, true, true, false})
                                    .a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray)).e(ResourceUtils.getColorRes(R.color.colorMain))
                                    .d(ResourceUtils.getColorRes(R.color.colorMain)).a(selectedDate).a(selectedDate, minCalendar).c(18)
                                    .a("年", "月", "日", "时", "分", "秒").a(false).a(new f() {
                                        @Override
                                        public void a(Date date) {
                                            date.getTime();
                                        }
                                    }).a().d();//时间选择器
                        }


                    }
                });
                viewHolder.setOnClickListener(R.id.tv_end_time, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        long minDate = System.currentTimeMillis();
                        if (!isSingle) {//循环模式,任意日期
                            // When only the start is set, the first Calendar is placed at the
                            // start's midnight and minCalendar at the end of that day. Otherwise
                            // the current time is used and minCalendar stays null.
                            OrderTimePeriod period = periods.get(i);
                            Calendar minCalendar = null;
                            Calendar selectedDate = null;
                            if (0 != period.getStartTime() && 0 == period.getEndTime()) {
                                selectedDate = Calendar.getInstance();
                                selectedDate.setTimeInMillis(DateUtils.startOfDay(period.getStartTime()).getTime());
                                minCalendar = Calendar.getInstance();
                                minCalendar.setTimeInMillis(DateUtils.endOfDay(period.getStartTime()).getTime());
                            } else {
                                selectedDate = Calendar.getInstance();
                                selectedDate.setTimeInMillis(minDate);
                            }
                            new b(OrderSelectDateActivity.this, new g() {
                                @Override
                                public void a(Date date, View v) {
                                    Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                                    OrderTimePeriod period = periods.get(i);
                                    // Equal times are refused as well, so an end always lies
                                    // strictly after its start.
                                    if (date.getTime() <= period.getStartTime()) {
                                        ToastUtils.showToast("结束时间要大于开始时间");
                                        return;
                                    }
                                    // With duration 45, a start of 10:00 needs an end of at least
                                    // 10:45. An end of 10:30 gives 10:00 + 2,700,000 ms, which is
                                    // greater than the end, so it is refused.
                                    if (period.getStartTime() + duration * 60 * 1000L > date.getTime()) {
                                        ToastUtils.showToast("时间差值不能小于课节时长" + duration + "分钟");
                                        return;
                                    }
                                    period.setEndTime(date.getTime());
                                    periodAdapter.notifyDataSetChanged();
                                }
                            }).a(new boolean[]{true, true, true, true, true, false})
                                    .a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray)).e(ResourceUtils.getColorRes(R.color.colorMain))
                                    .d(ResourceUtils.getColorRes(R.color.colorMain)).a(selectedDate).a(selectedDate, minCalendar).c(18)
                                    .a("年", "月", "日", "时", "分", "秒").a(false).a(new f() {
                                        @Override
                                        public void a(Date date) {
                                            date.getTime();
                                        }
                                    }).a().d();//时间选择器
                        } else {
                            // Same gate and day bound as the start picker in single mode. The end
                            // callback then checks against the start stored in periods.
                            if (selectedWeek == null) {
                                ToastUtils.showToast("请先选择星期");
                                return;
                            }
                            if (DateUtils.startOfDay(selectedWeek.getDate()).getTime() > DateUtils.startOfDay(minDate).getTime()) {
                                minDate = DateUtils.startOfDay(selectedWeek.getDate()).getTime();
                            }
                            final Calendar selectedDate = Calendar.getInstance();
                            selectedDate.setTimeInMillis(minDate);
                            Calendar minCalendar = Calendar.getInstance();
                            minCalendar.setTimeInMillis(minDate);
                            new b(OrderSelectDateActivity.this, new g() {
                                @Override
                                public void a(Date date, View v) {
                                    Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                                    OrderTimePeriod period = periods.get(i);
                                    if (date.getTime() <= period.getStartTime()) {
                                        ToastUtils.showToast("结束时间要大于开始时间");
                                        return;
                                    }
                                    if (period.getStartTime() + duration * 60 * 1000L > date.getTime()) {
                                        ToastUtils.showToast("时间差值不能小于课节时长" + duration + "分钟");
                                        return;
                                    }
                                    period.setEndTime(date.getTime());
                                    periodAdapter.notifyDataSetChanged();
                                }
                            }).a(new boolean[]{true, true, true, true, true, false})
                                    .a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray)).e(ResourceUtils.getColorRes(R.color.colorMain))
                                    .d(ResourceUtils.getColorRes(R.color.colorMain)).a(selectedDate).a(selectedDate, minCalendar).c(18)
                                    .a("年", "月", "日", "时", "分", "秒").a(false).a(new f() {
                                        @Override
                                        public void a(Date date) {
                                            date.getTime();
                                        }
                                    }).a().d();//时间选择器
                        }
                    }
                });
                // Removing the last row leaves periods empty. onViewClicked then refuses to submit
                // unless a named slot exists.
                viewHolder.setOnClickListener(R.id.iv_delete, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        periods.remove(periods.get(i));
                        notifyDataSetChanged();
                    }
                });
            }
        };
        // Taps on a whole row do nothing, because each time field handles its own clicks.
        periodAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {

            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
        rcvBtm.setAdapter(periodAdapter);


        recyclerviewTime.setLayoutManager(new LinearLayoutManager(this));


        // The list starts with only the empty-name entry, so the section first shows just the add
        // row.
        timeList = new ArrayList<>();
        OrderTimeBean bean = new OrderTimeBean();
        timeList.add(bean);


        timeAdapter = new MultiItemTypeAdapter<OrderTimeBean>(this, timeList);
        timeAdapter.addItemViewDelegate(new ItemViewDelegate<OrderTimeBean>() {
            @Override
            public boolean isForViewType(OrderTimeBean o, int i) {
                // Non-empty names are chosen slots, drawn with their name and a close button.
                return !DateUtils.isEmptyString(timeList.get(i).getName());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_ordertime_content;
            }

            @Override
            public void convert(ViewHolder holder, OrderTimeBean o, final int i) {
                holder.setText(R.id.tv_time, o.getName());
                holder.setOnClickListener(R.id.iv_close, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Removes the slot at this position and then makes sure there is an add
                        // row again. With four named slots, removing one leaves three, all named,
                        // so an empty entry is appended. If the add row is already present,
                        // nothing is appended.
                        timeList.remove(i);
                        if (timeList.size() < 4) {
                            if (!DateUtils.isEmptyString(timeList.get(timeList.size() - 1).getName())) {
                                timeList.add(new OrderTimeBean());
                            }

                        }
                        timeAdapter.notifyDataSetChanged();
                    }
                });
            }
        });
        // The empty-name entry gets the add layout, and tapping it opens the slot dialog.
        timeAdapter.addItemViewDelegate(new ItemViewDelegate<OrderTimeBean>() {
            @Override
            public boolean isForViewType(OrderTimeBean o, int i) {
                return DateUtils.isEmptyString(timeList.get(i).getName());
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.item_ordertime_add;
            }

            @Override
            public void convert(ViewHolder holder, OrderTimeBean o, int i) {
                holder.getConvertView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> weeks = null;
                        // The weekday list is collected only in cycle mode; otherwise the dialog
                        // receives null for weeks.
                        if (!isSingle) {
                            weeks = new ArrayList<>();
                            boolean selected = false;
                            for (int i = 0; i < weekItems.size(); i++) {
                                if (weekItems.get(i).isSelect()) {
                                    weeks.add(weekItems.get(i).getName());
                                    selected = true;
                                }
                            }
                            if (!selected) {
                                ToastUtils.showToast("请选择周期");
                                return;
                            }

                        }
                        // In single mode weeks is null. duration is passed on so the dialog gets
                        // the lesson length.
                        OrderTimeSelectDialog dialog = new OrderTimeSelectDialog(OrderSelectDateActivity.this, weeks, duration);
                        dialog.show();
                        dialog.setListener(new OrderTimeSelectDialog.OnSlotSelectListener() {
                            @Override
                            public void onSlotSelected(long begin, long end, String dateName) {
                                OrderTimeBean  bean = new OrderTimeBean();
                                bean.setName(dateName);
                                bean.setStart(begin);
                                bean.setEnd(end);
                                // New slots go to the front, which keeps the add row last. When a
                                // fifth entry appears, the last one (the add row) is dropped. So
                                // [s3, s2, s1, add] plus s4 becomes four named slots and no add
                                // row.
                                timeList.add(0,bean);
                                if(timeList.size()==5){
                                    timeList.remove(timeList.size()-1);
                                }
                                timeAdapter.notifyDataSetChanged();
                            }
                        });
                    }
                });
            }
        });
        recyclerviewTime.setAdapter(timeAdapter);
    }

    /** A chosen end stays at least one lesson after the start, as the end pickers ask; a refusal is shown. */
    private boolean startRefused(long start, long end, int duration) {
        // An end of 0 means no end has been chosen, so any start passes. When the end is not later
        // than the start, the more basic message about ordering is shown instead of the one about
        // the gap.
        if (0 != end && start + duration * 60 * 1000L > end) {
            ToastUtils.showToast(start >= end ? "结束时间要大于开始时间" : "时间差值不能小于课节时长" + duration + "分钟");
            return true;
        }
        return false;
    }

    /**
     * Swaps the date strip for a row of the seven weekday names, starting with 日, in which any
     * number of items can be ticked. The dated items are cleared from weekItems, but selectedWeek
     * still points at the last picked date.
     */
    private void initWeekdays() {
        rcvTop.setVisibility(View.GONE);
        rcvTop2.setVisibility(View.VISIBLE);
        weekItems.clear();
        weekItems.add(new WeekItem("日"));
        weekItems.add(new WeekItem("一"));
        weekItems.add(new WeekItem("二"));
        weekItems.add(new WeekItem("三"));
        weekItems.add(new WeekItem("四"));
        weekItems.add(new WeekItem("五"));
        weekItems.add(new WeekItem("六"));
        rcvTop2.setLayoutManager(new LinearLayoutManager(OrderSelectDateActivity.this, LinearLayoutManager.HORIZONTAL, false));

        final CommonAdapter adapter = new CommonAdapter<WeekItem>(this, R.layout.item_week_order_single, weekItems) {
            @Override
            protected void convert(ViewHolder viewHolder, WeekItem week, int i) {
                viewHolder.setVisible(R.id.tv_date, false);

                // Square cells fill the width across seven columns after a 55 dp margin. On a 1080
                // px screen where 55 dp is 165 px, that gives (1080 − 165) / 7.0 = 130.7, which
                // becomes 130 px.
                int width = (int) ((ResourceUtils.getScreenWidth() - ResourceUtils.dpToPx(55)) / 7.0);
                viewHolder.getConvertView().setLayoutParams(new RecyclerView.LayoutParams(width, width));
                viewHolder.setText(R.id.tv_week, week.getName());
                TextView tv = viewHolder.getView(R.id.tv_week);
                tv.setLayoutParams(new LinearLayout.LayoutParams(width, width));
                tv.setBackground(week.isSelect() ? ResourceUtils.getDrawableRes(R.drawable.bg_main_color_oval) : null);
                tv.setTextColor(ResourceUtils.getColorRes(week.isSelect() ? R.color.white : R.color.black));

            }
        };
        rcvTop2.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Each tap flips one weekday, so several can be selected together. onViewClicked
                // and the add-slot dialog read the ticks.
                weekItems.get(i).setSelect(!weekItems.get(i).isSelect());
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });

    }

    /**
     * Shows the date strip and rebuilds 40 consecutive days starting now, with today preselected
     * so single-mode pickers can open right away.
     */
    private void loadDates() {
        rcvTop.setVisibility(View.VISIBLE);
        rcvTop2.setVisibility(View.GONE);
        weekItems.clear();
        for (int i = 0; i < 40; i++) {
            // Each item is the current time plus whole days. Item 39 is now + 39 × 86,400,000 =
            // now + 3,369,600,000 ms. The 1000L makes the product long.
            WeekItem weekItem = new WeekItem(System.currentTimeMillis() + i * 24 * 60 * 60 * 1000L);
            weekItems.add(weekItem);
        }
        weekItems.get(0).setSelect(true);
        selectedWeek = weekItems.get(0);
        rcvTop.setLayoutManager(new LinearLayoutManager(OrderSelectDateActivity.this, LinearLayoutManager.HORIZONTAL, false));

        final CommonAdapter adapter = new CommonAdapter<WeekItem>(this, R.layout.item_week_order_single, weekItems) {
            @Override
            protected void convert(ViewHolder viewHolder, WeekItem week, int i) {
                // Uses a 50 dp margin, and the item is taller than wide by 30 dp to hold the
                // month/day line above the weekday circle.
                int width = (int) ((ResourceUtils.getScreenWidth() - ResourceUtils.dpToPx(50)) / 7.0);
                viewHolder.getConvertView().setLayoutParams(new RecyclerView.LayoutParams(width, ResourceUtils.dpToPx(30) + width));
                // The formatted month-day has its dashes turned into slashes for display.
                viewHolder.setText(R.id.tv_date, DateUtils.formatMonthDay(week.getDate()).replace("-", "/"));
                viewHolder.setText(R.id.tv_week, DateUtils.getWeekdayName(week.getDate()));
                TextView tv = viewHolder.getView(R.id.tv_week);
                tv.setLayoutParams(new LinearLayout.LayoutParams(width, width));

                tv.setBackground(week.isSelect() ? ResourceUtils.getDrawableRes(R.drawable.bg_main_color_oval) : null);
                tv.setTextColor(ResourceUtils.getColorRes(week.isSelect() ? R.color.white : R.color.black));
            }
        };
        rcvTop.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                // Only one day is selected at a time. Tapping the day that is already selected
                // returns before anything is reset.
                selectedWeek = weekItems.get(i);
                if (selectedWeek.isSelect()) {
                    return;
                }
                for (int j = 0; j < weekItems.size(); j++) {
                    weekItems.get(j).setSelect(false);
                }
                selectedWeek.setSelect(true);
                adapter.notifyDataSetChanged();
                // A period with only one time set was bounded by the old day. It is cleared to
                // 0/0, while periods that are complete or empty are kept.
                for (int j = 0; j < periods.size(); j++) {
                    if ((0 == periods.get(j).getStartTime() && 0 != periods.get(j).getEndTime()) || (0 != periods.get(j).getStartTime() && 0 == periods.get(j).getEndTime())) {
                        periods.get(j).setStartTime(0);
                        periods.get(j).setEndTime(0);
                    }
                }
                periodAdapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder viewHolder, int i) {
                return false;
            }
        });
    }

    @OnClick(R.id.tv_order)
    public void onViewClicked() {
        // Stays empty in single mode, where commitBooking leaves weeks out.
        String weekStr = "";
        if (!isSingle) {
            StringBuilder sb = new StringBuilder();
            boolean selected = false;
            for (int i = 0; i < weekItems.size(); i++) {
                if (weekItems.get(i).isSelect()) {
                    String weekName = weekItems.get(i).getName();
                    // Turns the weekday names into numbers, with 日 as 7 and 一 to 六 as 1 to 6.
                    // Because 日 comes first in weekItems, ticking 一 and 日 gives "7,1," and the
                    // trailing comma is trimmed below to leave "7,1".
                    switch (weekName) {
                        case "日":
                            weekName = "7";
                            break;
                        case "一":
                            weekName = "1";
                            break;
                        case "二":
                            weekName = "2";
                            break;
                        case "三":
                            weekName = "3";
                            break;
                        case "四":
                            weekName = "4";
                            break;
                        case "五":
                            weekName = "5";
                            break;
                        case "六":
                            weekName = "6";
                            break;
                    }
                    sb.append(weekName).append(",");
                    selected = true;
                }
            }
            if (!selected) {
                ToastUtils.showToast("请选择周期");
                return;
            } else {
                if (sb.toString().endsWith(",")) {
                    weekStr = sb.toString().substring(0, sb.toString().length() - 1);
                }
            }
        }
        // In single mode the field is fixed to "1" and disabled, so the lesson count is only asked
        // for in cycle mode.
        if (DateUtils.isEmptyString(edt.getText().toString()) && !isSingle) {
            ToastUtils.showToast("请输入课节");
            return;
        }
        // Submission is blocked when no time was chosen in the dialog (named slots come first) and
        // there are no periods, a lone period has no start, or the first period has no end.
        if (DateUtils.isEmptyString(timeList.get(0).getName()) && (periods.size() == 0 || (1 == periods.size() && 0 == periods.get(0).getStartTime()) || 0 == periods.get(0).getEndTime())) {
            ToastUtils.showToast("请填写预约时间");
            return;
        }
        commitBooking(weekStr);
    }

    /**
     * 约课
     *
     * @param weekStr
     */
    private void commitBooking(String weekStr) {
        // The request body carries courseId and type, where 1 is single and 2 is cycle. Cycle mode
        // adds the lesson count and the weekday string built in onViewClicked.
        HashMap<Object, Object> params = new HashMap<>();
        params.put("courseId", courseItem.getCourseId());
        if (isSingle) {
            params.put("type", 1);  //单次
        } else {
            params.put("type", 2);  //周期
            // Relies on onViewClicked having already refused an empty field in cycle mode.
            params.put("bookNum", Integer.parseInt(edt.getText().toString()));
            params.put("weeks", weekStr);
        }
        JSONArray jsonArray = new JSONArray();
        for (int i = 0; i < periods.size(); i++) {
            JSONObject obj = new JSONObject();
            try {
                // Only periods with both times set are sent. Half-filled or blank rows are skipped
                // without a message.
                if (0 != periods.get(i).getStartTime() && 0 != periods.get(i).getEndTime()) {
                    obj.put("startTime", periods.get(i).getStartTime());
                    obj.put("endTime", periods.get(i).getEndTime());
                    jsonArray.put(obj);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // the times chosen in OrderTimeSelectDialog go with the periods
        for (OrderTimeBean slot : timeList) {
            try {
                if (!DateUtils.isEmptyString(slot.getName())) {
                    jsonArray.put(new JSONObject().put("startTime", slot.getStart()).put("endTime", slot.getEnd()));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        // Sent as one array of startTime/endTime objects in milliseconds, holding the complete
        // periods first and then the named slots.
        params.put("timeList", jsonArray);

        HttpHelper.postJson(params, "http://sys.musiclesson.example:8888/app/bookCourse/api/v2/commitBookTime", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                ToastUtils.showToast("提交成功");
                // After a successful booking, the "notify_refresh_lesson" string is posted on the
                // EventBus, a result is set for the calling screen and this screen is finished.
                de.greenrobot.event.EventBus.getDefault().post("notify_refresh_lesson");
                setResult(RESULT_OK, new Intent(OrderSelectDateActivity.this, OrderCoursedetailActivity.class));
                finish();
            }

            @Override
            public void onFailure(String msg) {

            }
        });

    }

    /**
     * Handles the two mode toggles and adding a period row.
     */
    @OnClick({R.id.ll_circle, R.id.ll_singele, R.id.tv_add})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Cycle mode unlocks the lesson-count field and resets periods to one blank row before
            // loading the weekday row. isSingle is set only after the row is built.
            case R.id.ll_circle:
                cbSingle.setImageResource(R.drawable.order_cb_normal);
                cbCircle.setImageResource(R.drawable.order_cb_active);
                edt.setEnabled(true);
                edt.setText("");
                periods.clear();
                periods.add(new OrderTimePeriod());
                periodAdapter.notifyDataSetChanged();
                initWeekdays();
                // isSingle is set last, after the row is rebuilt. Nothing in between reads it.
                isSingle = false;
                break;
            // Single mode locks the lesson count at 1, resets periods, and rebuilds the date strip
            // with today selected again.
            case R.id.ll_singele:
                cbSingle.setImageResource(R.drawable.order_cb_active);
                cbCircle.setImageResource(R.drawable.order_cb_normal);
                edt.setEnabled(false);
                edt.setText("1");
                periods.clear();
                periods.add(new OrderTimePeriod());
                periodAdapter.notifyDataSetChanged();
                loadDates();
                isSingle = true;
                break;
            case R.id.tv_add:
                // Caps the period rows at four. The fifth tap only shows a message.
                if (periods.size() == 4) {
                    ToastUtils.showToast("数量到达上限");
                    return;
                }
                periods.add(new OrderTimePeriod());
                periodAdapter.notifyDataSetChanged();
                break;
        }
    }


}
