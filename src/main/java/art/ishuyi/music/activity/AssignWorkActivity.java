/*
 * Lets the user write homework for one lesson, or shows existing homework read-only.
 * onPermissionsReady reads the ids and optional extras from the launching Intent, then fetches the
 * course header over HTTP and fills four labels. Submit posts the ids and the edited text. On
 * success it may forward the same data on the default EventBus, and then it closes the screen.
 * Both requests read the id fields, so those fields must be set before either call.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.EvaluateInfo;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsSendBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import de.greenrobot.event.EventBus;

import java.util.HashMap;

/*布置作业*/
public class AssignWorkActivity extends BaseActivity {

    @BindView(R.id.tv_name_course)
    TextView tvNameCourse;
    @BindView(R.id.tv_name_t)
    TextView tvNameT;
    @BindView(R.id.tv_name_s)
    TextView tvNameS;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.rb1)
    RadioButton rb1;
    @BindView(R.id.rb2)
    RadioButton rb2;
    @BindView(R.id.rg)
    RadioGroup rg;
    @BindView(R.id.edt)
    EditText edt;
    @BindView(R.id.tv_submit)
    TextView tvSubmit;

    /**
     * Ids read once from the Intent, and 0 when an extra is absent. loadCourseInfo sends the first
     * two and submitHomework sends all three.
     */
    private int courseId;
    private int lessonsId;
    private int subCourseId;
    /**
     * Optional objects passed by the caller. When wsSend is present, a successful submit fills
     * wsData and posts wsSend on the default EventBus.
     */
    private WsSendBean wsSend;
    private WsDataBean wsData;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout must be set before binding, because ButterKnife looks up every @BindView id
        // in it.
        setContentView(R.layout.activity_assign_work);
        ButterKnife.bind(this);

    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("布置作业");
        courseId = getIntent().getIntExtra("courseId", 0);
        lessonsId = getIntent().getIntExtra("lessonsId", 0);
        subCourseId = getIntent().getIntExtra("subCourseId", 0);
        String content = getIntent().getStringExtra("content");
        // A non-null content extra switches to view-only mode: the title changes, submit is
        // hidden, and the text field and radio buttons are disabled, so no submit can be sent.
        if (content != null) {
            tvTitle.setText("查看作业");
            tvSubmit.setVisibility(View.GONE);
            edt.setText(content);
            edt.setEnabled(false);
            rb1.setEnabled(false);
            rb2.setEnabled(false);
        }

        wsSend = (WsSendBean) getIntent().getSerializableExtra("wss");
        wsData = (WsDataBean) getIntent().getSerializableExtra("wssData");

        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

            }
        });
        // Runs only after the ids are read, because the request body uses courseId and lessonsId.
        loadCourseInfo();

    }

    private void loadCourseInfo() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("lessonsId", lessonsId);
        HttpHelper.postJson(map, "http://api.musicschool.example:8888/app/course/api/v2/getHomeworkHcouse", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                // The response's data object supplies the four header labels, each shown after a
                // fixed caption.
                EvaluateInfo evaluateInfo = MyApplication.helper.fromJson(json, EvaluateInfo.class);
                EvaluateInfo.DataBean data = evaluateInfo.getData();
                tvNameCourse.setText("课程名称   " + data.getName());
                tvNameT.setText("老师   " + data.getTname());
                tvNameS.setText("学生   " + data.getSname());
                tvDate.setText("上课时间   " + data.getTime());
            }

            @Override
            public void onFailure(String json) {
            }
        });
    }


    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        submitHomework();
    }

    private void submitHomework() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("courseId", courseId);
        map.put("lessonsId", lessonsId);
        map.put("subCourseId", subCourseId);
        // The text is read when the button is pressed. The success callback reads the field again,
        // so edits made while the request is pending go into the posted event.
        map.put("text", edt.getText().toString());
        HttpHelper.postJson(map, "http://api.musicschool.example:8888/app/homework/api/v1/addHomework", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                // The event gets a fixed type code plus the same ids and text as the request.
                // finish() closes the screen on every success, with or without an event.
                if (wsSend != null) {
                    wsData.setType("100001");
                    wsData.setCourseId(courseId);
                    wsData.setLessonsId(lessonsId);
                    wsData.setText(edt.getText().toString());
                    wsSend.setData(wsData);
                    EventBus.getDefault().post(wsSend);
                }
                finish();
            }

            @Override
            public void onFailure(String json) {

            }
        });
    }
}
