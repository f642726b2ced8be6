/*
 * Collects a user's profile details, submits them, then binds the device and opens the main
 * screen. The "role" intent extra (1 or 2) decides which sections are visible, which fields tv_ok
 * checks and which keys submitInfo sends. Clicks arrive in onViewClicked, which sets the choice
 * fields isMale, ageChoice, birthday and selectedSubject; submitInfo later reads them. The subject
 * list is fetched from onPermissionsReady, and the course picker cannot open until it has arrived.
 * A successful submit leads into bindDeviceAndEnter, and only that call's success starts
 * MainActivity and finishes this screen.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.SubjectBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.KeyboardResizeHelper;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.b.a;
import com.a.a.d.e;
import com.a.a.d.f;
import com.a.a.d.g;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

public class RegisterInfoActivity extends BaseActivity {


    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
    @BindView(R.id.ll_tel)
    LinearLayout llTel;
    @BindView(R.id.tv_male)
    TextView tvMale;
    @BindView(R.id.tv_female)
    TextView tvFemale;
    @BindView(R.id.edt_birthday)
    EditText edtBirthday;
    @BindView(R.id.tv_age1)
    TextView tvAge1;
    @BindView(R.id.tv_age2)
    TextView tvAge2;
    @BindView(R.id.tv_age3)
    TextView tvAge3;
    @BindView(R.id.tv_ok)
    TextView tvOk;
    @BindView(R.id.ll_age)
    LinearLayout llAge;
    @BindView(R.id.edt_school)
    EditText edtSchool;
    @BindView(R.id.edt_professional)
    EditText edtProfessional;
    @BindView(R.id.edt_course)
    EditText edtCourse;
    @BindView(R.id.edt_remark)
    EditText edtRemark;
    @BindView(R.id.ll_info_teacher_btm)
    LinearLayout llInfoTeacherBtm;

    /**
     * Role from the launching intent, 1 when the extra is absent. Role 1 must fill in and send
     * tel, school, major and course; role 2 sends an experience choice instead.
     */
    private int role;
    /**
     * Sent as sex 0 when true and 1 when false; starts as male until a gender option is tapped.
     */
    boolean isMale = true;
    /**
     * Null until loadSubjects succeeds; both the course picker and selectedSubject take their
     * entries from this list.
     */
    private List<SubjectBean.DataBean> subjects;
    /**
     * Last subject picked in the course picker. For role 1, its id is sent as subjectId, not the
     * text in the course field.
     */
    private SubjectBean.DataBean selectedSubject;
    /**
     * 1, 2 or 3 for the three experience options; starts on the first.
     */
    int ageChoice = 1;
    /**
     * Picked birth date in epoch milliseconds; stays 0 until the date picker's callback sets it.
     */
    private long birthday = 0l;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_info_register);
        // Binding must follow setContentView so the annotated ids exist in the inflated layout.
        ButterKnife.bind(this);
        KeyboardResizeHelper.attach(this);
    }


    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("完善信息");
        role = getIntent().getIntExtra("role", 1);
        // Role 2 shows the experience row and hides llInfoTeacherBtm.
        if (2 == role) {
            llAge.setVisibility(View.VISIBLE);
            llInfoTeacherBtm.setVisibility(View.GONE);
        }

        // Runs asynchronously, so subjects stays null until the response has been parsed.
        loadSubjects();

    }

    @OnClick({R.id.tv_male, R.id.tv_female, R.id.edt_birthday, R.id.tv_age1, R.id.tv_age2, R.id.tv_age3, R.id.tv_ok, R.id.edt_course})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            // Each toggle group marks its current option by disabling it and enabling the others,
            // so the selected view ignores further taps while the field records the choice.
            case R.id.tv_male:
                isMale = true;
                tvFemale.setEnabled(true);
                tvMale.setEnabled(false);
                break;
            case R.id.tv_female:
                isMale = false;
                tvFemale.setEnabled(false);
                tvMale.setEnabled(true);
                break;
            case R.id.edt_birthday:
                // date picker showing only the year, month and day columns
                new com.a.a.b.b(this, new g() {
                    @Override
                    public void a(Date date, View v) {//选中事件回调
                        Logger.logMessage(date.getTime()+":"+date.getYear()+":"+date.getMonth()+":"+date.getDay());
                        // Stores the picked Date as epoch millis, and the field shows the same
                        // value formatted by DateUtils.formatDateShanghai.
                        birthday = date.getTime();
                        edtBirthday.setText(DateUtils.formatDateShanghai(birthday));
                    }
                }).a(new boolean[]{true, true, true, false, false, false})
                        .a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray))
                        .e(ResourceUtils.getColorRes(R.color.colorMain))
                        .d(ResourceUtils.getColorRes(R.color.colorMain))
                        .c(18).a("年", "月", "日", "时", "分", "")
                        .a(false)
                        .a(new f() {
                            @Override
                            public void a(Date date) {

                                date.getTime();
                            }
                        })
                        .a().d();
                break;
            case R.id.tv_age1:
                tvAge1.setEnabled(false);
                tvAge2.setEnabled(true);
                tvAge3.setEnabled(true);
                ageChoice = 1;
                break;
            case R.id.tv_age2:
                tvAge1.setEnabled(true);
                tvAge2.setEnabled(false);
                tvAge3.setEnabled(true);
                ageChoice = 2;
                break;
            case R.id.tv_age3:
                tvAge1.setEnabled(true);
                tvAge2.setEnabled(true);
                tvAge3.setEnabled(false);
                ageChoice = 3;
                break;
            case R.id.tv_ok:
                // Name and birthday text are required for every role; an empty one shows the toast
                // and sends nothing.
                if (!DateUtils.isEmptyString(edtName.getText().toString())
                        && !DateUtils.isEmptyString(edtBirthday.getText().toString())) {
                    if (1 == role) {

                        // Role 1 also needs a valid phone number and non-empty school, major and
                        // course fields; any gap produces the same toast. Role 2 skips these
                        // checks and submits straight away.
                        if (!DateUtils.isPhoneNumber(edtMobile.getText().toString())
                                || DateUtils.isEmptyString(edtSchool.getText().toString())
                                || DateUtils.isEmptyString(edtProfessional.getText().toString())
                                || DateUtils.isEmptyString(edtCourse.getText().toString())) {
                            ToastUtils.showToast("请填全信息");
                            return;

                        }


                    }
                    submitInfo();
                } else {
                    ToastUtils.showToast("请填全信息");
                    return;

                }


                break;
            case R.id.edt_course:
                // nothing to pick until the subject list has arrived
                if (subjects == null) {
                    break;
                }
                // subject picker filled with the loaded subject list
                com.a.a.f.b pvOptions = new a(this, new e() {
                    @Override
                    public void a(int options1, int option2, int options3, View v) {
                        //返回的分别是三个级别的选中位置
                        selectedSubject = subjects.get(options1);
                        edtCourse.setText(selectedSubject.getName());

                    }
                })

                        .c(ResourceUtils.getColorRes(R.color.colorMain))
                        .e(ResourceUtils.getColorRes(R.color.colorMain))
                        .a(ResourceUtils.getColorRes(R.color.colorMain))
                        .b(ResourceUtils.getColorRes(R.color.gray))
                        .d(18)
                        .f(ResourceUtils.getColorRes(R.color.colorMain))
                        .a();
                pvOptions.a(subjects);
                pvOptions.d();
                break;
            default:
                break;

        }


    }

    /**
     * Builds the editUserInfo body from the form and the choice fields, then posts it as JSON.
     * Every role sends roleId, name, sex and birthday in epoch millis. Role 1 adds tel,
     * schoolName, majorName and subjectId, plus content only when the remark is non-empty. Role 2
     * adds experience and empty nickName and address. On success the keyboard is hidden and the
     * device-binding call follows; on failure the callback does nothing, so the screen stays as it
     * is.
     */
    private void submitInfo() {

        HashMap<Object, Object> params = new HashMap<>();
        params.put("roleId", role);
        params.put("name", edtName.getText().toString());
        params.put("sex", isMale ? 0 : 1);
        params.put("birthday", birthday);
        if (1 == role) {
            params.put("tel", edtMobile.getText().toString());
            params.put("schoolName", edtSchool.getText().toString());
            params.put("majorName", edtProfessional.getText().toString());
            params.put("subjectId", selectedSubject.getId());
            if (!DateUtils.isEmptyString(edtRemark.getText().toString())) {
                params.put("content", edtRemark.getText().toString());
            }
        }

        if (2 == role) {
            String experience = "";
            // ageChoice 1 and 2 map to the first two labels; any other value, which in practice is
            // 3, maps to the third.
            if (1 == ageChoice) {
                experience = "零基础";
            } else if (2 == ageChoice) {
                experience = "一年以内";
            } else {
                experience = "一年以上";
            }
            params.put("experience", experience);
            params.put("nickName", "");
            params.put("address", "");
        }

        HttpHelper.postJson(params, "http://sys.example:8888/app/user/api/v3/editUserInfo", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                hideKeyboard();


                bindDeviceAndEnter();


            }


            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Posts systemId "2" with MyApplication.deviceId, and runs only after the profile call has
     * succeeded. Its success opens MainActivity and finishes this activity, so Back cannot return
     * here. On failure the user stays on this screen.
     */
    private void bindDeviceAndEnter() {

        HashMap<Object, Object> params = new HashMap<>();
        params.put("systemId", "2");
        params.put("deviceId", MyApplication.deviceId);

        HttpHelper.postJson(params, "http://sys.example:8888/app/user/api/v2/getDeviceId", new ResultCallback() {
            @Override
            public void onSuccess(String response) {

                RegisterInfoActivity.this.startActivity(new Intent(RegisterInfoActivity.this, MainActivity.class));
                RegisterInfoActivity.this.finish();
            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Posts an empty body, parses the response into SubjectBean through MyApplication.helper and
     * keeps its data list. If the call fails, subjects stays null and taps on the course field do
     * nothing.
     */
    private void loadSubjects
            () {

        HashMap<Object, Object> params = new HashMap<>();
        HttpHelper.postJson(params, "http://sys.example:8888/app/subject/api/v1/getSubjectList", new ResultCallback() {
            @Override
            public void onSuccess(String response) {

                SubjectBean bean = MyApplication.helper.fromJson(response, SubjectBean.class);
                subjects = bean.getData();

            }

            @Override
            public void onFailure(String error) {

            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method is active and some view holds focus with
     * a window token; getCurrentFocus returns null when nothing is focused, which the checks guard
     * against.
     */
    public void hideKeyboard() {
        InputMethodManager imm = (InputMethodManager)
                getSystemService(INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


}
