package art.ishuyi.music.activity;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.CouponList;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.utils.ResourceUtils;
import art.ishuyi.music.utils.ToastUtils;
import art.ishuyi.music.widget.BottomSpaceDecoration;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.d.a.a.a.c;
import com.d.a.a.a_2;
import com.d.a.a.b_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    private List<CouponList.DataBean> coupons;
    private com.d.a.a.c.a adapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_coupon_list);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();
        initTitleBarNoNav();
        tvTitle.setText("优惠券");
        coupons = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.addItemDecoration(new BottomSpaceDecoration(ResourceUtils.dpToPx(10)));
        a_2 couponAdapter = new a_2<CouponList.DataBean>(this, R.layout.item_coupon, coupons) {
            @Override
            protected void a(c holder, final CouponList.DataBean data, int position) {
                holder.a(R.id.tv_name, data.getName());
                holder.a(R.id.tv_code, "兑换码:" + data.getCode());
                // state 2: coupon already used
                if (2 == data.getState()) {
                    holder.a(R.id.iv, true);
                    holder.a(R.id.tv_exchange, false);
                    holder.a(R.id.tv_copy, false);
                } else {
                    holder.a(R.id.iv, false);
                    holder.a(R.id.tv_exchange, true);
                    holder.a(R.id.tv_copy, true);
                }
                holder.a(R.id.tv_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        ClipData clipData = ClipData.newPlainText("coupon", data.getCode());
                        cm.setPrimaryClip(clipData);
                        ToastUtils.showToast("复制成功");
                    }
                });
            }
        };
        adapter = new com.d.a.a.c.a(couponAdapter);
        adapter.a(R.layout.base_empty);
        recyclerview.setAdapter(adapter);
        couponAdapter.a(new b_2.a() {
            @Override
            public void a(View view, RecyclerView.ViewHolder holder, int position) {
                if (1 == coupons.get(position).getState()) {
                    startActivity(new Intent(CouponListActivity.this, CouponDetailActivity.class));
                }
            }

            @Override
            public boolean b(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadCoupons();
    }
    private void loadCoupons() {
        Map<Object, Object> params = new HashMap<>();
        HttpHelper.postJson(params, "http://api.service.example:8888/app/activity/api/v2/getUserConversionList", new ResultCallback() {
            @Override
            public void onSuccess(String res) {
                CouponList couponList = MyApplication.helper.fromJson(res, CouponList.class);
                List<CouponList.DataBean> list = couponList.getData();
                if(list == null) {
                    return;
                }
                coupons.clear();
                coupons.addAll(list);
                adapter.notifyDataSetChanged();
            }

            @Override
            public void onFailure(String err) {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        loadCoupons();
    }
}
