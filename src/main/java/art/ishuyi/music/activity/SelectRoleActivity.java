/*
 * Lets the user choose between two roles by tapping images, then opens RegisterActivity with the
 * choice in the "role" extra. teacherSelected holds the choice, and each tap gives the tapped
 * image its active drawable and the other its normal one.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.utils.ResourceUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

public class SelectRoleActivity extends BaseActivity {


    @BindView(R.id.iv_teacher)
    ImageView ivTeacher;
    @BindView(R.id.iv_student)
    ImageView ivStudent;
    @BindView(R.id.iv_go)
    ImageView ivGo;

    /**
     * True sends role 1 and false sends role 2; the default applies if iv_go is tapped before
     * either image.
     */
    boolean teacherSelected = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_select_role);
        ButterKnife.bind(this);

    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();

    }

    @OnClick({R.id.iv_teacher, R.id.iv_student, R.id.iv_go})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_teacher:
                ivTeacher.setImageDrawable(ResourceUtils.getDrawableRes(R.drawable.teacher_active));
                ivStudent.setImageDrawable(ResourceUtils.getDrawableRes(R.drawable.student_normal));
                teacherSelected = true;
                break;
            case R.id.iv_student:
                ivTeacher.setImageDrawable(ResourceUtils.getDrawableRes(R.drawable.teacher_normal));
                ivStudent.setImageDrawable(ResourceUtils.getDrawableRes(R.drawable.student_active));
                teacherSelected = false;
                break;
            case R.id.iv_go:
                Intent intent = new Intent(SelectRoleActivity.this, RegisterActivity.class);
                // This activity is not finished after the launch, so Back returns to the choice.
                intent.putExtra("role", teacherSelected ? 1 : 2);
                SelectRoleActivity.this.startActivity(intent);

                break;
            default:
                break;
        }
    }
}
