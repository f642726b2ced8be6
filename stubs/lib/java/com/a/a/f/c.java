// Stand-in for the picker library's time picker view (obfuscated name com.a.a.f.c), written from this
// app's calls: d() shows wheels for the columns the builder turned on (year, month, day, hour,
// minute, second) within its range; moving a wheel tells the change listener, and 确定 gives the
// chosen time to the select listener.
package com.a.a.f;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class c extends a {

    private static final int[] FIELDS = {Calendar.YEAR, Calendar.MONTH, Calendar.DAY_OF_MONTH,
            Calendar.HOUR_OF_DAY, Calendar.MINUTE, Calendar.SECOND};

    private final com.a.a.d.g listener;
    private final com.a.a.d.f changeListener;
    private final boolean[] type;
    private final String[] labels;
    private final boolean centerLabel;
    private final Calendar start;
    private final Calendar end;
    private Calendar selected;
    private final WheelView[] wheels = new WheelView[6];
    private final int[] lows = new int[6];

    /**
     * start and end bound the choice; a missing start means 1900-01-01 and a missing end, or one not
     * after start, leaves the upper side open (to 2100-12-31). date is the time shown first (now when
     * null). With centerLabel the labels stand beside the wheels, otherwise after every entry.
     */
    public c(Context context, com.a.a.d.g listener, com.a.a.d.f changeListener, boolean[] type,
             Calendar date, Calendar start, Calendar end, String[] labels, boolean centerLabel,
             int okColor, int cancelColor, int dividerColor, int textColor, int textSizeSp) {
        super(context, okColor, cancelColor, dividerColor, textColor, textSizeSp);
        this.listener = listener;
        this.changeListener = changeListener;
        this.type = type;
        this.labels = labels;
        this.centerLabel = centerLabel;
        if (start == null) {
            start = Calendar.getInstance();
            start.clear();
            start.set(1900, Calendar.JANUARY, 1, 0, 0, 0);
        }
        if (end == null || !end.after(start)) {
            end = Calendar.getInstance();
            end.clear();
            end.set(2100, Calendar.DECEMBER, 31, 23, 59, 59);
        }
        this.start = (Calendar) start.clone();
        this.end = (Calendar) end.clone();
        Calendar first = date == null ? Calendar.getInstance() : (Calendar) date.clone();
        first.set(Calendar.MILLISECOND, 0);
        selected = clamp(first);
    }

    @Override
    protected View createWheels(Context context) {
        LinearLayout row = new LinearLayout(context);
        row.setOrientation(LinearLayout.HORIZONTAL);
        for (int i = 0; i < 6; i++) {
            if (type == null || i >= type.length || !type[i]) {
                continue;
            }
            final int column = i;
            WheelView wheel = new WheelView(context);
            wheel.setCyclic(false);
            styleWheel(wheel);
            wheel.setOnItemSelectedListener(index -> onWheel(column, index));
            wheels[i] = wheel;
            row.addView(wheel, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
            if (centerLabel && !labelText(i).isEmpty()) {
                row.addView(label(labelText(i)), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
            }
        }
        refresh();
        return row;
    }

    @Override
    protected void onSubmit(View okView) {
        if (listener != null) {
            listener.a(selected.getTime(), okView);
        }
    }

    private void onWheel(int column, int index) {
        int[] values = new int[6];
        for (int i = 0; i < 6; i++) {
            values[i] = selected.get(FIELDS[i]);
        }
        values[column] = lows[column] + index;
        Calendar next = Calendar.getInstance();
        next.clear();
        next.set(values[0], values[1], 1, values[3], values[4], values[5]);
        // a day past the end of the new month becomes its last day
        next.set(Calendar.DAY_OF_MONTH, Math.min(values[2], next.getActualMaximum(Calendar.DAY_OF_MONTH)));
        selected = clamp(next);
        refresh();
        if (changeListener != null) {
            changeListener.a(selected.getTime());
        }
    }

    private Calendar clamp(Calendar time) {
        if (time.before(start)) {
            return (Calendar) start.clone();
        }
        if (time.after(end)) {
            return (Calendar) end.clone();
        }
        return time;
    }

    /** Refills every wheel with the values allowed under the higher columns' current values. */
    private void refresh() {
        for (int i = 0; i < 6; i++) {
            if (wheels[i] == null) {
                continue;
            }
            int low = sameUpTo(start, i) ? start.get(FIELDS[i]) : (i == 2 ? 1 : 0);
            int high = sameUpTo(end, i) ? end.get(FIELDS[i]) : highest(i);
            lows[i] = low;
            List<String> items = new ArrayList<>();
            for (int v = low; v <= high; v++) {
                int shown = i == 1 ? v + 1 : v;
                String text = shown < 10 && i > 0 ? "0" + shown : String.valueOf(shown);
                items.add(centerLabel ? text : text + labelText(i));
            }
            wheels[i].setAdapter(new com.a.a.a.a<>(items));
            wheels[i].setCurrentItem(selected.get(FIELDS[i]) - low);
        }
    }

    /** Whether selected and bound agree on every column above the given one. */
    private boolean sameUpTo(Calendar bound, int column) {
        for (int i = 0; i < column; i++) {
            if (selected.get(FIELDS[i]) != bound.get(FIELDS[i])) {
                return false;
            }
        }
        return true;
    }

    private int highest(int column) {
        switch (column) {
            case 1:
                return 11;
            case 2:
                return selected.getActualMaximum(Calendar.DAY_OF_MONTH);
            case 3:
                return 23;
            default:
                return 59;
        }
    }

    private String labelText(int column) {
        return labels == null || column >= labels.length || labels[column] == null ? "" : labels[column];
    }
}
