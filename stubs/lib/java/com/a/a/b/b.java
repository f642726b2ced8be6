// Stand-in for the picker library's time picker builder (obfuscated name com.a.a.b.b), written from
// this app's calls: new b(context, selectListener), then the column, colour, size, label, range and
// change-listener setters, and a() to build the time picker view that d() shows.
package com.a.a.b;

import android.content.Context;

import java.util.Calendar;

public class b {

    private final Context context;
    private final com.a.a.d.g listener;
    private com.a.a.d.f changeListener;
    private boolean[] type = {true, true, true, false, false, false};
    private String[] labels;
    private boolean centerLabel = true;
    private Calendar date;
    private Calendar start;
    private Calendar end;
    private int okColor = 0xFF057DFF;
    private int cancelColor = 0xFF057DFF;
    private int textColor = 0xFF2A2A2A;
    private int dividerColor = 0xFFD5D5D5;
    private int textSizeSp = 18;

    public b(Context context, com.a.a.d.g listener) {
        this.context = context;
        this.listener = listener;
    }

    /** Which columns show: year, month, day, hour, minute, second. */
    public b a(boolean[] type) {
        this.type = type;
        return this;
    }

    /** Colour of the 确定 button. */
    public b a(int okColor) {
        this.okColor = okColor;
        return this;
    }

    /** Colour of the 取消 button. */
    public b b(int cancelColor) {
        this.cancelColor = cancelColor;
        return this;
    }

    /** Text size of the wheels, in sp. */
    public b c(int textSizeSp) {
        this.textSizeSp = textSizeSp;
        return this;
    }

    /** Text colour of the wheels. */
    public b d(int textColor) {
        this.textColor = textColor;
        return this;
    }

    /** Colour of the line under the buttons. */
    public b e(int dividerColor) {
        this.dividerColor = dividerColor;
        return this;
    }

    /** Unit labels of the six columns. */
    public b a(String year, String month, String day, String hour, String minute, String second) {
        this.labels = new String[]{year, month, day, hour, minute, second};
        return this;
    }

    /** true: each label stands once beside its wheel; false: it follows every entry. */
    public b a(boolean centerLabel) {
        this.centerLabel = centerLabel;
        return this;
    }

    /** Told the time each time a wheel moves. */
    public b a(com.a.a.d.f changeListener) {
        this.changeListener = changeListener;
        return this;
    }

    /** The time shown first. */
    public b a(Calendar date) {
        this.date = date;
        return this;
    }

    /** Bounds of the choice; either may be null (see com.a.a.f.c). */
    public b a(Calendar start, Calendar end) {
        this.start = start;
        this.end = end;
        return this;
    }

    public com.a.a.f.c a() {
        return new com.a.a.f.c(context, listener, changeListener, type, date, start, end, labels, centerLabel,
                okColor, cancelColor, dividerColor, textColor, textSizeSp);
    }
}
