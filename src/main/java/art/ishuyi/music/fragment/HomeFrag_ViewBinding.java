/*
 * Fills HomeFrag's eight view fields by id and type, and routes tv_right clicks to
 * HomeFrag.onViewClicked through a debouncing listener. The clicked view is kept in tvRightView so
 * unbind can detach that listener. Unbind then clears every field and the target, and a second
 * unbind throws.
 */
package art.ishuyi.music.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.widget.MySwipeRefreshLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.prolificinteractive.materialcalendarview.MaterialCalendarView;

public class HomeFrag_ViewBinding<T extends HomeFrag> implements Unbinder {
  protected T target;

  /**
   * Held apart from target.tvRight because unbind nulls that field before it removes the listener.
   */
  private View tvRightView;

  public HomeFrag_ViewBinding(final T target, View source) {
    this.target = target;

    target.tvLeft = Utils.findRequiredViewAsType(source, R.id.tv_left, "field 'tvLeft'", TextView.class);
    View view;
    // Looked up as a plain View first, so the same reference can be cast into tvRight and also
    // receive the click listener.
    view = Utils.findRequiredView(source, R.id.tv_right, "field 'tvRight' and method 'onViewClicked'");
    target.tvRight = Utils.castView(view, R.id.tv_right, "field 'tvRight'", TextView.class);
    tvRightView = view;
    // The debouncing listener ignores clicks that come too soon after the previous one, so rapid
    // taps call onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clicked) {
        target.onViewClicked();
      }
    });
    target.llTitle = Utils.findRequiredViewAsType(source, R.id.ll_title, "field 'llTitle'", LinearLayout.class);
    target.calendarView = Utils.findRequiredViewAsType(source, R.id.calendarView, "field 'calendarView'", MaterialCalendarView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
    target.refreshlayout = Utils.findRequiredViewAsType(source, R.id.refreshlayout, "field 'refreshlayout'", MySwipeRefreshLayout.class);
    target.tvDate = Utils.findRequiredViewAsType(source, R.id.tv_date, "field 'tvDate'", TextView.class);
    target.tvCount = Utils.findRequiredViewAsType(source, R.id.tv_count, "field 'tvCount'", TextView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvLeft = null;
    target.tvRight = null;
    target.llTitle = null;
    target.calendarView = null;
    target.recyclerview = null;
    target.refreshlayout = null;
    target.tvDate = null;
    target.tvCount = null;

    // Removing the listener drops its reference to target, so the view no longer calls into the
    // released fragment.
    tvRightView.setOnClickListener(null);
    tvRightView = null;

    this.target = null;
  }
}
