/*
 * Shows a lesson's course details with five star-rating bars and posts the ratings back to the
 * server. onPermissionsReady reads the identifiers and two optional beans from intent extras, then
 * starts two independent requests. One request fills the header text views and the other stores
 * the evaluation id that the later submit must include. Each bar's listener copies its value,
 * truncated to an int, into its own score field, and submitEvaluation sends those five fields. If
 * earlier ratings arrive as an extra, the bars are filled and locked and the submit button is
 * hidden.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.EvaluateInfo;
import art.ishuyi.music.bean.WsDataBean;
import art.ishuyi.music.bean.WsSendBean;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.willy.ratingbar.RotationRatingBar;

import de.greenrobot.event.EventBus;

import java.util.HashMap;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class EvaluateActivity extends BaseActivity {
    @BindView(R.id.tv_name_course)
    TextView tvNameCourse;
    @BindView(R.id.tv_name_t)
    TextView tvNameT;
    @BindView(R.id.tv_name_s)
    TextView tvNameS;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.rat_1)
    RotationRatingBar rat1;
    /**
     * Last value of rat1 cast to int, so 3.5 stars becomes 3; it stays 0 until the bar changes.
     */
    private int oneScore;
    @BindView(R.id.rat_2)
    RotationRatingBar rat2;
    private int twoScore;
    @BindView(R.id.rat_3)
    RotationRatingBar rat3;
    private int threeScore;
    @BindView(R.id.rat_4)
    RotationRatingBar rat4;
    private int fourScore;
    @BindView(R.id.rat_5)
    RotationRatingBar rat5;
    private int fiveScore;
    /**
     * Read from the "havework" extra; when true, a successful submit continues to
     * AssignWorkActivity.
     */
    private boolean hasHomework;
    /**
     * Set from loadEvaluation's reply and sent with the submit; it holds 0 until that reply has
     * been parsed.
     */
    private int evaluationId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_evaluate);
        // The annotated fields stay null until this bind runs, and onPermissionsReady uses all of
        // them.
        ButterKnife.bind(this);
    }

    @BindView(R.id.tv_submit)
    TextView tvSubmit;
    private int courseId;
    private int lessonsId;
    private int subCourseId;
    /**
     * Both beans come from the "wss" and "wssData" extras and may be null; after a successful
     * submit, dataBean is filled with the scores, wrapped in sendBean, and both are forwarded.
     */
    private WsSendBean sendBean;
    private WsDataBean dataBean;
    /**
     * Built only in the read-only branch, so the bars can be indexed by their position in the rats
     * list.
     */
    private RotationRatingBar[] ratingBars;

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("评价");
        // A missing extra defaults to 0, and that 0 is sent to the server unchanged.
        courseId = getIntent().getIntExtra("courseId", 0);
        lessonsId = getIntent().getIntExtra("lessonsId", 0);
        subCourseId = getIntent().getIntExtra("subCourseId", 0);
        hasHomework = getIntent().getBooleanExtra("havework", false);
        sendBean = (WsSendBean) getIntent().getSerializableExtra("wss");
        dataBean = (WsDataBean) getIntent().getSerializableExtra("wssData");

        // Each listener truncates the float rating, so 4.5 stars gives a score of 4, and keeps the
        // result for submitEvaluation.
        rat1.setOnRatingChangeListener((ratingBar, rating) -> {
            oneScore = (int) rating;
        });
        rat2.setOnRatingChangeListener((ratingBar, rating) -> {
            twoScore = (int) rating;
        });
        rat3.setOnRatingChangeListener((ratingBar, rating) -> {
            threeScore = (int) rating;
        });
        rat4.setOnRatingChangeListener((ratingBar, rating) -> {
            fourScore = (int) rating;
        });
        rat5.setOnRatingChangeListener((ratingBar, rating) -> {
            fiveScore = (int) rating;
        });

        // Earlier ratings as strings in bar order; null when the extra is absent, which leaves the
        // screen editable.
        List<String> rats = (List<String>) getIntent().getSerializableExtra("rats");

        // Existing ratings: show them read-only and hide the submit button
        if (rats != null) {
            ratingBars = new RotationRatingBar[]{rat1, rat2, rat3, rat4, rat5};
            tvSubmit.setVisibility(View.GONE);
            // Item i goes to bar i, so "4" at index 0 sets rat1 to 4.0; the bars are made
            // non-clickable and non-scrollable so the shown values cannot change.
            for (int i = 0; i < rats.size(); i++) {
                ratingBars[i].setClickable(false);
                ratingBars[i].setScrollable(false);
                ratingBars[i].setRating(Float.parseFloat(rats.get(i)));
            }
        }

        // The two requests have no ordering between them; a submit sends whatever evaluationId
        // holds at the moment of the click.
        loadCourseInfo();
        loadEvaluation();
    }

    /**
     * Posts courseId and lessonsId and reads data.evaluationId from the JSON reply; a parse error
     * is only printed and leaves evaluationId as it was, and a failed request does nothing.
     */
    private void loadEvaluation() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("lessonsId", lessonsId);
        HttpHelper.postJson(params, "http://sys.music.example:8888/app/course/api/v2/getHcourseEvaluation", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);

                    JSONObject data = jsonObject.getJSONObject("data");

                    evaluationId = data.getInt("evaluationId");

                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    /**
     * Parses the reply into EvaluateInfo through the shared helper and writes each value after its
     * label and three spaces, e.g. the teacher line is the label, "   ", then tname.
     */
    private void loadCourseInfo() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("lessonsId", lessonsId);
        HttpHelper.postJson(params, "http://sys.music.example:8888/app/course/api/v2/getHomeworkHcouse", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                EvaluateInfo bean = MyApplication.helper.fromJson(response, EvaluateInfo.class);
                EvaluateInfo.DataBean data = bean.getData();

                tvNameCourse.setText("课程名称" + "   " + data.getName());
                tvNameT.setText("老师" + "   " + data.getTname());
                tvNameS.setText("学生" + "   " + data.getSname());
                tvDate.setText("上课时间" + "   " + data.getTime());
            }

            @Override
            public void onFailure(String response) {

            }
        });
    }

    @OnClick(R.id.tv_submit)
    public void onViewClicked() {
        submitEvaluation();
    }

    /**
     * Sends the identifiers, the evaluationId from loadEvaluation and the five scores as one
     * through five; a bar never touched sends 0.
     */
    private void submitEvaluation() {
        HashMap<Object, Object> params = new HashMap<>();
        params.put("courseId", courseId);
        params.put("lessonsId", lessonsId);
        params.put("subCourseId", subCourseId);
        params.put("evaluationId", evaluationId);
        params.put("one", oneScore);
        params.put("two", twoScore);
        params.put("three", threeScore);
        params.put("four", fourScore);
        params.put("five", fiveScore);
        HttpHelper.postJson(params, "http://sys.music.example:8888/app/course/api/v2/updateHcourseEvaluation", new ResultCallback() {
            @Override
            public void onSuccess(String response) {
                // The beans are updated and posted on the default EventBus only when sendBean was
                // passed in; dataBean is tagged with type "100000" and given the scores before it
                // is wrapped.
                if (sendBean != null) {
                    dataBean.setType("100000");
                    dataBean.setCourseId(courseId);
                    dataBean.setLessonsId(lessonsId);
                    dataBean.setOne(oneScore);
                    dataBean.setTwo(twoScore);
                    dataBean.setThree(threeScore);
                    dataBean.setFour(fourScore);
                    dataBean.setFive(fiveScore);
                    sendBean.setData(dataBean);
                    EventBus.getDefault().post(sendBean);
                }

                // AssignWorkActivity receives the same identifiers and both beans; it is started
                // before finish() closes this screen.
                if (hasHomework) {
                    Intent intent = new Intent(EvaluateActivity.this, AssignWorkActivity.class);
                    intent.putExtra("courseId", courseId);
                    intent.putExtra("lessonsId", lessonsId);
                    intent.putExtra("subCourseId", subCourseId);
                    intent.putExtra("wss", sendBean);
                    intent.putExtra("wssData", dataBean);
                    startActivity(intent);
                }
                // The toast and finish() run whether or not homework follows, so this screen never
                // stays open after a successful submit.
                ToastUtils.showToast("课程评价成功");
                finish();

            }

            @Override
            public void onFailure(String response) {

            }
        });
    }


}
