/*
 * Binds the eight views that ArrangeCourseDetailActivity declares with @BindView. The constructor
 * looks each one up in source by id and casts it to the field's type. unbind sets every field back
 * to null and drops the target. ButterKnife.bind(this) in the activity's initView goes through
 * this constructor.
 */
package art.ishuyi.music.activity;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.Utils;

public class ArrangeCourseDetailActivity_ViewBinding<T extends ArrangeCourseDetailActivity> implements Unbinder {
  protected T target;

  public ArrangeCourseDetailActivity_ViewBinding(T target, View source) {
    this.target = target;

    // findRequiredViewAsType throws an exception naming the field if the id is missing from the
    // layout or the view has another type, so the layout and the fields must stay in step.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    target.tvNameSubject = Utils.findRequiredViewAsType(source, R.id.tv_name_subject, "field 'tvNameSubject'", TextView.class);
    target.tvNameStudent = Utils.findRequiredViewAsType(source, R.id.tv_name_student, "field 'tvNameStudent'", TextView.class);
    target.tvCourseNum = Utils.findRequiredViewAsType(source, R.id.tv_course_num, "field 'tvCourseNum'", TextView.class);
    target.tvCourseDuring = Utils.findRequiredViewAsType(source, R.id.tv_course_during, "field 'tvCourseDuring'", TextView.class);
    target.tvCourseLeft = Utils.findRequiredViewAsType(source, R.id.tv_course_left, "field 'tvCourseLeft'", TextView.class);
    target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
    target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    T target = this.target;
    // Calling unbind a second time throws, because the first call cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.tvName = null;
    target.tvNameSubject = null;
    target.tvNameStudent = null;
    target.tvCourseNum = null;
    target.tvCourseDuring = null;
    target.tvCourseLeft = null;
    target.tvAdd = null;
    target.recyclerview = null;

    this.target = null;
  }
}
