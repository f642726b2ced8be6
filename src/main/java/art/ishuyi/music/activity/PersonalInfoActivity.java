/*
 * Shows and edits the signed-in user's profile, and offers account cancellation from the title
 * bar. onPermissionsReady fills the form from the UserInfo passed in the intent under "bean", and
 * the role read from UserSession decides which sections show and which fields are sent. Role 1
 * with state 1 and a non-empty name and phone gets a read-only form with the save button hidden.
 * onViewClicked keeps isMale, experienceLevel, birthday and selectedSubject in step with the
 * buttons, and saveUserInfo posts them. loadSubjectList fills subjectList in the background, and
 * the course choice only works after it returns.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.SubjectBean;
import art.ishuyi.music.bean.UserInfo;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.Logger;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.utils.UserSession;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.widget.ConfirmDialog;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.a.a.b.a;
import com.a.a.b.b;
import com.a.a.d.e;
import com.a.a.d.f;
import com.a.a.d.g;

import de.greenrobot.event.EventBus;

import java.util.Date;
import java.util.HashMap;
import java.util.List;

/**
 * 我的资料
 */
public class PersonalInfoActivity extends BaseActivity {

    @BindView(R.id.edt_name)
    EditText edtName;
    @BindView(R.id.edt_mobile)
    EditText edtMobile;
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
    @BindView(R.id.ll_age)
    LinearLayout llAge;
    @BindView(R.id.ll_tel)
    LinearLayout llTel;
    /**
     * Read from the session in onPermissionsReady; 1 and 2 decide which fields are shown and
     * posted, and any other value gets neither role's extra fields.
     */
    private int roleId;
    /**
     * Sex as a flag: true is sent as 0 and false as 1, matching getSex() == 0 when the form is
     * loaded.
     */
    boolean isMale = true;
    /**
     * Experience choice from 1 to 3; it is only sent for role 2, where each level becomes one of
     * the three experience strings.
     */
    int experienceLevel = 1;
    /**
     * Birthday in epoch milliseconds, sent as a number; it is set from the loaded date string and
     * replaced when a date is picked.
     */
    private long birthday = 0;
    /**
     * Stays null until loadSubjectList succeeds; the course click does nothing while it is null.
     */
    private List<SubjectBean.DataBean> subjectList;
    /**
     * Subject picked in this session; while it is null, the loaded subjectId is sent unchanged.
     */
    private SubjectBean.DataBean selectedSubject;
    private int  subjectId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before binding, because the binding looks up the annotated views
        // in it and fails on any that are missing.
        setContentView(R.layout.activity_info_register);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("我的资料");
        tvRight.setVisibility(View.VISIBLE);
        tvRight.setText("注销账号");
        tvRight.setTextSize(14);
        tvRight.setBackground(null);
        // A view keeps one click listener, so whichever of this and the binding's listener is set
        // last handles tv_right; onViewClicked has no case for that id, so only this listener does
        // any work.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                final ConfirmDialog dialog = new ConfirmDialog(PersonalInfoActivity.this, 2);
                dialog.setContent("您有尚未完成的课程或未使用的余额，注销后该账号的课程或余额将无法恢复，是否继续注销？");
                dialog.setButtonTexts("确认", "取消");
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                dialog.setListener(new ConfirmDialog.OnDialogButtonListener() {
                    @Override
                    public void onDialogButton(int buttonId) {
                        // Only the confirm button starts the cancellation; every button closes the
                        // dialog.
                        if (buttonId == R.id.my_dialog_ok) {
                            logout();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        roleId = UserSession.getUser().getData().getRoleId();
        // Role 2 shows the experience row and hides the lower block of role-1 fields.
        if (2 == roleId) {
            llAge.setVisibility(View.VISIBLE);
            llInfoTeacherBtm.setVisibility(View.GONE);
        }

        //显示个人资料
        UserInfo.DataBean bean = ((UserInfo) getIntent().getSerializableExtra("bean")).getData();
        //老师资料完整且state为1时不可编辑，家长始终可编辑
        if (1 == roleId && bean.getState() == 1 && (!DateUtils.isEmptyString(bean.getName())) && (!DateUtils.isEmptyString(bean.getTel()))) {
            // In this read-only branch every input and both sex buttons are disabled, so the
            // chosen sex is shown by swapping colors and backgrounds rather than by enabled state,
            // and the save button is hidden.
            edtName.setEnabled(false);
            edtMobile.setEnabled(false);
            edtBirthday.setEnabled(false);
            edtSchool.setEnabled(false);
            edtProfessional.setEnabled(false);
            edtCourse.setEnabled(false);
            edtRemark.setEnabled(false);
            tvMale.setEnabled(false);
            tvFemale.setEnabled(false);
            // Sex 0 is highlighted as male; any other value is highlighted as female.
            if (bean.getSex() == 0) {
                tvMale.setTextColor(ResourceUtils.getColorRes(R.color.white));
                tvFemale.setTextColor(ResourceUtils.getColorRes(R.color.black));
                tvMale.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_main_color_corner));
                tvFemale.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_black_corner));
            } else {
                tvMale.setTextColor(ResourceUtils.getColorRes(R.color.black));
                tvFemale.setTextColor(ResourceUtils.getColorRes(R.color.white));
                tvMale.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_white_border_black_corner));
                tvFemale.setBackground(ResourceUtils.getDrawableRes(R.drawable.bg_main_color_corner));
            }
            tvOk.setVisibility(View.GONE);
        }else{
            // In the editable form the chosen option is the disabled one, which also blocks a
            // second click on it; the experience buttons follow the same rule.
            isMale = bean.getSex() == 0;
            if (bean.getSex() == 0) {
                tvMale.setEnabled(false);
                tvFemale.setEnabled(true);
            }else{
                tvMale.setEnabled(true);
                tvFemale.setEnabled(false);
            }
        }
        edtName.setText(bean.getName());
        edtMobile.setText(bean.getTel());
        edtBirthday.setText(bean.getBirthday());
        // Kept in step with the shown text, so a save without picking a new date resends the
        // loaded birthday.
        birthday = DateUtils.dateToMillis(bean.getBirthday());
        edtSchool.setText(bean.getSchool());
        edtProfessional.setText(bean.getMajor());
        edtCourse.setText(bean.getSubjectName());
        edtRemark.setText(bean.getContent());
        String level = bean.getExperience();
        // A null experience leaves level 1 and the buttons untouched; any string other than the
        // first two maps to level 3, so an unknown value selects the third button.
        if (level != null) {
            if (level.equals("零基础")) {
                tvAge1.setEnabled(false);
                tvAge2.setEnabled(true);
                tvAge3.setEnabled(true);
                experienceLevel = 1;
            } else if (level.equals("一年以内")) {
                tvAge1.setEnabled(true);
                tvAge2.setEnabled(false);
                tvAge3.setEnabled(true);
                experienceLevel = 2;
            } else {
                tvAge1.setEnabled(true);
                tvAge2.setEnabled(true);
                tvAge3.setEnabled(false);
                experienceLevel = 3;
            }
        }
        // Kept as the fallback subject for saveUserInfo; the list load starts only after the form
        // is filled.
        subjectId = bean.getSubjectId();
        loadSubjectList();
    }

    /**
     * Each option button sets its state field and marks itself chosen by disabling itself and
     * enabling its siblings; tv_ok validates and then saves. tv_right is listed but has no case,
     * so its click passes through the switch unchanged.
     */
    @OnClick({R.id.tv_male, R.id.tv_female, R.id.edt_birthday, R.id.tv_age1, R.id.tv_age2, R.id.tv_age3, R.id.edt_course, R.id.tv_ok, R.id.tv_right})
    public void onViewClicked(View view) {
        switch (view.getId()) {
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
                // The callback that receives a Date stores its epoch milliseconds and shows the
                // same instant formatted by DateUtils.formatDateShanghai, so the posted number and
                // the shown text agree.
                new b(this, new g() {
                    @Override
                    public void a(Date date, View v) {
                        Logger.logMessage(date.getTime() + ":" + date.getYear() + ":" + date.getMonth() + ":" + date.getDay());
                        birthday = date.getTime();
                        edtBirthday.setText(DateUtils.formatDateShanghai(birthday));
                    }
                }).a(new boolean[]{true, true, true, false, false, false}).a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray)).d(ResourceUtils.getColorRes(R.color.colorMain)).e(ResourceUtils.getColorRes(R.color.colorMain)).c(18).a("年", "月", "日", "时", "分", "").a(false).a(new f() {
                    @Override
                    public void a(Date date) {
                        date.getTime();
                    }
                }).a().d();

                break;
            case R.id.tv_age1:
                tvAge1.setEnabled(false);
                tvAge2.setEnabled(true);
                tvAge3.setEnabled(true);
                experienceLevel = 1;
                break;
            case R.id.tv_age2:
                tvAge1.setEnabled(true);
                tvAge2.setEnabled(false);
                tvAge3.setEnabled(true);
                experienceLevel = 2;
                break;
            case R.id.tv_age3:
                tvAge1.setEnabled(true);
                tvAge2.setEnabled(true);
                tvAge3.setEnabled(false);
                experienceLevel = 3;
                break;
            case R.id.edt_course:
                // Before the subject list arrives there is nothing to choose from, so the click is
                // ignored.
                if (subjectList == null) {
                    break;
                }
                com.a.a.f.b pvCourse = new a(this, new e() {
                    @Override
                    public void a(int options1, int options2, int options3, View v) {

                        // The first option index picks the entry from subjectList; the other two
                        // indexes are not used.
                        selectedSubject = subjectList.get(options1);
                        edtCourse.setText(selectedSubject.getName());
                    }
                }).c(ResourceUtils.getColorRes(R.color.colorMain)).e(ResourceUtils.getColorRes(R.color.colorMain)).a(ResourceUtils.getColorRes(R.color.colorMain)).b(ResourceUtils.getColorRes(R.color.gray)).d(18).f(ResourceUtils.getColorRes(R.color.colorMain)).a();
                pvCourse.a(subjectList);

                pvCourse.d();
                break;
            case R.id.tv_ok:
                // Every role needs a name and a birthday; the birthday check reads the shown text,
                // not the birthday field.
                if (DateUtils.isEmptyString(edtName.getText().toString()) || DateUtils.isEmptyString(edtBirthday.getText().toString())) {
                    ToastUtils.showToast("请填全信息");
                    return;
                }
                //老师必须有手机号码，学校名称，职业技能，教授阶段
                if (1 == roleId && ((!DateUtils.isPhoneNumber(edtMobile.getText().toString())) || DateUtils.isEmptyString(edtSchool.getText().toString()) || DateUtils.isEmptyString(edtProfessional.getText().toString()) || DateUtils.isEmptyString(edtCourse.getText().toString()))) {
                    // For role 1 the phone must also pass DateUtils.isPhoneNumber, and school,
                    // major and course must be non-empty.
                    ToastUtils.showToast("请填全信息");
                    return;
                }
                saveUserInfo();
                break;
        }

    }

    /**
     * Builds the request from the fields and current inputs: roleId, name, sex and birthday for
     * every role, contact and subject details for role 1, and experience for role 2. On success it
     * posts "notify_refresh_userinfo" on EventBus and then closes the screen; after a failed
     * request the screen stays open.
     */
    private void saveUserInfo() {
        HashMap<Object, Object> postMap = new HashMap<>();
        postMap.put("roleId", roleId);
        postMap.put("name", edtName.getText().toString());
        postMap.put("sex", isMale ? 0 : 1);
        postMap.put("birthday", birthday);
        if (1 == roleId) {
            postMap.put("tel", edtMobile.getText().toString());
            postMap.put("schoolName", edtSchool.getText().toString());
            postMap.put("majorName", edtProfessional.getText().toString());
            // A new pick takes priority; otherwise the subjectId loaded from the intent is resent.
            if (selectedSubject != null) {
                postMap.put("subjectId", selectedSubject.getId());
            }else{
                postMap.put("subjectId", subjectId);
            }

            // An empty remark is left out of the request rather than sent as an empty string.
            if (!DateUtils.isEmptyString(edtRemark.getText().toString())) {
                postMap.put("content", edtRemark.getText().toString());
            }
        }
        if (2 == roleId) {
            // For example, experienceLevel 2 sends 一年以内; any value other than 1 or 2 sends 一年以上.
            postMap.put("experience", 1 == experienceLevel ? "零基础" : (2 == experienceLevel ? "一年以内" : "一年以上"));
        }
        HttpHelper.postJson(postMap, "http://api.music-app.example:8888/app/user/api/v3/editUserInfo", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                EventBus.getDefault().post("notify_refresh_userinfo");
                PersonalInfoActivity.this.finish();
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * Sends an empty request and parses the reply with MyApplication.helper into a SubjectBean;
     * subjectList is only set on success.
     */
    private void loadSubjectList() {
        HashMap<Object, Object> postMap = new HashMap<>();
        HttpHelper.postJson(postMap, "http://api.music-app.example:8888/app/subject/api/v1/getSubjectList", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                SubjectBean bean = MyApplication.helper.fromJson(response, SubjectBean.class);
                subjectList = bean.getData();
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * Only on success does it broadcast "notify_main_exit", clear the stored user by saving null,
     * open LoginActivity and close this screen, in that order.
     */
    private void logout() {
        HashMap<Object, Object> postMap = new HashMap<>();
        HttpHelper.postJson(postMap, "http://api.music-app.example:8888/app/user/api/v2/delDeviceId", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                EventBus.getDefault().post("notify_main_exit");
                UserSession.saveUser(null);
                startActivity(new Intent(PersonalInfoActivity.this, LoginActivity.class));
                finish();
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }
}
