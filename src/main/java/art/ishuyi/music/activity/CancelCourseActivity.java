/*
 * Shows a student why a booked lesson can't go ahead and submits that notice. The ids, type,
 * suggested time and optional reason all come from the Intent, read in onPermissionsReady. The
 * description is either the given reason or a message built from the lesson bean's start and end
 * times, the conflict type and the suggested time. Tapping tv_ok posts the displayed text with the
 * ids. On success the screen broadcasts a refresh event, returns RESULT_OK and closes.
 */
package art.ishuyi.music.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.bean.OrderDetailCourseList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.DateUtils;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ToastUtils;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.HashMap;

import de.greenrobot.event.EventBus;

public class CancelCourseActivity extends BaseActivity {


  @BindView(R.id.tv_desc)
  TextView tvDesc;
  @BindView(R.id.tv_ok)
  TextView tvOk;


  private int bookRecordId;
  private int courseId;
  /**
   * 0 makes the message say the teacher already has a lesson scheduled. Any other value says the
   * teacher has a performance.
   */
  private int type;
  /**
   * 0 means no suggested time, and in that case commitCourse leaves the "time" parameter out.
   */
  private long times;

  @Override
  protected void initView(Bundle savedInstanceState) {
    setContentView(R.layout.activity_cancel_course);
    ButterKnife.bind(this);
  }


  @Override
  public void onPermissionsReady() {
    super.onPermissionsReady();
    initTitleBarNoNav();
    tvTitle.setText("取消约课");

    bookRecordId = getIntent().getIntExtra("bookRecordId", 0);
    courseId = getIntent().getIntExtra("courseId", 0);
    type = getIntent().getIntExtra("type", 0);
    String reason = getIntent().getStringExtra("reason");
    OrderDetailCourseList.DataBean.TimeListBean bean = (OrderDetailCourseList.DataBean.TimeListBean) getIntent().getSerializableExtra("bean");
    times = getIntent().getLongExtra("times", 0);
    // A non-empty reason is shown as given. Otherwise the "bean" extra must be present, because
    // its start and end times are read without a null check.
    if (!DateUtils.isEmptyString(reason)) {
      tvDesc.setText(reason);
    } else {
      String week = "(" + DateUtils.getWeekdayName(bean.getStartTime()) + ")";
      // The time text is built as "(weekday)date  HH:mm-HH:mm" from the bean's start and end.
      String time = week + DateUtils.formatDateShanghai(bean.getStartTime()) + "  " + DateUtils.formatHourMinute(bean.getStartTime()) + "-" + DateUtils.formatHourMinute(bean.getEndTime());
      String flag = type == 0 ? "已排课" : "有演出";
      tvDesc.setText("学生你好！你提交的" + time + "，老师该时间" + flag + "，建议把约课时间改为" + DateUtils.formatDateTime(times) + "。");
    }

  }

  @OnClick(R.id.tv_ok)
  public void onViewClicked() {
    commitCourse();
  }


  private void commitCourse() {
    HashMap<Object, Object> params = new HashMap<>();
    params.put("bookRecordId", bookRecordId);
    params.put("courseId", courseId);
    params.put("type", type);
    // The time parameter is sent only when a suggested time was passed, formatted the same way as
    // in the message.
    if (0 != times ) {
      params.put("time", DateUtils.formatDateTime(times));
    }
    // Whichever way the description was filled, that displayed text is what gets submitted as the
    // reason.
    params.put("reason", tvDesc.getText().toString());
    HttpHelper.postJson(params, "http://api.example:8888/app/bookCourse/api/v2/commitBookCourse", new ResultCallback() {
      @Override
      public void onSuccess(String json) {
        ToastUtils.showToast("提交成功");
        // Other screens that subscribe to this string event on the default EventBus reload their
        // lesson lists.
        EventBus.getDefault().post("notify_refresh_lesson");
        // Sets RESULT_OK for the calling screen; the Intent passed with it targets
        // OrderCoursedetailTeacherActivity. A failure leaves the screen open with no message.
        setResult(Activity.RESULT_OK, new Intent(CancelCourseActivity.this, OrderCoursedetailTeacherActivity.class));
        CancelCourseActivity.this.finish();
      }

      @Override
      public void onFailure(String errorMsg) {

      }
    });
  }
}
