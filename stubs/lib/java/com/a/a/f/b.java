// Stand-in for the picker library's options picker view (obfuscated name com.a.a.f.b), written from
// this app's calls: a(list) sets the entries, d() shows them on one wheel, and 确定 reports the chosen
// position to the builder's listener. Each entry shows as String.valueOf(entry).
package com.a.a.f;

import android.content.Context;
import android.view.View;

import com.contrarywind.view.WheelView;

import java.util.ArrayList;
import java.util.List;

public class b<T> extends a {

    private final com.a.a.d.e listener;
    private List<T> items = new ArrayList<>();
    private WheelView wheel;

    public b(Context context, com.a.a.d.e listener, int okColor, int cancelColor, int dividerColor,
             int textColor, int textSizeSp) {
        super(context, okColor, cancelColor, dividerColor, textColor, textSizeSp);
        this.listener = listener;
    }

    /** Sets the entries of the wheel. */
    public void a(List<T> items) {
        this.items = items == null ? new ArrayList<T>() : items;
        if (wheel != null) {
            wheel.setAdapter(new com.a.a.a.a<>(this.items));
        }
    }

    @Override
    protected View createWheels(Context context) {
        wheel = new WheelView(context);
        wheel.setCyclic(false);
        wheel.setAdapter(new com.a.a.a.a<>(items));
        styleWheel(wheel);
        return wheel;
    }

    @Override
    protected void onSubmit(View okView) {
        // with no entries there is nothing to choose
        if (listener != null && !items.isEmpty()) {
            listener.a(wheel.getCurrentItem(), 0, 0, okView);
        }
    }
}
