/*
 * Shows two wheels, hours and minutes, limited to the span from startTime to endTime, and reports
 * the chosen minute as epoch millis. The constructor builds hourTimes, one whole-hour instant per
 * hour from the start's hour to the end's hour, and fills minuteLabels and minuteTimes for the
 * first hour. Choosing an hour rebuilds those two lists in place, moves the minute wheel back to
 * its first entry and sets selectedTime. Choosing a minute only updates selectedTime. OK passes
 * selectedTime to the listener, and every click dismisses.
 */
package art.ishuyi.music.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.Logger;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class TimePickerDialog extends com.flyco.dialog.b.a.a<TimePickerDialog> implements View.OnClickListener {
    private Context context;
    private View rootView;

    TextView cancelView,okView;

    private OnTimeSelectListener listener;

    /**
     * Parallel to minuteTimes: the label at each index shows the instant at the same index. Both
     * lists are cleared and refilled, never replaced.
     */
    private final List<String> minuteLabels;
    private final List<Long> minuteTimes;

    private long startTime,endTime;

    /**
     * The instant sent on OK; it is set to the first entry whenever the minute list is rebuilt.
     */
    private long selectedTime;

    public TimePickerDialog(Context context,long startTime,long endTime) {
        super(context);
        this.context = context;
        this.startTime=startTime;
        this.endTime=endTime;

        rootView=LayoutInflater.from(context).inflate(R.layout.dialog_timepicker,null,false);
        cancelView=rootView.findViewById(R.id.tv_cancel);
        okView=rootView.findViewById(R.id.tv_ok);

        cancelView.setOnClickListener(this);
        okView.setOnClickListener(this);

        WheelView hourWv=rootView.findViewById(R.id.hour);
        WheelView minWv=rootView.findViewById(R.id.min);

        //分割小时还分钟
        Calendar calendarStart=Calendar.getInstance();
        calendarStart.setTimeInMillis(startTime);
        final int startHour=calendarStart.get(Calendar.HOUR_OF_DAY);
        final int startMinute=calendarStart.get(Calendar.MINUTE);

        Calendar calendarEnd=Calendar.getInstance();
        calendarEnd.setTimeInMillis(endTime);
        int endHour=calendarEnd.get(Calendar.HOUR_OF_DAY);
        int endMinute=calendarEnd.get(Calendar.MINUTE);

        // Rounds startTime down to a whole hour in epoch millis; each hour entry is built on this
        // value.
        long totalHourStartMillis=startTime-startTime%(3600*1000L);
        Logger.logMessage("开始小时时间戳"+totalHourStartMillis);
        Logger.logMessage("小时："+startHour);
        final List<Long> hourTimes=new ArrayList<>();
        // One entry for each hour from startHour to endHour inclusive; for example, 09:20 to 11:05
        // gives three entries.
        for (int i = 0; i <=endHour-startHour; i++) {
            hourTimes.add(i*3600*1000L+totalHourStartMillis);
        }
        //设置是否循环滚动
        hourWv.setCyclic(false);
        minWv.setCyclic(false);
        final List<String> hourTexts=new ArrayList<>();
        for (int i = 0; i <hourTimes.size(); i++) {
            hourTexts.add(DateUtils.formatHour(hourTimes.get(i)));
        }
        hourWv.setAdapter(new com.a.a.a.a<>(hourTexts));
        hourWv.setOnItemSelectedListener(new com.contrarywind.c.b() {
            @Override
            public void a(int index) {
                // Runs only after construction, by which time the minute lists below have been
                // assigned.
                minuteLabels.clear();
                minuteTimes.clear();
                // The first hour starts at startTime's minute and keeps its seconds. For a 09:20
                // start with the end in a later hour, it offers minutes 20 through 59, which is 40
                // entries.
                if(index==0){
                    int minuteEnd=60;
                    // Within a single hour, minuteEnd is endMinute+1 so the end minute is
                    // included; 09:20 to 09:45 gives 26 entries.
                    if(hourTimes.size()==1){
                        //说明开始时间和结束时间在同一小时
                        minuteEnd=endMinute+1;
                    }
                    for (int j = 0; j < minuteEnd-startMinute; j++) {
                        minuteTimes.add(startTime+j*60000L);
                    }
                    for (int i = 0; i <minuteTimes.size(); i++) {
                        minuteLabels.add(DateUtils.formatMinute(minuteTimes.get(i)));
                    }
                }else if(index==hourTimes.size()-1){
                    //最后一个小时只到endMinute
                    for (int j = 0; j <= endMinute; j++) {
                        // For an 11:05 end this adds six instants, minutes 0 through 5.
                        minuteTimes.add(hourTimes.get(index)+j*60000L);
                    }
                    for (int i = 0; i <minuteTimes.size(); i++) {
                        minuteLabels.add(DateUtils.formatMinute(minuteTimes.get(i)));
                    }
                }else {
                    // Hours between the first and the last offer all 60 minutes.
                    for (int j = 0; j < 60; j++) {
                        minuteTimes.add(hourTimes.get(index)+j*60000L);
                    }
                    for (int i = 0; i <minuteTimes.size(); i++) {
                        minuteLabels.add(DateUtils.formatMinute(minuteTimes.get(i)));
                    }
                }
                Logger.logMessage("条目："+minuteLabels.size());
                // A new adapter over the refilled list, reset to the first item so that the wheel
                // and selectedTime agree.
                minWv.setAdapter(new com.a.a.a.a<>(minuteLabels));
                minWv.setCurrentItem(0);
                selectedTime=minuteTimes.get(0);
            }
        });

        minuteLabels=new ArrayList<String>();
        minuteTimes=new ArrayList<>();
        // Same first-hour rule as in the hour listener, because the hour wheel starts on its first
        // entry.
        int minuteEnd=60;
        if(hourTimes.size()==1){
            //说明开始时间和结束时间在同一小时
            minuteEnd=endMinute+1;
        }
        for (int i = 0; i <minuteEnd-startMinute; i++) {
            minuteTimes.add(i*60000L+startTime);
        }
        for (int i = 0; i <minuteTimes.size(); i++) {
            minuteLabels.add(DateUtils.formatMinute(minuteTimes.get(i)));
        }
        minWv.setAdapter(new com.a.a.a.a<>(minuteLabels));
        minWv.setCurrentItem(0);
        selectedTime=minuteTimes.get(0);
        minWv.setOnItemSelectedListener(new com.contrarywind.c.b() {
            @Override
            public void a(int index) {
                Logger.logMessage("分钟："+minuteLabels.get(index));
                // Maps the wheel index back to the instant at the same position.
                selectedTime=minuteTimes.get(index);
            }
        });
    }

    @Override
    public void b() {

    }

    @Override
    public View a() {
        a(0.85F);
        a(new com.flyco.a.a.a().a(300L));
        rootView.setBackgroundDrawable(com.flyco.dialog.a.a.a(Color.parseColor("#ffffff"), b(5.0F)));
        return rootView;
    }

    public void setListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        // Any click dismisses; only OK reports selectedTime, which needs setListener to have been
        // called first.
        switch (v.getId()) {
            case R.id.tv_ok:
                listener.onTimeSelected(selectedTime);
                break;
        }
        dismiss();
    }

    /**
     * Receives the chosen minute as epoch millis.
     */
    public interface OnTimeSelectListener {
        void onTimeSelected(long timeMillis);
    }
}
