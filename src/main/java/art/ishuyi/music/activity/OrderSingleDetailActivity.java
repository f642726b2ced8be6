/*
 * Shows the detail of one course booking. Static course facts come from the launching intent, and
 * a detail request then returns a state number that picks which panels, colors and actions appear.
 * The two ids read from the intent, plus startTime and type saved from that response, are reused
 * by the later requests that cancel the booking, clear the red dot and answer a proposed time. On
 * success each of those requests posts "notify_refresh_lesson" on EventBus so other screens
 * reload, and cancelling or answering also closes this screen. Failed requests are ignored and
 * leave the screen as it was.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.AppointmentCourseItem;
import art.ishuyi.music.bean.OrderSingleSection;
import art.ishuyi.music.bean.WeekItem;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.widget.ConfirmDialog;
import art.ishuyi.music.widget.RightSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.common.adapter.recycler.CommonAdapter;
import com.common.adapter.recycler.holder.ViewHolder;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//单次预约详情
public class OrderSingleDetailActivity extends BaseActivity{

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
    @BindView(R.id.tv_course_section)
    TextView tvCourseSection;
    @BindView(R.id.tv_order_time)
    TextView tvOrderTime;
    @BindView(R.id.tv_start_time)
    TextView tvStartTime;
    @BindView(R.id.tv_during_time)
    TextView tvDuringTime;
    @BindView(R.id.tv_status)
    TextView tvStatus;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.ll_cycle)
    LinearLayout llCycle;
    @BindView(R.id.recyclerviewTime)
    RecyclerView recyclerviewTime;
    @BindView(R.id.ll_ordertime_origin)
    LinearLayout llOrdertimeOrigin;
    @BindView(R.id.ll_ordertime_ok)
    LinearLayout llOrdertimeOk;
    @BindView(R.id.tv_reason_refuse)
    TextView tvReasonRefuse;
    @BindView(R.id.ll_reason)
    LinearLayout llReason;
    @BindView(R.id.my_dialog_cancel)
    TextView myDialogCancel;
    @BindView(R.id.my_dialog_ok)
    TextView myDialogOk;
    @BindView(R.id.rl_btn_advive)
    RelativeLayout rlBtnAdvice;

    /**
     * Built only when the detail response carries a non-empty weeks value, otherwise these stay
     * null.
     */
    private List<WeekItem> weekList;
    private CommonAdapter<WeekItem> weekAdapter;

    /**
     * Read from the intent with a default of 0 when the extra is absent, then sent with every
     * request this screen makes.
     */
    private int courseId;
    private int bookRecordId;
    /**
     * Null until the detail response arrives, which is why commitAdviceTime checks it before
     * adding bookTime.
     */
    private String startTime;
    /**
     * Copied from the response's typeX and echoed back unchanged as "type" when answering a
     * proposed time. It stays 0 until the detail loads.
     */
    private int type;
    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before ButterKnife.bind, or the required view lookups would find
        // nothing and throw.
        setContentView(R.layout.activity_single_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        // The ids must be read here, before loadDetail, because its request body is built from
        // them.
        initTitleBarNoNav();
        tvTitle.setText("约课详情");
        courseId = getIntent().getIntExtra("courseId",0);
        bookRecordId = getIntent().getIntExtra("bookRecordId",0);

        // The intent must carry a serializable "bean". getSerializableExtra returns null when it
        // is absent, and the next line would then throw.
        AppointmentCourseItem bean = (AppointmentCourseItem) getIntent().getSerializableExtra("bean");
        tvCourseNum.setText(bean.getCourseNumber());
        tvCourseName.setText(bean.getCourseName());
        tvSubjectName.setText(bean.getSubjectName());
        tvTeacherName.setText(bean.getTeacherName());
        tvAssistantName.setText("");
        // Shows scheduled over total, for example 3 and 10 give "3/10".
        tvOrderFinish.setText(bean.getScheduledNum()+"/"+bean.getTotalNum());
        // Concatenating with "" turns the int into text, because an int passed to setText would be
        // taken as a string resource id.
        tvOrderLeft.setText(""+bean.getBookCanNum());
        tvDuringTime.setText(bean.getDuration()+"分钟");

        // Layout managers are set now, before the asynchronous callback attaches adapters. The
        // time list runs vertically, and the weekday row runs horizontally with a 5 dp spacing
        // decoration converted to pixels.
        recyclerviewTime.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setLayoutManager(new LinearLayoutManager(this,LinearLayoutManager.HORIZONTAL,false));
        recyclerview.addItemDecoration(new RightSpaceDecoration(ResourceUtils.dpToPx(5)));
        loadDetail();
    }

    /**
     * Fetches the booking detail and fills every state-dependent view from the single response. It
     * runs once, from onPermissionsReady.
     */
    private void loadDetail(){
        HashMap<Object,Object> params = new HashMap<>();
        params.put("courseId",courseId);
        params.put("bookRecordId",bookRecordId);
        HttpHelper.postJson(params, "http://api.school.example:8888/school/bookCourse/api/v2/getBookRecordDetail", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The whole response is parsed in one step, and a response without a data object
                // would fail on the next line.
                OrderSingleSection.DataBean bean = MyApplication.helper.fromJson(response,OrderSingleSection.class).getData();
                List<OrderSingleSection.DataBean.TimeListBean> timeList = bean.getTimeList();

                int state = bean.getState();
                type = bean.getTypeX();
                // With state 1 the title bar's right view gets the cancel behaviour. Its text is
                // set only for role id 2, but the click listener is attached for any role.
                if(1 == state){
                    if(2 == UserSession.getUser().getData().getRoleId()){
                        tvRight.setText("取消预约");
                    }
                    tvRight.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            final ConfirmDialog dialog = new ConfirmDialog(OrderSingleDetailActivity.this, 2);
                            dialog.setTitle("确认取消约课");
                            dialog.setButtonTexts("确认", "取消");
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.show();
                            dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                                @Override
                                public void onDialogButton(int which) {
                                    // Only the dialog's ok button cancels the booking, and any
                                    // button closes the dialog.
                                    if (which == R.id.my_dialog_ok) {
                                        closeCourse();
                                    }
                                    dialog.dismiss();
                                }
                            });
                        }
                    });
                }
                // Saved before the switch because the confirm dialog text and the bookTime
                // parameter both depend on it.
                startTime = bean.getStartTime();
                // States 1, 3 and 5 list the requested slots in the same row format. State 2 shows
                // the confirmed panel, states 3 and 5 also show the reason text, and state 0
                // changes only the status color. Any other value skips the switch, but the shared
                // fields below are still filled.
                switch (state){
                    case 0:
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                        break;
                    case 1:
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.pink));
                        llOrdertimeOrigin.setVisibility(View.VISIBLE);
                        recyclerviewTime.setAdapter(new CommonAdapter<OrderSingleSection.DataBean.TimeListBean>(OrderSingleDetailActivity.this, R.layout.item_time_origin, timeList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, OrderSingleSection.DataBean.TimeListBean item, int position) {
                                // Each row reads as the date, two spaces, then start and end hour
                                // and minute joined by a dash.
                                viewHolder.setText(R.id.tv,DateUtils.formatDateShanghai(item.getStartTime()) + "  " + DateUtils.formatHourMinute(item.getStartTime()) + "-" + DateUtils.formatHourMinute(item.getEndTime()));
                            }
                        });
                        break;
                    case 2:
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                        llOrdertimeOk.setVisibility(View.VISIBLE);
                        // This text is replaced after the switch by the formatted booking success
                        // date.
                        tvOrderTime.setText(bean.getBookApplyTime());
                        if(2 == UserSession.getUser().getData().getRoleId()){
                            // For role id 2 the red-dot request is sent each time a state 2 or
                            // state 3 detail loads.
                            clearRedDot();
                        }
                        break;
                    case 3:
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.red));
                        llOrdertimeOrigin.setVisibility(View.VISIBLE);
                        recyclerviewTime.setAdapter(new CommonAdapter<OrderSingleSection.DataBean.TimeListBean>(OrderSingleDetailActivity.this, R.layout.item_time_origin, timeList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, OrderSingleSection.DataBean.TimeListBean item, int position) {
                                viewHolder.setText(R.id.tv,DateUtils.formatDateShanghai(item.getStartTime()) + "  " + DateUtils.formatHourMinute(item.getStartTime()) + "-" + DateUtils.formatHourMinute(item.getEndTime()));
                            }
                        });
                        llReason.setVisibility(View.VISIBLE);
                        tvReasonRefuse.setText(bean.getRejectReason());
                        if(2 == UserSession.getUser().getData().getRoleId()){
                            clearRedDot();
                        }
                        break;
                    case 5:
                        tvStatus.setTextColor(ResourceUtils.getColorRes(R.color.colorMain));
                        llOrdertimeOrigin.setVisibility(View.VISIBLE);
                        recyclerviewTime.setAdapter(new CommonAdapter<OrderSingleSection.DataBean.TimeListBean>(OrderSingleDetailActivity.this, R.layout.item_time_origin, timeList) {
                            @Override
                            protected void convert(ViewHolder viewHolder, OrderSingleSection.DataBean.TimeListBean item, int position) {
                                viewHolder.setText(R.id.tv,DateUtils.formatDateShanghai(item.getStartTime()) + "  " + DateUtils.formatHourMinute(item.getStartTime()) + "-" + DateUtils.formatHourMinute(item.getEndTime()));
                            }
                        });
                        llReason.setVisibility(View.VISIBLE);
                        tvReasonRefuse.setText(bean.getRejectReason());
                        if(2 == UserSession.getUser().getData().getRoleId()){
                            // Only state 5 with role id 2 reveals the two buttons handled by
                            // onViewClicked.
                            rlBtnAdvice.setVisibility(View.VISIBLE);
                        }
                        break;
                }

                // For example a bookNum of 2 shows as "2节".
                tvCourseSection.setText(bean.getBookNum()+"节");
                tvStartTime.setText(bean.getBookSuccessTime());
                String weekday = DateUtils.getWeekdayName(bean.getBookSuccessDate());
                // Runs for every state and overwrites any order time set in the switch. The
                // weekday name follows in parentheses.
                tvOrderTime.setText(DateUtils.formatDateShanghai(bean.getBookSuccessDate())+"("+weekday+")");

                // weeks holds comma-separated day numbers. When it is empty the cycle row is never
                // made visible here and no weekday adapter is created.
                String weeks = bean.getWeeks();
                if(!DateUtils.isEmptyString(weeks)){
                    llCycle.setVisibility(View.VISIBLE);

                    // The list starts with Sunday, so the row is displayed Sunday first.
                    weekList = new ArrayList<>();
                    weekList.add(new WeekItem("日"));
                    weekList.add(new WeekItem("一"));
                    weekList.add(new WeekItem("二"));
                    weekList.add(new WeekItem("三"));
                    weekList.add(new WeekItem("四"));
                    weekList.add(new WeekItem("五"));
                    weekList.add(new WeekItem("六"));
                    // Both branches set color and background, so a reused holder never keeps the
                    // previous item's style.
                    weekAdapter = new CommonAdapter<WeekItem>(OrderSingleDetailActivity.this,R.layout.item_week_order, weekList) {
                        @Override
                        protected void convert(ViewHolder viewHolder, WeekItem item, int position) {
                            viewHolder.setText(R.id.tv,item.getName());
                            viewHolder.setTextColor(R.id.tv,ResourceUtils.getColorRes(item.isSelect() ? R.color.white : R.color.text_gray_color));
                            viewHolder.getConvertView().setBackground(ResourceUtils.getDrawableRes(item.isSelect() ? R.drawable.bg_main_color_corner_2 : R.drawable.bg_white_border_gray_corner_2));
                        }
                    };
                    // Each token is compared with every label's mapped number, so "1,7" selects 一
                    // at index 1 and 日 at index 0. Comparison is exact, so a token with a space
                    // matches nothing, and a duplicate only selects the same day again.
                    String[] split = weeks.split(",");
                    for (int i = 0; i < split.length; i++) {
                        String splitStr = split[i];
                        for (int j = 0; j < weekList.size(); j++) {
                            // The mapping is applied to this local copy, so the stored label stays
                            // the Chinese character shown in the row.
                            String name = weekList.get(j).getName();
                            // weekday label to the server's day number (Sunday is 7)
                            switch (name){
                                case "日":
                                    name = "7";
                                    break;
                                case "一":
                                    name = "1";
                                    break;
                                case "二":
                                    name = "2";
                                    break;
                                case "三":
                                    name = "3";
                                    break;
                                case "四":
                                    name = "4";
                                    break;
                                case "五":
                                    name = "5";
                                    break;
                                case "六":
                                    name = "6";
                                    break;
                            }
                            if(name.equals(splitStr)){
                                weekList.get(j).setSelect(true);
                            }
                        }
                    }
                    // Attached only after all selections are set, so the first bind already shows
                    // the final state.
                    recyclerview.setAdapter(weekAdapter);
                }
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Asks the server to cancel this booking. On success it closes the screen, then posts the
     * refresh event for other screens.
     */
    private void closeCourse() {
        HashMap<Object,Object> params = new HashMap<>();
        params.put("courseId",courseId);
        params.put("bookRecordId",bookRecordId);
        HttpHelper.postJson(params, "http://api.school.example:8888/school/bookCourse/api/v2/commitCloseCourse", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                finish();
                EventBus.getDefault().post("notify_refresh_lesson");
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * Sends only courseId, unlike the other requests. On success it posts the refresh event and
     * leaves this screen open.
     */
    private void clearRedDot(){
        HashMap<Object,Object> params = new HashMap<>();
        params.put("courseId",courseId);
        HttpHelper.postJson(params, "http://api.school.example:8888/school/bookCourse/api/v2/cancelRedDot", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                EventBus.getDefault().post("notify_refresh_lesson");
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }

    /**
     * The cancel button sends agree 0 at once with no confirmation. The ok button first asks for
     * confirmation showing startTime and then sends agree 1.
     */
    @OnClick({R.id.my_dialog_cancel, R.id.my_dialog_ok})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.my_dialog_cancel:
                commitAdviceTime(0);
                break;
            case R.id.my_dialog_ok:
                final ConfirmDialog dialog = new ConfirmDialog(this, 2);
                dialog.setContent("请确认选择上课的时间为:\n"+startTime);
                dialog.setButtonTexts("确认", "取消");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                    @Override
                    public void onDialogButton(int which) {
                        if (which == R.id.my_dialog_ok) {
                            commitAdviceTime(1);
                        }
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    /**
     * Answers the server's proposed time with agree 1 to accept or 0 to decline, along with the
     * saved type. bookTime is added only after the detail has loaded. On success it posts the
     * refresh event and then closes the screen.
     */
    private void commitAdviceTime(int agree){
        HashMap<Object, Object> params = new HashMap<>();
        params.put("bookRecordId", bookRecordId);
        params.put("courseId", courseId);
        params.put("agree", agree);
        params.put("type", type);
        if (startTime != null){
            params.put("bookTime", DateUtils.parseDateTime(startTime));
        }

        // A failure here keeps the screen open with no message, so the user can press the button
        // again.
        HttpHelper.postJson(params, "http://api.school.example:8888/school/bookCourse/api/v2/commitBookCourseAdviceTime", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                EventBus.getDefault().post("notify_refresh_lesson");
                finish();
            }

            @Override
            public void onFailure(String error) {
            }
        });
    }
}
