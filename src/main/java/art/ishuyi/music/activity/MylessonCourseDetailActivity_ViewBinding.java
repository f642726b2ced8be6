/*
 * ButterKnife binding for the course charge detail screen: the constructor looks up each of the
 * eight views by id in source and assigns it to the matching field on target, and unbind sets
 * those fields back to null. findRequiredViewAsType throws if a view is missing or has the wrong
 * type.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class MylessonCourseDetailActivity_ViewBinding<T extends MylessonCourseDetailActivity> implements Unbinder {
  /**
   * Held until unbind so the fields can be cleared; it is null after unbind.
   */
  protected T target;

  public MylessonCourseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    target.tvCoursenum = Utils.findRequiredViewAsType(source, R.id.tv_coursenum, "field 'tvCoursenum'", TextView.class);
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.tv_status, "field 'tvStatus'", TextView.class);
    target.tvCoursename = Utils.findRequiredViewAsType(source, R.id.tv_coursename, "field 'tvCoursename'", TextView.class);
    target.tvTeacher = Utils.findRequiredViewAsType(source, R.id.tv_teacher, "field 'tvTeacher'", TextView.class);
    target.tvLessonTotal = Utils.findRequiredViewAsType(source, R.id.tv_lesson_total, "field 'tvLessonTotal'", TextView.class);
    target.tvLessonSubmit = Utils.findRequiredViewAsType(source, R.id.tv_lesson_submit, "field 'tvLessonSubmit'", TextView.class);
    target.tvLessonWait = Utils.findRequiredViewAsType(source, R.id.tv_lesson_wait, "field 'tvLessonWait'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // A second unbind fails here because the first one set target to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvCoursenum = null;
    target.tvStatus = null;
    target.tvCoursename = null;
    target.tvTeacher = null;
    target.tvLessonTotal = null;
    target.tvLessonSubmit = null;
    target.tvLessonWait = null;
    target.recyclerview = null;

    // Drops the reference to the activity so this binding no longer keeps it reachable.
    this.target = null;
  }
}
