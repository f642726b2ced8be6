/*
 * Shows a running total plus a paged list of charge records, each either a top-up or a lesson
 * deduction. onPermissionsReady wires the title bar's right button, builds the adapter over the
 * shared priceList and requests the first page. loadPrices posts pageNum, writes the returned
 * total into tvTotal and merges the page's records into priceList. onLoadMoreRequested calls
 * loadPrices again while hasMore holds, and pageNum advances only on full pages. Tapping a record
 * opens the bill detail screen with its category and record id.
 */
package art.ishuyi.music.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import art.ishuyi.music.R;
import art.ishuyi.music.base.BaseActivity;
import art.ishuyi.music.base.MyApplication;
import art.ishuyi.music.bean.MyTotalPrice;
import art.ishuyi.music.callback.ResultCallback;
import art.ishuyi.music.utils.HttpHelper;
import art.ishuyi.music.widget.CustomLoadMoreView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * @ClassName: MyTotalPriceActivity
 * @Description 通讯时长
 */
public class MyTotalPriceActivity extends BaseActivity implements
        BaseQuickAdapter.RequestLoadMoreListener {

    @BindView(R.id.tv_total)
    TextView tvTotal;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;

    private MyAdapter adapter;
    /**
     * Shared with the adapter as its backing list, so in-place changes here are what gets
     * displayed.
     */
    private List<MyTotalPrice.DataBean.TeacherPriceInfoListBean> priceList;
    /**
     * Next page to send, starting at 1 and increasing only after a page of at least 10 records.
     */
    int pageNum = 1;
    /**
     * Cleared when a page comes back with fewer than 10 records, which stops further load-more
     * requests.
     */
    boolean hasMore = true;

    @Override
    protected void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_total_price);
        ButterKnife.bind(this);
    }

    @Override
    public void onPermissionsReady() {
        super.onPermissionsReady();

        initTitleBarNoNav();
        tvTitle.setText("通讯时长");
        // tvRight belongs to the title bar set up by initTitleBarNoNav, so this must run after
        // that call.
        tvRight.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(MyTotalPriceActivity.this, CouponDetailActivity.class));
            }
        });

        priceList = new ArrayList<>();
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        adapter = new MyAdapter(R.layout.item_total_price, priceList);
        adapter.setEmptyView(R.layout.base_empty, recyclerview);
        adapter.setLoadMoreView(new CustomLoadMoreView());
        adapter.setOnLoadMoreListener(this, recyclerview);
        adapter.disableLoadMoreIfNotFullPage();
        adapter.setEnableLoadMore(true);
        recyclerview.setAdapter(adapter);
        adapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(BaseQuickAdapter baseQuickAdapter, View view, int i) {
                Intent intent = new Intent(MyTotalPriceActivity.this, BillDetailActivity.class);
                // Both extras come from the tapped record, indexed by adapter position in
                // priceList.
                intent.putExtra("type", priceList.get(i).getCategory());
                intent.putExtra("recordId", priceList.get(i).getRecordId());
                startActivity(intent);
            }
        });
        // The first page is loaded with refresh=false, so it is appended to the still-empty
        // priceList instead of replacing it.
        loadPrices(false);
    }

    private void loadPrices(final boolean refresh) {
        HashMap<Object, Object> param = new HashMap<>();
        param.put("pageNum", pageNum);
        HttpHelper.postJson(param, "http://sys.musicapp.example:8888/musicapp/pay/api/v2/getTeacherChargeList",
                new ResultCallback() {
                    @Override
                    public void onSuccess(String json) {
                        adapter.setEnableLoadMore(true);
                        MyTotalPrice bean = MyApplication.helper.fromJson(json, MyTotalPrice.class);
                        final MyTotalPrice.DataBean data = bean.getData();
                        // The total is rewritten from every response, including load-more pages,
                        // so it reflects the latest value from the server.
                        String totalPrice = data.getTotalPrice();
                        tvTotal.setText(totalPrice);
                        final List<MyTotalPrice.DataBean.TeacherPriceInfoListBean> dataList = data.getTeacherPriceInfoList();
                        // An empty or missing record list clears rows only on refresh and always
                        // ends load-more. tvTotal has already been updated by this point.
                        if (dataList == null || dataList.size() == 0) {
                            if (refresh) {
                                priceList.clear();
                                adapter.notifyDataSetChanged();
                            }
                            adapter.loadMoreEnd();
                            return;
                        }
                        // On refresh, the new page replaces priceList's contents; otherwise it is
                        // appended after the rows already loaded.
                        if (refresh) {
                            priceList.clear();
                            priceList.addAll(dataList);
                            adapter.setNewData(priceList);
                            adapter.loadMoreComplete();
                        } else {
                            priceList.addAll(dataList);
                            adapter.setNewData(priceList);
                        }
                        // With 10 records, pageNum goes from 1 to 2 and the footer stays active;
                        // with 4 records, load-more ends and pageNum stays put.
                        hasMore = dataList.size() >= 10;
                        if (hasMore) {
                            adapter.loadMoreComplete();
                            pageNum++;
                        } else {
                            adapter.loadMoreEnd();
                        }
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onFailure(String msg) {
                        // Only the footer shows the failure. pageNum is unchanged, so a retry
                        // requests the same page.
                        adapter.loadMoreFail();
                    }
                });
    }

    @Override
    public void onLoadMoreRequested() {
        if (!hasMore) return;
        loadPrices(false);
    }

    public class MyAdapter extends BaseQuickAdapter<MyTotalPrice.DataBean.TeacherPriceInfoListBean, BaseViewHolder> {

        public MyAdapter(int layoutResId, List<MyTotalPrice.DataBean.TeacherPriceInfoListBean> data) {
            super(layoutResId, data);
        }

        @Override
        protected void convert(BaseViewHolder helper, MyTotalPrice.DataBean.TeacherPriceInfoListBean item) {
            fillItem(helper, item);
        }

        protected void fillItem(BaseViewHolder holder, MyTotalPrice.DataBean.TeacherPriceInfoListBean item) {
            holder.setText(R.id.tv_date, item.getCreateTime());
            // Category 1 is shown as a top-up with a plus sign, and any other category as a lesson
            // deduction with a minus sign. For example, category 1 with price 50 gives "充值：+50".
            holder.setText(R.id.tv_content, 1 == item.getCategory() ? "充值：+" + item.getPrice() : "课时：-" + item.getPrice());
        }
    }
}
