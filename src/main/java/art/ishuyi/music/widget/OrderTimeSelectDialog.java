/*
 * Builds a dialog in which the user picks one of eight days from a two-column grid and types start
 * and end hours and minutes, then reports the chosen span as epoch millis plus a display label.
 * The constructor computes timeSlots, the start-of-day millis of each offered day. When weekDays
 * is null these are today and the next seven days; otherwise they come from the repeating weekdays
 * in weekDays, skipping today and earlier dates. The grid adapter and onClick share
 * selectedPosition as the index into timeSlots. Text watchers reset out-of-range hour and minute
 * fields, and onClick checks the span against lessonMinutes before calling the listener and
 * dismissing.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class OrderTimeSelectDialog extends com.flyco.dialog.b.a.a<OrderTimeSelectDialog> implements View.OnClickListener {
    private Context context;
    private View rootView;

    ImageView closeView;
    TextView okView;

    private RecyclerView recyclerView;

    /**
     * Receives the confirmed span; onClick uses it without a null check, so setListener must be
     * called before the user presses OK.
     */
    private OnSlotSelectListener listener;

    /**
     * Single-character weekday names for a recurring order, or null for a one-off order; the null
     * check chooses both how slots are built and how each cell is labelled.
     */
    private List<String> weekDays;

    /**
     * Free-text hour and minute inputs; the watchers below reset out-of-range values, and onClick
     * parses them into minutes since midnight.
     */
    private EditText startHourEdit,startMinuteEdit,endHourEdit,endMinuteEdit;

    /**
     * Index into timeSlots of the highlighted day; it starts at 0, so the first day counts as
     * selected until the user taps another cell.
     */
    private int selectedPosition;

    /**
     * Start-of-day millis of each offered day, in ascending order; the adapter displays it and
     * onClick adds the typed minutes to the selected entry.
     */
    private List<Long> timeSlots;
    /**
     * Lesson length in minutes; the end time must be at least this far after the start time.
     */
    private int lessonMinutes;

    public OrderTimeSelectDialog(Context context, List<String> weekDays, int minutes) {
        super(context);
        this.context = context;
        this.weekDays = weekDays;
        this.lessonMinutes = minutes;

        // Inflated without a parent and not attached here; a() hands this view back.
        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_order_select_date,null,false);
        closeView=rootView.findViewById(R.id.iv_close);
        okView=rootView.findViewById(R.id.tv_ok);
        startHourEdit=rootView.findViewById(R.id.edt_start_hour);
        startMinuteEdit=rootView.findViewById(R.id.edt_start_minute);
        endHourEdit=rootView.findViewById(R.id.edt_end_hour);
        endMinuteEdit=rootView.findViewById(R.id.edt_end_minute);
        recyclerView=rootView.findViewById(R.id.recyclerview);

        closeView.setOnClickListener(this);
        okView.setOnClickListener(this);

        // Two cells per row; the decorations add 10dp to the right of each cell and 5dp below it.
        recyclerView.setLayoutManager(new GridLayoutManager(context,2));
        recyclerView.addItemDecoration(new RightSpaceDecoration(ResourceUtils.dpToPx(10)));
        recyclerView.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(5)));
        recyclerView.setFocusable(false);
        recyclerView.setNestedScrollingEnabled(false);
        List<Long> originSlots=new ArrayList<>();
        // Midnight today in millis; recurring slots at or before this value are dropped.
        long currentDayStart=DateUtils.startOfDay(System.currentTimeMillis()).getTime();
        String currentWeekDay=DateUtils.getWeekdayName(currentDayStart);
        // Start of the current week, used as the base for every recurring slot and as the boundary
        // for the this-week or next-week prefix.
        long weekStart= DateUtils.startOfDay(DateUtils.getWeekStartMillis()).getTime();
        timeSlots=new ArrayList<>();

        //处理日期
        if(weekDays==null){
            //单次
            for (int i = 0; i < 8; i++) {
                // One-off order: today plus the next seven days, 86400000 ms apart, so index 0 is
                // today.
                timeSlots.add(currentDayStart+i*86400000L);
            }
        }else {
            boolean todayChosen=false;
            for (int i = 0; i <weekDays.size() ; i++) {
                String day=weekDays.get(i);
                // Today's label has the 周 character removed so that it compares as the bare
                // weekday character stored in weekDays.
                if(day.equals(currentWeekDay.replace("周",""))){
                    todayChosen=true;
                }
            }
            int weeksAhead=0;
            // When today is one of the chosen weekdays, every slot is shifted one week later, so
            // the candidates start from the following week.
            if(todayChosen){
                weeksAhead=1;
            }
            List<String> weekdayNumbers=new ArrayList<>();
            for (int i = 0; i < weekDays.size(); i++) {
                String simpleDay=weekDays.get(i);
                // Turns each weekday character into 1 through 7; that number minus one is the day
                // offset from weekStart.
                switch (simpleDay){
                    case "一":
                        simpleDay="1";
                        break;
                    case "二":
                        simpleDay="2";
                        break;
                    case "三":
                        simpleDay="3";
                        break;
                    case "四":
                        simpleDay="4";
                        break;
                    case "五":
                        simpleDay="5";
                        break;
                    case "六":
                        simpleDay="6";
                        break;
                    case "日":
                        simpleDay="7";
                        break;
                }
                weekdayNumbers.add(simpleDay);
            }
            //需要添加的组数
            int weekCount=8/weekdayNumbers.size()+2;
            Logger.logMessage("个数"+weekCount+":"+weekdayNumbers.size());
            for (int i = 0; i <weekCount; i++) {//7天
                for (int j = 0; j < weekdayNumbers.size(); j++) {
                    String dayNumber=weekdayNumbers.get(j);
                    int offset=Integer.parseInt(dayNumber)-1;
                    // This is day (7*i + offset + 7*weeksAhead) after the week start. For example,
                    // Wednesday (offset 2) in week 1 with weeksAhead 1 is day 16.
                    originSlots.add((7*i+offset+7*weeksAhead)*86400000L+weekStart);
                }
            }
            // Sorting interleaves the dates of the different chosen weekdays into calendar order
            // before the first eight are kept.
            Collections.sort(originSlots);
            //剔除今天及之前的时间
             for (int i = originSlots.size()-1; i >= 0; i--) {
                 long slot=originSlots.get(i);
                 if(slot<=currentDayStart){
                     originSlots.remove(i);
                 }
             }
            // Keeps the eight earliest remaining dates; subList returns a view backed by
            // originSlots, not a copy.
            timeSlots=originSlots.subList(0,8);
        }

        // Each cell shows the weekday and the date with its dashes turned into slashes. The
        // selected cell gets white text on the main-colour background; the others get grey text on
        // a white background with a grey border.
        final CommonAdapter<Long> adapter = new CommonAdapter<Long>(context, R.layout.item_time_cycle, timeSlots) {
            @Override
            protected void convert(final ViewHolder holder, final Long slotMillis, final int position) {
                String dateText=DateUtils.formatDateShanghai(slotMillis).replaceAll("-","/");
                if(weekDays==null){
                    //单次
                    String headText="";
                    // One-off cells on or after the start of next week are prefixed 下, and earlier
                    // ones 本.
                    long weekEnd=weekStart+7*86400000L;
                    if(slotMillis>=weekEnd){
                        headText="下";
                    }else {
                        headText="本";
                    }
                    holder.setText(R.id.tv, headText+DateUtils.getWeekdayName(slotMillis)+"("+dateText+")");
                }else {
                    //循环
                    holder.setText(R.id.tv, DateUtils.getWeekdayName(slotMillis)+"("+dateText+")");
                }
                holder.setTextColor(R.id.tv,ResourceUtils.getColorRes(selectedPosition==position ? R.color.white : R.color.text_gray_color));
                holder.getConvertView().setBackground(ResourceUtils.getDrawableRes(selectedPosition==position ? R.drawable.bg_main_color_corner_2 : R.drawable.bg_white_border_gray_corner_2));
            }
        };
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // notifyDataSetChanged rebinds every cell, which clears the old highlight and
                // draws the new one.
                selectedPosition=position;
                adapter.notifyDataSetChanged();
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });

        startHourEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // An empty field is allowed while typing; onClick rejects it later.
                if (DateUtils.isEmptyString(s.toString())) {
                    return;
                }
                // An hour of 24 or more resets the field to 0 with the cursor after it; setText
                // runs this watcher again with "0", which passes the check.
                if (Integer.parseInt(s.toString()) >= 24) {
                    startHourEdit.setText("0");
                    startHourEdit.setSelection(1);
                }
            }
        });
        startMinuteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DateUtils.isEmptyString(s.toString())) {
                    return;
                }
                // A minute of 60 or more is reset to 0 in the same way.
                if (Integer.parseInt(s.toString()) >= 60) {
                    startMinuteEdit.setText("0");
                    startMinuteEdit.setSelection(1);
                }
            }
        });
        endHourEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DateUtils.isEmptyString(s.toString())) {
                    return;
                }
                // An end hour of 24 or more is reset to 0 in the same way.
                if (Integer.parseInt(s.toString()) >= 24) {
                    endHourEdit.setText("0");
                    endHourEdit.setSelection(1);
                }
            }
        });
        endMinuteEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                if (DateUtils.isEmptyString(s.toString())) {
                    return;
                }
                // An end minute of 60 or more is reset to 0 in the same way.
                if (Integer.parseInt(s.toString()) >= 60) {
                    endMinuteEdit.setText("0");
                    endMinuteEdit.setSelection(1);
                }
            }
        });
    }

    @Override
    public void b() {

    }

    /**
     * Returns the view inflated in the constructor, after setting a white rounded background on
     * it.
     */
    @Override
    public View a() {
        a(0.85F);
        a(new com.flyco.a.a.a().a(300L));
        rootView.setBackgroundDrawable(com.flyco.dialog.a.a.a(Color.parseColor("#ffffff"), b(5.0F)));
        return rootView;
    }

    public void setListener(OnSlotSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // The close icon dismisses without calling the listener.
        switch (v.getId()) {
            case R.id.iv_close:
                dismiss();
                break;
            case R.id.tv_ok:
                // All four fields must be filled; otherwise a toast is shown and the dialog stays
                // open.
                if(DateUtils.isEmptyString(startHourEdit.getText().toString())
                ||DateUtils.isEmptyString(startMinuteEdit.getText().toString())
                ||DateUtils.isEmptyString(endHourEdit.getText().toString())
                ||DateUtils.isEmptyString(endMinuteEdit.getText().toString())){
                    ToastUtils.showToast("请填写时间");
                    return;
                }
                // Converts to minutes since midnight; for example, 9 and 30 give 570.
                int startMinute=Integer.parseInt(startHourEdit.getText().toString())*60+Integer.parseInt(startMinuteEdit.getText().toString());
                int endMinute=Integer.parseInt(endHourEdit.getText().toString())*60+Integer.parseInt(endMinuteEdit.getText().toString());
                // Rejects an end time equal to or earlier than the start time.
                if(startMinute>=endMinute){
                    ToastUtils.showToast("开始时间不能大于等于结束时间");
                    return;
                }
                // Requires room for one lesson. A start of 570 with a 45-minute lesson accepts an
                // end of 615 (10:15) but rejects 614.
                if(startMinute+lessonMinutes>endMinute){
                    ToastUtils.showToast("时间差值不能小于课节时长"+lessonMinutes+"分钟");
                    return;
                }
                // Adds the minutes to the selected day's midnight; 570 minutes is 34,200,000 ms
                // after it.
                long startMillis=timeSlots.get(selectedPosition)+startMinute*60*1000L;
                long endMillis=timeSlots.get(selectedPosition)+endMinute*60*1000L;
                Logger.logMessage("开始时间戳:"+startMillis);
                // The label is the weekday and the slash-separated date in parentheses, followed
                // by the formatted start and end joined with a hyphen.
                String dateText=DateUtils.formatDateShanghai(timeSlots.get(selectedPosition)).replaceAll("-","/");
                String daytime=DateUtils.getWeekdayName(timeSlots.get(selectedPosition))+"("+dateText+")";

                String startTimeText=DateUtils.formatHourMinute(startMillis);
                String endTimeText=DateUtils.formatHourMinute(endMillis);
                String detailTimeText=startTimeText+"-"+endTimeText;
                daytime+=detailTimeText;

                // The listener receives both instants and the label before the dialog closes.
                listener.onSlotSelected(startMillis,endMillis,daytime);
                dismiss();
                break;
        }
    }

    /**
     * Callback for the confirmed span, giving the start and end epoch millis and the display text.
     */
    public interface OnSlotSelectListener {
        void onSlotSelected(long start,long end,String dateStr);
    }
}
