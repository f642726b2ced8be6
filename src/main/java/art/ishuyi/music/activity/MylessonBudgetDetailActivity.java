/*
 * Shows the details of one payment record identified by the "recordId" extra. onPermissionsReady
 * reads the id and calls loadDetail, which posts it to the server and fills the order number,
 * time, payment method, amount and lesson count. The same response stores picUrl, which the "look"
 * button later opens in a full-screen photo popup.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.ImgPreview;
import art.ishuyi.music.bean.MylessonBudget;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.widget.PhotoviewPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MylessonBudgetDetailActivity
 * @Description 账单详情
 */
public class MylessonBudgetDetailActivity extends BaseActivity {

    @BindView(R.id.tv_ordernum)
    TextView tvOrdernum;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_style_pay_budget)
    TextView tvStylePayBudget;
    @BindView(R.id.tv_transfer)
    TextView tvTransfer;
    @BindView(R.id.tv_course_pay)
    TextView tvCoursePay;
    @BindView(R.id.tv_look_budget)
    TextView tvLookBudget;

    private int recordId;
    /**
     * Set only by a successful detail load, and read when the preview button is tapped.
     */
    private String picUrl;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_mylesson_budget_detail);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();

        initTitleBarNoNav();
        tvTitle.setText("账单详情");

        // Defaults to 0 when the intent has no "recordId" extra.
        recordId = getIntent().getIntExtra("recordId", 0);
        loadDetail();
    }

    private void loadDetail() {
        HashMap<Object, Object> param = new HashMap<>();
        param.put("recordId", recordId);

        HttpHelper.postJson(param, "http://sys.musicapp.example:8888/musicapp/pay/api/v2/getStudentCourseRecordIdDetail",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        MylessonBudget bean = MyApplication.helper.fromJson(json, MylessonBudget.class);
                        final MylessonBudget.DataBean data = bean.getData();
                        tvOrdernum.setText(data.getOrderSn());
                        tvDate.setText(data.getCreateTime());
                        // Pay mode "1" shows "支付宝"; every other value, null included, shows "微信",
                        // since "1".equals never throws on null.
                        tvStylePayBudget.setText("1".equals(data.getPayMode()) ?
                                "支付宝" : "微信");
                        // An amount of 200 is shown as "200元".
                        tvTransfer.setText(data.getPrice() + "元");
                        tvCoursePay.setText(data.getCourseNum());
                        picUrl = data.getPicUrl();
                    }

                    @Override
                    public void onFailure(String msg) {
                    }
                });
    }

    /**
     * Wraps picUrl in a one-item preview list and opens the popup at index 0, anchored to the
     * bottom of the screen.
     */
    @OnClick(R.id.tv_look_budget)
    public void onViewClicked() {
        ImgPreview preview = new ImgPreview();
        preview.setUrl(picUrl);
        List<ImgPreview> list = new ArrayList<>();
        list.add(preview);
        PhotoviewPopup popup = new PhotoviewPopup(MylessonBudgetDetailActivity.this, list, 0);
        popup.showAtLocation(tvLookBudget, Gravity.BOTTOM, 0, 0);
    }
}
