/*
 * Shows the user's coupons from the server in a RecyclerView with an empty-state view.
 * onPermissionsReady builds the list, the adapter and its wrapper. loadCoupons then fills the
 * shared coupons list, which the adapter reads directly, and notifies the wrapper. Used coupons
 * show a marker; other coupons show exchange and copy actions. Tapping a coupon in state 1 opens
 * the detail screen, and the list is fetched again whenever the activity resumes.
 */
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

import com.zhy.adapter.recyclerview.CommonAdapter;
import com.zhy.adapter.recyclerview.MultiItemTypeAdapter;
import com.zhy.adapter.recyclerview.base.ViewHolder;
import com.zhy.adapter.recyclerview.wrapper.EmptyWrapper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CouponListActivity extends BaseActivity {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    /**
     * Handed to the inner adapter by reference, so loadCoupons must change its contents rather
     * than assign a new list, or the adapter would keep showing the old one.
     */
    private List<CouponList.DataBean> coupons;
    /**
     * Wraps the coupon adapter and shows base_empty while the list has no items; change
     * notifications must go to this wrapper.
     */
    private EmptyWrapper adapter;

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
        CommonAdapter couponAdapter = new CommonAdapter<CouponList.DataBean>(this, R.layout.item_coupon, coupons) {
            @Override
            protected void convert(ViewHolder holder, final CouponList.DataBean data, int position) {
                holder.setText(R.id.tv_name, data.getName());
                holder.setText(R.id.tv_code, "兑换码:" + data.getCode());
                // state 2: coupon already used
                if (2 == data.getState()) {
                    holder.setVisible(R.id.iv, true);
                    holder.setVisible(R.id.tv_exchange, false);
                    holder.setVisible(R.id.tv_copy, false);
                } else {
                    // Both branches set all three views, because a recycled holder keeps whatever
                    // the previous coupon left visible.
                    holder.setVisible(R.id.iv, false);
                    holder.setVisible(R.id.tv_exchange, true);
                    holder.setVisible(R.id.tv_copy, true);
                }
                holder.setOnClickListener(R.id.tv_copy, new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ClipboardManager cm = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                        // The clipboard gets the bare code, without the prefix shown in tv_code.
                        ClipData clipData = ClipData.newPlainText("coupon", data.getCode());
                        cm.setPrimaryClip(clipData);
                        ToastUtils.showToast("复制成功");
                    }
                });
            }
        };
        adapter = new EmptyWrapper(couponAdapter);
        adapter.setEmptyView(R.layout.base_empty);
        recyclerview.setAdapter(adapter);
        couponAdapter.setOnItemClickListener(new MultiItemTypeAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, RecyclerView.ViewHolder holder, int position) {
                // Only state 1 opens the detail screen; a tap on a used coupon (2) or any other
                // state does nothing.
                if (1 == coupons.get(position).getState()) {
                    startActivity(new Intent(CouponListActivity.this, CouponDetailActivity.class));
                }
            }

            @Override
            public boolean onItemLongClick(View view, RecyclerView.ViewHolder holder, int position) {
                return false;
            }
        });
        loadCoupons();
    }
    /**
     * Posts an empty parameter map. If the response has null data, the method returns early and
     * the current list stays on screen; otherwise the list is replaced in full.
     */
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
        // Fetching on each resume keeps the list current when the user comes back from the detail
        // screen or any other screen.
        super.onResume();
        loadCoupons();
    }
}
