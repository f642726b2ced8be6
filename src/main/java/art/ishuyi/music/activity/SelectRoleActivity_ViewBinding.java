/*
 * Attaches SelectRoleActivity's three image fields to views found by id in a source view, routes
 * each image's clicks to onViewClicked, and undoes this in unbind. A lookup fails when an id is
 * missing or the view isn't an ImageView. Each view is also kept privately so unbind can detach
 * its listener after the target fields are nulled; calling unbind again throws once target is
 * cleared.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.ImageView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

public class SelectRoleActivity_ViewBinding<T extends SelectRoleActivity> implements Unbinder {
  protected T target;

  private View viewIvTeacher;

  private View viewIvStudent;

  private View viewIvGo;

  public SelectRoleActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.iv_teacher, "field 'ivTeacher' and method 'onViewClicked'");
    target.ivTeacher = Utils.castView(view, R.id.iv_teacher, "field 'ivTeacher'", ImageView.class);
    viewIvTeacher = view;
    // The debouncing listener drops repeat taps that arrive before the previous click is released,
    // and passes the view so the handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_student, "field 'ivStudent' and method 'onViewClicked'");
    target.ivStudent = Utils.castView(view, R.id.iv_student, "field 'ivStudent'", ImageView.class);
    viewIvStudent = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.iv_go, "field 'ivGo' and method 'onViewClicked'");
    target.ivGo = Utils.castView(view, R.id.iv_go, "field 'ivGo'", ImageView.class);
    viewIvGo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  public void unbind() {
    T target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    target.ivTeacher = null;
    target.ivStudent = null;
    target.ivGo = null;

    viewIvTeacher.setOnClickListener(null);
    viewIvTeacher = null;
    viewIvStudent.setOnClickListener(null);
    viewIvStudent = null;
    viewIvGo.setOnClickListener(null);
    viewIvGo = null;

    this.target = null;
  }
}
