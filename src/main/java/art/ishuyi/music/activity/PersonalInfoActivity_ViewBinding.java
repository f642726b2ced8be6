/*
 * Connects PersonalInfoActivity's annotated fields to views inside a given source view and routes
 * clicks on the clickable ones to its onViewClicked. The constructor looks up each required view
 * and assigns it to the activity's field. For each clickable view it also keeps a private
 * reference so that unbind can later remove the listener. unbind clears both the activity's fields
 * and those listeners, and it may run only once.
 */
package art.ishuyi.music.activity;

import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

/**
 * T lets the same binding serve subclasses of the activity; target holds the activity until unbind
 * sets it to null.
 */
public class PersonalInfoActivity_ViewBinding<T extends PersonalInfoActivity> implements Unbinder {
  protected T target;

  /**
   * These private copies of each view given a listener exist only so unbind can detach it;
   * tv_right has no activity field, so its copy is the only reference kept to it.
   */
  private View viewTvMale;

  private View viewTvFemale;

  private View viewEdtBirthday;

  private View viewTvAge1;

  private View viewTvAge2;

  private View viewTvAge3;

  private View viewEdtCourse;

  private View viewTvRight;

  private View viewTvOk;

  /**
   * Each lookup throws if the id is absent from source, so the layout must contain every bound id;
   * the description strings name the field and method only for that error message.
   */
  public PersonalInfoActivity_ViewBinding(final T target, View source) {
    this.target = target;

    View view;
    target.edtName = Utils.findRequiredViewAsType(source, R.id.edt_name, "field 'edtName'", EditText.class);
    target.edtMobile = Utils.findRequiredViewAsType(source, R.id.edt_mobile, "field 'edtMobile'", EditText.class);
    target.llTel = Utils.findRequiredViewAsType(source, R.id.ll_tel, "field 'llTel'", LinearLayout.class);
    // Each clickable view is looked up once, cast to its field type, and given a
    // DebouncingOnClickListener that drops a rapid repeat click before forwarding the click to
    // onViewClicked.
    view = Utils.findRequiredView(source, R.id.tv_male, "field 'tvMale' and method 'onViewClicked'");
    target.tvMale = Utils.castView(view, R.id.tv_male, "field 'tvMale'", TextView.class);
    viewTvMale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_female, "field 'tvFemale' and method 'onViewClicked'");
    target.tvFemale = Utils.castView(view, R.id.tv_female, "field 'tvFemale'", TextView.class);
    viewTvFemale = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.edt_birthday, "field 'edtBirthday' and method 'onViewClicked'");
    target.edtBirthday = Utils.castView(view, R.id.edt_birthday, "field 'edtBirthday'", EditText.class);
    viewEdtBirthday = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_age1, "field 'tvAge1' and method 'onViewClicked'");
    target.tvAge1 = Utils.castView(view, R.id.tv_age1, "field 'tvAge1'", TextView.class);
    viewTvAge1 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_age2, "field 'tvAge2' and method 'onViewClicked'");
    target.tvAge2 = Utils.castView(view, R.id.tv_age2, "field 'tvAge2'", TextView.class);
    viewTvAge2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_age3, "field 'tvAge3' and method 'onViewClicked'");
    target.tvAge3 = Utils.castView(view, R.id.tv_age3, "field 'tvAge3'", TextView.class);
    viewTvAge3 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_ok, "field 'tvOk' and method 'onViewClicked'");
    target.tvOk = Utils.castView(view, R.id.tv_ok, "field 'tvOk'", TextView.class);
    viewTvOk = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.llAge = Utils.findRequiredViewAsType(source, R.id.ll_age, "field 'llAge'", LinearLayout.class);
    target.edtSchool = Utils.findRequiredViewAsType(source, R.id.edt_school, "field 'edtSchool'", EditText.class);
    target.edtProfessional = Utils.findRequiredViewAsType(source, R.id.edt_professional, "field 'edtProfessional'", EditText.class);
    view = Utils.findRequiredView(source, R.id.edt_course, "field 'edtCourse' and method 'onViewClicked'");
    target.edtCourse = Utils.castView(view, R.id.edt_course, "field 'edtCourse'", EditText.class);
    viewEdtCourse = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.edtRemark = Utils.findRequiredViewAsType(source, R.id.edt_remark, "field 'edtRemark'", EditText.class);
    target.llInfoTeacherBtm = Utils.findRequiredViewAsType(source, R.id.ll_info_teacher_btm, "field 'llInfoTeacherBtm'", LinearLayout.class);
    // tv_right is bound only to the method, not to a field; a listener set later on the same view
    // replaces this one.
    view = Utils.findRequiredView(source, R.id.tv_right, "method 'onViewClicked'");
    viewTvRight = view;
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
    // A second call fails here, because target is cleared at the end of the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");

    // Nulling the fields drops the activity's references to its views, so code that uses any of
    // them after unbind gets a NullPointerException.
    target.edtName = null;
    target.edtMobile = null;
    target.llTel = null;
    target.tvMale = null;
    target.tvFemale = null;
    target.edtBirthday = null;
    target.tvAge1 = null;
    target.tvAge2 = null;
    target.tvAge3 = null;
    target.tvOk = null;
    target.llAge = null;
    target.edtSchool = null;
    target.edtProfessional = null;
    target.edtCourse = null;
    target.edtRemark = null;
    target.llInfoTeacherBtm = null;

    // Removing the listeners stops the views from calling back into the activity once it is
    // unbound.
    viewTvMale.setOnClickListener(null);
    viewTvMale = null;
    viewTvFemale.setOnClickListener(null);
    viewTvFemale = null;
    viewEdtBirthday.setOnClickListener(null);
    viewEdtBirthday = null;
    viewTvAge1.setOnClickListener(null);
    viewTvAge1 = null;
    viewTvAge2.setOnClickListener(null);
    viewTvAge2 = null;
    viewTvAge3.setOnClickListener(null);
    viewTvAge3 = null;
    viewTvOk.setOnClickListener(null);
    viewTvOk = null;
    viewEdtCourse.setOnClickListener(null);
    viewEdtCourse = null;
    viewTvRight.setOnClickListener(null);
    viewTvRight = null;

    // Marks the binding as spent for the check at the top of this method.
    this.target = null;
  }
}
