/*
 * Shows one settlement record whose id and type come from the launching Intent, using the
 * activity_bill_detail layout. onPermissionsReady uses type to pick the visible section.
 * loadBudgetDetail then posts the record id and fills the labels from the response by the same
 * type. The view button previews the image URL saved by a type-2 response. The section mapping is
 * the reverse of BillDetailActivity: here type 2 is the payment view and type 1 the course view.
 */
package art.ishuyi.music.activity;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.BudgetDetail;
import art.ishuyi.music.bean.ImgPreview;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.widget.PhotoviewPopup;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/*结算详情*/
public class BudgetDetailActivity extends BaseActivity {

    @BindView(R.id.tv_ordernum)
    TextView tvOrdernum;
    @BindView(R.id.tv_date)
    TextView tvDate;
    @BindView(R.id.tv_coursenum)
    TextView tvCoursenum;
    @BindView(R.id.tv_coursename)
    TextView tvCoursename;
    @BindView(R.id.tv_starttime)
    TextView tvStarttime;
    @BindView(R.id.tv_during)
    TextView tvDuring;
    @BindView(R.id.tv_person)
    TextView tvPerson;
    @BindView(R.id.tv_during_total)
    TextView tvDuringTotal;
    @BindView(R.id.ll_course)
    LinearLayout llCourse;
    @BindView(R.id.tv_style_pay)
    TextView tvStylePay;
    @BindView(R.id.tv_pay)
    TextView tvPay;
    @BindView(R.id.tv_during_current)
    TextView tvDuringCurrent;
    @BindView(R.id.tv_during_left)
    TextView tvDuringLeft;
    @BindView(R.id.ll_pay)
    LinearLayout llPay;
    @BindView(R.id.tv_standard)
    TextView tvStandard;
    @BindView(R.id.ll_standard)
    LinearLayout llStandard;
    @BindView(R.id.tv_pay_account)
    TextView tvPayAccount;
    @BindView(R.id.tv_style_pay_budget)
    TextView tvStylePayBudget;
    @BindView(R.id.tv_transfer)
    TextView tvTransfer;
    @BindView(R.id.tv_budget_left)
    TextView tvBudgetLeft;
    @BindView(R.id.ll_pay_budget)
    LinearLayout llPayBudget;
    @BindView(R.id.tv_look_budget)
    TextView tvLookBudget;

    private int type;
    private String imageUrl;
    private int recordId;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The layout is set before binding so that ButterKnife can find the annotated ids in it.
        setContentView(R.layout.activity_bill_detail);
        ButterKnife.bind(this);

    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("结算详情");
        type = getIntent().getIntExtra("type", 0);
        // Type 2 shows only the settlement payment section and type 1 only the course section. Any
        // other value hides both.
        llPayBudget.setVisibility(2 == type ? View.VISIBLE : View.GONE);
        llCourse.setVisibility(1 == type ? View.VISIBLE : View.GONE);
        recordId = getIntent().getIntExtra("recordId", 0);
        loadBudgetDetail();
    }

    private void loadBudgetDetail() {
        HashMap<Object, Object> map = new HashMap<>();
        map.put("recordId", recordId);
        HttpHelper.postJson(map, "http://api.musicschool.example:8888/app/pay/api/v2/getTeacherSettlementDetail", new ResultCallback() {
            @Override
            public void onSuccess(String json) {
                BudgetDetail budgetDetail = MyApplication.helper.fromJson(json, BudgetDetail.class);
                BudgetDetail.DataBean data = budgetDetail.getData();
                tvOrdernum.setText(data.getOrderSn());
                tvDate.setText(data.getCreateTime());
                // Every type other than 2, including the default 0, takes the course branch and
                // fills labels that may be hidden.
                if (2 == type) {
                    // Appending an empty string turns payMode into text whatever its type. A
                    // numeric 1 therefore matches "1", and a null reference would become "null"
                    // and select the second label.
                    String payMode = data.getPayMode() + "";
                    tvStylePayBudget.setText("1".equals(payMode) ? "支付宝" : "微信");
                    tvPayAccount.setText(data.getAccount());
                    tvTransfer.setText(data.getPrice()+"元");
                    tvBudgetLeft.setText(data.getRevenuePrice()+"元");
                    // imageUrl is assigned only in this branch, so until a type-2 response arrives
                    // it holds null.
                    imageUrl=data.getImageUrl();
                } else {
                    tvCoursenum.setText(data.getCourseNum());
                    tvCoursename.setText(data.getCourseName());
                    // The start-time label is filled from the record's creation time, the same
                    // value shown in tvDate.
                    tvStarttime.setText(data.getCreateTime());
                    tvDuring.setText(data.getDuration()+"分钟");
                    tvPerson.setText(data.getStudentNum()+"人");
                    tvDuringTotal.setText(data.getPrice()+"元");
                    // The rate row is hidden for settlements, and tvStandard is never filled in
                    // this class.
                    llStandard.setVisibility(View.GONE);
                }
            }

            @Override
            public void onFailure(String json) {
            }
        });
    }

    @OnClick(R.id.tv_look_budget)
    public void onViewClicked() {
        // Wraps the single image in a one-item list and opens the popup at index 0, anchored at
        // the bottom through tvLookBudget.
        ImgPreview img = new ImgPreview();
        img.setUrl(imageUrl);
        List<ImgPreview> list = new ArrayList<>();
        list.add(img);
        PhotoviewPopup previewPopup = new PhotoviewPopup(this, list, 0);
        previewPopup.showAtLocation(tvLookBudget, Gravity.BOTTOM, 0, 0);
    }
}
