// Stand-in for the wheel library's WheelView, written from this app's calls: setCyclic,
// setAdapter(new com.a.a.a.a<>(list)), setCurrentItem and setOnItemSelectedListener. It is a
// NumberPicker showing the adapter's entries; the listener hears the moves the user makes.
package com.contrarywind.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

public class WheelView extends NumberPicker {

    private boolean cyclic = true;
    private com.contrarywind.c.b listener;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // entries are chosen by scrolling, not typed
        setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
        setOnValueChangedListener(new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                if (listener != null) {
                    listener.a(newVal);
                }
            }
        });
    }

    /** Whether scrolling past the last entry comes back to the first. */
    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        setWrapSelectorWheel(cyclic);
    }

    /** Shows the adapter's entries; an empty adapter shows one blank entry. */
    public void setAdapter(com.a.a.a.a<?> adapter) {
        int count = adapter == null ? 0 : adapter.getItemsCount();
        String[] labels = new String[Math.max(count, 1)];
        labels[0] = "";
        for (int i = 0; i < count; i++) {
            labels[i] = String.valueOf(adapter.getItem(i));
        }
        setDisplayedValues(null);
        setMinValue(0);
        setMaxValue(labels.length - 1);
        setDisplayedValues(labels);
        setWrapSelectorWheel(cyclic);
    }

    public void setCurrentItem(int index) {
        setValue(index);
    }

    public int getCurrentItem() {
        return getValue();
    }

    public void setOnItemSelectedListener(com.contrarywind.c.b listener) {
        this.listener = listener;
    }
}
